package com.ellaza.obd;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Intents are processed one at a time on a worker HandlerThread. The actual sync calls are posted
 * to mHandler, which runs on the thread that ran onCreate.
 */
public class TripSyncService extends Service implements Handler.Callback{
	private static final String TAG = "synctrip";
	private Handler mHandler;
	protected final static int MSG_DEFAULT = 0;
	protected final static int MSG_WHAT_AUTO_SYNC = 1;
	protected final static int MSG_WHAT_HAND_SYNC = 2;
	protected final static int MSG_WHAT_CONTINUE_SYNC = 11;
	protected final static int MSG_WHAT_WATCH_UPLOAD = 12;
	protected final static String ACTION_AUTO_SYNC = "ACTION_AUTO_SYNC";
	protected final static String ACTION_HAND_SYNC = "ACTION_HAND_SYNC";
	private String mName;
	 /**
     * Sets intent redelivery preferences.  Called from {@link #onCreate()}.
     *
     * <p>If enabled is true,
     * {@link #onStartCommand(Intent, int, int)} will return
     * {@link Service#START_REDELIVER_INTENT}, so if this process dies before
     * {@link #onHandleIntent(Intent)} returns, the process will be restarted
     * and the intent redelivered.  If multiple Intents have been sent, only
     * the most recent one is guaranteed to be redelivered.
     *
     * <p>If enabled is false (the default),
     * {@link #onStartCommand(Intent, int, int)} will return
     * {@link Service#START_STICKY}.
     */
    private void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

	/**
	 * Called from {@link #onCreate()} to set Service keeping.
	 *
	 * <p>default is false.
	 * @param enable
	 */
	private void setKeep(boolean enable) {
		keep = enable;
	}
	
	private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private boolean mRedelivery;
    private boolean keep;
	/**
     * Creates the service.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
	public TripSyncService(String name) {
        super();
        mName = name;
    }

	public TripSyncService() {
		this(TripSyncService.class.getName());
	}


	@Override
	public void onCreate() {
		super.onCreate();

		// These are always set to true here. So onStartCommand returns START_REDELIVER_INTENT, and
		// stopSelfOrKeep never stops the service.
		setIntentRedelivery(true);
		setKeep(true);
		// Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("TripSyncService[" + mName + "]");
        thread.start();
		
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        // Created on the thread running onCreate and bound to that thread's Looper.
        // TripSynchronizer work therefore does not run on the worker thread.
        mHandler = new Handler(this);
	}
	
	@Override
    public void onStart(Intent intent, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.what = MSG_DEFAULT;
        // The startId travels in arg1 so the worker can pass it to stopSelfOrKeep after handling.
        msg.arg1 = startId;
        msg.obj = intent;
        
        boolean isDown = false;
        if(intent != null) {
        	long delayMillis = intent.getLongExtra("delayMillis", 0);
        	// A positive "delayMillis" extra defers handling by that many milliseconds. Zero,
        	// negative, missing, or a null intent all send the message immediately.
        	if(0 < delayMillis) {
        		isDown = true;
        		mServiceHandler.sendMessageDelayed(msg, delayMillis);
        	}
        }
        if(!isDown) {
        	mServiceHandler.sendMessage(msg);
        }
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
        return mRedelivery ? START_REDELIVER_INTENT : START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Quitting the worker looper drops intents still queued there. From mHandler, only pending
		// MSG_WHAT_CONTINUE_SYNC messages are removed.
		mServiceLooper.quit();
		mHandler.removeMessages(MSG_WHAT_CONTINUE_SYNC);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		intent.getExtras();
		
		// Only these two actions are acted on. Any other action is consumed without effect.
		if(ACTION_AUTO_SYNC.equals(action)) {
			mHandler.sendEmptyMessage(MSG_WHAT_AUTO_SYNC);
		}
		
		if(ACTION_HAND_SYNC.equals(action)) {
			mHandler.sendEmptyMessage(MSG_WHAT_HAND_SYNC);
		}
	}
	
	private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        	
        	switch(msg.what) {
        	case MSG_DEFAULT:{
        		onHandleIntent((Intent)msg.obj);
        		break;
        	}
        	default:{
        		break;
        	}
        	}

            // Runs for every message, even one with an unknown what, so each start is accounted
            // for.
            stopSelfOrKeep(msg.arg1);
        }
    }
	
	 /**
	  * When keep is false, this stops only if startId is the latest start, per
	  * Service.stopSelf(int).
	  */
	 private final void stopSelfOrKeep(int startId) {
		 if(!keep) {
			 super.stopSelf(startId);
		 }
	 }

	@Override
	public boolean handleMessage(Message msg) {
		// mHandler is passed on to the synchronizer. Only these four what codes do anything here,
		// and others are ignored.
		switch(msg.what) {
		case MSG_WHAT_AUTO_SYNC:
			TripSynchronizer.getInstance(this).autoSyncTripExcute(mHandler);
			break;
		case MSG_WHAT_HAND_SYNC:
			TripSynchronizer.getInstance(this).handSyncTripExcute(mHandler);
			break;
		case MSG_WHAT_CONTINUE_SYNC:
			TripSynchronizer.getInstance(this).continueSyncTripExcute(mHandler);
			break;
		case MSG_WHAT_WATCH_UPLOAD:
			TripSynchronizer.getInstance(this).watchUpload(mHandler);
			break;
		}
		// Returning false lets Handler fall through to its own handleMessage, which does nothing
		// for a plain Handler.
		return false;
	}
}
