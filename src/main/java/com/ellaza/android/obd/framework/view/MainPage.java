/*
 * A main screen page built on AppPage that reports the main view position and leaves keys and most
 * lifecycle hooks without handling; its only state is a flag set after the first animation ends.
 */
package com.ellaza.android.obd.framework.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.android.obd.framework.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.AppPage;

/*主界面*/
public class MainPage extends AppPage implements View.OnClickListener {

	/**
	 * Starts false and is set true at the first onAnimationEnd, after which it stays true.
	 */
	private boolean isFinishedInit = false;
	public MainPage(Context context, View conView,ActivityInterface activity) {
		super(context, conView, activity);
	}
    @Override
	public void onAnimationEnd(Animation a, int position) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}

	@Override
	public void onAttachedToWindow(int position, int state) {
		
	}

	@Override
	public void onDetachedFromWindow(int position) {
		
	}

	@Override
	public void onDestroy() {
		   
		
	}

	@Override
	public int getMyViewPosition() {
		// Configs.VIEW_POSITION_MAIN is the position value this page reports as its own.
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports every key as not consumed by this page.
		return false;
	}

	@Override
	public void onResume() {
		
		
	}
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
	
		}
	}	 

}
