/*
 * Lets the user type a device serial number and bind it to their car, or leave for the scanning,
 * drive management or main pages. The constructor wires the title and page controls and keeps the
 * first locally stored car, which the save button checks before sending anything. Saving shows a
 * progress dialog and calls Manager.bindSn. The result arrives later through setSnState, which
 * hides the dialog and then either closes the device and opens the drive management page or turns
 * the error code into an alert. setFilterObj adjusts the page for the caller's flag, and both back
 * paths return to previousPageIndex.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SnBindError;
import com.ellaza.obd.UserCar;

/**
 * SN码未绑定页面
 */
public class SNnotBindingPage extends BasePage implements View.OnClickListener{


	private View mView;
	private TextView tv_goto_bluetooth;//跳到蓝牙页面
	private Button btn_save_total_mileag;//提交保存SN码
	private EditText tv_serial_number;//SN码
	
	private Context mContext;
	
	/** 返回的页面*/
	private int previousPageIndex = Configs.VIEW_SN_BINDING;
	private RelativeLayout rl_start_scanning;
	/**
	 * First car from local storage, or null when the stored array is null or empty; while it is
	 * null or its sn is empty, saving goes ahead with binding.
	 */
	private UserCar uCar;
	/**
	 * Title-bar search button, which gets a click listener only when the page is opened with the
	 * car-registration flag.
	 */
	private View title_v;
	
	public SNnotBindingPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext=context;
		mView=view;
		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		title_v = titleView.findViewById(R.id.bt_search_bluetooth);
		
		rl_start_scanning =(RelativeLayout)mView.findViewById(R.id.rl_start_scanning);
		rl_start_scanning.setOnClickListener(this);
		tv_serial_number =(EditText)mView.findViewById(R.id.tv_serial_number);
		btn_save_total_mileag =(Button)mView.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);
		tv_goto_bluetooth =(TextView)mView.findViewById(R.id.tv_goto_bluetooth);
		tv_goto_bluetooth.setOnClickListener(this);
		// Wrapping the string in u tags and passing it through Html.fromHtml renders the link text
		// underlined.
		tv_goto_bluetooth.setText(Html.fromHtml("<u>"+this.mContext.getResources().getString(R.string.text_sn_NotBound)+"</u>"));
		tv_goto_bluetooth.setTextColor(this.mContext.getResources().getColor(R.color.tv_go_blutooh));
		LocalUserCarResult uCars = Manager.getInstance().queryLocalUserCar();
		if(uCars.userCars !=null && uCars.userCars.length >0){
			// 取第一辆车
			uCar = uCars.userCars[0]; 
		}
	}
	
	@Override
	public void onAttachedToWindow(int preViewId, int nextViewId) {
		super.onAttachedToWindow(preViewId, nextViewId);
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int currentViewId) {
		super.onAnimationEnd(animation, currentViewId);
	}
	
	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		// A null filter object changes nothing here, so the link stays visible and the title
		// button gets no listener.
		if (filterObj != null) {
			switch (filterObj.getFlag()) {
			case Configs.VIEW_POSITION_ADD_CARS:
				tv_goto_bluetooth.setVisibility(View.GONE);
				break;
			case Configs.VIEW_POSITION_REGISTE_CAR:
				title_v.setVisibility(View.VISIBLE);
				title_v.setOnClickListener(this);
				break;
			// Flag 61 fills the serial field from the tag, read through getFilterObj() rather than
			// the parameter; this page sends the same flag, with a true tag, to the main page from
			// the title search button.
			case 61:
				tv_serial_number.setText(getFilterObj().getTag().toString());
			}
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_SN_NOT_BINDING;
	}

	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
	
		case R.id.tv_goto_bluetooth:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE,null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_start_scanning:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_SCANNING, Configs.VIEW_FLAG_NONE,null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.btn_save_total_mileag:
			// A car that already has a serial number is refused here with the same message as
			// server error code 10, and no request is made.
			if(uCar != null && !TextUtils.isEmpty(uCar.sn)){
				mAif.showAlert(R.string.text_total_sn_error_carAlreadyBound);
			}else{
				String value = tv_serial_number.getText().toString();
				// The fixed literal text is rejected exactly like empty input.
				if(!value.equals("未绑定sn码")){
					if(!TextUtils.isEmpty(value)){
						mAif.showProgressDialog(R.string.text_loading);
						// This only starts the binding; the progress dialog stays up until
						// setSnState hides it.
						Manager.getInstance().bindSn(value); 
					}else{
						// 为空
				    	mAif.showAlert(R.string.text_sn_snNotBound);
					}
				}else{
			    	mAif.showAlert(R.string.text_sn_snNotBound);
				}
			}
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.bt_search_bluetooth:
			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(61);
			filterObj.setTag(true);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, filterObj,Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		default:
			break;
		}
	
	}
	
	 /**
	  * 返回页面
	  */
	  private void goBack(){
	  		mAif.showPrevious(previousPageIndex,MAnimation.push_right_in,MAnimation.push_right_out);
	  }
	
		/**
		 * 返回
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// The back key is consumed after returning to the previous page; other keys go to the
			// base class.
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				goBack();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}

	@Override
	public void setSnState(int success, Object state) {
		// Hidden first, so every event, including ones this switch ignores, clears the dialog
		// opened by the save button.
		mAif.hideProgressDialog();
		switch (success) {
		case Manager.Event.bindSnSucc:
			// 成功
			Manager.getInstance().cancelReconnecting(); // 取消重新连接
			Manager.getInstance().closeDevice();
			mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE,
					null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case Manager.Event.bindSnFailed:
			// 错误
			SnBindError error = (SnBindError) state;
			switch (error.errCode) {
			case 0:
		    	mAif.showAlert(R.string.text_total_sn_error_none);
				break;
			case 1:
		    	mAif.showAlert(R.string.text_total_sn_error_parameterError);
				break;
			case 2:
		    	mAif.showAlert(R.string.text_total_sn_error_notLoggedIn);
				break;
			case 3:
		    	mAif.showAlert(R.string.text_total_sn_error_emptyCarId);
				break;
			case 4:
		    	mAif.showAlert(R.string.text_total_sn_error_requestCancelled);
				break;
			case 5:
		    	mAif.showAlert(R.string.text_total_sn_error_networkError);
				break;
			case 6:
		    	mAif.showAlert(R.string.text_total_sn_error_responseDataError);
				break;
			case 7:
		    	mAif.showAlert(R.string.text_total_sn_error_noSuchCarId);
				break;
			case 8:
		    	mAif.showAlert(R.string.text_total_sn_error_snAlreadyBound);
				break;
			case 9:
		    	mAif.showAlert(R.string.text_total_sn_error_invalidSn);
				break;
			case 10:
		    	mAif.showAlert(R.string.text_total_sn_error_carAlreadyBound);
				break;
			case 12:
		    	mAif.showAlert(R.string.text_total_sn_error_tokenExpired);
				break;
			// Codes without a case, such as 11, show no alert; only the dialog is hidden.
			default:
				break;
			}
		break;
		default:
		break;
		}
	
	}
}
