/*
 * Turns the result of a Umeng update check into feedback for the user: when an update is available
 * it opens the library's update dialog, and for no update, no Wi-Fi or a timeout it shows a short
 * toast built from a string resource. The context passed to the constructor is kept and used for
 * both the dialog and the toasts.
 */
package com.belnoro.obd.umeng;

import android.content.Context;
import android.widget.Toast;

import com.belnoro.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class UmengUpdateListenerEx implements UmengUpdateListener{
	private Context mContext;

	public UmengUpdateListenerEx(Context context) {
		mContext = context;
	}
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Any status other than these four falls through the switch and shows nothing.
		switch (updateStatus) {
		case UpdateStatus.Yes://有更新
			UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			break;
		case UpdateStatus.No://没有更新
			String str_latest_version= mContext.getResources().getString(R.string.txt_str_latest_version);
			Toast.makeText(mContext, str_latest_version, Toast.LENGTH_SHORT).show();
			break;
		case UpdateStatus.NoneWifi://none wifi
			String str_not_wifi= mContext.getResources().getString(R.string.txt_str_not_wifi);
			Toast.makeText(mContext, str_not_wifi, Toast.LENGTH_SHORT).show();
			break;
		case UpdateStatus.Timeout://time out
			String str_timeout= mContext.getResources().getString(R.string.txt_str_timeout);
			Toast.makeText(mContext,str_timeout, Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

}
