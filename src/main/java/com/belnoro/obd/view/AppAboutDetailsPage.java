/*
 * Fills three version lines once, when the page is built: one from the app, one from the OBD
 * manager and one from the navigation core. The rest of the page comes from the layout. The
 * title's back icon and the back key both return to the caller recorded on the last attach, or to
 * the about page before any attach.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.util.AppUtils;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.Manager;

/**
 * 关于我们: the versions of the app, the OBD SDK and the navigation core, beside the static
 * contact details of the layout.
 */
public class AppAboutDetailsPage extends BasePage implements View.OnClickListener {
	private int previousPageIndex = Configs.VIEW_POSITION_APP_ABOUT;

	public AppAboutDetailsPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		// The back icon sits in the title view the activity keeps for this page's position, not in
		// the page's own view.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView) view.findViewById(R.id.verison)).setText(mContext.getString(
				R.string.text_app_version, AppUtils.getInstance().getSoftVersion(mContext)));
		((TextView) view.findViewById(R.id.engine_version)).setText(mContext.getString(
				R.string.txt_str_sdk_version, Manager.getInstance().getVersion()));
		((TextView) view.findViewById(R.id.version_last)).setText(mContext.getString(
				R.string.txt_str_navcore_version, NaviCore.getVersion()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the back key, so super.onKeyDown does not handle it after
			// the page switch.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int flag) {
		super.onAttachedToWindow(fromViewFlag, flag);
		// Recorded so that going back returns to whichever page opened this one.
		previousPageIndex = fromViewFlag;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_APP_ABOUT_DETAILS;
	}
}
