/*
 * Wraps a native vehicle-check engine as a singleton. Its public methods, apart from getInstance,
 * enforce the main thread. init registers an internal callback with native code. start, cancel,
 * getResult and getLastResult reach native code only while the static init flag is set. Native
 * events travel through that callback to the user listener, together with the userData given to
 * setListener, and are dropped once cleanup clears the flag. Before init or after cleanup, both
 * result getters return an empty CheckerResult that is not running.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.NativeEnv;

/**
 * 车辆检测类
 */
public final class Checker {
	
	private static final String TAG = "[Checker]";
	private static Checker mInstance = null;
	/**
	 * Static, so the flag is shared across all callers and also guards the native side.
	 */
	private static boolean mInited = false;
	
	public InternalListener mInternalListener = null;
	private Object mUserData = null;
	private Listener mListener = null;
	
	private interface InternalListener {
		void onEvent(int event, Object param);
	}
	
	public interface Listener {
		void onEvent(int event, Object param, Object userData);
	}
	
	private Checker() {
	}
	
	/**
	 * Creates the instance lazily. This method, unlike the others, does not check the thread.
	 */
	public static Checker getInstance() {
		if(mInstance == null) {
			mInstance = new Checker();
		}
		
		return mInstance;
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		NativeEnv.enforceMainThread();
		if(!mInited) {

			// The callback checks mInited on each event, so anything native code reports after
			// cleanup never reaches the user listener.
			mInternalListener = new InternalListener() {
				@Override
				public void onEvent(int event, Object param) {
					if(mInited) {
						if(mListener != null) {
							mListener.onEvent(event, param, mUserData);
						}
					}
				}
			};
			
			nativeInit(mInternalListener);
			mInited = true;
		}
	}
	
	/**
	 * 销毁
	 */
	public void cleanup() {
		NativeEnv.enforceMainThread();
		if(mInited) {
			// The flag is cleared before nativeCleanup, so events fired during cleanup are already
			// ignored.
			mInited = false;
			nativeCleanup();
		}
	}
	
	/**
	 * 检查是否已经初始化
	 */
	public boolean isInited() {
		NativeEnv.enforceMainThread();
		return mInited;
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param listener	监听器
	 * @param userData	用户数据
	 */
	public void setListener(Listener listener, Object userData) {
		NativeEnv.enforceMainThread();
		// Calls made before init are ignored, so the listener must be set after init.
		if(mInited) {
			mUserData = userData;
			mListener = listener;
		}
	}
	
	/**
	 * 开始车辆检测
	 */
	public void start() {
		NativeEnv.enforceMainThread();
		if(mInited) {
			nativeStart();
		}
	}
	
	/**
	 * 取消车辆检测
	 */
	public void cancel() {
		NativeEnv.enforceMainThread();
		if(mInited) {
			nativeCancel();
		}
	}
	
	/**
	 * 获取车辆检测结果
	 */
	public CheckerResult getResult() {
		NativeEnv.enforceMainThread();
		if(mInited) {
			return nativeGetResult();
		} else {
			// Empty placeholder result: running is false, the numbers and timestamp are zero, and
			// the arrays are empty rather than null.
			return new CheckerResult(false, 0, 0, 0, new CheckerStepInfo[0], new CheckerMessage[0], 0);
		}
	}
	
	/**
	 * 获取上一次检测结果
	 */
	public CheckerResult getLastResult() {
		NativeEnv.enforceMainThread();
		if(mInited) {
			return nativeGetLastResult();
		} else {
			return new CheckerResult(false, 0, 0, 0, new CheckerStepInfo[0], new CheckerMessage[0], 0);
		}
	}

	private static native void nativeInit(InternalListener listener);
	private static native void nativeCleanup();
	private static native void nativeStart();
	private static native void nativeCancel();
	private static native CheckerResult nativeGetResult();
	private static native CheckerResult nativeGetLastResult();
	
    /**
     * 健康等级
     */
    public class HealthLevel {
    	/** 无效的 */
        public static final int invalid = 0;
    	/** 非常好的 */
        public static final int veryHealthy = 1;
    	/** 良好的 */
        public static final int healthy = 2;
    	/** 亚健康 */
        public static final int subHealthy = 3;
    	/** 故障 */
        public static final int faulty = 4;
    	/** 严重危险的 */
        public static final int catastrophic = 5;
    }
    
    /**
     * 检查事件
     */
    public class Event {
    	/** 检测启动 */
		public static final int started = 0;
    	/** 结果更新 */
		public static final int resultUpdated = 1;
    	/** 检测结束 */
		public static final int finished = 2;
    	/** 检测取消 */
		public static final int cancelled = 3;
    	/** 检测超时 */
		public static final int timeOut = 4;
    	/** 检测失败 */
		public static final int failed = 5;
    }
}
