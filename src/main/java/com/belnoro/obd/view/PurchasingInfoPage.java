/*
 * Information page whose buy-again entry opens the order-complete page without passing any data.
 * Back returns to the page recorded in onAttachedToWindow, or to the main page if that was never
 * called.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;

public class PurchasingInfoPage extends BasePage implements View.OnClickListener {
	private View mTitleView;
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_PURCHASING_INFO;
	}

	@Override
	public void onAttachedToWindow(int iFromViewFlag, int iDataFlag) {
		// Remembered so that goBack returns to whichever page opened this one.
		mFromViewFlag = iFromViewFlag;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	public PurchasingInfoPage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);

		view.findViewById(R.id.ll_buy_again).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		// The back key goes back and is reported as handled.
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		// Other keys are reported as unhandled and are not passed to BasePage.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_buy_again:
				goToOrderComplete();
				break;
			case R.id.btn_back:
				goBack();
				break;

			default:
				break;
		}
	}

	private void goToOrderComplete() {
		// No FilterObj is attached, so the order-complete page receives no data from here.
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_ORDER_COMPLETE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
	}
}
