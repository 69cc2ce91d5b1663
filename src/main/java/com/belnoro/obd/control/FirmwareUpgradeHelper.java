/*
 * Prepares the bundled OTA content and shows the dialog for a failed firmware upgrade. If the
 * extracted content already exists, copyAssetData does nothing. Otherwise it copies the packaged
 * zip from assets to a file, unzips it and deletes the zip. showBrokenDialog does not depend on
 * copyAssetData; it only builds and shows a dialog.
 */
package com.belnoro.obd.control;

import android.content.Context;
import android.content.DialogInterface;

import com.belnoro.R;
import com.belnoro.obd.activity.CarControlActivity;
import com.belnoro.obd.util.CarControlUtils;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.UtilTools;
import com.belnoro.obd.widget.Dialog;
import com.ellaza.android.log.Log;
import com.ellaza.obd.FileUtils;

import java.io.File;
import java.io.IOException;

public class FirmwareUpgradeHelper {
	
	/**
	 * @Title: copyAssetData
	 * @Description: 拷贝ASSET中ota升级包并解压
	 */
	public static void copyAssetData(Context context) {
		// Stays 0 unless logging is enabled. The later elapsed-time log uses the same check, so it
		// only runs when a real start time was recorded.
		long copyBigAssetStartTime = 0;
		if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
			copyBigAssetStartTime = System.currentTimeMillis();
			Log.e(OBDLogTag.MAINPAGE," assets开始复制-->> "  + copyBigAssetStartTime);
		}

		if (!UtilTools.fileIsExists(UtilTools.getAssetsHtmlUrl(context))) {
			try {
				File unOtaZipFile;
				String otaZipPath = CarControlUtils.getInstance().getOtaZipPath(context);
				String unOtaZipPath = CarControlUtils.getInstance().getUnOtaZipPath(context);
				// The zip must be copied before it can be unzipped, and it is deleted only after
				// unzipping. An IOException at any step skips the remaining steps.
				FileUtils.CopyAssetsFile(context,CarControlActivity.DEFAULT_OTA_HTML_NAME, otaZipPath);
				unOtaZipFile = new File(otaZipPath);
				FileUtils.upZipFile(unOtaZipFile, unOtaZipPath, false);
				FileUtils.deleteGeneralFile(otaZipPath);
				long mCopyBigAssetEndTime = System.currentTimeMillis();
				if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
					Log.e(OBDLogTag.MAINPAGE,"assets文件复制成功 -->> " + mCopyBigAssetEndTime + "消耗-->" + (mCopyBigAssetEndTime - copyBigAssetStartTime));
				}
			} catch (IOException e) {
				if (Log.isLoggable(OBDLogTag.MAINPAGE, 2)) {
					Log.d(OBDLogTag.MAINPAGE,"assets文件复制失败 -->> " + System.currentTimeMillis() + "erro:" + e.getMessage());
				}
				e.printStackTrace();
			}

		}
	}
	/**
	 * 显示固件升级失败对话框
	 */
	public static void showBrokenDialog(Context context,DialogInterface.OnClickListener listener){
		Dialog dialog = new Dialog(context);
		dialog.setMessage(context.getString(R.string.ota_firmware_upgradeFail_info));
		dialog.setConfirmText(context.getString(R.string.ota_firmware_dialog_firmware));
		dialog.setCancelText(context.getString(R.string.ota_firmware_next));
		// Only the confirm button gets the listener; cancel is left to the Dialog class's own
		// handling.
		dialog.setConfirmClick(listener);
		dialog.show();	
	}

}
