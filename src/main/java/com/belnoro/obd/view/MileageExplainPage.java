/*
 * Shows a static explanation page for the points center; its only behaviour is going back. Both
 * the title back button and the back key call goBack, which returns to previousPageIndex, and
 * nothing in this class changes that value.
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

public class MileageExplainPage extends BasePage implements View.OnClickListener {

	private View mRootView;
	/**
	 * Fixed back target, since this class does not override onAttachedToWindow.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_INTEGRAL_CENTER;

	public MileageExplainPage(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		this.mRootView = rootView;
	}	
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MILEAGE_EXPLAIN;
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; other keys go to BasePage.
		boolean flag = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			goBack();
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	
	private void goBack() {
		// No filter data is handed to the previous page.
		mAif.showPrevious(previousPageIndex, null, MAnimation.push_right_in, MAnimation.push_right_out);
	
	
	}
}
