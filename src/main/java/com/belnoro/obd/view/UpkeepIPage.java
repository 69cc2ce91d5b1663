/*
 * Displays an upkeep page whose only action is going back, through the title's back icon or the
 * back key, to the position recorded at attach time.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;

public class UpkeepIPage extends BasePage implements View.OnClickListener {
	private int mFromViewFlag;
	private boolean isFinishedInit = false;

	public UpkeepIPage(Context mContext, View mRootview, ActivityInterface mAif) {
		super(mContext, mRootview, mAif);

		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow(int from, int resultId) {
		// The superclass version is not called here. Only the origin position is kept for goBack.
		mFromViewFlag = from;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key is consumed and navigates back.
		goBack();
		return true;
	}

	private void goBack() {
		// Uses the showPrevious overload that takes no filter.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onAnimationEnd(Animation animation, int viewLayer) {
		// The flag is set on the first animation end, and later calls leave it unchanged.
		if (!isFinishedInit) {

			isFinishedInit = true;
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_I;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;

		default:
			break;
		}
	}
}
