/*
 * FAQ page whose only action is going back. Both the title back icon and the back key return to
 * the page held in previousPageIndex. onAttachedToWindow overwrites that field with the page it
 * came from, so the about-page default applies only until the first attach.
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

public class FAQPage extends BasePage implements View.OnClickListener{
	/**
	 * Starts as the about page and is replaced on each attach with the page that opened this one.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_APP_ABOUT;

	public FAQPage(Context context, View mainView, ActivityInterface aif) {
		super(context, mainView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		// The back key is always consumed here; every other key falls through to BasePage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			eventHandled = true;
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			eventHandled = super.onKeyDown(keyCode, event);
		}
		return eventHandled;
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_FAQ;
	}
	
	@Override
	public void onAttachedToWindow(int lastPageIndex, int animationId) {
		super.onAttachedToWindow(lastPageIndex, animationId);
		// Recording lastPageIndex here makes both back paths return to the page that opened this
		// one.
		this.previousPageIndex = lastPageIndex;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}

}
