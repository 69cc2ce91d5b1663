/*
 * Shows an upkeep information page with one link that opens the upkeep revise page. It stores the
 * position it was opened from at attach time. On the back key it returns there, passing a filter
 * flagged with its own position.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;

public class UpKeepInfo extends BasePage implements View.OnClickListener{
	private int mFromViewFlag;
	private TextView text_gojiaozheng;

	public UpKeepInfo(Context mContext, View mRootview, ActivityInterface mAif) {
		super(mContext, mRootview, mAif);
		this.mAif = mAif;
		this.mContext = mContext;

		// The link is looked up in the page's root view, not in the title bar.
		text_gojiaozheng = (TextView) mRootview
				.findViewById(R.id.text_gojiaozheng);
		text_gojiaozheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_gojiaozheng:
			// Opens the revise page with no extra flag or data.
			mAif.showPage(getMyViewPosition(),
					Configs.VIEW_POSITION_UPKEEP_REVISE, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Returning true consumes the back key, which leaves the page.
		goBack();
		return true;
	}
	
	private void goBack(){
		// The filter carries this page's position as its flag to the previous page.
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(Configs.VIEW_POSITION_UPKEEP_INFO);
		mAif.showPrevious(mFromViewFlag,
				filterObj, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}
	
	@Override
	public void onAttachedToWindow(int from, int flag) {
		// goBack uses this as its target. Before the first attach it is 0.
		mFromViewFlag = from;
		super.onAttachedToWindow(from, flag);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_UPKEEP_INFO;
	}
}
