/*
 * Keeps one process-wide trip sync session that pulls trips from the server into the local Db and
 * reports results to Manager's OBD listeners. checkSyncTip and initSyncState send a totals-only
 * query (count -1, request codes 82 and 83), while the hand, auto and continue entry points fetch
 * pages of 100 trips under code 84 through doSyncTask. Every request goes through syncApi, whose
 * asynchronous reply onSyncApiRsp routes by reqCode to a handler that builds or updates a
 * TripSyncState. The shared mTripSyncState carries progress between rounds, rounds are chained by
 * delayed messages on the caller's Handler, and stopSync ends the session by dropping the
 * singleton and stopping TripSyncService.
 */
package com.ellaza.obd;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TripSynchronizer {

	/**
	 * Singleton slot. stopSync nulls it, so the next getInstance builds a fresh object with no
	 * sync state, and notifyObdListeners stays silent while it is null.
	 */
	private static TripSynchronizer instance;
	private Context mContext;
	/**
	 * Progress of the current session, shared across rounds. inSyncing treats state 12 as an
	 * active sync, and state 13 left by initSyncState lets a start reuse the totals already
	 * fetched.
	 */
	private TripSyncState mTripSyncState;
	
	private static final String TAG = "synctrip";
	
	/**
	 * Channel meta-data value, filled once by getChannel and sent with every request.
	 */
	private String mChannel;
	
	private TripSynchronizer(Context context){
		mContext = context;
	}
	
	public static TripSynchronizer getInstance(Context context){
		if(instance == null){
			// Only the application context is kept, so the singleton does not hold on to the
			// caller's context.
			instance = new TripSynchronizer(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 查询服务器 行程总数 信息
	 */
	public void checkSyncTip(){
		final SessionInfo sessionInfo = SessionInfo.getCurrent();
		// With no network, state 1 is reported under code 82 at once, and any earlier session is
		// dropped so that it is not reused.
		if(!NetChangeReceiver.isConnected(mContext)){
			mTripSyncState = null; //为了防止之前的行程同步状态没有更新
			TripSyncState tripSyncState = new TripSyncState();
			tripSyncState.setState(1);
			notifyObdListeners(82, tripSyncState);
			return;
		}
		
		// Totals-only query: count -1 asks for counts, and the last local sync time from Db is
		// sent as updateTime. The reply reaches onSyncApiRspCheckTip.
		if(SessionInfo.assertSessionInfo(sessionInfo)){
			final Db db = Db.getInstance(mContext);
			long teminalLastUpdateTime = db.queryLastSyncTime(sessionInfo.uid, sessionInfo.cid);
			SyncApiReq req = new SyncApiReq();
			req.handler = null;
			req.reqCode = 82;
			req.lastUpdateTime = teminalLastUpdateTime;
			req.count = -1;
			req.info = sessionInfo;
			syncApi(req);
		}else{
			// An invalid session is reported as state -1 and no request is sent.
			TripSyncState syncState = new TripSyncState();
			syncState.setState(-1);
			notifyObdListeners(82, syncState);
		}
	}
	/**
	 * 进入 行程同步界面的准备工作 获取相关 行程总数信息
	 */
	public void initSyncState(){
		// While a sync is running, the live state is re-reported and marked manual, so later
		// rounds notify the screen. No new query is sent.
		if(inSyncing()){
			mTripSyncState.setAutoSync(false);
			notifyObdListeners(83, mTripSyncState);
		}else{

			if(!NetChangeReceiver.isConnected(mContext)){
				mTripSyncState = null; //为了防止之前的行程同步状态没有更新
				TripSyncState tripSyncState = new TripSyncState();
				tripSyncState.setState(1);
				notifyObdListeners(83, tripSyncState);
				return;
			}
			// Clearing first means a failed query leaves no session. Only a successful reply in
			// onSyncApiRspInitState stores a new one.
			mTripSyncState = null; //为了防止之前的行程同步状态没有更新
			SessionInfo sessionInfo = SessionInfo.getCurrent();
			if(SessionInfo.assertSessionInfo(sessionInfo)){
				Db db = Db.getInstance(mContext);
				long teminalLastUpdateTime = db.queryLastSyncTime(sessionInfo.uid, sessionInfo.cid);
				SyncApiReq req = new SyncApiReq();
				req.handler = null;
				req.reqCode = 83;
				req.lastUpdateTime = teminalLastUpdateTime;
				req.count = -1;
				req.info = sessionInfo;
				syncApi(req);
			}else{
				TripSyncState syncState = new TripSyncState();
				syncState.setState(-1);
				notifyObdListeners(83, syncState);
			}
			
			
		}
	}
	/**
	 * 开始执行 回调行程
	 */
	public void syncTripExcute(){
		//后台请求 
		Intent service = new Intent(mContext, TripSyncService.class);
		// Only starts TripSyncService with the ACTION_HAND_SYNC action. The sync state is not
		// touched here.
		service.setAction("ACTION_HAND_SYNC");
		ComponentName componentName = mContext.startService(service);
		if(Log.isLoggable(LogTag.USER_CENTER, 2)){
			Log.d(LogTag.USER_CENTER, "手动开始执行回调行程 ComponentName " + componentName.toString());
		}
	} 

	/**
	 *  进行 手动点击 同步 后 执行同步行程操作
	 * @param handler
	 */
	protected void handSyncTripExcute(Handler handler){
		if(Log.isLoggable(LogTag.USER_CENTER, 2)){
			Log.d(LogTag.USER_CENTER, "  手动同步行程:handSyncTripExcute mTripSyncState " );
		}
		// There are three outcomes. An active sync is only re-reported. With no network, state 1
		// is reported and the service stopped. Otherwise a reused or new state is set to 12 and
		// the first page is requested.
		if(inSyncing()){//已在同步中，返回当前状态给界面
			mTripSyncState.setAutoSync(false);
			notifyObdListeners(84, mTripSyncState);
		}else if(!NetChangeReceiver.isConnected(mContext)){//网络状态
			TripSyncState tripSyncState = new TripSyncState();
			tripSyncState.setState(1);
			notifyObdListeners(84, tripSyncState);
			stopSync(mContext);
		}else{//其他状态
			// State 13 comes from a successful initSyncState, whose TotalNumInSyncing already
			// holds the non-zero unsynced count, so its totals are kept and the screen is told at
			// once. A new state instead gets its totals from the first code-84 reply while
			// TotalNumInSyncing is 0.
			if(mTripSyncState != null && 13 == mTripSyncState.getState()){
				mTripSyncState.setAutoSync(false);
				mTripSyncState.setState(12);
				notifyObdListeners(84, mTripSyncState);
				doSyncTask(handler);
			}else{
				mTripSyncState = new TripSyncState();
				mTripSyncState.setAutoSync(false);
				mTripSyncState.setState(12);
				doSyncTask(handler);
			}
		}	
	}
	/**
	 *  开始 自动同步
	 * @param handler
	 */
	protected void autoSyncTripExcute(Handler handler){
		// Does nothing while a sync is active. Automatic sync runs only on a connected Wi-Fi
		// network; otherwise the service is stopped.
		if(!inSyncing()){  //同步请求不应该再同步状态中	
			if(NetChangeReceiver.isConnected(mContext)&&NetChangeReceiver.isWifi(mContext)){
				if(mTripSyncState != null && 13 == mTripSyncState.getState()){
					// Because the state is marked automatic, onSyncApiRspExcute sends no listener
					// notifications for this session.
					mTripSyncState.setAutoSync(true);
					mTripSyncState.setState(12);
					doSyncTask(handler);
				}else{
					mTripSyncState = new TripSyncState();
					mTripSyncState.setAutoSync(true);
					mTripSyncState.setState(12);
					doSyncTask(handler);
				}
			}else{//无网络或非 Wifi 网络
				stopSync(mContext);
			}
		}
	}

	/**
	 *进行继续同步 此时只可能在同步状态 或者 未同步状态，不可能有其他状态
	 * @param handler
	 */
	protected void continueSyncTripExcute(Handler handler){
		// With no network, the current state is set to 1 and the service stopped. Listeners are
		// told only for a manual sync.
		if(!NetChangeReceiver.isConnected(mContext)){//网络状态
			TripSyncState tripSyncState = mTripSyncState != null ? mTripSyncState : new TripSyncState();
			tripSyncState.setState(1);
			if(!tripSyncState.isAutoSync()){
				notifyObdListeners(84, tripSyncState);
			}
			stopSync(mContext);
		}else{//其他状态
			// Another page is requested only while the state is 12. An automatic sync that has
			// fallen back to mobile data stops instead.
			if(mTripSyncState != null && 12 == mTripSyncState.getState()){
				if(mTripSyncState.isAutoSync() && !NetChangeReceiver.isWifi(mContext)){//移动网络时跳出自动同步
					stopSync(mContext);
					return;
				}
				doSyncTask(handler);
				return;
			}
			// Any other state drops the session without stopping the service or notifying anyone,
			// so a fresh start is required.
			mTripSyncState = null;//这种状态不允许继续同步，请重新开始同步	
		}
	}
	/**
	 * 设置必要的参数 执行同步操作
	 * @param handler
	 */
	private void doSyncTask(Handler handler){
		if(Log.isLoggable(LogTag.USER_CENTER, 2)){
			// Assumes mTripSyncState is set; each caller creates or checks it first.
			Log.d(LogTag.USER_CENTER, "  doSyncTask mTripSyncState " + mTripSyncState.toString());
		}
		SessionInfo sessionInfo = SessionInfo.getCurrent();
		if(SessionInfo.assertSessionInfo(sessionInfo)){
			final Db db = Db.getInstance(mContext);
			// The last sync time is re-read for every page because the previous reply stored the
			// server's updateTime in Db. Each request therefore starts from the point the last
			// page reached.
			long teminalLastUpdateTime = db.queryLastSyncTime(sessionInfo.uid, sessionInfo.cid);//读取数据库每次要更新
			SyncApiReq req = new SyncApiReq();
			req.handler = handler;
			req.reqCode = 84;
			req.lastUpdateTime = teminalLastUpdateTime;
			req.count = 100;
			req.info = sessionInfo;
			syncApi(req);
		}else{
			// Without a valid session the state becomes -1. Only a manual sync is told, and the
			// service stops.
			mTripSyncState.setState(-1);
			if(!mTripSyncState.isAutoSync()){
				notifyObdListeners(84, mTripSyncState);
			}
			stopSync(mContext);
		}
	}

	private boolean inSyncing(){
		return (mTripSyncState != null && 12 == mTripSyncState.getState());
	}
	
	/**
	 * 监视上传 状态
	 * @param handler
	 */
	protected void watchUpload(Handler handler){
		// Polls local trips pending upload. Above 0, message 12 is posted after 3000 ms; at 0,
		// control passes to continueSyncTripExcute. The fallback state created when none is stored
		// is not saved to the field.
		TripSyncState tripSyncState = mTripSyncState != null ? mTripSyncState : new TripSyncState();
		if(!NetChangeReceiver.isConnected(mContext)){//网络断开
			tripSyncState.setState(1);
			// Here the disconnect and bad-session cases notify listeners whether or not the sync
			// is automatic.
			notifyObdListeners(84, tripSyncState);
			stopSync(mContext);
		}else{
			SessionInfo sessionInfo = SessionInfo.getCurrent();
			if(SessionInfo.assertSessionInfo(sessionInfo)){
				final Db db = Db.getInstance(mContext);
				int uploadTripNum = db.queryUploadTripNum(sessionInfo.uid, sessionInfo.cid);//读取数据库每次要更新
				tripSyncState.setUploadTripNum(uploadTripNum);
				if(!tripSyncState.isAutoSync()){
					notifyObdListeners(84, tripSyncState);
				}
				if(uploadTripNum>0){
					handler.sendEmptyMessageDelayed(12, 3000L);
				}else{
					continueSyncTripExcute(handler);
				}
			}else{
				tripSyncState.setState(-1);
				notifyObdListeners(84, tripSyncState);
				stopSync(mContext);
			}
		}
	}
	/*---------------- 封装请求 和 响应 -----------------*/
	
	/**
	 * 同步 API 请求
	 * @param req
	 */
	private void syncApi(SyncApiReq req){
		String hostUrl = Manager.getObdSDKTripServerHost();
		// For userId 7, carId 3, updateTime 0 and count 100, the path becomes
		// /obdDrive/sync?userId=7&carId=3&updateTime=0&count=100 after the host.
		String pathparams = "/obdDrive/sync?userId=" + req.info.userId;
		String userId = "&carId=" + req.info.carId;
		String updateTime = "&updateTime=" + req.lastUpdateTime;
		String count = "&count=" + req.count;
		String channel=getChannel();
		SdkHttpHandler handler = new SdkHttpHandler(mContext,channel);
		String url = hostUrl + pathparams + userId + updateTime + count;
		if(Log.isLoggable(LogTag.HTTP_NET, 2)){
			Log.d(LogTag.HTTP_NET, "  行程同步Url:" + url);
		}
		handler.setRequest(url, HttpHandler.HttpRequestType.GET);
		// The session token goes in a header. The listener passes the same req to the response, so
		// each reply is handled with the code, time and session it was sent with.
		handler.setHeader("token", req.info.token);
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {

			@Override
			public void onResponse(int responseType, JSONObject jsobj,
					int statusCode) {
				onSyncApiRsp(req, responseType, jsobj, statusCode);
			}
		});
		handler.execute();
	}
	
	/**
	 * 同步 API 响应 
	 * @param req 请求参数
	 * @param responseCode 响应请求是否成功
	 * @param jsobj 返回JSON参数
	 * @param statusCode 返回状态码 
	 */
	private void onSyncApiRsp(SyncApiReq req, int responseCode,
			JSONObject jsobj, int statusCode) {
		String logPictureInfoResponse = "onSyncApiRsp" + " responseCode" + " = " + responseCode;
		String logContent = "";
		if(jsobj!=null){
			logContent = jsobj.toString();
			logPictureInfoResponse = logPictureInfoResponse + logContent;
		}
		if(Log.isLoggable(LogTag.HTTP_NET, 2)){
			Log.d(LogTag.HTTP_NET, " onSyncApiRsp: "+ logPictureInfoResponse );
		}
		// Request codes other than 82, 83 and 84 are ignored.
		switch (req.reqCode) {
		case 82:
			onSyncApiRspCheckTip(req, responseCode, jsobj, statusCode);
			break;
		case 83:
			onSyncApiRspInitState(req, responseCode, jsobj, statusCode);
			break;
		case 84:
			onSyncApiRspExcute(req, responseCode, jsobj, statusCode);
			break;
		default:
			break;
		}
		
	}


	/**
	 * 查询 行程总数信息 Api响应
	 * @param req 请求参数
	 * @param responseCode 响应请求是否成功
	 * @param jsobj 返回JSON参数
	 * @param statusCode 返回状态码 
	 */
	private void onSyncApiRspCheckTip(SyncApiReq req, int responseCode,
			JSONObject jsobj, int statusCode){
		TripSyncState tripSyncState = new TripSyncState();
		// Both the transport result and the HTTP status must be 200; anything else, or a missing
		// JSON field, gives state 2. On success, state 3 carries the server totals, the sent time
		// and the pending upload count. The result is not stored in mTripSyncState.
		if(200 == responseCode && 200 == statusCode){
			try {
				int totalSyncCount = jsobj.getInt("totalSyncCount");
				int totalAllCount = jsobj.getInt("totalAllCount");
				tripSyncState.setState(3);
				tripSyncState.setTotalSyncCount( totalSyncCount);
				tripSyncState.setTotalAllCount(totalAllCount);
				tripSyncState.setLastSyncTime(req.lastUpdateTime);
				tripSyncState.setUploadTripNum(Db.getInstance(mContext).queryUploadTripNum(req.info.uid, req.info.cid));
				
			}  catch (JSONException e) {
				e.printStackTrace();
				tripSyncState.setState(2);
			}			
		}else{
			tripSyncState.setState(2);
		}
		notifyObdListeners(req.reqCode, tripSyncState);
	}
	/**
	 * 初始化 行程总数信息 Api响应
	 * @param req 请求参数
	 * @param responseCode 响应请求是否成功
	 * @param jsobj 返回JSON参数
	 * @param statusCode 返回状态码 
	 */
	private void onSyncApiRspInitState(SyncApiReq req, int responseCode,
			JSONObject jsobj, int statusCode){
		// Unlike the check reply, this also reads the total and synced trip counts from Db and
		// starts the in-sync progress at 0 out of the unsynced count.
		TripSyncState tripSyncState = new TripSyncState();
		if(200 == responseCode && 200 == statusCode){
			try {
				int totalSyncCount = jsobj.getInt("totalSyncCount");
				int totalAllCount = jsobj.getInt("totalAllCount");
				tripSyncState.setTotalSyncCount(totalSyncCount);
				tripSyncState.setTotalAllCount(totalAllCount);
				tripSyncState.setLastSyncTime(req.lastUpdateTime);
				final Db db = Db.getInstance(mContext);
				tripSyncState.setUploadTripNum(db.queryUploadTripNum(req.info.uid, req.info.cid));//读取数据库每次要更新
				tripSyncState.setTotalTripNum(db.queryTotalTripNum(req.info.uid, req.info.cid));
				tripSyncState.setSyncedNum(db.querySyncedTripNum(req.info.uid, req.info.cid));
				tripSyncState.setSyncedNumInSyncing(0);//手动同步同步界面进量应该是从0进行
				tripSyncState.setTotalNumInSyncing(tripSyncState.getUnSyncedNum());//手动同步同步界面总量应该是未同步数目
				// Picks state 10 when getTotal is 0, 11 when nothing is unsynced, and 13
				// otherwise, which handSyncTripExcute can resume. The state is stored as the
				// session only on this success path.
				if(tripSyncState.getTotal() == 0){
					tripSyncState.setState(10);
				}else if(tripSyncState.getUnSyncedNum() == 0){
					tripSyncState.setState(11);
				}else{
					tripSyncState.setState(13);
				}		
				// copy reference
				mTripSyncState = tripSyncState;
			} catch (JSONException e) {
				e.printStackTrace();
				tripSyncState.setState(2);
			}			
		}else{
			tripSyncState.setState(2);
		}
		notifyObdListeners(req.reqCode, tripSyncState);
	}

	/**
	 * 回调行程  Api响应
	 * @param req 请求参数
	 * @param responseCode 响应请求是否成功
	 * @param jsobj 返回JSON参数
	 * @param statusCode 返回状态码 
	 */
	private void onSyncApiRspExcute(SyncApiReq req, int responseCode,
			JSONObject jsobj, int statusCode){
		// Works on the shared mTripSyncState, which every caller of doSyncTask sets before code 84
		// is sent.
		TripSyncState tripSyncState = mTripSyncState;
		if(200 == responseCode && 200 == statusCode){
			try {
				int totalSyncCount = jsobj.getInt("totalSyncCount");
				int totalAllCount = jsobj.getInt("totalAllCount");
				long updateTime = jsobj.getLong("updateTime");//更新时间戳
				// The totals, Db counts and the 10/11 choice are filled only while
				// TotalNumInSyncing is 0. A state resumed from 13 keeps what initSyncState set.
				if(tripSyncState.getTotalNumInSyncing() == 0){//只在开始同步中设置一次静态信息
					tripSyncState.setTotalSyncCount(totalSyncCount);
					tripSyncState.setTotalAllCount(totalAllCount);
					tripSyncState.setLastSyncTime(req.lastUpdateTime);
					final Db db = Db.getInstance(mContext);
					tripSyncState.setUploadTripNum(db.queryUploadTripNum(req.info.uid, req.info.cid));//读取数据库每次要更新
					tripSyncState.setTotalTripNum(db.queryTotalTripNum(req.info.uid, req.info.cid));//读取数据库每次要更新
					tripSyncState.setSyncedNum(db.querySyncedTripNum(req.info.uid, req.info.cid));
					tripSyncState.setSyncedNumInSyncing(0);//手动同步同步界面进量应该是从0进行
					tripSyncState.setTotalNumInSyncing(tripSyncState.getUnSyncedNum());//手动同步同步界面总量应该是未同步数目
					if(tripSyncState.getTotal() == 0){
						tripSyncState.setState(10);
					}else if(tripSyncState.getUnSyncedNum() == 0){
						tripSyncState.setState(11);
					}		
				}
				//Start 以下 在每次响应都要匹配更新
				JSONArray tripArray = jsobj.optJSONArray("arrays");
				int length = 0;
				if(tripArray != null){
					length = tripArray.length();//当前请求得到的行程个数
					if(length>0){
						// mac and car_code are read only when the page has trips. If either is
						// absent, the JSONException ends the sync with state 2.
						String obdMac = jsobj.getString("mac");
						String carCode = jsobj.getString("car_code");
						for(int i = 0; i < length; i++ ){
							JSONObject json = tripArray.getJSONObject(i);
							ContentValues values = new ContentValues();
							values.put("obdMac", obdMac);
							values.put("licensePlate", carCode);
							values.put("uid", req.info.uid);
							values.put("cid", req.info.cid);
							values.put("carGenerationId", req.info.carGenerationId);
							appendJsonTrip(values, json);
							values.put("sync", 1);
							Db.getInstance(mContext).updateOrInsertTrip(values);
						}
					}	
				}

				//End 以下 在每次响应都要匹配更新
				if(req.count > 0){//同步执行请求
					//更新 timTic
					Db.getInstance(mContext).updateOrInsertSyncTime(updateTime, req.info.uid, req.info.cid);
					//更新界面参数
					tripSyncState.setTotalSyncCount(totalSyncCount - length);//还未同步的行程
					// Every code-84 request has count 100, so this branch always runs. The
					// server's updateTime is saved as the next starting point, and the remaining
					// count becomes totalSyncCount minus this page. For example, 250 waiting and a
					// 100-trip page leave 150 and add 100 to the in-sync progress.
					tripSyncState.setTotalAllCount(totalAllCount);
					tripSyncState.addSyncedNumInSyncing(length);
					// A page smaller than the server's waiting count means more trips remain. For
					// example, with 100 < 250, a manual screen is told and message 11 is posted
					// after 600 ms. A page covering all waiting trips ends the pull.
					if(length < totalSyncCount){//行程响应个数小于服务器行程总数
						if(!tripSyncState.isAutoSync()){
							notifyObdListeners(req.reqCode, tripSyncState);
						}
						req.handler.sendEmptyMessageDelayed(11, 600L);
					}else{
						//case length = totalSync 服务器中不再有行程 
						if(tripSyncState.isAutoSync()){
							// An automatic sync ends here as state 14, with no notification and no
							// upload check.
							tripSyncState.setState(14);
							stopSync(mContext);
							return;
						}
						// A manual sync then checks for local trips still pending upload. If there
						// are any, their task priority is raised and message 12 is posted after
						// 3000 ms, the same delay watchUpload uses.
						int uploadTripNum = Db.getInstance(mContext).queryUploadTripNum(req.info.uid, req.info.cid);//读取数据库每次要更新
						tripSyncState.setUploadTripNum(uploadTripNum);
						if(!tripSyncState.isAutoSync()){
							notifyObdListeners(req.reqCode, tripSyncState);
						}
						if(uploadTripNum>0){
							Db.getInstance(mContext).updateUploadTaskPriority();
							req.handler.sendEmptyMessageDelayed(12, 3000L);
						}else{
							//一次同步成功完成
							if(10 != tripSyncState.getState() && 11 != tripSyncState.getState()){
								// States 10 and 11 are kept. Any other finished sync becomes 14,
								// with the server's updateTime and a fresh synced count from Db.
								tripSyncState.setState(14);
								tripSyncState.setLastSyncTime(updateTime);
								//更新界面参数
								Db db = Db.getInstance(mContext);
								tripSyncState.setSyncedNum(db.querySyncedTripNum(req.info.uid, req.info.cid));//读取数据库每次要更新
							}
							//通知 界面同步结果
							notifyObdListeners(req.reqCode, tripSyncState);
							stopSync(mContext);
						}
					}
				}
			}  catch (JSONException e) {
				// A malformed reply or failed request ends the session with state 2, reported only
				// for a manual sync.
				e.printStackTrace();
				tripSyncState.setState(2);
				if(!tripSyncState.isAutoSync()){
					notifyObdListeners(req.reqCode, tripSyncState);
				}
				stopSync(mContext);
			}			
		}else{
			tripSyncState.setState(2);
			if(!tripSyncState.isAutoSync()){
				notifyObdListeners(req.reqCode, tripSyncState);
			}
			stopSync(mContext);
		}
	}

	/**
	 * Parameters of one request, captured by the response listener in syncApi.
	 */
	private class SyncApiReq{
		protected SessionInfo info;
		protected Handler handler;
		protected int reqCode;
		protected long lastUpdateTime;
		/**
		 * 如果是请求同步状态，count = -1;
		 */
		protected int count;
		@Override
		public  String toString() {
			return "SyncApiReq [handler=" + handler.toString() + ", reqCode="
					+ reqCode + ", lastUpdateTime=" + lastUpdateTime
					+ ", count=" + count + ", info=" + info.toString() + "]";
		}
	}
	/**
	 * 获取Json对象对应的值到数据库中对象
	 * @param values
	 * @param json
	 * @throws JSONException
	 */
	protected void  appendJsonTrip(ContentValues values,JSONObject json) throws JSONException {
		// Maps one server trip onto Db column names. A missing required field throws and aborts
		// the rest of the page.
		long startTime = json.getLong("stime");//开始时间戳
		long tripTime = json.getLong("tripTime");//行程总时间
		// tripLen is scaled by 1000 and truncated to int; for example, 12.3456 gives 12345.
		int tripLength = new Double(json.getDouble("tripLen")*1000).intValue();//行程总里程 
		float driveCost = (float)json.getDouble("driveCost");//行程费用 
		int averageSpeed = json.getInt("avgSpeed");//行程平均速度
		int speed1Time = json.getInt("speed1");
		int speed2Time = json.getInt("speed2");
		int speed3Time = json.getInt("speed3");
		int speed4Time = json.getInt("speed4");
		
		String faultCodes = json.getString("errid");//故障码
		
		int fastupCount = json.getInt("fastupCount");//急加速次数
		float averageGasConsumPer100Km = (float)json.getDouble("avghundoil");//百公里油耗
		float totalGasConsum = (float)json.getDouble("totalUseoil");//总油耗
		int fastlowCount = json.getInt("fastlowCount");//急减速次数
		long idleSpeedTime = json.getLong("zeroupTime");//怠速时间
		// These two optional fields default to -1 and are stored only when positive, so a value of
		// 0 or a missing field leaves the column unset.
		float historyAverageGasConsum = (float)json.optDouble("hisAvgGasConsum", -1);//历史平均油耗
		int countOfIdleSpeed = json.optInt("countZeroSpeed", -1);//零速停车次数
		String startLocation = json.getString("start_location");
		String endLocation = json.getString("end_location");

		//开始时间戳
		values.put("startTime", startTime);
		//行程总时间
		values.put("tripTime", tripTime);
		//行程总里程
		values.put("tripLength", tripLength);
		// 行程费用  
		values.put("driveCost", driveCost);
		//总油耗
		values.put("totalGasConsum", totalGasConsum);
		//百公里油耗
		values.put("averageGasConsumPer100Km", averageGasConsumPer100Km);
		//行程平均速度
		values.put("averageSpeed", averageSpeed);
		//速度区间1的持续时长
		values.put("timeOfSpeed1", speed1Time);
		//速度区间2的持续时长
		values.put("timeOfSpeed2", speed2Time);
		//速度区间3的持续时长
		values.put("timeOfSpeed3", speed3Time);
		//速度区间4的持续时长
		values.put("timeOfSpeed4", speed4Time);
		//怠速时间
		values.put("timeOfIdleSpeed", idleSpeedTime);
		//急加速次数
		values.put("countOfQuickAcceleration", fastupCount);
		//急减速次数
		values.put("countOfHardBraking", fastlowCount);
		//故障码
		values.put("faultCodes", faultCodes);
		//历史平均油耗
		if(0.0f < historyAverageGasConsum){
			values.put("historyAverageGasConsum", historyAverageGasConsum);
		}
		//零速停车次数
		if(countOfIdleSpeed > 0){
			values.put("countOfIdleSpeed", countOfIdleSpeed);
		}
		values.put("startLocation", startLocation);
		values.put("endLocation", endLocation);
	}
	
	private String getChannel() {
    	// Looks up the channel entry in the application meta-data and caches it. If it is absent
    	// or the lookup fails, the value stays null and is looked up again on the next call.
    	if (null == mChannel) {
            Context context=mContext.getApplicationContext();
    		ApplicationInfo appinfo;
            try {
                appinfo = context.getPackageManager().getApplicationInfo(
                		context.getPackageName(), PackageManager.GET_META_DATA);
                if (appinfo != null && appinfo.metaData != null) {
                	mChannel = appinfo.metaData.getString("UMENG_CHANNEL");
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
    	}
        return mChannel;
	}
	
	public boolean stopSync(Context context){
		// Nulling the singleton first silences notifyObdListeners and makes the next getInstance
		// start clean. stopService's result is returned.
		instance = null;
		Intent	service = new Intent(context, TripSyncService.class);
		return context.stopService(service);
	}
	/**
	 * @return the mTripSyncState
	 */
	public TripSyncState getTripSyncState() {
		return mTripSyncState;
	}
	private void notifyObdListeners(int reqCode, Object result){
		// Forwards to Manager only while the singleton slot is non-null, so nothing is reported
		// after stopSync until getInstance runs again.
		if(TripSynchronizer.instance != null){
			Manager.getInstance().notifyObdListeners(reqCode, result);
		}
	}
}
