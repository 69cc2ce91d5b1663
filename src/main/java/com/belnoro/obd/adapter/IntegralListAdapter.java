/*
 * Shows mileage records that can be turned into points. Each row has a driving time and distance
 * line, the claimable points and a claim button. getView sets the button from the record's status:
 * two status values disable it with their own label, and any other value restores the text and
 * background saved when the row was built. A click shows a progress dialog and calls
 * MileageManager.requestObtainIntegral. On success, or when the limit is reached, the listener
 * updates the record's status (and on success its credits), saves it through MileageUtils and
 * disables the button, so later binds draw the same state.
 */
package com.belnoro.obd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.bean.MileageInfo;
import com.belnoro.obd.bean.ObtainResult;
import com.belnoro.obd.control.MileageManager;
import com.belnoro.obd.util.MileageUtils;
import com.belnoro.obd.util.TimeFormatUtil;
import com.ellaza.android.obd.framework.model.ActivityInterface;

import java.util.ArrayList;

/**
 * 获取积分列表的adapter

 */
public class IntegralListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MileageInfo> availInfo;
	/**
	 * Activity hook that shows and hides the progress dialog around a claim.
	 */
	private ActivityInterface mAif;

	private static class Holder {
		public TextView tv_mileage_time;
		public TextView tv_integral;
		public Button bt_getintegral;
		/**
		 * The button's text and background as inflated, kept so a recycled row that was set to a
		 * disabled label can be restored.
		 */
		public CharSequence defaultText;
		public Drawable defaultBackground;
	}

	public IntegralListAdapter(Context context, ArrayList<MileageInfo> arrList, ActivityInterface aif) {
		this.mInflater = LayoutInflater.from(context);
		this.availInfo = arrList;
		this.mAif = aif;
	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return availInfo.size() > 0 ? availInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return availInfo.size() > 0 ? availInfo.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.item_avail_integral, parent, false);
			holder = (Holder) convertView.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.tv_mileage_time = (TextView) convertView.findViewById(R.id.tv_mileage_time);
				holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
				holder.bt_getintegral = (Button) convertView.findViewById(R.id.bt_getintegral);
				holder.defaultText = holder.bt_getintegral.getText();
				holder.defaultBackground = holder.bt_getintegral.getBackground();
				convertView.setTag(holder);
			}
		}
		// 设置行驶时间和距离
		if (TimeFormatUtil.formatYMD(System.currentTimeMillis()).equals(
				TimeFormatUtil.formatYMD(availInfo.get(position).getStartTime()))) {
			// The date strings of now and of the start time are compared: rows from today show
			// only the hour and minute, and older rows show month, day and time. Distance is
			// divided by 1000 for the kilometre figure.
			holder.tv_mileage_time.setText("今天" + TimeFormatUtil.formatHHmmGmt8(availInfo.get(position).getStartTime())
					+ "行驶了" + (availInfo.get(position).getNaviDistance() / 1000) + "公里");
		} else {
			holder.tv_mileage_time.setText(TimeFormatUtil.formatMMddHHmm(availInfo.get(position).getStartTime()) + "行驶了"
					+ (availInfo.get(position).getNaviDistance() / 1000) + "公里");
		}

		// Credits are also divided by 1000 for display, so 5000 shows as 5.
		holder.tv_integral.setText("可领积分" + (availInfo.get(position).getCredits() / 1000));
		// 19092003 is the status written after a successful claim below, and 19092002 the one
		// written after the limit response, so these branches redraw the states the click handler
		// sets.
		if (availInfo.get(position).getStatus() == 19092003) {
			holder.bt_getintegral.setBackgroundResource(R.drawable.already_getpoing);
			holder.bt_getintegral.setText("已领取");
			holder.bt_getintegral.setEnabled(false);
		} else if (availInfo.get(position).getStatus() == 19092002) {
			holder.bt_getintegral.setBackgroundResource(R.drawable.already_getpoing);
			holder.bt_getintegral.setText("已到上限");
			holder.bt_getintegral.setEnabled(false);
		} else {
			// Any other status restores the saved defaults, because a recycled row may come from a
			// disabled one.
			holder.bt_getintegral.setBackgroundDrawable(holder.defaultBackground);
			holder.bt_getintegral.setText(holder.defaultText);
			holder.bt_getintegral.setEnabled(true);
		}
		// 响应立即领取按钮
		holder.bt_getintegral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAif.showProgressDialog(R.string.getpoint);
				if (v instanceof Button) {
					final Button bt = (Button) v;
					// Button and toast changes in the callback go through bt.post, so they run on
					// the UI thread.
					MileageManager.requestObtainIntegral(availInfo.get(position), new MileageManager.ObtainListener() {
						@Override
						public void onComplete(final ObtainResult result) {
							// The record is read again by the captured position when the result
							// arrives.
							final MileageInfo mileageInfo = availInfo.get(position);
							switch (result.getResultCode()) {
							// 网络错误
							case 287453971:
								// This result code only hides the dialog and shows a toast. The
								// record is unchanged, so the button stays claimable.
								bt.post(new Runnable() {
									@Override
									public void run() {
										mAif.hideProgressDialog();
										Toast.makeText(OBDApplication.getInstance().getApplicationContext(),
												"网络连接错误,请检查网络!", Toast.LENGTH_LONG).show();
									}
								});
								break;
							// 请求成功
							case 287453970:
								// Only states 2 and 1 change anything; any other state just hides
								// the dialog.
								switch (result.getState()) {
								// 已到上限
								case 2:
									mAif.hideProgressDialog();
									bt.post(new Runnable() {
										@Override
										public void run() {
											bt.setText("已到上限");
											bt.setBackgroundResource(R.drawable.already_getpoing);
											bt.setEnabled(false);
											// 本地更改
											mileageInfo.setStatus(19092002);
											// In the limit case the status is changed and saved
											// inside the posted runnable, after the button has
											// been updated.
											MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
											Toast.makeText(OBDApplication.getInstance().getApplicationContext(),
													"已达当日领取上限", Toast.LENGTH_LONG).show();
										}
									});

									break;
								// 领取成功
								case 1:
									mAif.hideProgressDialog();
									// In the success case the status and credits are changed and
									// saved before posting, so the record has
									// result.getTaskCredits before the button changes.
									mileageInfo.setStatus(19092003);
									mileageInfo.setCredits(result.getTaskCredits());
									// 本地更改
									MileageUtils.getInstance().changeLocalMileageInfo(mileageInfo);
									bt.post(new Runnable() {
										@Override
										public void run() {
											bt.setBackgroundResource(R.drawable.already_getpoing);
											bt.setText("已领取");
											bt.setEnabled(false);
											// The success toast is shown only when
											// result.isToast() is false.
											if (!result.isToast()) {
												Toast.makeText(OBDApplication.getInstance().getApplicationContext(),
														"领取成功", Toast.LENGTH_LONG).show();
											}
										}
									});

									break;
								default:
									mAif.hideProgressDialog();
									break;
								}
								break;
							default:
								mAif.hideProgressDialog();
								break;
							}
						}
					});
				}

			}
		});
		return convertView;
	}

}
