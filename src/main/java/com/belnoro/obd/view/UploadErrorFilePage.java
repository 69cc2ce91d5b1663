/*
 * Shows an error-log feedback page where the user picks one of five fault categories, or types a
 * custom description for the fifth, and submits the log covering the manager's current log time
 * range. The constructor wires the title-bar buttons, then initView reads that range; if it has
 * two entries and either is invalid, the choices and the submit box are greyed out and made
 * unclickable. Submitting stores the start and end times in shared preferences so the same range
 * is refused a second time. obdConnectCallback clears them on failure, or on success adds a
 * feedback reply and returns to the previous page.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.umeng.FeedbackAgentEx;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.Manager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**错误FeedBack页
 * 用户选择错误类型并提交错误日志
 */
public class UploadErrorFilePage extends BasePage implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 根据哪个窗口进入 */
	private int mFromViewFlag = Configs.VIEW_POSITION_MAIN;
	/** 日志起始时间 */
	private TextView tv_log_start_time;
	/** 日志截止时间*/
	private TextView tv_log_end_time;
	/**故障描述**/
	private TextView tv_str;
	/**意见反馈**/
	private TextView tv_feedback;
	/**日志起始时间  标签*/
	private LinearLayout ll_log_file_time;
	/**此期间无日志 提示*/
	private LinearLayout ll_no_log;
	/**提交文件框**/
	private LinearLayout ll_save_error;
	/**自定义输入框**/
	private EditText edit_text;
	/**选择框**/
	private RadioGroup radiogroup;
	/**
	 * Five category choices; radio1 is checked when a valid range exists, and all five are
	 * disabled together when it is not.
	 */
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private RadioButton radio5;
	
	/**自定义错误描述标准*/
	private String errorString;
	/**常用错误描述**/
	private String errortype;
	
	
	public UploadErrorFilePage(Context context, View view,
			ActivityInterface ai) {
		super(context, view, ai);
		
		// The back and right-hand title buttons both go to this page's onClick, which dispatches
		// on the view id.
		View mTitleView= mAif.getTitleView(getMyViewPosition());
		View.OnClickListener titleBarClickListener = this;
		View v= mTitleView.findViewById(R.id.iv_back);
		v.setOnClickListener(titleBarClickListener);
		v = mTitleView.findViewById(R.id.tv_title_right);
		v.setOnClickListener(titleBarClickListener);
		TextView titleTV =  ((TextView)mTitleView.findViewById(R.id.tv_title));
		titleTV.setText(R.string.title_error_log);
		
		initView(context, view);
	}

	/**
	 * 初始化页面信息
	 * @param view 页面视图
	 */
	private void initView(Context context, View view) {
		ll_log_file_time = (LinearLayout) view
				.findViewById(R.id.ll_log_file_time);
		tv_str = (TextView) view.findViewById(R.id.tv_str);
		tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
		ll_no_log = (LinearLayout) view.findViewById(R.id.ll_no_log);
		ll_save_error = (LinearLayout) view.findViewById(R.id.ll_save_error);
		ll_save_error.setOnClickListener(this);
		edit_text = (EditText) view.findViewById(R.id.edit_text);
		radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup1);
		radio1 = (RadioButton) view.findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) view.findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) view.findViewById(R.id.radiobutton3);
		radio4 = (RadioButton) view.findViewById(R.id.radiobutton4);
		radio5 = (RadioButton) view.findViewById(R.id.radiobutton5);
		radiogroup.setOnCheckedChangeListener(this);
		// These defaults match radiobutton1, so a submit made before any selection change still
		// sends type "1".
		errorString = context.getString(R.string.unabletoconnect);
		errortype = "1";
		tv_log_start_time = (TextView) view.findViewById(R.id.tv_log_start_time);
		tv_log_end_time = (TextView) view.findViewById(R.id.tv_log_end_time);
		// The range is used only when exactly two entries come back; otherwise neither branch
		// runs, the time labels keep their layout text and every control stays enabled.
		DateTime[] mDateTime = Manager.getInstance().getLogDateTimeRange();
		if (mDateTime != null && mDateTime.length == 2) {
			if (mDateTime[0].isValid() && mDateTime[1].isValid()) {
				tv_log_start_time.setText(mDateTime[0].toString());
				tv_log_end_time.setText(mDateTime[1].toString());
				// Checking radio1 fires onCheckedChanged, which sets the same defaults again and
				// hides the custom text box.
				radio1.setChecked(true);
			} else {
				// The disabled look uses the same grey colour for each option, the feedback label
				// and the submit box, and the "no log in this period" hint replaces the time
				// labels.
				radio1.setClickable(false);
				radio1.setTextColor(0x8A8A8A8A);
				radio2.setClickable(false);
				radio2.setTextColor(0x8A8A8A8A);
				radio3.setClickable(false);
				radio3.setTextColor(0x8A8A8A8A);
				radio4.setClickable(false);
				radio4.setTextColor(0x8A8A8A8A);
				radio5.setClickable(false);
				radio5.setTextColor(0x8A8A8A8A);
				ll_log_file_time.setVisibility(View.GONE);
				ll_no_log.setVisibility(View.VISIBLE);
				tv_feedback.setTextColor(0x8A8A8A8A);
				ll_save_error.setClickable(false);
				ll_save_error.setBackgroundColor(0x8A8A8A8A);
			}	
		}
	}
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_ERROR_LOG;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_save_error:
			String startTime = tv_log_start_time.getText().toString();
			String endTime = tv_log_end_time.getText().toString();
			// Nothing is sent while the start label is empty; the end label is not checked on its
			// own.
			if (!TextUtils.isEmpty(startTime) ) {
				 // Blocks a second send of the same log range. Both times are stored when a report
				 // is sent and cleared again if the send fails, so a failed range can be sent
				 // again.
				 if (startTime.equals(getStartTime()) && endTime.equals(getEndTime()) ) {
					mAif.showAlert(R.string.log_error_sub);
					break;
				}
				 String text = edit_text.getText().toString();
				 if(!TextUtils.isEmpty(errorString)){
					 // The times are stored before the request goes out, so a second tap while the
					 // first is still pending is already refused by the check above.
					 setStartTime(tv_log_start_time.getText().toString());
					 setEndTime(tv_log_end_time.getText().toString());
					 // The free text and the type code go with the request; its outcome comes back
					 // through obdConnectCallback as commitLogSucc or commitLogFailed.
					 Manager.getInstance().commitLogReport(new Manager.RequriedLogInfo(text, errortype));
				 }
			}
			
			break;
		case R.id.iv_back:
			 goBack();
			break;
		case R.id.tv_title_right:
			 // Any exception from logging the event or opening the feedback screen is caught and
			 // printed, so the page stays open.
			 try {
				  MobclickAgentEx.onEvent(mContext, "about_event", "点击意见反馈");
				  FeedbackAgentEx.startFeedbackActivity(mContext);
		     } catch (Exception e) {
		     e.printStackTrace();
		     }
		break;
		default:
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The custom box is hidden first and shown again only for radiobutton5, so moving away
		// from option 5 hides it while keeping its text.
		edit_text.setVisibility(View.GONE);
		switch (checkedId) {
		case R.id.radiobutton1:
			errorString = mContext.getString(R.string.unabletoconnect);
			errortype = "1";
			break;
		case R.id.radiobutton2:
			errorString = mContext.getString(R.string.err_string1);
			errortype = "2";
			break;
		case R.id.radiobutton3:
			errorString = mContext.getString(R.string.err_string2);
			errortype = "3";
			break;
		case R.id.radiobutton4:
			errorString = mContext.getString(R.string.err_string3);
			errortype = "4";
			break;
		case R.id.radiobutton5:
			errorString = mContext.getString(R.string.err_string4);
			errortype = "5";
			edit_text.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 返回上一级页面
	 */
	private void goBack() {
		 mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false so they are left for other handlers.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The back key leaves the page and is consumed.
		goBack();
		return true;
	}
	

	@Override
	public void obdConnectCallback(int flag) {
		switch (flag) {
		case Manager.Event.commitLogSucc:
			setFeedback();
			mAif.showAlert(R.string.submi_succ);
			goBack();
			break;
		case Manager.Event.commitLogFailed:
			// Clearing both stored times lets the same range be submitted again.
			setStartTime("");
			setEndTime("");
			mAif.showAlert(R.string.submi_fail);
		default:
			break;
		}
	}
	/**设置意见反馈**/
	private void setFeedback() {
		String text = edit_text.getText().toString();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String data = df.format(new Date());
		// errortype only ever holds "1" to "5" here. For type 5 the typed text replaces the
		// category description, so choosing radiobutton5 and typing X gives a reply built from X
		// and the current time.
		if (Integer.parseInt(errortype) == 5) {
			errorString = text;
		}
		// The resource string is filled with the description first and the "yyyy-MM-dd HH:mm:ss"
		// timestamp second.
		String datastr = mContext.getResources().getString(R.string.errlog_submit_date, errorString,data);
		FeedbackAgentEx.addUserReply(mContext, datastr);
	}
	
	/**设置 起始时间
	 *
	 * */
	private void setStartTime(String startTime) {
		// Both times live in the private "userInfo" preferences; commit writes synchronously, so
		// the value is saved before the report is sent.
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("StartTime", startTime);
		edit.commit();
	}

	/** 获取 起始时间 */
	private String getStartTime() {
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// An empty default means nothing has been stored. onClick compares only when the start
		// label is non-empty, so an empty stored start never matches.
		return sp.getString("StartTime", "");
	}

	/**设置 结束时间
	 *
	 * */
	private void setEndTime(String endTime) {
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("EndTime", endTime);
		edit.commit();
	}

	/** 获取 结束时间 */
	private String getEndTime() {
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		return sp.getString("EndTime", "");
	}
}
