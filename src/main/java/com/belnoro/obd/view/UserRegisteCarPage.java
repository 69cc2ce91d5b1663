/*
 * A car registration screen that builds a UserCar from the first locally stored car, or from an
 * empty one, and prefills it from the most recent anonymous car. The user picks the car generation
 * and the licence plate on other pages, whose results come back in the filter object and are
 * applied in updateInfo once the enter animation ends. Submitting checks that both are set, hands
 * the car to Manager.setUserCar and shows a progress dialog that the setUserCar callback closes
 * before handling the result. Going back clears the user token and jumps to previousPageIndex,
 * which no shown code changes from the login position.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.Configs;
import com.belnoro.obd.constant.OBDConstant;
import com.belnoro.obd.BasePage;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserCenter;

public class UserRegisteCarPage extends BasePage implements View.OnClickListener {

	private TextView tv_car_generation_name;
	private TextView tv_car_license_plate;
	private int carindex = 0;
	private int previousPageIndex = Configs.VIEW_POSITION_USER_LOGIN;
	private UserCar newCar;

	public UserRegisteCarPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		view.findViewById(R.id.tv_login_complete).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		tv_car_generation_name = (TextView) view.findViewById(R.id.tv_car_generation_name);
		tv_car_generation_name.setOnClickListener(this);
		tv_car_license_plate = (TextView) view.findViewById(R.id.tv_car_license_plate);
		tv_car_license_plate.setOnClickListener(this);
		UserCar usercar= Manager.getInstance().getRecentAnonymousCarInfo();
		LocalUserCarResult localcar = Manager.getInstance().queryLocalUserCar();
		// With no local car a blank UserCar is created; otherwise newCar refers to the first array
		// element itself, so later edits change that object.
		if (localcar.userCars == null || localcar.userCars.length == 0) {
			newCar = new UserCar(null, null, null, null, 0, 0, null, null);
			carindex = -1;
		} else{
			newCar = localcar.userCars[0];
		}
		if(usercar!=null){
			// Anonymous values replace newCar's only when non-empty, and the label reads brand ·
			// model · generation.
			if(!TextUtils.isEmpty(usercar.carGenerationId)){
				CarDetail detail = Manager.getInstance().getCarDetailByCarInfo(usercar);
				tv_car_generation_name.setText(detail.firstBrand+" · "+detail.carModel+" · "+detail.generation);
				newCar.carGenerationId = usercar.carGenerationId;
			}
			if(!TextUtils.isEmpty(usercar.licensePlate)){
				tv_car_license_plate.setText(usercar.licensePlate);
				newCar.licensePlate = usercar.licensePlate;
			}
			if(newCar.insuranceDate!=null && newCar.insuranceDate.isValid()){
				newCar.insuranceDate = usercar.insuranceDate;
			}
			if(newCar.purchaseDate!=null && newCar.purchaseDate.isValid()){
				newCar.purchaseDate = usercar.purchaseDate;
			}
		}
	}

	@Override
	public void onAttachedToWindow(int previousViewId, int showAnimation) {
		super.onAttachedToWindow(previousViewId, showAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/*
			 * 返回键  
			 */
			goBack();
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_REGISTE_CAR;
	}

	private void goBack() {
		// The token is cleared before the jump, for both the back key and the back icon.
		UserCenter.getInstance().clearCurrentUserToken();
		mAif.showJumpPrevious(getMyViewPosition(), previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: {
			goBack();
		}
			break;
		case R.id.tv_car_generation_name: {
			// The chooser gets no filter object; its choice returns through updateInfo under
			// FLAG_CAR_CHOOSE.
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CHOOSE_CAR, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
		}
			break;
		case R.id.tv_car_license_plate: {
			FilterObj object = new FilterObj();
			// The plate editor receives newCar as its tag; the entered plate returns under
			// FLAG_CAR_NUMBER.
			object.setTag(newCar);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_USER_CARS_NUMBER_EDIT, Configs.VIEW_FLAG_NONE, object, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
		}
			break;
		case R.id.tv_login_complete: {
			// The generation is checked before the plate, so with both missing only the car-type
			// alert appears.
			if (TextUtils.isEmpty(newCar.carGenerationId)) {
				mAif.showAlert(R.string.notset_cartypy);
			} else if (TextUtils.isEmpty(newCar.licensePlate)) {
				mAif.showAlert(R.string.notset_carplate);
			} else {
				Manager.getInstance().setUserCar(newCar);
				// The dialog stays up until setUserCar hides it when the response arrives.
				mAif.showProgressDialog(R.string.text_loading_setcar);
			}
		}
			break;
		}
	}

	@Override
	public void setUserCar(int responseCode, Object object) {
		// Hidden for every response code, including codes the switch below does not handle.
		mAif.hideProgressDialog();
		switch (responseCode) {
		case Manager.Event.carInfoWriteDatabaseFailed:
			// The payload is cast to Integer; codes 6 and 7 share the network alert, 9 and 17 have
			// their own alerts, and any other code gets a dialog with the response code and
			// payload.
			switch ((Integer) object) {
			case 6:
			case 7:
				mAif.showAlert(R.string.event_network_is_unavialable);
				break;
			case 9:
				mAif.showAlert(R.string.event_caredit_database_account_not_exits);
				break;
			case 17:
				mAif.showAlert(R.string.event_caredit_database_demo_forbidden);
				break;
			default:
				String msg = mContext.getResources().getString(R.string.event_caredit_database_fail, responseCode, object);
				mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				break;
			}
			break;
		case Manager.Event.carInfoUploadSucc:
			mAif.showAlert(R.string.event_caredit_upload_succ);
			// After a successful upload, model info for the chosen generation id is requested, and
			// the next page gets a flag naming this page as its source.
			Manager.getInstance().queryRemoteCarModelInfo(newCar.carGenerationId, 1);
			FilterObj filterObj = new FilterObj();
			filterObj.setFlag(Configs.VIEW_POSITION_REGISTE_CAR);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_DRIVEMANAGEMENT, Configs.VIEW_FLAG_NONE, filterObj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case Manager.Event.carInfoUploadFailed:
			switch ((Integer) object) {
			case 12: {
				// Code 12 reruns checkUserAndCarAllValid on the local user-car record instead of
				// showing a message.
				checkUserAndCarAllValid(Manager.getInstance().queryLocalUserCar());
			}
				break;
			default:
				String msg = mContext.getResources().getString(R.string.event_caredit_upload_fail, responseCode, object);
				mAif.showDialog(R.string.event_title, msg, R.drawable.ic_launcher);
				break;
			}
			break;
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		super.onAnimationEnd(animation, flag);
		// Runs after every animation end, so a result that a returning page left in the filter
		// object is applied then.
		updateInfo();
	}
	
	private void updateInfo() {
		if(getFilterObj() != null) {
			switch (getFilterObj().getFlag()) {
			// 选择车牌号
			case OBDConstant.FLAG_CAR_NUMBER:
				{
					tv_car_license_plate.setText(getFilterObj().getTag().toString());
					// The plate is read back from the text view, so it equals the tag's toString
					// value.
					newCar.licensePlate = tv_car_license_plate.getText().toString();
					break;
				}
			case OBDConstant.FLAG_CAR_CHOOSE:
			{
				// The tag must be a CarGenerationListItem; its name is displayed and its id is
				// stored on newCar.
				CarGenerationListItem item = (CarGenerationListItem) getFilterObj().getTag();
				tv_car_generation_name.setText(item.name);
				newCar.carGenerationId = item.id;
				break;	
			}
			default:
				break;
			}
		}
	}
}
