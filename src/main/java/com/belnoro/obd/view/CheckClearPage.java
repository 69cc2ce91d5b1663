/*
 * Runs the fault-code clear action and records what was cleared. On construction it copies the
 * message titles from Checker's last result into list, joins them with "@" into err_str and opens
 * a writable database. Tapping ll_check_clear asks Manager to clear the codes, and the outcome
 * comes back as events in checkClear. On success with at least one code, it time-stamps a
 * CheckHistoryInfo, opens the check-history page with a flag-67 filter object carrying infos, and
 * posts a message whose handler inserts clear_time and err_str as a row in obd_error_table.
 */
package com.belnoro.obd.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.bean.CheckHistoryInfo;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.util.DatabaseHelper;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.Manager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * 清除故障码页面
 */
public class CheckClearPage extends BasePage implements View.OnClickListener {

	private LinearLayout ll_check_clear;
	private int mFromViewFlag;
	private DatabaseHelper mOpenHelper;
	private SQLiteDatabase db;// 连接数据库
	private String clear_time;// 清除时间
	private ArrayList<CheckHistoryInfo> infos = new ArrayList<CheckHistoryInfo>();
	/**
	 * Set only in initView, so it holds the codes present when the page was built, in the same
	 * format CheckClearHistoryQueryPage splits on.
	 */
	private String err_str = "";
	List<String> list = new ArrayList<String>();
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the page, and the insert runs there after the current message finishes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 使用ContentValues添加数据
				ContentValues values = new ContentValues();
				values.put("key_time", clear_time);
				values.put("error_code", err_str);
				db.insert("obd_error_table", null, values);// 执行插入操作
				break;

			default:
				break;
			}
		}
	};

	public CheckClearPage(Context context, View parent, ActivityInterface aif) {
		super(context, parent, aif);
		View titleView = mAif.getTitleView(this.getMyViewPosition());
		titleView.findViewById(R.id.iv_back).setOnClickListener(this);
		titleView.findViewById(R.id.tv_check_history).setOnClickListener(this);
		initView(context, parent);

	}

	/**
	 * 初始化界面
	 * 
	 * @param context
	 * @param parent
	 */
	private void initView(Context context, View parent) {
		ll_check_clear = (LinearLayout) parent.findViewById(R.id.ll_check_clear);
		ll_check_clear.setOnClickListener(this);
		CheckerMessage[] elist = Checker.getInstance().getLastResult().messages;
		list.clear();
		// Joins titles with "@" and no separator before the first, so titles A, B, C give "A@B@C".
		for (int i = 0; i < elist.length; i++) {
			String temp = elist[i].title.toString();
			list.add(temp);
			if (i <= 0) {
				err_str += (temp);
			} else {
				err_str += ("@" + temp);
			}
		}
		mOpenHelper = new DatabaseHelper(context);
		// 数据库以可写方式打开
		db = mOpenHelper.getWritableDatabase();

	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_CHECK_CLEAR;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A new list is assigned instead of clearing the old one, so the list object already passed as
	 * a filter tag is not changed here.
	 */
	@Override
	public void onAnimationEnd(Animation animation, int to) {
		super.onAnimationEnd(animation, to);
		// Replaced when a transition animation ends, so a later success starts a new list.
		infos = new ArrayList<CheckHistoryInfo>();
	}

	@Override
	public void onPause(int toViewFlag) {
		super.onPause(toViewFlag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check_clear:
			// The outcome does not come back from this call; it arrives later as an event in
			// checkClear.
			Manager.getInstance().clearDTCs();
			MobclickAgentEx.onEvent(mContext, "obd2_clean_code","执行清除故障码");
			break;
		case R.id.iv_back:
			goBack();
			break;
		// 清除历史
		case R.id.tv_check_history:
			// Opens the query-history page with no filter object, so that page shows the rows it
			// reads from the database.
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_QUERY_HISTORY, Configs.VIEW_FLAG_NONE, null,
					Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// 具体逻辑看对此的实现......返回一个boolean值判断是否拦截往后的传递
		goBack();
		// Returning true consumes the back key.
		return true;
	}

	@Override
	public void onAttachedToWindow(int fromViewFlag, int viewFlag) {
		// 实现跳转页面的from-to逻辑
		this.mFromViewFlag = fromViewFlag;

	}

	/**
	 * Slides back to the page stored in onAttachedToWindow with a right-push animation.
	 */
	private void goBack() {
		// 跳转页面的动画
		mAif.showPrevious(mFromViewFlag, null, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	/**
	 * 清除事件响应
	 * 
	 * @param msginfo
	 */
	@Override
	public void checkClear(int msginfo, Object msgobject) {
		super.checkClear(msginfo, msgobject);

		// Each Manager clear event maps to one alert; only clearDTCSucc changes stored data.
		switch (msginfo) {

		// 错误连接
		case Manager.Event.clearDTCConnectFailed:
			mAif.showAlert("您当前没有连接Mini OBD II设备,请检查后重试");
			MobclickAgentEx.onEvent(mContext, "obd2_clean_code","提示未连接");
			Log.e("zc", "clearDTCConnectFailed");
			break;
		// 错误检查中
		case Manager.Event.clearDTCCheck:
			mAif.showAlert("正在体检..请稍后");
			Log.e("zc", "clearDTCCheck");
			break;
		case Manager.Event.clearDTCSucc:
			// An empty list means the last check found no codes, so no record is saved and the
			// attempt is reported as failed.
			if (list.size() > 0) {
				UtilTools.saveParaToBoolean(mContext, "CHECK_CODE", true);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Formats the current local time, for example "2000-01-31 14:05:09"; the handler's
				// insert reads this field.
				clear_time = sdf.format(Calendar.getInstance().getTime());
				CheckHistoryInfo test = new CheckHistoryInfo();
				test.setTime(clear_time);
				test.setList(list);
				infos.add(test);
				FilterObj mFilterObj = new FilterObj();
				mFilterObj.setFlag(67);
				// The infos list object itself is set as the tag, so flag 67 tells the receiving
				// page to take its records from it.
				mFilterObj.setTag(infos);
				mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_CHECK_HISTORY, Configs.VIEW_FLAG_NONE, mFilterObj,
						Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				// Sent after clear_time is set, so the queued insert stores this clear's time
				// together with err_str.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				mAif.showAlert("清除故障码成功");
				MobclickAgentEx.onEvent(mContext, "obd2_clean_code","成功次数");
			} else {
				mAif.showAlert("当前没有检查到故障码,请检查后重试");
				MobclickAgentEx.onEvent(mContext, "obd2_clean_code","失败次数");
			}

			Log.e("zc", "clearDTCSucc");
			break;
		case Manager.Event.clearDTCFailed:
			mAif.showAlert("故障码清除异常!请检查后重试!");
			Log.e("zc", "clearDTCFailed");
			break;

		default:
			break;
		}
	}

}
