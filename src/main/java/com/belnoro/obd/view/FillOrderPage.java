/*
 * Collects a delivery address, name and phone for one goods item and starts payment through either
 * AlipayClient or the UnionPay plugin. setFilterObj receives the GoodsInfoBean and shows its name
 * and price, and onRestart fills the region field from the static Province, City and Region
 * fields. On commit, checkOrderData validates the form, the commit button is disabled, and a
 * worker thread creates the order number and posts the client info. Results return to the UI
 * through the Handlers, and payment outcomes from onResult or onActivityResult also end in
 * showPageHandler, which opens the order-complete page.
 */
package com.belnoro.obd.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.alipay.AlipayClient;
import com.belnoro.obd.alipay.DataService;
import com.belnoro.obd.alipay.GoodsInfoBean;
import com.belnoro.obd.alipay.PayResultListener;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 填写订单
 */
public class FillOrderPage extends BasePage implements View.OnClickListener,PayResultListener{
	/**
	 * Static, so the values are shared by every instance and kept between visits; onRestart reads
	 * them and may blank City.
	 */
	public static String City;
	public static String Province;
	public static String Region;
	
	
	/**
	 * Message codes for showPageHandler; every case opens the same page, and the code only travels
	 * on as the FilterObj flag.
	 */
	private final int QUIT_PAGE = 0;
	private final int BACK_PAGE = 1;
	private final int UNION_PAY_FAILE = 2;
	
	
	/**
	 * Page to return to on back; replaced by the caller's position in onAttachedToWindow.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	private enum PAY_TYPE{
		ALIPAY, BANK
	}
	
	/**
	 * Stays ALIPAY until ll_bank is tapped, and is read once per commit in goToOrderComplete.
	 */
	private PAY_TYPE payType = PAY_TYPE.ALIPAY;
	private View mRootView = null;
	private GoodsInfoBean mGoodInfo = null;
	private View mTitleView = null;
	
	private ImageView ivAlipay = null;
	private ImageView ivBank = null;
	private TextView name = null;
	private TextView price = null;
	
	private EditText mName = null;
	private EditText mPhone = null;
	private EditText et_address = null;
	private EditText mAddress = null;
	
	
	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper; worker
	 * threads post here to show a toast and to re-enable the commit button that goToOrderComplete
	 * disabled. msg.obj must be non-null because toString is called on it.
	 */
	Handler toastHandelr = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mRootView.findViewById(R.id.tv_commit).setClickable(true);
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Wraps what and obj into a FilterObj and hands it to the order-complete page; the receiving
	 * page can tell outcomes apart only by that flag and tag.
	 */
	Handler showPageHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			FilterObj fo = new FilterObj();
			fo.setFlag(msg.what);
			fo.setTag(msg.obj);
			
			switch (msg.what) {
				case QUIT_PAGE:// 支付成功退出当前页面
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
				case BACK_PAGE:// 支付失败返回支付页面
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
				case UNION_PAY_FAILE:// 银行交易失败页面
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
				case 3:
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
					
				case 4:
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
	
				default:
					mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, fo, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
					break;
			}
		}
	};
	
	/**
	 * what 0 starts the AlipayClient payment using mTradeNo and mUrl, which the worker thread
	 * assigns before posting; what 1 re-enables commit and reports a connection failure. The
	 * tester string fills two of the client's arguments.
	 */
	Handler alipayClientHandelr = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 创建订单成功
				case 0:
					String txtTester = mContext.getResources().getString(R.string.txt_str_tester);
					AlipayClient apClient = new AlipayClient(mContext, mTradeNo, txtTester, txtTester, mGoodInfo.getGoodsPrice(),mUrl);
					apClient.setListener(FillOrderPage.this);
					apClient.pay();
					break;
				
				// 创建订单失败
				case 1:
					String tx = mContext.getResources().getString(R.string.txt_str_connection_failed);
					mRootView.findViewById(R.id.tv_commit).setClickable(true);
					Toast.makeText(mContext, tx, Toast.LENGTH_SHORT).show();
					break;
	
				default:
					break;
			}
		}
	};
	
	/**
	 * Assigned on the worker thread before a message is sent, so the handlers that run afterwards
	 * read the new values.
	 */
	private String mTradeNo = null;
	private String mUrl = null;
	
	/**
	 * Hands the transaction number to visitPos on the handler's thread, since visitPos starts an
	 * Activity through the context.
	 */
	Handler ipayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			FillOrderPage.this.visitPos(data);
		};
	};
	
	/**
	 * Last UnionPay transaction number fetched; sent as obj with later result messages, and null
	 * until a fetch has run.
	 */
	private String mTn = null;
	/**
	 * Tapping the region field opens the address picker; the two payment rows act as a radio pair.
	 */
	public FillOrderPage(Context context, View content, ActivityInterface aif) {
		super(context, content, aif);
		mRootView = content;
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		
		ivAlipay = (ImageView) content.findViewById(R.id.iv_alipay);
		ivBank = (ImageView) content.findViewById(R.id.iv_bank);
		name = (TextView) content.findViewById(R.id.name);
		price = (TextView) content.findViewById(R.id.price);
		
		
		content.findViewById(R.id.ll_alipay).setOnClickListener(this);
		content.findViewById(R.id.ll_bank).setOnClickListener(this);
		
		
		content.findViewById(R.id.tv_commit).setOnClickListener(this);
		
		mName = (EditText) content.findViewById(R.id.et_name);
		mPhone = (EditText) content.findViewById(R.id.et_phone);
		et_address = (EditText) content.findViewById(R.id.et_address);
		mAddress = (EditText) content.findViewById(R.id.et_detailaddress);
		et_address.setOnClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_FILL_ORDER;
	}

	@Override
	public void onAttachedToWindow(int prevApgePosition, int prevFilterObjFlag) {
		// Remembered so goBack and the back key return to the calling page.
		mFromViewFlag = prevApgePosition;
	}
	
	private void goBack(){
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void setFilterObj(int prevApgePosition, FilterObj fo) {
		// Only the first element of getObjs is used, and it must be a GoodsInfoBean; a name X and
		// price 99 render as the name label plus X and the price label plus 99 plus the unit text.
		if(fo != null && fo.getObjs() != null){
			mGoodInfo = (GoodsInfoBean) fo.getObjs().get(0);
			if(mGoodInfo != null){
				String txt1 = mContext.getResources().getString(R.string.txt_str_name_commodity);
				String txt2 = mContext.getResources().getString(R.string.txt_str_pric_commodity);
				String txt3 = mContext.getResources().getString(R.string.txt_str_money);
				name.setText(txt1+mGoodInfo.getGoodsName());
				price.setText(txt2+ mGoodInfo.getGoodsPrice()+txt3);
			}
		}
		super.setFilterObj(prevApgePosition, fo);
	}



	/**
	 * The back key leaves the page and is consumed; other keys pass through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode != KeyEvent.KEYCODE_BACK){
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Each payment row updates both radio icons and payType together, so the icons and the
		// chosen route match.
		switch (v.getId()) {
		case R.id.et_address:
		    selectTheAddress();
			break;

		case R.id.ll_alipay:
			this.setSelectAlipay(true);
			payType = PAY_TYPE.ALIPAY;
			break;
			
		case R.id.ll_bank:
			this.setSelectAlipay(false);
			payType = PAY_TYPE.BANK;
			break;
			
        case R.id.tv_commit:
            goToOrderComplete();
            break;
            
        case R.id.btn_back:
        	
        	goBack();
        	
        	break;

		default:
			break;
		}
	}
	
	@Override
	public void onRestart(int fromView) {
		// The address is plain concatenation: Province A, City B, Region C gives ABC. If City
		// equals the all-city text it is cleared first, and if it equals R.string.city it is left
		// out.
		String all = mContext.getResources().getString(R.string.txt_str_all_city);
		String address = "";
		// Runs only if at least one part is non-empty; otherwise the field keeps its text.
		if(!TextUtils.isEmpty(Province) || !TextUtils.isEmpty(City) || !TextUtils.isEmpty(Region)){
			if(all.equals(City)){
				City = "";
			}
			if(mContext.getResources().getString(R.string.city).equals(City)){
				address = (Province + Region);
			}else{
				address = (Province + City + Region);
			}
		}
		if(!TextUtils.isEmpty(address)){
			et_address.setText(address);
			Editable editable = et_address.getText();
			// Puts the cursor after the inserted text.
			et_address.setSelection(editable.length());
		}
		super.onRestart(fromView);
	}
	
	private void selectTheAddress() {
		// No FilterObj is passed to the address page.
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_SELECTTHEADDRESS, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,MAnimation.push_left_in, MAnimation.push_left_out);
	}

	private void setSelectAlipay(boolean isAlipay){
		if(isAlipay){
			ivAlipay.setImageResource(R.drawable.icon_radiobtn_selected);
			ivBank.setImageResource(R.drawable.icon_radiobtn_empty);
		}else{
			ivAlipay.setImageResource(R.drawable.icon_radiobtn_empty);
			ivBank.setImageResource(R.drawable.icon_radiobtn_selected);
		}
	}
	
	
	private void goToOrderComplete(){
		if(!this.checkOrderData()){
			return;
		}
		// Stays disabled until toastHandelr or alipayClientHandelr re-enables it, so a second tap
		// cannot start another order thread while this one runs.
		mRootView.findViewById(R.id.tv_commit).setClickable(false);
		switch (payType) {
			case ALIPAY:
				MobclickAgentEx.onEvent(mContext, "fillorder_event", "支付宝点击支付");
				// Network calls run off the main thread. The items array order is goods number,
				// price, name, region plus detail address, phone, trade number.
				new Thread(){
					@Override
					public void run() {
						 mTradeNo = DataService.createOrderNo(mContext);
						/*
						 * 1. 创建订单
						 * 2. 提交客户的地址信息
						 */
						 String items[] = {mGoodInfo.getGoodsNumber(),mGoodInfo.getGoodsPrice(),mName.getText().toString(),
								 			(et_address.getText().toString()+mAddress.getText().toString()),mPhone.getText().toString() ,mTradeNo
								 						};
						boolean isSuccess = DataService.putClientInfo(mContext , items );
						if(isSuccess){
							String tx = mContext.getResources().getString(R.string.txt_str_prepared_pay);
							Message msg = toastHandelr.obtainMessage();
							msg.obj = tx;
							toastHandelr.sendMessage(msg);
							// The third element of the returned array becomes the URL handed to
							// AlipayClient.
							mUrl = DataService.getParchaseMethod("alipay_client")[2];
							alipayClientHandelr.sendEmptyMessage(0);
						}else{
							// 创建订单失败
							alipayClientHandelr.sendEmptyMessage(1);
							MobclickAgentEx.onEvent(mContext, "fillorder_event", "支付宝失败");
						}
					}
				}.start();
				
				break;
				
			case BANK:
				MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联点击支付");
				new Thread(){
					@Override
					public void run() {
						 mTradeNo = DataService.createOrderNo(mContext);
						/*
						 * 1. 创建订单
						 * 2. 提交客户个人信息
						 * 3. 获取tn号，并唤醒银联client
						 */
						String items[] = {mGoodInfo.getGoodsNumber(),mGoodInfo.getGoodsPrice(),mName.getText().toString(),
								 			(et_address.getText().toString()+mAddress.getText().toString()),mPhone.getText().toString(),mTradeNo
		 						};
						boolean isSuccess = DataService.putClientInfo(mContext ,items);
						if(isSuccess){
							/*
							 * 1. 获取TN码
							 * 2. 拿到TN码后唤醒银联APP
							 */
							mUrl = DataService.getParchaseMethod("unionpay_client")[2];
							// A result of -1 is the failure case; any other value is launched as
							// the transaction number.
							String tn = DataService.getUnionpayTN(mContext,mTradeNo,mGoodInfo.getGoodsPrice(),mUrl);
							mTn = tn;
							// On failure BACK_PAGE carries -1 as its tag.
							if(tn.equals("-1")){
								MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联失败");
								Message msg = toastHandelr.obtainMessage();
								msg.obj = "tn !=1 ?";
								toastHandelr.sendMessage(msg);
								Message sMsg = new Message();
								sMsg.what = BACK_PAGE;
								sMsg.obj = tn;
								showPageHandler.sendMessage(sMsg);
							}else{//获取TN码成功，推送银联
								Message msg = toastHandelr.obtainMessage();
								msg.obj = "tn ==1 success ?";
								toastHandelr.sendMessage(msg);
								Message pMsg = new Message();
								pMsg.obj = tn;
								ipayHandler.sendMessage(pMsg);														
							}
						}else{
							/*
							 * 提交客户信息失败
							 */
							MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联失败");
							Message msg = toastHandelr.obtainMessage();
							msg.obj = mContext.getResources().getString(R.string.txt_str_order_failed);
							toastHandelr.sendMessage(msg);
							Message sMsg = new Message();
							sMsg.what = BACK_PAGE;
							// mTn here still holds the previous attempt's value, or null if none
							// ran.
							sMsg.obj = mTn;
							showPageHandler.sendMessage(sMsg);
						}
					}
				}.start();
				break;

			default:
				break;
		}
	}
	
	public void visitPos(String tn){
		// The mode string is passed as is; mContext must be an Activity for the cast, and the
		// outcome comes back through onActivityResult.
		String mode = "00";// 贩卖模式 00
		UPPayAssistEx.startPayByJAR((Activity)mContext, PayActivity.class, null, null, tn,mode);
	}
	
	/**
	 * Checks run in order and stop at the first failure, toasting only its message. The phone must
	 * be exactly 11 characters, so a ten-character entry fails.
	 */
	private boolean checkOrderData(){
		boolean flag = true;
		String txt = "";
		if(et_address.getText()==null || et_address.getText().toString().equals("")){
				flag = false ;
				txt = mContext.getResources().getString(R.string.txt_str_select_city);
				Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
		}else if(mAddress.getText() == null || mAddress.getText().toString().equals("")){
			flag = false;
			txt = mContext.getResources().getString(R.string.txt_str_select_address);
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
		}else if(mName.getText() == null || mName.getText().toString().equals("")){
			flag = false ;
			txt = mContext.getResources().getString(R.string.txt_str_select_name);
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
		}else if(mPhone.getText() == null || mPhone.getText().toString().equals("")||mPhone.getText().toString().length() != 11){
			flag = false ;
			txt = mContext.getResources().getString(R.string.txt_str_select_phone);
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
		}
		return flag;
	} 
	
	@Override
	public void onResult(int statusCode, String memo, String result) {
		// Only status 9000 counts as success; any other value takes the failure branch.
		if(statusCode == 9000){// 交易成功
			String txt = mContext.getResources().getString(R.string.txt_str_pay_success1);
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
			Message msg = showPageHandler.obtainMessage();
			msg.what = QUIT_PAGE;
			msg.obj =result;
			showPageHandler.sendMessage(msg);
			MobclickAgentEx.onEvent(mContext, "fillorder_event", "支付宝成功");
		}else{// 交易失败
			String txt = mContext.getResources().getString(R.string.txt_str_pay_failed1);
			Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
			showPageHandler.sendEmptyMessage(BACK_PAGE);
			MobclickAgentEx.onEvent(mContext, "fillorder_event", "支付宝失败");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent is ignored. The extras must hold pay_result; a value other than success,
		// fail or cancel matches no branch, so nothing is shown or navigated.
		if(data != null){
			Bundle bundle = data.getExtras();
			String resultType = bundle.getString("pay_result");
			if(resultType.equalsIgnoreCase("success")){// 交易成功
				MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联成功");
				Message msg = toastHandelr.obtainMessage();
				msg.obj = mContext.getResources().getString(R.string.txt_str_pay_success2);
				toastHandelr.sendMessage(msg);
				Message sMsg = new Message();
				sMsg.what = QUIT_PAGE;
				sMsg.obj = mTn;
				showPageHandler.sendMessage(sMsg);
			}else if(resultType.equalsIgnoreCase("fail")){// 交易失败
				MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联失败");
				Message msg = toastHandelr.obtainMessage();
				msg.obj =mContext.getResources().getString(R.string.txt_str_pay_failed2);
				toastHandelr.sendMessage(msg);
				Message sMsg = new Message();
				sMsg.what = BACK_PAGE;
				sMsg.obj = mTn;
				showPageHandler.sendMessage(sMsg);
			}else if(resultType.equalsIgnoreCase("cancel")){// 取消交易
				MobclickAgentEx.onEvent(mContext, "fillorder_event", "银联失败");
				Message msg = toastHandelr.obtainMessage();
				msg.obj =mContext.getResources().getString(R.string.txt_str_pay_failed3);
				toastHandelr.sendMessage(msg);
				Message sMsg = new Message();
				sMsg.what = BACK_PAGE;
				sMsg.obj = mTn;
				showPageHandler.sendMessage(sMsg);
			}
		}
	}
}
