/*
 * Lets the user choose the fuel price used for cost figures: either the price of one fuel type for
 * the stored area, picked from a list, or a custom price typed in yuan and saved in cents through
 * Manager. The constructor and onRestart both read the city name and id from the "GasoCity"
 * preferences, push the area to Manager and rebuild the list adapter from that area's oil types.
 * cb_type marks the custom price as chosen; rela_dianji opens the line_gasocost edit row, and
 * btn_savecost checks and saves the typed value. mFromViewFlag, set in onAttachedToWindow, is the
 * page that back navigation returns to.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.GasoCostAdapter;
import com.belnoro.obd.util.DecFormatUtil;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.OilType;

/**
 * 耗油的页面
 */
public class GasoCostSetting extends BasePage implements View.OnClickListener {
	private Context mContext;
	private TextView tv_city;
	private RelativeLayout line_gasocost,customcost;
	private EditText et_cost;
	private CheckBox cb_type;
	private ListView list_gasocost;
	private Button btn_savecost;
	View rootview;
	private GasoCostAdapter adapter;
	private RelativeLayout rela_dianji;
	private TextView tv_customcost;
	/**
	 * Set by onAttachedToWindow and passed to showPrevious by goBack.
	 */
	private int mFromViewFlag;
	/**
	 * Oil types of the current area, indexed by list position for row clicks; replaced in
	 * onRestart together with the adapter.
	 */
	private OilType[] mOilType;

	public GasoCostSetting(final Context context, View rootView,
			ActivityInterface sif) {
		super(context, rootView, sif);
		this.mContext = context;
		// The back button lives in the shared title view for this page's position, not in
		// rootView.
		mAif.getTitleView(this.getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		rootView.findViewById(R.id.rl_gasocost).setOnClickListener(this);
		tv_city = (TextView) rootView.findViewById(R.id.tv_city);
		line_gasocost = (RelativeLayout) rootView.findViewById(R.id.line_gasocost);
		et_cost = (EditText) rootView.findViewById(R.id.et_cost);
		cb_type = (CheckBox) rootView.findViewById(R.id.cb_type);
		customcost = (RelativeLayout) rootView.findViewById(R.id.customcost);
		list_gasocost = (ListView) rootView.findViewById(R.id.list_gasocost);
		rela_dianji = (RelativeLayout) rootView.findViewById(R.id.rela_dianji);
		btn_savecost = (Button) rootView.findViewById(R.id.btn_savecost);
		tv_customcost = (TextView) rootView.findViewById(R.id.tv_customcost);
		rootView.findViewById(R.id.customcost).setOnClickListener(this);
		btn_savecost.setOnClickListener(this);
		customcost.setOnClickListener(this);
		rela_dianji.setOnClickListener(this);
		// The same file and keys are read again in each onRestart, so a city changed while away
		// from this page shows on return.
		SharedPreferences mGasocitySP = mContext.getSharedPreferences("GasoCity", Context.MODE_PRIVATE);
		String city = mGasocitySP.getString("city", mContext.getResources().getString(R.string.txt_str_beijing));
		// The id is stored as a long and narrowed to int; 18 is used when no id has been stored.
		int mcityid = (int) mGasocitySP.getLong("cityId", 18);
		
		// The area is pushed to Manager before the current setting and the area's oil types are
		// loaded.
		Manager.getInstance().setOilPriceByArea(mcityid);
		OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
	
		String str = mContext.getResources().getString(R.string.txt_str_money);
		// The price is kept in cents, so 650 becomes 6.5f before formatting and the currency text
		// is appended.
		tv_customcost.setText(DecFormatUtil.format2dot2(oilSetting.customPriceInCent/100f)+str);
		if(oilSetting.useCustomPrice){
			cb_type.setChecked(true);
		}else{
			cb_type.setChecked(false);
		}
		
		// Needed because the checked-change listener is only attached below, so the setChecked
		// calls above do not show rela_dianji themselves.
		if(cb_type.isChecked()){
			rela_dianji.setVisibility(View.VISIBLE);
		}

			
		tv_city.setText(city);
		mOilType = Manager.getInstance().loadOilTypeListByArea(mcityid);
		adapter = new GasoCostAdapter(mContext, mOilType);
		list_gasocost.setAdapter(adapter);
		list_gasocost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a fuel type drops the custom choice; if cb_type was checked, its
				// listener resets the adapter and hides both custom rows.
				cb_type.setChecked(false);
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_type);
				// The row's own checkbox toggles, and only a change to checked sends that type to
				// Manager.
				cb.setChecked(!cb.isChecked());
				if(cb.isChecked()){
					Manager.getInstance().setOilPriceByType(mOilType[position].typeId);
				}
				// Child views cover only visible rows, so the adapter position is mapped to a
				// child index: with first visible position 3 and position 5 clicked, child 2 is
				// left alone and every other visible row is cleared.
				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {
					if (i != position - list_gasocost.getFirstVisiblePosition()) {
						View view1 = list_gasocost.getChildAt(i);
						CheckBox cb1 = (CheckBox) view1.findViewById(R.id.cb_type);
						cb1.setChecked(false);
					}
				}
			}
		});
		
		cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking only shows the entry row; unchecking sets the adapter again so the rows
				// are redrawn from it, and hides both custom rows.
				if(isChecked){
					rela_dianji.setVisibility(View.VISIBLE);
				}else{
					list_gasocost.setAdapter(adapter);		
					rela_dianji.setVisibility(View.GONE);
					line_gasocost.setVisibility(View.GONE);
				}
			}
		});
		
		// The soft keyboard follows the price field's focus, so the requestFocus calls in the
		// rela_dianji case bring it up.
		et_cost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v != null) {
					if (hasFocus) {
						mAif.showSoftInput(et_cost);
					} else {
						mAif.hideSoftInput(et_cost);
					}
				}
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys are reported as not handled; the back key is always consumed.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key is consumed and returns to the previous page.
		boolean flag = false;
	
		flag = true;
		goBack();

		return flag;
	}

	private void goBack() {
		FilterObj filef = new FilterObj();
		// The filter tells the previous page that this page is the one returning.
		filef.setFlag(Configs.VIEW_POSITION_GASOCOSTSETTING);
		mAif.showPrevious(mFromViewFlag, filef,MAnimation.push_right_in,MAnimation.push_right_out);	
	}

	/**
	 * Text that is not a number yields 0, which the save check then rejects like a zero price.
	 */
	private static float parseCost(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
	
	/**
	 * Repeats the constructor's loading; the listener is attached by now, so a setChecked that
	 * changes the state also updates rela_dianji and the list.
	 */
	@Override
	public void onRestart(int fromViewFlag) {
		SharedPreferences mGasocitySP = mContext.getSharedPreferences(
				"GasoCity", Context.MODE_PRIVATE);
		String city = mGasocitySP.getString("city", mContext.getResources()
				.getString(R.string.txt_str_beijing));
		int mcityid = (int) mGasocitySP.getLong("cityId", 18);
		tv_city.setText(city);
		Manager.getInstance().setOilPriceByArea(mcityid);
		mOilType = Manager.getInstance().loadOilTypeListByArea(mcityid);
		OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
		if(oilSetting.useCustomPrice){
			cb_type.setChecked(true);
		}else{
			cb_type.setChecked(false);
			
		}
		adapter = new GasoCostAdapter(mContext, mOilType);
		list_gasocost.setAdapter(adapter);
		super.onRestart(fromViewFlag);
	}
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_GASOCOSTSETTING;
	}

	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag) {
		mFromViewFlag = iFromViewFlag;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_gasocost:
			// Opens the city list page with this page as the caller.
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CITYLIST, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,MAnimation.push_left_in,MAnimation.push_left_out);
			break;
			
		case R.id.customcost:
			// Choosing the custom price clears every visible row checkbox; unchecking leaves
			// cleanup to the checked-change listener.
			if(!cb_type.isChecked()){
				cb_type.setChecked(true);
				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {			
					View view1 = list_gasocost.getChildAt(i);
					CheckBox cb1 = (CheckBox) view1.findViewById(R.id.cb_type);
					cb1.setChecked(false);				
				}
			}else{
				cb_type.setChecked(false);
			}
		
			break;

		case R.id.rela_dianji:
			rela_dianji.setVisibility(View.GONE);
			line_gasocost.setVisibility(View.VISIBLE);
			// Both calls are made so the field gains focus even in touch mode.
			et_cost.requestFocus();
			et_cost.requestFocusFromTouch();
				
			break;
			
		case R.id.btn_savecost:
			String str = mContext.getResources().getString(R.string.txt_str_money);
			// Empty text gets one alert; otherwise the value is cut to its whole part, so "0.5",
			// "abc" and "100" are rejected while "99.9" becomes 99 and passes.
			if (TextUtils.isEmpty(et_cost.getText())) {
				String oil_price = mContext.getResources().getString(R.string.txt_str_oil_price1);
				mAif.showAlert(oil_price);
			} else if((int) parseCost(et_cost.getText().toString()) >= 100||(int) parseCost(et_cost.getText().toString()) == 0){
				String oil_price = mContext.getResources().getString(R.string.txt_str_oil_price2);
				mAif.showAlert(oil_price);
			
			}else {
				// Yuan are converted to the nearest whole cent, so "6.5" becomes 650 and "8.36" 836.
				boolean isSuccessSaveOilPrice = Manager.getInstance().setCustomOilPrice(Math.round(Float.parseFloat(et_cost.getText().toString()) * 100));
	
				if (isSuccessSaveOilPrice ) {
					String save_success = mContext.getResources().getString(R.string.txt_str_save_success);
					mAif.showAlert(save_success);
					// On success the edit row collapses and the label is refreshed from the
					// setting Manager reloads, not from the typed text.
					line_gasocost.setVisibility(View.GONE);
					rela_dianji.setVisibility(View.VISIBLE);	
					OilSetting oilSetting = Manager.getInstance().loadCurrentOilSetting();
					tv_customcost.setText(DecFormatUtil.format2dot2(oilSetting.customPriceInCent/100f)+str);
				} else {
					String save_failed = mContext.getResources().getString(R.string.txt_str_save_failed);
					mAif.showAlert(save_failed);
				}
			}
			break;
			
		case R.id.iv_back:
			goBack();
			break;
		}
     
	}
	

	
}
