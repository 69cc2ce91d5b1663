/*
 * Shows the version state of a downloadable data file and downloads a newer one on request.
 * initDate reads the version, URL and checksum from a cached JSON file, which getNetJsonDate fills
 * from a server query. run learns the file size, presizes a temp file and starts threadCount
 * DownloadThreads, each fetching one byte range with an HTTP Range request. Each thread saves its
 * position in a small text file so a later attempt can resume, and the last thread to finish
 * checks the MD5 and renames the temp file into place. Worker threads report to the main-thread
 * handler through message codes, and they share runningThread, preDownSize and fileLength with it.
 */
package com.belnoro.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnoro.R;
import com.belnoro.obd.BasePage;
import com.belnoro.obd.Configs;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.util.FileUtils;
import com.belnoro.obd.util.MD5;
import com.belnoro.obd.util.OBDHttpHandler;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.obd.framework.model.ActivityInterface;
import com.ellaza.android.obd.framework.model.MAnimation;
import com.ellaza.feature_webview_lib.util.Utils;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.SessionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicEyeUpdatePage extends BasePage implements View.OnClickListener, Runnable {

	private TextView tv_progress;
	private ProgressBar progressBar;
	private TextView content_tip;
	private ImageView iv_electronic;
	private TextView tvNewVersionText;
	private TextView tvCurVersionText;
	private TextView tvUpdateDesc;
	/**
	 * Directory on external storage for the final file, the temp file "base.temp" and the
	 * per-thread progress files "0.txt", "1.txt".
	 */
	public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/mapbar/obd/cn/";
	public static String fileName = "base.ca2";
	/**
	 * Static so isEletronicFileExits can check the same file without a page instance; whichever of
	 * the constructor or that method runs first creates it.
	 */
	private static File eletronicFile;

	/**
	 * Number of byte ranges and download threads; run, the handler and the cleanup loops all size
	 * their work by it.
	 */
	private int threadCount = 2; 
	/**
	 * Count of segment threads not yet finished: run sets it to threadCount, and each finished or
	 * failed thread lowers it. It is shared across threads.
	 */
	private int runningThread = 0; 
	private File tempFile;
	/**
	 * Total size taken from the Content-Length of the first GET; both range splitting and the
	 * percentage use it.
	 */
	private int fileLength; 
	private String downURL;
	private String md5;

	private File jsonFile;

	private ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();

	/**
	 * Bytes counted toward the progress bar across all threads in this attempt, including bytes
	 * restored from progress files; initDate resets it to 0.
	 */
	private int preDownSize;

	private String roadVersion;

	private Button btnUpdate;

	private String toastInfo;

	private View lineView;

	private TextView tv_title_content;

	/**
	 * Main-thread receiver for worker reports: 0 means the size request failed, 1 means every
	 * segment finished, 3 carries a percentage text, 4 means a segment failed and 5 means a socket
	 * error or timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// A segment failure discards the resume state: every thread is told to stop,
			// runningThread drops once per thread index, and the progress files are deleted so the
			// next attempt starts from byte 0.
			case 4:
				for (DownloadThread thread : downloadThreads) {
					thread.isShouldDownload = false;
				}
				for (int i = 0; i < threadCount; i++) {
					File file = new File(filePath + i + ".txt");
					runningThread--;
					file.delete();
				}
				Log.i(LogTag.TEMP, "case4------下载中出现某一个线程传输出问题");
				initDate();
				Toast.makeText(mContext, "下载出错，请重新下载", Toast.LENGTH_LONG).show();
				break;
			// A network error keeps the progress files, unlike case 4, so the next attempt resumes
			// from the saved positions; runningThread drops once, for the thread that reported.
			case 5:
				for (DownloadThread thread : downloadThreads) {

					thread.isShouldDownload = false;
				}
				runningThread--;
				Log.i(LogTag.TEMP, "case5------下载中网络连接超时");
				initDate();
				Toast.makeText(mContext, "请连接网络后，继续下载", Toast.LENGTH_LONG).show();
				break;
			// The size request failed before any segment thread started, so the update button and
			// description come back.
			case 0:
				Log.i(LogTag.TEMP, "case0------下载出错");
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				btnUpdate.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
				break;
			// The temp file is deleted here; after a checksum match it has already been renamed,
			// so a missing file is what gets deleted.
			case 1:
				Log.i(LogTag.TEMP, "case1------正常下载完毕");
				tempFile.delete();
				progressBar.setVisibility(View.GONE);
				tv_progress.setVisibility(View.GONE);
				lineView.setVisibility(View.VISIBLE);
				tv_title_content.setVisibility(View.VISIBLE);
				tvUpdateDesc.setVisibility(View.VISIBLE);
				tvNewVersionText.setText("升级完成");
				tvNewVersionText.setTextColor(mContext.getResources().getColor(R.color.normal));
				tvCurVersionText.setText("当前版本号:" + roadVersion);
				tvCurVersionText.setTextColor(mContext.getResources().getColor(
						R.color.dialog_background));
				iv_electronic.setBackgroundResource(R.drawable.finish_firmware);
				// obj is true when the MD5 was missing or did not match. Only on false is the new
				// version stored and the update flag cleared.
				if ((Boolean) message.obj) {
					Toast.makeText(mContext, "下载出错，请返回后重新下载", Toast.LENGTH_LONG).show();
					tempFile.delete();
				} else {
					PreferencesConfig.ELETRONIC_UPDADATA_VERSION.set(roadVersion);
					PreferencesConfig.ISELETRONICUPDATE.set(false);
					Toast.makeText(mContext, "下载完毕", Toast.LENGTH_LONG).show();
					PreferencesConfig.DASH_COUNT_ELETRONIC.set(4);
				}
				break;
			case 3:
				// obj is the whole-number percent text formatted by updateProgressBar, for example
				// "25".
				tv_progress.setText((String) message.obj + "%");
				break;
			default:
				break;
			}
		}
	};
	private DecimalFormat df1 = new DecimalFormat("0");

	public ElectronicEyeUpdatePage(Context context, View pageView, ActivityInterface aif) {
		super(context, pageView, aif);
		// The file object is created once and kept; later pages reuse it.
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}
		tempFile = new File(filePath + "base.temp");
		// The back arrow sits in the shared title bar for this page's position, not in pageView.
		View findViewById = mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back);
		findViewById.setOnClickListener(this);
		progressBar = (ProgressBar) pageView.findViewById(R.id.progressbar);
		tv_progress = (TextView) pageView.findViewById(R.id.tv_download_progress);
		// 默认不可见
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		content_tip = (TextView) pageView.findViewById(R.id.content_title_desc);
		iv_electronic = (ImageView) pageView.findViewById(R.id.iv_electronic);
		tvNewVersionText = (TextView) pageView.findViewById(R.id.tv_new_version_text);
		tvCurVersionText = (TextView) pageView.findViewById(R.id.tv_current_version_text);
		lineView = pageView.findViewById(R.id.line_eleUpdate);
		tv_title_content = (TextView) pageView.findViewById(R.id.content_uptade_title);
		tvUpdateDesc = (TextView) pageView.findViewById(R.id.tv_update_desc);
		btnUpdate = (Button) pageView.findViewById(R.id.btn_update);
		initDate();
	}

	/**
	 * Resets progress views and the byte counter, loads the update metadata, then redraws the page
	 * for either the "update available" or the "up to date" state. The handler calls it again
	 * after failures, and the server callback calls it once fresh JSON is written.
	 */
	private void initDate() {
		progressBar.setVisibility(View.GONE);
		tv_progress.setVisibility(View.GONE);
		preDownSize = 0;
		// With no data file on disk an update is always offered, whatever the stored flag said.
		if (!eletronicFile.exists()) {
			PreferencesConfig.ISELETRONICUPDATE.set(true);
		}
		btnUpdate.setOnClickListener(this);
		jsonFile = new File(MainPage.JSON_FILE);
		if (!jsonFile.exists()) {
			// The request is asynchronous; its success path writes jsonFile and posts another
			// initDate, which then reads the new contents.
			getNetJsonDate();
		}
		String json = FileUtils.toString(jsonFile);
		// Any missing key or parse failure is only logged, so fields keep their earlier values;
		// roadVersion is forced to a non-null "" so the text below never shows "null".
		try {
			JSONObject Jsonobject = new JSONObject(json);
			// 获取下载更新包的路径
			downURL = Jsonobject.getString("downUrl");
			roadVersion = Jsonobject.getString("roadVersion");
			md5 = Jsonobject.getString("md5");
			toastInfo = Jsonobject.getString("toastInfo");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(LogTag.TEMP, e.toString());
		} finally {
			if (TextUtils.isEmpty(roadVersion)) {
				roadVersion = "";
			}
		}
		// The views are redrawn only when runningThread differs from threadCount, that is, when
		// the count does not show every segment thread running.
		if (runningThread != threadCount) {
			if (PreferencesConfig.ISELETRONICUPDATE.get()) {
				iv_electronic.setBackgroundResource(R.drawable.icon_firmware);
				content_tip.setText(mContext.getResources().getText(
						R.string.content_title_update_desc));
				// With no stored installed version, the new version is shown and the
				// current-version line is hidden; otherwise that line is shown.
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get())) {
					tvNewVersionText.setText("新版本号:" + roadVersion);
					tvNewVersionText.setTextColor(mContext.getResources().getColor(
							R.color.dialog_background));
					btnUpdate.setVisibility(View.VISIBLE);
					tvCurVersionText.setVisibility(View.GONE);
				} else {
					tvCurVersionText.setVisibility(View.VISIBLE);
				}
				content_tip.setText(mContext.getString(R.string.content_title_update_desc));
				tv_title_content.setText(mContext.getString(R.string.ota_firmware_title_content));
				tvNewVersionText.setText("新版本号:" + roadVersion);
				tvNewVersionText.setTextColor(mContext.getResources().getColor(
						R.color.dialog_background));
				tvCurVersionText.setText("当前版本号:"
						+ PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
				tvCurVersionText.setTextColor(mContext.getResources().getColor(
						R.color.keynote_color2));
				btnUpdate.setVisibility(View.VISIBLE);
			} else {
				btnUpdate.setVisibility(View.GONE);
				iv_electronic.setBackgroundResource(R.drawable.finish_firmware);
				content_tip.setText(mContext.getResources().getText(
						R.string.content_title_normal_desc));
				tv_title_content.setText(mContext.getString(R.string.content_title_update));
				tvNewVersionText.setText("最新版本");
				tvNewVersionText.setTextColor(mContext.getResources().getColor(R.color.normal));
				if (TextUtils.isEmpty(PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get())) {
					tvCurVersionText.setText("当前版本号:" + roadVersion);
				} else {
					tvCurVersionText.setText("当前版本号:"
							+ PreferencesConfig.ELETRONIC_UPDADATA_VERSION.get());
				}
				tvCurVersionText.setTextColor(mContext.getResources().getColor(
						R.color.dialog_background));
			}
			// toastInfo comes from the JSON and is shown as the update description in both states.
			tvUpdateDesc.setText(toastInfo);
			tvUpdateDesc.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetachedFromWindow(int where) {
		for (DownloadThread thread : downloadThreads) {
			thread.isShouldDownload = false;
		}
	}

	/**
	 * Posts a version query with the session token and the first three characters of the engine
	 * version string. On code 200 with a non-empty data array, the first element is saved as
	 * jsonFile and the update flag is set when its roadVersion differs from the stored installed
	 * version; other codes are only logged.
	 */
	private void getNetJsonDate() {
		HttpHandler httpHandler = new OBDHttpHandler(mContext);
		httpHandler.setRequest("http://obd.example/api2/roadversion/query?",
				HttpHandler.HttpRequestType.POST);
		httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzip(false);
		httpHandler.setHeader("token", SessionInfo.getCurrent().token);
		httpHandler.addPostParamete("updatetime", "0");
		httpHandler.addPostParamete("use_product", "obd_android");
		httpHandler.addPostParamete("engine_version", NaviCore.getVersion().toString()
				.substring(0, 3));
		httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int statusCode, String statusText, byte[] body) {
				try {
					JSONObject Jsonobject = new JSONObject(new String(body, "UTF-8"));
					int code = Jsonobject.getInt("code");
					Jsonobject.getString("msg");
					Log.i(LogTag.TEMP, "网络请求回调成功" + new String(body, "UTF-8").toString());
					switch (code) {
					case 200:
						JSONArray data = Jsonobject.getJSONArray("data");
						if (data.length() > 0) {
							JSONObject jsonObject = (JSONObject) data.get(0);
							FileUtils.toFile(jsonObject.toString(), jsonFile);
							String roadVersion = jsonObject.getString("roadVersion");
							PreferencesConfig.ISELETRONICUPDATE
									.set(!roadVersion
											.equals(PreferencesConfig.ELETRONIC_UPDADATA_VERSION
													.get()));
							// The listener may run off the main thread, so the view refresh is
							// posted to the handler.
							handler.post(new Runnable() {
								@Override
								public void run() {
									initDate();
								}
							});
						}
						break;
					case 1001:
						Log.i(LogTag.TEMP, "用户未登录");
						break;
					case 1400:
						Log.i(LogTag.TEMP, "请求参数不对");
						break;
					case 1401:
						Log.i(LogTag.TEMP, "Token验证失败");
						break;
					case 1500:
						Log.i(LogTag.TEMP, "Server端内部错误");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i(LogTag.TEMP, e.toString());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.i(LogTag.TEMP, e.toString());
				}
			}
		});
		httpHandler.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(Configs.VIEW_POSITION_MAIN, null, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.btn_update:
			Utils.enumNetType netType = Utils.getNetType(mContext);
			// Wi-Fi or the UnLinked state starts the download at once; any other network type asks
			// for confirmation in showTIP first.
			if (netType == Utils.enumNetType.Wifi || netType == Utils.enumNetType.UnLinked) {
				// 准备开始下载
				refreshUIAndDownlod();
			} else {
				// 提示用户处于非wifi环境，是否继续下载
				showTIP();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless an update is flagged. Otherwise it swaps the button and description for
	 * the progress views and runs this page's run on a new thread.
	 */
	private void refreshUIAndDownlod() {
		if (PreferencesConfig.ISELETRONICUPDATE.get()) {
			progressBar.setVisibility(View.VISIBLE);
			tv_progress.setVisibility(View.VISIBLE);
			btnUpdate.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			tv_title_content.setVisibility(View.GONE);
			tvUpdateDesc.setVisibility(View.GONE);
			new Thread(this).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(Configs.VIEW_POSITION_MAIN, null, MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onResume() {
		// Returning to the page with the data file gone and no threads counted as running flags an
		// update and redraws the page.
		if (!eletronicFile.exists() && runningThread <= 0) {
			PreferencesConfig.ISELETRONICUPDATE.set(true);
			initDate();
		}
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_ELECTRONICEYE_UPDATE;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(downURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() == 200) {
				fileLength = conn.getContentLength();
				Log.i(LogTag.TEMP, "服务器资源总大小：" + fileLength);
				conn.disconnect();
				RandomAccessFile accessFile = new RandomAccessFile(tempFile, "rw");
				accessFile.setLength(fileLength);
				accessFile.close();
				// Example: fileLength 1001 gives eachLength 500, so thread 0 takes bytes 0 to 499
				// and thread 1, as the last thread, takes 500 to 1000, picking up the remainder.
				int eachLength = fileLength / threadCount;
				// Set before any thread starts, so a thread that finishes quickly cannot push the
				// count to zero early.
				runningThread = threadCount;
				for (int i = 0; i < threadCount; i++) {
					int startIndex = i * eachLength;
					int endIndex = (i + 1) * eachLength - 1;
					if (i == (threadCount - 1)) {
						endIndex = fileLength - 1;
					}
					DownloadThread threadDownload = new DownloadThread(i, startIndex, endIndex,
							downURL);
					threadDownload.start();
					downloadThreads.add(threadDownload);
				}
			} else {
				conn.disconnect();
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Log.i(LogTag.TEMP, "请求下载电子眼出错" + e.toString());
			e.printStackTrace();
			Message message = Message.obtain();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	/**
	 * Downloads one inclusive byte range into tempFile at the matching offset, saving its position
	 * after every chunk so a later attempt can continue from there.
	 */
	private class DownloadThread extends Thread {
		private int threadId; 
		private int startIndex;
		private int endIndex;
		private String path;
		private int currentPostion;
		public volatile boolean isShouldDownload = true;
		private int lastdownloadSize;

		public DownloadThread(int threadId, int startIndex, int endIndex, String path) {
			this.threadId = threadId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.path = path;
			// Each constructor sets the same maximum; progress is always a 0 to 100 percentage.
			progressBar.setMax(100);
			this.setName("DownEletronicFile  #" + threadId); 
		}

		@Override
		public void run() {
			currentPostion = startIndex; 
			File file = new File(filePath + threadId + ".txt");
			// The progress file holds the next byte to fetch, as decimal text.
			if (file.exists() && file.length() > 0) {
				try {
					FileInputStream fis = new FileInputStream(file);
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					String lastSize = br.readLine();
					fis.close();
					currentPostion = Integer.parseInt(lastSize); 
					// Example: range 0 to 499 saved as 500 becomes 499, so one byte is requested
					// again and the thread still reaches the completion block that counts it
					// finished.
					if (currentPostion == endIndex + 1) {
						// 该段已下载完成，重新下载最后一个字节以走完正常的结束流程
						currentPostion = endIndex;
					}
					// Bytes already on disk are added to the shared progress so the percentage
					// resumes rather than restarting at 0.
					lastdownloadSize = currentPostion - startIndex;
					updateProgressBar(lastdownloadSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A saved position past the range is treated as bad state: all progress files are
			// deleted and message 4 resets the download.
			if (currentPostion > endIndex) {
				for (int i = 0; i < threadCount; i++) {
					File reFile = new File(filePath + i + ".txt");
					runningThread--;
					reFile.delete();
				}
				handler.sendEmptyMessage(4);
			} else {
				Log.i(LogTag.TEMP, "线程：" + threadId + "理论下载的范围：" + startIndex + "~" + endIndex
						+ "当前下载到：" + currentPostion);
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					// Both ends of the Range header are inclusive, matching endIndex.
					conn.setRequestProperty("Range", "bytes=" + currentPostion + "-" + endIndex);
					Log.i(LogTag.TEMP,
							"线程：" + threadId + "实际下载的范围+" + currentPostion + "-" + endIndex);
					// Only 206 Partial Content is accepted; any other status, including a full 200
					// reply, is reported as message 4.
					if (conn.getResponseCode() == 206) {
						InputStream in = conn.getInputStream();
						int len = 0;
						byte[] buffer = new byte[1024 * 1024];
						RandomAccessFile fos = new RandomAccessFile(tempFile, "rwd");
						try {
							// "rwd" mode writes each chunk's content straight to storage before
							// the position is saved.
							fos.seek(currentPostion); 
							int total = 0;
							while ((len = in.read(buffer)) != -1) {
								if (!isShouldDownload) {
									try {
										fos.close();
										in.close();
										Log.i(LogTag.TEMP, "关闭输出流成功");
									} catch (IOException e) {
										e.printStackTrace();
										Log.i(LogTag.TEMP, "线程名:" + getName() + "关闭输出流出错"
												+ e.toString());
									}
									return;
								}
								updateProgressBar(len);
								fos.write(buffer, 0, len);
								total += len;
								// The position comes from the resume offset plus bytes read this
								// session. Example: start 500, 100 restored, 300 new gives 900.
								currentPostion = startIndex + lastdownloadSize + total;
								// The progress file is rewritten after every chunk of up to 1 MiB,
								// so at most one chunk is refetched after a stop.
								RandomAccessFile progress = new RandomAccessFile(filePath + threadId
										+ ".txt", "rwd");
								progress.write((currentPostion + "").getBytes());
								progress.close();
							}
						} finally {
							fos.close();
							in.close();
						}
						Log.i(LogTag.TEMP, "线程：" + threadId + "下载完毕");
						// The decrement and the final check share one lock, so only the thread
						// that brings the count to zero deletes progress files, checks the MD5 and
						// sends message 1.
						synchronized (ElectronicEyeUpdatePage.this) {
							runningThread--;
							if (runningThread <= 0) {
								Log.i(LogTag.TEMP, "线程都执行完毕了，清除下载的进度");
								for (int i = 0; i < threadCount; i++) {
									File delFile = new File(filePath + i + ".txt");
									delFile.delete();
								}
								Message message = Message.obtain();
								Log.i(LogTag.TEMP, "进行MD5校验");
								String eletronicMD5String = null;
								try {
									eletronicMD5String = MD5.getFileMD5String(tempFile);
								} catch (IOException e) {
									e.printStackTrace();
									Log.i(LogTag.TEMP, e.toString());
								} catch (NoSuchAlgorithmException e) {
									e.printStackTrace();
									Log.i(LogTag.TEMP, e.toString());
								}
								// A null checksum, caused by a read or algorithm error, counts as
								// a mismatch, and the temp file is not renamed.
								if (eletronicMD5String != null && eletronicMD5String.equals(md5)) {
									tempFile.renameTo(eletronicFile);
									message.obj = false;
								} else {
									message.obj = true;
								}
								message.what = 1;
								handler.sendMessage(message);
							}
						}
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (SocketException | SocketTimeoutException se) {
					handler.sendEmptyMessage(5);
					Log.i(LogTag.TEMP, se.toString());
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(LogTag.TEMP, e.toString());
					handler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * Synchronized because both segment threads add to preDownSize. Example: 250 of 1000 bytes
	 * gives 25.0, the bar is set to 25 and "25" is sent as message 3 after 50 ms.
	 */
	private synchronized void updateProgressBar(int len) {
		preDownSize += len;
		double fina = (preDownSize * 1.0 / fileLength) * 100;
		progressBar.setProgress((int) fina);
		Message message = Message.obtain();
		message.what = 3;
		message.obj = df1.format(fina);
		handler.sendMessageDelayed(message, 50);
	}

	/**
	 * Confirmation dialog for non-Wi-Fi networks: the confirm button dismisses it and starts the
	 * download, and the cancel button only dismisses it. Touches outside do not close it.
	 */
	private void showTIP() {
		final Dialog mExitDialog = new Dialog(mContext, R.style.Dialog);
		final Dialog stopCarProtect = mExitDialog;
		stopCarProtect.setContentView(R.layout.layout_stop_trip);
		stopCarProtect.setCanceledOnTouchOutside(false);
		TextView tvContent = (TextView) mExitDialog.findViewById(R.id.tv_context);
		tvContent.setText("您当前处于非wifi网络环境下，继续下载数据会产生流量");
		TextView tvOK = (TextView) mExitDialog.findViewById(R.id.tv_yes);
		TextView tvNo = (TextView) mExitDialog.findViewById(R.id.tv_no);
		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopCarProtect.dismiss();
				refreshUIAndDownlod();
			}
		});
		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopCarProtect.dismiss();
			}
		});
		if (!stopCarProtect.isShowing()) {
			stopCarProtect.show();
		}
	}

	/**
	 * Lets other code check for the data file without creating the page; it creates the shared
	 * File object if the constructor has not run yet.
	 */
	public static boolean isEletronicFileExits() {
		if (eletronicFile == null) {
			eletronicFile = new File(filePath + fileName);
		}
		return eletronicFile.exists();
	}

}
