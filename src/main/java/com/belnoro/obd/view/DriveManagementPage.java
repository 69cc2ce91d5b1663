/*
 * Lists nearby OBD boxes found by a Bluetooth scan run through Manager, and reacts to Manager's
 * scan and connection events. The constructor registers a receiver for Bluetooth state changes and
 * starts a scan at once. With Bluetooth off, startScan only shows a prompt, and the receiver
 * starts the scan after the adapter is turned on. macCallback adds boxes, and obdConnectCallback
 * either ends the scan or, on a connection, reports to the main page. mScanning stops stopScan
 * from cancelling a scan that is not running. onDestroy cancels the scan and unregisters the
 * receiver.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.adapter.BluetoothListAdapter;
import com.belnoro.obd.bean.BluetoothInfo;
import com.belnoro.obd.bean.CarCheckInfo;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Manager;

import java.util.ArrayList;

/**
 * 设备管理: scans for OBD boxes over Bluetooth and lists them; a row's button opens the box. Once
 * connected the main page gets flag 26 with a successful CarCheckInfo.
 */
public class DriveManagementPage extends BasePage implements View.OnClickListener {

	private ArrayList<BluetoothInfo> mInfos = new ArrayList<BluetoothInfo>();
	private BluetoothListAdapter mAdapter;
	private TextView tv_scanning, tv_open_bluetooth, txt_bluetooth_mac_address;
	private View btn_try_again;
	private Dialog mEndDialog;
	/**
	 * The page to return to on back; it is set on each attach.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_MAIN;
	/** 52 when opened right after the first car registration. */
	private int mFlag = -1;
	/**
	 * True from scanDeviceList until a finished or failed event, a connection, or stopScan. Only
	 * while it is true does stopScan call cancelScanDeviceList.
	 */
	private boolean mScanning = false;

	/** Starts the scan as soon as Bluetooth reports it is on. */
	private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other state is ignored, and -1 stands for an intent with no state extra.
			if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
				startScan();
			}
		}
	};

	public DriveManagementPage(Context context, View view, ActivityInterface aif, int reqId,
			FilterObj filterObj) {
		super(context, view, aif);
		// When the page is opened without a FilterObj, mFlag stays -1 and goBack takes the normal
		// return path.
		if (filterObj != null) {
			mFlag = filterObj.getFlag();
		}
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		tv_scanning = (TextView) view.findViewById(R.id.tv_scanning);
		tv_open_bluetooth = (TextView) view.findViewById(R.id.tv_open_bluetooth);
		tv_open_bluetooth.setOnClickListener(this);
		txt_bluetooth_mac_address = (TextView) view.findViewById(R.id.txt_bluetooth_mac_address);
		btn_try_again = view.findViewById(R.id.btn_try_again);
		btn_try_again.setOnClickListener(this);
		view.findViewById(R.id.tv_goto_sn).setOnClickListener(this);
		mAdapter = new BluetoothListAdapter(mContext, mInfos);
		((ListView) view.findViewById(R.id.lv_drive)).setAdapter(mAdapter);
		// Registered here and unregistered only in onDestroy.
		mContext.registerReceiver(mBluetoothReceiver,
				new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		showCurrentDevice();
		startScan();
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_DRIVEMANAGEMENT;
	}

	@Override
	public void onAttachedToWindow(int fromIndex, int flag) {
		super.onAttachedToWindow(fromIndex, flag);
		previousPageIndex = fromIndex;
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		if (filterObj != null) {
			mFlag = filterObj.getFlag();
		}
	}

	private void showCurrentDevice() {
		String mac = Manager.getInstance().getCurrentDeviceMac();
		txt_bluetooth_mac_address.setText(mac == null ? "" : mac);
	}

	/** With Bluetooth off the page offers to turn it on; the receiver starts the scan after. */
	private void startScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no Bluetooth adapter gets the same prompt as one with Bluetooth off;
		// tapping the prompt then shows an alert instead of enabling anything.
		if (adapter == null || !adapter.isEnabled()) {
			tv_open_bluetooth.setVisibility(View.VISIBLE);
			tv_open_bluetooth.setText(R.string.drive_management_open_bluetooth);
			tv_scanning.setVisibility(View.GONE);
			return;
		}
		tv_open_bluetooth.setVisibility(View.GONE);
		// Each scan starts from an empty list, so a box found earlier shows again only if this
		// scan finds it.
		mInfos.clear();
		mAdapter.notifyDataSetChanged();
		tv_scanning.setVisibility(View.VISIBLE);
		tv_scanning.setText(R.string.label_scanning);
		// The retry button stays disabled until Manager reports that the scan finished or failed.
		btn_try_again.setEnabled(false);
		mScanning = true;
		Manager.getInstance().scanDeviceList();
	}

	private void stopScan() {
		if (mScanning) {
			mScanning = false;
			Manager.getInstance().cancelScanDeviceList();
		}
	}

	/** Each box found by the scan is listed once. */
	@Override
	public void macCallback(DeviceInfo deviceInfo) {
		super.macCallback(deviceInfo);
		// Matches on MAC address, not name, so two boxes with the same name are both listed; the
		// check is a linear search over the boxes found so far.
		for (BluetoothInfo info : mInfos) {
			if (info.getBluetooth().equals(deviceInfo.deviceMac)) {
				return;
			}
		}
		mInfos.add(new BluetoothInfo(deviceInfo.deviceName, deviceInfo.deviceMac));
		mAdapter.notifyDataSetChanged();
	}

	/** 51/52 end the scan, 2 is a connected box, 3 a failed connection. */
	@Override
	public void obdConnectCallback(int type) {
		super.obdConnectCallback(type);
		switch (type) {
		case Manager.Event.scanDeviceFinished:
		case Manager.Event.scanDeviceFailed:
			mScanning = false;
			tv_scanning.setVisibility(View.GONE);
			btn_try_again.setEnabled(true);
			// The no-result dialog appears only when the whole scan found nothing; if any box was
			// found, the list stays and no dialog shows.
			if (mInfos.isEmpty()) {
				MobclickAgentEx.onEvent(mContext, "carscan_event", "扫描超时");
				showEndDialog();
			}
			break;
		case Manager.Event.obdConnectSucc: {
			MobclickAgentEx.onEvent(mContext, "carscan_event", "扫描成功");
			Toast.makeText(mContext, R.string.toast_bluetooth_connection_success,
					Toast.LENGTH_SHORT).show();
			// Stops any scan still running and updates the MAC label to the box now connected.
			stopScan();
			showCurrentDevice();
			CarCheckInfo info = new CarCheckInfo();
			info.setSuccess(true);
			// The MAC sent to the main page is read from Manager, not from a list row.
			info.setMacAddres(Manager.getInstance().getCurrentDeviceMac());
			FilterObj obj = new FilterObj();
			obj.setFlag(26);
			obj.setTag(info);
			// Jumps straight to the main page rather than to previousPageIndex.
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, obj, MAnimation.push_right_in,
					MAnimation.push_right_out);
			break;
		}
		case Manager.Event.obdConnectFailed:
			Toast.makeText(mContext, R.string.toast_bluetooth_connection_failed,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/** The scan found nothing: try again or leave. */
	private void showEndDialog() {
		if (mEndDialog == null) {
			mEndDialog = new Dialog(mContext, R.style.Dialog);
			mEndDialog.setContentView(R.layout.layout_scanning_bluetooth_end_dialog);
			mEndDialog.findViewById(R.id.btn_again).setOnClickListener(this);
			mEndDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}
		if (!mEndDialog.isShowing()) {
			mEndDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.tv_open_bluetooth: {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				tv_open_bluetooth.setText(R.string.drive_management_opening_bluetooth);
				// enable() only requests the change. The receiver starts the scan once it sees
				// STATE_ON.
				adapter.enable();
			} else {
				mAif.showAlert(R.string.txt_str_not_bluetooth);
			}
			break;
		}
		case R.id.btn_again:
			// btn_again and btn_cancel exist only inside mEndDialog, so these cases run only after
			// showEndDialog has built it.
			mEndDialog.dismiss();
			// fall through
		case R.id.btn_try_again:
			MobclickAgentEx.onEvent(mContext, "carscan_event", "重新扫描");
			startScan();
			break;
		case R.id.btn_cancel:
			mEndDialog.dismiss();
			break;
		case R.id.tv_goto_sn: {
			// The SN page reads the flag of the page that led here (40 or 52).
			stopScan();
			FilterObj obj = new FilterObj();
			obj.setFlag(mFlag);
			mAif.showPage(getMyViewPosition(), Configs.VIEW_SN_NOT_BINDING, Configs.VIEW_FLAG_NONE, obj, Configs.DATA_TYPE_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		}
		default:
			break;
		}
	}

	/** After the first car registration there is nothing to go back to but the main page. */
	private void goBack() {
		stopScan();
		// mFlag comes from the FilterObj given to the constructor or to setFilterObj.
		if (mFlag == Configs.VIEW_POSITION_REGISTE_CAR) {
			FilterObj obj = new FilterObj();
			obj.setFlag(0);
			mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_MAIN, obj, MAnimation.push_right_in,
					MAnimation.push_right_out);
		} else {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
					MAnimation.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Cancels any running scan before the receiver is unregistered.
		stopScan();
		mContext.unregisterReceiver(mBluetoothReceiver);
		super.onDestroy();
	}
}
