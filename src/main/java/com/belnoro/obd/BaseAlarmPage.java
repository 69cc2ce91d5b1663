/*
 * Queues alarm data and shows each alarm in turn in a countdown dialog while speaking the same
 * text, and also holds a buy dialog. alarmCallback always adds to the queue, but shows alarms only
 * on the dashboard, HUD and detailed list pages, right away once mAlarmOn is set, otherwise after
 * a 3 second delay. Cancelling the alarm dialog shows the next queued alarm, so one close walks
 * the chain until the queue is empty. initDialog must run before any alarm arrives, because both
 * alarm paths use mAlarmTimerDialog.
 */
package com.belnoro.obd;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belnoro.R;
import com.belnoro.obd.widget.BuyDialog;
import com.belnoro.obd.widget.RelativeLayoutEx;
import com.belnoro.obd.widget.TimerDialog;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.Manager;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAlarmPage extends BasePage {
	/**
	 * Runs the delayed alarm runnables and receives message 0 from the buy timer and from
	 * onConfigurationChangedDialog.
	 */
	private Handler mHandlerBuy = null;

	private TimerDialog mAlarmTimerDialog;
	private BuyDialog mBuyDialog;
	private int mDialogWith;
	private int mDialogHeight;
	private Timer mTask;
	/**
	 * Set once a delayed show has run on the current page, so later alarms skip the delay; cleared
	 * when an alarm arrives on any other page.
	 */
	private boolean mAlarmOn = false;

	public BaseAlarmPage(Context context, View contentView, ActivityInterface aif) {
		super(context, contentView, aif);
		mHandlerBuy = new MyHandler(this);
	}

	public BaseAlarmPage(Context context, View contentView, ActivityInterface aif, PageOrientationType pageType) {
		super(context, contentView, aif, pageType);
		mHandlerBuy = new MyHandler(this);
	}

	/**
	 * Holds the page through a WeakReference so pending messages and delayed runnables do not keep
	 * the page alive; handleMessage only resolves that reference.
	 */
	private static class MyHandler extends Handler {
		WeakReference<BaseAlarmPage> mBaseAlarmPage = null;

		public MyHandler(BaseAlarmPage baseAlarmPage) {
			mBaseAlarmPage = new WeakReference<BaseAlarmPage>(baseAlarmPage);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseAlarmPage alarmPage = mBaseAlarmPage.get();
			if (alarmPage != null) {
			}
		}
	}

	/**
	 * The head of the queue is removed before the size check, so when the width or height is zero
	 * that alarm is not shown and is not put back.
	 */
	private void showNextTimerDialog() {
		if (sAlarmDataList.isEmpty()) return;

		AlarmData alarmData = sAlarmDataList.get(0);
		sAlarmDataList.remove(0);
		// The countdown is reset to 5 for each alarm, because the same dialog instance is reused.
		mAlarmTimerDialog.setCountdown(5);

		mDialogHeight = getAlarmDialogHeight();
		mDialogWith = getAlarmDialogWidth();
		if (mDialogHeight == 0 || mDialogWith == 0)
			return;
		int type = alarmData.getType();
		switch (type) {
		case 0:
			String tempValueIntBca = String.format(Locale.getDefault(), "%d", alarmData.getInt());
			mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_temperature, tempValueIntBca), R.drawable.temperature);
			Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_temperature, tempValueIntBca));
			break;
		case 1:
			String voltageFloat = String.format(Locale.getDefault(), "%.1f", alarmData.getFloat());
			mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_voltage, voltageFloat), R.drawable.voltage);
			Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_voltage, voltageFloat));
			break;
		case 2:
			String speed = String.format(Locale.getDefault(), "%d", alarmData.getInt());
			mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_speed, speed));
			Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_speed, speed));
			break;
		case 3:
			String drive = String.format(Locale.getDefault(), "%.1f", alarmData.getFloat());
			mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_tired, drive));
			Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_tired, drive));
			break;
		case 4:
			String errorCode = alarmData.getString();
			mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_errCode, errorCode));
			Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_errCode, errorCode));
			break;
		case 5:
			String instancy = String.format(Locale.getDefault(), "%.2f", alarmData.getFloat());
			// The value shown and spoken is capped at 50: 62.3 gives "50", while 12.345 gives
			// "12.35" in an English locale.
			if (alarmData.getFloat() > 50) {
				mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_instantGasConsume, "50"),
					R.drawable.icon_warning_youhao);
				Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_instantGasConsume, "50"));
			} else {
				mAlarmTimerDialog.show(mContext.getResources().getString(R.string.dlg_instantGasConsume, instancy),
					R.drawable.icon_warning_youhao);
				Manager.getInstance().speak(mContext.getResources().getString(R.string.bca_instantGasConsume, instancy));
			}
			break;
		default:
			// The alarm has already left the queue when this is thrown.
			throw new RuntimeException("Unknown type: " + type);
		}
	}

	/**
	 * 获取提示窗口width
	 * 
	 * @return
	 */
	public abstract int getAlarmDialogWidth();

	/**
	 * 获取提示窗口height
	 * 
	 * @return
	 */
	public abstract int getAlarmDialogHeight();

	public void initDialog() {
		// 报警Dialog
		mAlarmTimerDialog = new TimerDialog(mContext, new TimerDialog.Listener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rela_close:
					if (mAlarmTimerDialog != null && mAlarmTimerDialog.isShowing()) {
						mAlarmTimerDialog.cancel();
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				// Closing one alarm shows the next, which is how the queue is drained one dialog
				// at a time.
				showNextTimerDialog();
			}
		}, true, 5);
		mAlarmTimerDialog.setCancelable(false);

		// 购买Dialog
		mBuyDialog = new BuyDialog(mContext, new BuyDialog.BuyDialogListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_buy:
					getMyViewPosition();// 记录当前页面位置
					int page = Configs.VIEW_POSITION_MAIN;
					// On a demo device the device is closed and the login page is shown in place
					// of the main page, with BasePage.mBKeepCurPage set first.
					if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
						BasePage.mBKeepCurPage = true;
						Manager.getInstance().closeDevice();
						page = Configs.VIEW_POSITION_USER_LOGIN;
					}
					// The title bar is reset to its default style and background before the page
					// switch to the order page.
					RelativeLayoutEx rela = (RelativeLayoutEx) mAif.getTitleRootView();
					setTitleAminType(0);// 设置默认样式
					rela.setBackgroundResource(R.drawable.bg_titlebar);
					rela.setJump(true);
					mAif.showPage(page, Configs.VIEW_POSITION_ORDER, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
					if (mBuyDialog != null && mBuyDialog.isShowing()) {
						mBuyDialog.cancel();
					}
					break;
				case R.id.btn_close:// 点击关闭
					if (mBuyDialog != null && mBuyDialog.isShowing()) {
						mBuyDialog.cancel();
					}
					break;
				}
			}
		});
		mBuyDialog.setCancelable(false);
		// Registers this page as BasePage.alarmPage.
		BasePage.alarmPage = this;

	}

	@Override
	public void alarmCallback(AlarmData alarmData) {
		// Alarms are queued even on pages that do not show them, so they can be shown later
		// through alarm(delay).
		sAlarmDataList.add(alarmData);
		switch (mAif.getCurrentPageObj().getPosition()) {
		case Configs.VIEW_POSITION_DASHBOARD:
		case Configs.VIEW_POSITION_HUD2:
		case Configs.VIEW_POSITION_DETAILED_LIST: {
			// While a dialog is open the new alarm only waits in the queue; the cancel chain picks
			// it up.
			if (!mAlarmTimerDialog.isShowing()) {
				if (isAlarmOn()) {//页面跳转刷新后不延迟
					showNextTimerDialog();
				} else {
					Runnable run=new Runnable() {
						
						@Override
						public void run() {
							setAlarmOn(true);
							// Checked again because during the 3 seconds another path may have
							// opened the dialog or emptied the queue.
							if (!mAlarmTimerDialog.isShowing() && sAlarmDataList.size() > 0) {
								showNextTimerDialog();
							}
						}
					};
					mHandlerBuy.postDelayed(run, 3 * 1000);// 进入新页面后3秒后弹出
				}
			}
			break;
		}
		default:
			setAlarmOn(false);
			break;
		}
	}
	
	@Override
	public void alarm(long delay) {
		Runnable run=new Runnable() {
			
			@Override
			public void run() {
				setAlarmOn(true);
				if (!mAlarmTimerDialog.isShowing() && sAlarmDataList.size() > 0) {
					showNextTimerDialog();
				}
			}
		};
		if(isAlarmOn()){//页面跳转刷新后不延迟
			run.run();
		}else{
			mHandlerBuy.postDelayed(run,delay);// 延迟delay毫秒后弹出
		}
	}

	public boolean isAlarmOn() {
		return mAlarmOn;
	}

	public void setAlarmOn(boolean alarmOn) {
		this.mAlarmOn = alarmOn;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 20秒后发送弹出购买提示框的消息
	 */
	protected void startBuyDialogSchedule() {
		// 定时提示购买对话框
		if (mTask == null) {
			// mTask being non-null stops a second schedule; the one-shot task fires on the Timer
			// thread and hands off to the main thread by sending message 0 through mHandlerBuy.
			mTask = new Timer();
			TimerTask myTask = new TimerTask() {
				@Override
				public void run() {
					mHandlerBuy.sendEmptyMessage(0);
				}
			};
			mTask.schedule(myTask, 20 * 1000);
		}
	}

	protected void stopBuyDialogSchedule() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	/**
	 * Only when the buy dialog is open: it is dismissed, laid out again for the value shu, and any
	 * pending message 0 is replaced by a new one.
	 */
	public void onConfigurationChangedDialog(int shu) {
		if (mBuyDialog != null && mBuyDialog.isShowing()) {
			mBuyDialog.dismiss();
			mBuyDialog.onConfigurationChanged(shu);
			mHandlerBuy.removeMessages(0);
			mHandlerBuy.sendEmptyMessage(0);
		}
	}

	private void showBuyDialog() {
		mDialogHeight = getAlarmDialogHeight();
		mDialogWith = getAlarmDialogWidth();
		if (mDialogHeight == 0 || mDialogWith == 0)
			return;
		// The pending timer is cancelled so it cannot post a second prompt while this one is
		// shown.
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (!mBuyDialog.isShowing()) {
			mBuyDialog.show(mDialogWith, mDialogHeight);
		}
	}
}
