/*
 * Lets the user pick a province, city and district from the WorldManager region tree, and passes
 * the choice to FillOrderPage through its static Province, City and Region fields. Three list
 * views hold the three levels. Each item click refills the next level's list by walking WmrObject
 * children by name and id, then posts a handler message that swaps the headers and list
 * visibility. The field cityName holds the chosen province, name the chosen city and RegionName
 * the district. Once the choice is complete, the handler writes the static fields and calls
 * goBack.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.CityAdapter;
import com.belnoro.obd.adapter.SecondaryCityAdapter;
import com.belnoro.obd.adapter.ThirdCityAdapter;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址页面
 */
public class SelectTheAddressPage extends BasePage implements View.OnClickListener{
	
	/** 省名*/
	private String cityName;
	
	/** 所有省级名*/
	private String allCityName;
	
	/** 市名*/
	private String name;
	
	/** 省级名*/
	private List<String> cityList = new ArrayList<String>();
	
	/** 市级*/
	private List<String> secondaryCity = new ArrayList<String>();
	
	/** 区级*/
	private List<String> thirdCityList = new ArrayList<String>();
	
	private WorldManager worldManager;
	private CityAdapter cityAdapter;
	private SecondaryCityAdapter secondaryCityAdapter;
	private ThirdCityAdapter thirdCityAdapter;
	
	private ListView selecttheaddress_list;
	private ListView selecttheaddress_list2;
	private ListView selecttheaddress_list3;
	private TextView selectCityName;
	private TextView CityName2;
	private String RegionName;
	private CharSequence text2;
	
	/** 返回的页面*/
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	
	private View mTitleView;
	/**
	 * 加载城市列表-动画
	 */
	private Animation animation = MAnimation.push_down_in;
	
	/**
	 * 返回
	 */
    private void goBack(){
    	// showPrevious runs before the three static fields are reset to empty strings, so values
    	// written just before goBack are present during that call and empty after it.
    	mAif.showPrevious(mFromViewFlag,MAnimation.push_right_in,MAnimation.push_right_out);
    	FillOrderPage.Province = "";
		FillOrderPage.City = "";
		FillOrderPage.Region = "";
    }
    
	/**
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){	
		// Only the back key leads to goBack and is reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
	  // Other keys are reported as unhandled without going to the base class.
	  return false;
	}  
	
	  private void initData(){
			// The manager is initialised before SelectProvince reads its root, and the adapters
			// are built first because SelectProvince uses cityAdapter.
			WorldManager.getInstance().init();
			worldManager = WorldManager.getInstance();
			thirdCityAdapter = new ThirdCityAdapter(mContext, thirdCityList);
			secondaryCityAdapter = new SecondaryCityAdapter(mContext, secondaryCity);
			cityAdapter = new CityAdapter(mContext, cityList);
			
			SelectProvince();
		}
	
	/**
	 * 加载省级名称
	 */
	private List<String> SelectProvince(){
		if(cityList != null){
			cityList.clear();			
			cityAdapter.setCityList(cityList);
		}
		int rootId = worldManager.getRoot();//获取根节点
		// A root of -1, or a root without children, leaves the province list empty.
		if (rootId != -1) {
			WmrObject object = new WmrObject(rootId);
			int id1 = object.getFirstChildId();//获取第一个子结点
			if (id1 != -1) {
				
				WmrObject bObj = new WmrObject(id1);
				int id = bObj.getNextSiblingId();
				while (id != -1) {
					allCityName = bObj.chsName;
					bObj = new WmrObject(id);//获取下一个对象
					id = bObj.getNextSiblingId();//获取下一个id				
					cityList.add(allCityName);
				}
			}
		}
		return cityList;
	}

	/**
	 * 加载市级名称
	 */
	private List<String> SelectCity(){
		// Expects cityName to hold the chosen province; the list is emptied and pushed to the
		// adapter before it is refilled.
		if(secondaryCity != null){
			secondaryCity.clear();			
			secondaryCityAdapter.setSecondaryCity(secondaryCity);
		}
		int rootId = worldManager.getRoot();// 找到根ID
		int id0 =new WmrObject(rootId).getChildIdByName(cityName);//根据省级名称获取省级ID
		WmrObject cityObject =new WmrObject(id0);
		int id1 =cityObject.getFirstChildId();//获取省级下第一个市级ID
		
		// The next id is read before the current name is added, so the last child is listed too:
		// children X and Y add X (next Y), then Y (next -1), which ends the loop.
		while(id1!=-1){
			cityObject=new WmrObject(id1);
	 		id1 = cityObject.getNextSiblingId();//获取同级下一个ID
	 		 // This local cityName shadows the field, so the chosen province name is not changed.
	 		 String cityName=cityObject.chsName;
	 		 secondaryCity.add(cityName);
			}
		return secondaryCity;
	}
	
	/**
	 * 加载区级名称
	 */
	private List<String> SelectRegion(){
		if(thirdCityList != null){
			thirdCityList.clear();			
			thirdCityAdapter.setThirdCityList(thirdCityList);
		}
		int rootId = worldManager.getRoot();// 找到根ID
		int id0 =new WmrObject(rootId).getChildIdByName(cityName);//根据省级名称获取省级ID
		// Finds the chosen city under the chosen province, so both cityName and name must already
		// be set; handler case 1 builds the same district list the same way.
		int id1 =new WmrObject(id0).getChildIdByName(name);
		WmrObject cityObject =new WmrObject(id1);
		int id2 =cityObject.getFirstChildIdWithVirtualNode(false);
		while(id2!=-1){
			cityObject=new WmrObject(id2);
	 		id2 = cityObject.getNextSiblingId();//获取同级下一个ID
	 		String cityName=cityObject.chsName;
	 		thirdCityList.add(cityName);
	 		
			}
		return thirdCityList;
	}
	
	/**
	 * 构造函数
	 * @param  context
	 * @param view
	 * @param ai 接口
	 */
	public SelectTheAddressPage(Context context, View view, ActivityInterface ai) {
		
		super(context, view, ai);
		
		
		initData();
		
		animation = MAnimation.push_down_in;

		selecttheaddress_list = (ListView) view.findViewById(R.id.selecttheaddress_list);
		selecttheaddress_list2 = (ListView) view.findViewById(R.id.selecttheaddress_list2);
		selecttheaddress_list3 = (ListView) view.findViewById(R.id.selecttheaddress_list3);
		
		selectCityName = (TextView) view.findViewById(R.id.selectCityName);
		CityName2 = (TextView) view.findViewById(R.id.CityName2);
		
		selectCityName.setOnClickListener(this);
		CityName2.setOnClickListener(this);
		
		
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		
		selecttheaddress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The province is stored before SelectCity, which reads it; header and list
				// changes wait for message 0.
				cityName = cityList.get(position);
				SelectCity();
				handler.sendEmptyMessage(0);
			}
		});//点击省级

		
		selecttheaddress_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The city is stored before SelectRegion, which needs both names; message 1 then
				// updates the view.
				name = secondaryCity.get(position);
				SelectRegion();
				handler.sendEmptyMessage(1);
			}
		});//点击市级
		
		selecttheaddress_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SelectCity();
				// When list 3 shows the cities minus their first entry (see the CityName2 click),
				// SelectCity refills the full list so that position+1 maps back: for [label, A, B]
				// the view shows [A, B], and position 1 picks B.
				if(secondaryCity!=null&&position+1<secondaryCity.size()){
					RegionName = secondaryCity.get(position+1);
				}
				// A non-empty district list overrides that pick with the district at the same
				// position.
				if(thirdCityList!=null&&thirdCityList.size()!=0){
					RegionName=thirdCityList.get(position);
				}
				if(CityName2.getText().equals(R.string.city)){
					RegionName=thirdCityList.get(position);
				}
				SelectRegion();
				handler.sendEmptyMessage(2);
				
			}
		});//点击区级
		
		// A new adapter over the same cityList, already filled by initData, is attached to the
		// province list.
		cityAdapter = new CityAdapter(mContext,cityList);
		selecttheaddress_list.setAdapter(cityAdapter);//显示省级
		
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_SELECTTHEADDRESS;
	}

	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag) {
		mFromViewFlag = iFromViewFlag;
	}

	/**
	 * Messages are handled after the click handler returns, so these steps see the lists that
	 * SelectCity or SelectRegion already refilled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
		switch (msg.what) {
		
		case 0:
			selectCityName.setText(cityName);
			selectCityName.setVisibility(View.VISIBLE);
			selectCityName.setAnimation(animation);
			selectCityName.startAnimation(animation);
			selecttheaddress_list.setVisibility(View.GONE);
			secondaryCityAdapter.setSecondaryCity(secondaryCity);
			selecttheaddress_list2.setAdapter(secondaryCityAdapter);
			selecttheaddress_list2.setVisibility(View.VISIBLE);
			// When the first city entry equals the R.string.city text, that text becomes the
			// second header and the city list is hidden.
			if(mContext.getResources().getString(R.string.city).equals(secondaryCity.get(0))){
				CityName2.setText(R.string.city);
				CityName2.setVisibility(View.VISIBLE);
				selecttheaddress_list2.setVisibility(View.GONE);
			}
			break;
			
		case 1:
			CityName2.setText(name);
			CityName2.setVisibility(View.VISIBLE);
			CityName2.setAnimation(animation);
			CityName2.startAnimation(animation);
			selecttheaddress_list3.setAdapter(thirdCityAdapter);
			selecttheaddress_list2.setVisibility(View.GONE);
			selecttheaddress_list3.setVisibility(View.VISIBLE);
			int Id = worldManager.getRoot();//获取根节点
			int id0 =new WmrObject(Id).getChildIdByName(cityName);
			int id1 =new WmrObject(id0).getChildIdByName(name);
			int id2 =new WmrObject(id1).getFirstChildIdWithVirtualNode(false);
			thirdCityList.clear();
			while(id2!=-1){
		 		WmrObject rRcObject =new WmrObject(id2);
		 		id2 = rRcObject.getNextSiblingId();//获取同级下一个ID
		 		 String cityName=rRcObject.chsName;
		 		 thirdCityList.add(cityName);
			}
			
			// A city without districts completes the choice with province and city only;
			// FillOrderPage.Region is not written here.
			if(thirdCityList.size()<=0){
				String CityName = selectCityName.getText().toString();//获取页面的省名称data
				text2 = CityName2.getText();//获取页面的城市名称
				String Name = text2.toString();
				FillOrderPage.Province = CityName;
				FillOrderPage.City = Name;
				goBack();
			}
			
			break;
		case 2:
			// Province and city come from the header texts, not the fields, and RegionName comes
			// from the last list 3 click.
			String CityName = selectCityName.getText().toString();//获取页面的省名称data
			text2 = CityName2.getText();//获取页面的城市名称
			String Name = text2.toString();
			FillOrderPage.Province = CityName;
			FillOrderPage.City = Name;
			FillOrderPage.Region=RegionName;
			goBack();
			break;
		default:
			break;
		}
			
	}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Tapping the province header goes back to the province list and hides everything else.
		case R.id.selectCityName:
			CityName2.setVisibility(View.GONE);
			selectCityName.setVisibility(View.GONE);
			selecttheaddress_list3.setVisibility(View.GONE);
			selecttheaddress_list2.setVisibility(View.GONE);
			selecttheaddress_list.setVisibility(View.VISIBLE);
			break;
		case R.id.CityName2:
			// With list 3 hidden, it is reused to show the city list minus its first entry;
			// remove(0) changes secondaryCity itself.
			if(!selecttheaddress_list3.isShown()){//返回三级跳
				secondaryCityAdapter = new SecondaryCityAdapter(mContext, secondaryCity);
				selecttheaddress_list.setVisibility(View.GONE);
				secondaryCity.remove(0);
				selecttheaddress_list3.setAdapter(secondaryCityAdapter);
				selecttheaddress_list2.setVisibility(View.GONE);
				selecttheaddress_list3.setVisibility(View.VISIBLE);
			}else{//返回二级条目
				// If the header shows the city label, list 3 stays visible; otherwise the view
				// returns to the city list.
				if(mContext.getResources().getString(R.string.city).equals(CityName2.getText())){
					selecttheaddress_list3.setVisibility(View.VISIBLE);
				}else{
				CityName2.setVisibility(View.GONE);
				selecttheaddress_list3.setVisibility(View.GONE);
				selecttheaddress_list2.setVisibility(View.VISIBLE);
				}
			}
			
			break;
		case R.id.btn_back:
			goBack();
			break;
		}
	}
	
	

}
