/*
 * Builds a page where the user picks one of five upkeep-problem reasons from a radio group and
 * sends it as a user reply in the default feedback conversation. Each radio change updates the
 * shared upkeepInfo and upkeepType fields. The fifth choice also shows a text box, and on submit
 * its text replaces the preset message. The save button sends the reply, shows a success alert and
 * goes back. The title's right control opens the feedback screen instead.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.FeedbackAgentEx;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubmitUpkeepInfo extends BasePage implements View.OnClickListener,
	RadioGroup.OnCheckedChangeListener{

	private Button btn_save_error;
	private EditText edit_text;
	private RadioGroup radiogroup;
	private String upkeepInfo;
	private String upkeepType;
	/**
	 * This is never reassigned in this class, so back navigation always returns to the
	 * VIEW_POSITION_MAIN page.
	 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;

	public SubmitUpkeepInfo(Context context, View mRootview, ActivityInterface mAif ) {
		super(context, mRootview, mAif);

		// The title bar is looked up by this page's position, so its back icon and right control
		// route their clicks to onClick.
		View titleView = mAif.getTitleView(getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		titleView.findViewById(R.id.tv_title_right).setOnClickListener(this);
		
		((TextView) titleView.findViewById(R.id.tv_title))
				.setText(R.string.txt_str_submitupkeep);

		initView(context, mRootview);
	}

	private void initView(Context context, View view) {
		edit_text = (EditText) view.findViewById(R.id.edit_text);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup1);
		radiogroup.setOnCheckedChangeListener(this);

		btn_save_error = (Button) view.findViewById(R.id.btn_save_error);
		btn_save_error.setOnClickListener(this);
		
		// These defaults match the first radio button, so submitting without touching the group
		// sends reason type 1.
		upkeepInfo = context.getString(R.string.txt_str_not_setcar);
		upkeepType = "1";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false and are left for other handlers.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}

		goBack();
		return true;
	}
	
	private void goBack(){
		mAif.showPrevious(mFromViewFlag,
				null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_UPKEEP_INFO;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_save_error:
			// setFeedback catches its own exceptions, so the success alert and navigation below
			// run even when the reply was not added.
			setFeedback();
			mAif.showAlert(R.string.submi_succ);
			goBack();
			break;
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_title_right:
			// The analytics event and the feedback screen launch share one try block. Any
			// exception is only printed, and the page stays open.
			try {
				MobclickAgentEx.onEvent(mContext,
						"about_event", "点击意见反馈");
				FeedbackAgentEx.startFeedbackActivity(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	
	/**
	 * 监听RadioGroup中按钮的变化
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The text box is hidden first, so only radiobutton5 leaves it visible. An unknown id
		// keeps the previous info and type.
		edit_text.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radiobutton1:
			upkeepInfo = mContext.getString(R.string.txt_str_not_setcar);
			upkeepType = "1";
			break;
		case R.id.radiobutton2:
			upkeepInfo = mContext.getString(R.string.txt_str_not_show_upkeepinfo);
			upkeepType = "2";
			break;
		case R.id.radiobutton3:
			upkeepInfo = mContext.getString(R.string.txt_str_upkeepinfo_error);
			upkeepType = "3";
			break;
		case R.id.radiobutton4:
			upkeepInfo = mContext.getString(R.string.txt_str_upkeepinfo_error2);
			upkeepType = "4";
			break;
		case R.id.radiobutton5:
			upkeepInfo = mContext.getString(R.string.txt_str_upkeepinfo_error3);
			upkeepType = "5";
			edit_text.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * 提交给后台
	 */

	private void setFeedback() {

		// The typed text is read on every submit, but it is used only when the type is 5.
		String uid = edit_text.getText().toString();
		// The timestamp uses year-month-day hour:minute:second in the device's default time zone.
		String string = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		Resources resource = null;
		try {
			FeedbackAgent agent = new FeedbackAgent(mContext);
			Conversation defaultConversation = agent
					.getDefaultConversation();
			// upkeepType only ever holds one of the strings 1 to 5 set in this class. For type 5,
			// the free text overwrites upkeepInfo, and it stays overwritten until another radio
			// change.
			if (Integer.parseInt(upkeepType) == 5) {
				upkeepInfo = uid;
			}
			Log.i("zc", "upkeepInfo--->" + upkeepInfo);
			resource = mContext.getResources();
			// The errlog_submit_date format resource gets the reason text as its first argument
			// and the timestamp as its second.
			defaultConversation.addUserReply(resource.getString(
					R.string.errlog_submit_date, upkeepInfo, string));
		} catch (Exception e) {
			// Any failure while getting the conversation or adding the reply is only printed.
			e.printStackTrace();
		}
	}

}
