/*
 * Drives the screen that checks for, downloads and flashes new firmware for the connected OBD
 * device. Construction wires up the views and first checks that a vehicle identification number is
 * known. Only then, after a short delay, does it fetch the shared Firmware instance, hand it the
 * car brand, model and generation taken from setFilterObj, and ask for a new version. The result
 * comes back through the firmware override, which stores versionInfo and shapes the screen; the
 * update button then downloads the binary, and a confirmation dialog starts flashing. The flags
 * isReturn and isExit, shared by the callbacks, gate the back key and what the button does next.
 */
package com.belnoro.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.MainActivity;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.umeng.MobclickAgentEx;
import com.belnoro.obd.widget.Dialog;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.FilterObj;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.Firmware;
import com.ellaza.obd.Manager;

import java.io.File;

/**
 * Page shown at VIEW_POSITION_FIRMWARE_UPGRADE; it handles clicks on the update button, the
 * disclaimer link and the title bar's back icon itself.
 */
public class FirmwareUpgrade extends BasePage implements View.OnClickListener{
	private TextView tv_version;
	private TextView tv_newversion;
	private ImageView mTitleView;
	private TextView tv_content;
	private TextView tv_title_version;
	private TextView tv_title_newversion;
	private Button bt_up;
	private ProgressBar progressbar;
	private TextView tv_download_progress;
	private TextView title_content;
	private ImageView iv_firmware;
	private ImageView iv_finish_firmware;
	private CheckBox cb_disclaimer;
	private TextView disclaimer;
	/**
	 * Null until the delayed task in checkVersion runs, so firmware() and the click handlers
	 * depend on checkVersion having run first.
	 */
	private Firmware firmware;
	private View mView;
	private Context mContext;
	protected ActivityInterface mAif;
	/**
	 * Set only when a version check answers with code 20; while it is null, download is refused
	 * with an alert and flash requests are skipped.
	 */
	private Firmware.VersionInfo versionInfo;
	/**
	 * Car identity passed to initParma; setFilterObj fills these, so if it has not run before the
	 * delayed version check fires, the check receives null values.
	 */
	private String firstCar;
	private String secondCar;
	private String thirdCar;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread, where the views may be
	 * touched.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * When false, the back key is ignored; isShowButton and isFinishfFirmware set it.
	 */
	Boolean isReturn = true;
	/**
	 * Page to return to; it defaults to user settings and is replaced in onAttachedToWindow.
	 */
	private int previousPageIndex = Configs.VIEW_POSITION_USER_SETTINGS;
	/**
	 * True while the update button should start a download; after a successful flash it becomes
	 * false and the button restarts the app instead.
	 */
	Boolean isExit = true;
	/**
	 * One dialog shared by the VIN prompt, notV3 and promptHttpFailed; each of them overwrites its
	 * message, button text and click handler before showing it.
	 */
	Dialog dialog;
	public FirmwareUpgrade(Context context, View view,ActivityInterface aif) {
		super(context, view,aif);
		
		this.mView=view;
		this.mAif=aif;
		this.mContext=context;
		
		initView();	
	}
	
	/**
	 * Takes the car identity from the page that opened this one: flag 1 carries a CarDetail with
	 * all three parts, flag 2 a free-text string. Other flags and a null filterObj leave the
	 * fields unchanged.
	 */
	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		if (null != filterObj) {
			switch (filterObj.getFlag()) {
			case 1:
				CarDetail tag = (CarDetail)filterObj.getTag();
				firstCar = tag.firstBrand.trim();
				secondCar = tag.carModel.trim();
				thirdCar = tag.generation.trim();
				break;
			case 2:
				//解析
				String tag2 = (String)filterObj.getTag();
				// Splits on runs of whitespace. The tag must hold at least two words, and thirdCar
				// is cleared in this branch.
				String[] split = tag2.split("\\s{1,}");
				if (Log.isLoggable(LogTag.TEMP, 2)) {
					Log.e(LogTag.TEMP, " split-->> " + split.length);
				}
				// For example, the tag "Alpha   Beta" splits into {"Alpha", "Beta"}, giving
				// firstCar "Alpha" and secondCar "Beta".
				firstCar = split[0].trim();
				secondCar = split[1].trim();
				thirdCar = null;
				break;
			}
		}
	}
	
	/**
	 * Receives firmware events with arg1 cast to Firmware.EventData; the current device version is
	 * shown and the progress dialog closed before the response code is examined.
	 */
	@Override
	public void firmware(int arg0, Object arg1) {
		super.firmware(arg0, arg1);
		Firmware.EventData event = (Firmware.EventData) arg1;
		String sVersion = firmware.getVersion();
		tv_version.setText(sVersion);
		mAif.hideProgressDialog();
		if (Log.isLoggable(LogTag.OTA, 2))
			Log.d(LogTag.OTA, " e.getRspCode()-->> " + event.getRspCode());
		// Code 20 fills in the new version; 44 shows the up-to-date layout; 47 shows the notV3
		// dialog and hides the update controls; 41 and 48 change nothing more; the other listed
		// codes and any unlisted code open promptHttpFailed with a matching message, which leads
		// back to user settings.
		switch (event.getRspCode()) {
		case 20:
			versionInfo = Firmware.getInstance(mContext).getVersionInfo();
			// A special version recolours the heading and sets OTA_SPEC, so the update click and a
			// later successful flash log the special-car analytics events.
			if(versionInfo.isSpec()){
				title_content.setText(mContext.getResources().getString(R.string.ota_firmware_firmware_special));
				title_content.setTextColor(Color.parseColor("#FE8080"));
				tv_content.setText(versionInfo.getVersionInfo());
				String newVersion=versionInfo.getVersion();
				tv_newversion.setText(newVersion);
				PreferencesConfig.OTA_SPEC.set(true);
				MobclickAgentEx.onEvent(mContext, "obd2_ota", "点击专车一键升级");
			}else{
				tv_content.setText(versionInfo.getVersionInfo());
				tv_newversion.setText(versionInfo.getVersion());
			}
			
			break;
		case 41:
		case 48:
			break;
		case 44:
			noNewVersion();
			mAif.showAlert("无新版本");
			break;
		case 42:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_failed);
			break;
		case 43:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_noversion);
			break;
		case 45:
			mAif.showAlert("访问服务器失败!");
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_httpfailed);
			break;
		case 46:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_jsonexception);
			break;
		case 47:
			notV3();
			mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
			title_content.setVisibility(View.GONE);
			bt_up.setVisibility(View.GONE);
			break;
		case 49:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_token_invalid);
			break;
		default:
			promptHttpFailed(R.string.ota_firmware_firmware_rspcode_readversiondb_unknown_exception);
			mAif.showAlert("未知异常");
			break;
		
		}
	}
	

	/**
	 * Looks up every view once, registers this page as click listener and creates the shared
	 * dialog before starting the VIN check, because checkVinVersion needs dialog to exist.
	 */
	public void initView(){
		// The back icon lives in the title view the activity interface provides for this page's
		// position, not in mView.
		mTitleView=(ImageView)mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back);
		tv_version = (TextView) mView.findViewById(R.id.tv_version);
		tv_newversion = (TextView) mView.findViewById(R.id.tv_newversion);
		tv_content = (TextView) mView.findViewById(R.id.tv_content);
		bt_up = (Button) mView.findViewById(R.id.btn_update);
		progressbar =(ProgressBar) mView.findViewById(R.id.progressbar);
		iv_firmware=(ImageView)mView.findViewById(R.id.iv_firmware);
		iv_finish_firmware=(ImageView)mView.findViewById(R.id.iv_finish_firmware);
		tv_title_version=(TextView)mView.findViewById(R.id.tv_title_version);
		tv_title_newversion=(TextView)mView.findViewById(R.id.tv_title_newversion);
		title_content=(TextView)mView.findViewById(R.id.content_uptade_title);
		tv_download_progress=(TextView)mView.findViewById(R.id.tv_download_progress);
		disclaimer=(TextView)mView.findViewById(R.id.bt_disclaimer);
		cb_disclaimer=(CheckBox)mView.findViewById(R.id.cb_disclaimer);
		
		
		disclaimer.setOnClickListener(this);
		bt_up.setOnClickListener(this);
		mTitleView.setOnClickListener(this);
		dialog = new Dialog(mContext);
		checkVinVersion();
	}
	
	/**
	 * 检查车辆识别代号，已填写则检查新版本
	 */
	public void checkVinVersion() {
		// A VIN from the special OTA data or a manually entered one is enough; the user is sent to
		// fill one in only when both are null or empty.
		String sCarVin = Manager.getInstance().getOtaSpecial().vin;
		String getObdVinManual = Manager.getInstance().getGetObdVinManual();
		if (TextUtils.isEmpty(sCarVin) && TextUtils.isEmpty(getObdVinManual)){
			dialog.setCancelable(false);
			dialog.setMessage("固件升级需要填写车辆识别代号");
			dialog.setSingleText("点此填写");
			// Any key press while the dialog is up, not only back, jumps to user settings and
			// cancels it; returning false reports the key as not consumed.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					mAif.showJumpPrevious(getMyViewPosition(),Configs.VIEW_POSITION_USER_SETTINGS,MAnimation.push_right_in, MAnimation.push_right_out);
					dialog.cancel();
					return false;
				}
			});
			// Opens the VIN entry page; when this page restarts, onRestart runs the check again.
			dialog.setSingleClick(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAif.showPage(
							getMyViewPosition(),
							Configs.VIEW_POSITION_CARVIN,
							Configs.VIEW_FLAG_NONE,
							null,
							Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
				}
			});
			dialog.show();
		}else{
			checkVersion();
		}
	}
	/**
	 * Re-runs the VIN check each time the page restarts, so a VIN entered meanwhile leads on to
	 * the version check.
	 */
	@Override
	public void onRestart(int previousPageId) {
		checkVinVersion();
	}

    
    /**
     * Returns true for every key, so keys are always consumed; back navigates only while isReturn
     * is true, which keeps the user on the page during download and flashing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       
        if(isReturn&&keyCode==KeyEvent.KEYCODE_BACK)
        {
            mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
        }
        
        return true;
    }
	
	
	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_FIRMWARE_UPGRADE;
	}
	
	/**
	 * Remembers which page opened this one, so the back key, the back icon and notV3 return there.
	 */
	@Override
	public void onAttachedToWindow(int previousPageId, int nextPageId) {
	    super.onAttachedToWindow(previousPageId, nextPageId);
	    this.previousPageIndex = previousPageId;
    }
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			// The disclaimer box must be ticked before a download starts or the app is restarted.
			if (!cb_disclaimer.isChecked()) {
				mAif.showAlert("请阅读免责声明");
			} else {
				if (PreferencesConfig.OTA_SPEC.get()) {
					MobclickAgentEx.onEvent(mContext, "obd2_ota", "点击专车一键升级");
				} else {
					MobclickAgentEx.onEvent(mContext, "obd2_ota", "点击一键升级");
				}
				// Once the user has accepted, the disclaimer row is hidden for the rest of the
				// page's life.
				mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
				if (isExit) {
					// This callback ignores the flash methods; only download progress and the
					// download result update the screen.
					Firmware.UpgradeCallback upgradeCallback = new Firmware.UpgradeCallback() {

						@Override
						public void onFlashResult(int result, File path) {

						}

						@Override
						public void onFlashProgress(int progress, int total) {

						}

						@Override
						public void onDownResult(int result, File path) {

							// Codes 43 and 42 show an alert and restore the button; 20 waits one
							// second before offering to flash; any other code changes nothing,
							// leaving the progress bar as it was.
							switch (result) {
							case 43:
								mAif.showAlert("无网络!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								break;
							case 42:
								mAif.showAlert("下载失败!");
								isShowButton(true);
								isShowProgressBar(false, 0, true);
								break;
							case 20:
								mAif.showAlert("下载成功!");
								mHandler.postDelayed(new Runnable(){
									
									@Override
									public void run() {
										showOtaNotice();
										isShowButton(true);
										isShowProgressBar(false, 0, true);
									}
									
								}, 1000);
								
								
								break;
							}

						}

						@Override
						public void onDownProgress(int progress, int total) {
							// Both ints are reinterpreted as float bit patterns before dividing;
							// the quotient times 100 is truncated to a whole percent, so patterns
							// decoding to 30.0 and 120.0 give 25.
							float f_progress = Float.intBitsToFloat(progress);
							float f_total = Float.intBitsToFloat(total);
							int percent = (int) ((f_progress / f_total) * 100);
							// Each progress report hides the button and back icon, which also
							// keeps isReturn false while downloading.
							isShowButton(false);
							isShowProgressBar(true, percent, true);
						}

					};
					// versionInfo is null when no version check has answered with code 20.
					if (versionInfo==null) {
						
						mAif.showAlert("不可升级!!");
					}else {
						firmware.down(versionInfo, upgradeCallback);
					}
				} else {
					((MainActivity)mContext).restartApp();
				}
			}
			break;
		case R.id.bt_disclaimer:
			mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_FIRMWARE_DISCLAIMER, Configs.VIEW_FLAG_NONE, null, Configs.DATA_TYPE_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;

		default:
			break;
		}
	}
	/**
	 * Flash callback built in showOtaNotice and reused by the retry in promptFirmwareFailed; it
	 * stays null until the user first confirms flashing.
	 */
	Firmware.UpgradeCallback upgradeCallback;
	/**
	 * Asks the user to confirm flashing after a download. Confirming builds upgradeCallback,
	 * starts firmware.upgrade behind a progress dialog and hides the button; cancelling only
	 * closes the dialog, leaving the button visible for another download.
	 */
	public void showOtaNotice(){
		final android.app.Dialog mDialog = new android.app.Dialog(mContext,R.style.Dialog);
		mDialog.setContentView(R.layout.layout_ota_dialog);
		mDialog.setCanceledOnTouchOutside(false);
		TextView mContinue = (TextView) mDialog.findViewById(R.id.tv_yes);
		mContinue.setText(mContext.getResources().getString(R.string.ota_continue));
		mContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upgradeCallback = new Firmware.UpgradeCallback() {

					@Override
					public void onFlashResult(int result, File path) {
						mAif.hideProgressDialog();
		                switch (result) {
		                // Both handled codes post their UI work through mHandler; any other code
		                // only closes the progress dialog.
		                case 21:
		                    mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    mAif.showAlert("升级成功!!");
                                    if (PreferencesConfig.OTA_SPEC.get()) {
										MobclickAgentEx.onEvent(mContext, "obd2_ota", "升级专车次数");
										PreferencesConfig.OTA_SPEC.set(false);
									}
									MobclickAgentEx.onEvent(mContext, "obd2_ota", "升级成功");
		                            // The downloaded binary is deleted and OTA_SPEC cleared, so
		                            // the special-car count is logged once per special upgrade.
		                            Firmware.getInstance(mContext).delBin();
		                            // Switches to the finished layout, where the visible button
		                            // now restarts the app and the back icon stays hidden.
		                            isFinishfFirmware(true);
		                            bt_up.setVisibility(View.VISIBLE);
		                            mTitleView.setVisibility(View.GONE);
                                }
                            });
		                    break;
		                // On failure the user is offered a retry through promptFirmwareFailed and
		                // the button comes back.
		                case 44:
		                    mHandler.post(new Runnable() {
		                        
		                        @Override
		                        public void run() {
		                            mAif.showAlert("升级失败!!");
		                            promptFirmwareFailed();
		                            isShowButton(true);
		                        }
		                    });
		                    break;
		                }
					}

					@Override
					public void onFlashProgress(final int progress, final int total) {
						isShowButton(false);
						mAif.hideProgressDialog();
						// Unlike download progress, the raw progress value is shown as the
						// percentage and total is ignored; this runs without posting to mHandler.
						isShowProgressBar(true, progress, false);
					}
					
					@Override
					public void onDownResult(int result, File path) { }
					@Override
					public void onDownProgress(int progress, int total) { }

				};

				// Without versionInfo nothing is flashed, but the dialog still closes.
				if (versionInfo != null) {
					firmware.upgrade(versionInfo, upgradeCallback);
					mAif.showProgressDialog(R.string.ota_firmware_firmware_upgrade,true);
					isShowButton(false);
				}
				mDialog.cancel();
			}
		});
		TextView mNotContinue = (TextView) mDialog.findViewById(R.id.tv_no);
		mNotContinue.setText(mContext.getResources().getString(R.string.title_cancel));
		mNotContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * 显示与隐藏 按钮
	 */
	public void isShowButton(boolean flag){
		// Besides visibility, this sets isReturn, so hiding the button also disables the back key.
		if(flag){
			isReturn=true;
			bt_up.setVisibility(View.VISIBLE);
			mTitleView.setVisibility(View.VISIBLE);
		}else{
			isReturn=false;
			bt_up.setVisibility(View.GONE);
			mTitleView.setVisibility(View.GONE);
		}
	}
	/**
	 * 刷写完成显示的页面
	 */
	public void isFinishfFirmware(boolean flag){
		// The true branch is the end state after flashing: isExit false turns the next button
		// press into an app restart, and isReturn false blocks the back key. The false branch
		// restores only isExit and the two images.
		if(flag){
			isExit=false;
			iv_finish_firmware.setVisibility(View.VISIBLE);
			iv_firmware.setVisibility(View.GONE);
			tv_title_version.setVisibility(View.GONE);
			tv_version.setVisibility(View.GONE);
			
			progressbar.setVisibility(View.GONE);			
			tv_download_progress.setVisibility(View.GONE);
			
			bt_up.setText("请重新进入客户端");
			isReturn=false;
		}else{
			isExit=true;
			iv_finish_firmware.setVisibility(View.GONE);
			iv_firmware.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * 已是最新版本时显示的界面
	 */
	public void noNewVersion(){
		tv_title_newversion.setText(mContext.getResources().getString(R.string.ota_firmware_firmware_new));
		tv_title_newversion.setTextColor(Color.parseColor("#35BDB2"));
		// Hides the disclaimer, notes and button, so no download can be started from this state.
		mView.findViewById(R.id.line_disclaimer).setVisibility(View.GONE);
		iv_firmware.setVisibility(View.GONE);
		iv_finish_firmware.setVisibility(View.VISIBLE);
		tv_newversion.setVisibility(View.GONE);
		title_content.setVisibility(View.GONE);
		tv_content.setVisibility(View.GONE);
		bt_up.setVisibility(View.GONE);
	}
	/**
	 * 不是v3版本显示的方法
	 */
	public void notV3(){
		dialog.setMessage(mContext.getResources().getString(R.string.ota_firmware_firmware_notv3));
		dialog.setSingleText(mContext.getResources().getString(R.string.ota_firmware_firmware_iknow));
		
		dialog.setCancelable(false);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing the dialog also leaves the page, since the update controls were hidden
				// for this device.
				dialog.cancel();
				mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			}
		});
		dialog.show();
	}
	
	/**
	 * 获取版本更新地址信息失败
	 * @param resId
	 */
	public void promptHttpFailed(int resId){
		dialog.setMessage(mContext.getResources().getString(resId));
		dialog.setSingleText(mContext.getResources().getString(R.string.ota_firmware_dialog_no));
		dialog.setCancelable(false);
		dialog.setSingleClick(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				// Jumps to user settings rather than to previousPageIndex.
				mAif.showJumpPrevious(getMyViewPosition(), Configs.VIEW_POSITION_USER_SETTINGS, MAnimation.push_right_in, MAnimation.push_right_out);
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Shown after a failed flash. Retry calls upgrade again with the same versionInfo and the
	 * upgradeCallback from showOtaNotice, so results land in the same handler; declining restores
	 * the button and the back key.
	 */
	public void promptFirmwareFailed(){
		final android.app.Dialog mDialog=new android.app.Dialog(mContext,R.style.Dialog);
		mDialog.setContentView(R.layout.layout_stop_trip);
		mDialog.setCanceledOnTouchOutside(false);
		TextView mStep = (TextView) mDialog.findViewById(R.id.tv_yes);
		TextView tvContext = (TextView) mDialog.findViewById(R.id.tv_context);
		tvContext.setText(mContext.getResources().getString(R.string.ota_firmware_firmware_failed));
		mStep.setText(mContext.getResources().getString(R.string.ota_firmware_dialog_firmware));
		mStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (versionInfo!=null) {
					firmware.upgrade(versionInfo, upgradeCallback);
				}
				mDialog.cancel();
			}
		});
		TextView mNotContinue = (TextView) mDialog.findViewById(R.id.tv_no);
		mNotContinue.setText(mContext.getResources().getString(R.string.ota_firmware_dialog_no));
		mNotContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShowButton(true);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/** 
	  * 显示进度条
	  */  
	private void isShowProgressBar(Boolean flag,int progress,Boolean isDownload){
		// progress is used as a percent from 0 to 100; isDownload only picks the label text.
		if(flag){
			progressbar.setVisibility(View.VISIBLE);			
			tv_download_progress.setVisibility(View.VISIBLE);
			progressbar.setProgress(progress);
			if(isDownload){
				//下载进度
				tv_download_progress.setText("下载进度"+progress+"%");
			}else{
				//刷写进度
				tv_download_progress.setText("升级进度"+progress+"%");
			}
		}else{
			progressbar.setVisibility(View.GONE);			
			tv_download_progress.setVisibility(View.GONE);
		}		
	}
	/**
	 * 检查新版本
	 */
	public void checkVersion(){
		// Waits 200 ms before showing the progress dialog and starting the check; the Firmware
		// instance is fetched here, the first point where firmware is non-null.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				mAif.showProgressDialog(R.string.ota_firmware_checkNewVersion_);
				
				firmware = Firmware.getInstance(mContext);
				// initParma hands over the car identity before checkNewVersion starts the check.
				firmware.initParma(firstCar, secondCar, thirdCar);
				firmware.checkNewVersion();
			}
		}, 200);
		
		
	}
	
}
