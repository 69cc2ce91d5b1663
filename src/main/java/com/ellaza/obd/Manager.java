/*
 * Wraps a native OBD engine in one process-wide Manager instance, and every caller shares its
 * static state. init must run first. It marks the manager initialized, starts the native
 * environment, copies the system database and demo log from the app assets into a private data
 * directory, calls nativeInit and registers one internal listener with native code; cleanup undoes
 * this. Native events and Java-side results such as those of queryRemoteUserCar reach that
 * internal listener, which passes each one to every registered Listener. Most public methods check
 * the initialized flag, then either forward to a native method or return a fixed placeholder.
 */
package com.ellaza.obd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SingletonHolder creates the only instance, and the constructor is private. Nearly all state is
 * static, so the instance and getInstance callers always see the same data.
 */
public final class Manager {

    /**
     * Name of the demo log. It is read from the "res/" folder of the app assets and copied into
     * mPrivateDataPath only when no copy exists there yet.
     */
    private static final String DEFAULT_DEMO_LOG = "obd_demo.log";
    /**
     * Name of the system database. It is copied from the assets into mPrivateDataPath when the
     * file is missing or nativeIsSysDbUpToDate rejects it.
     */
    private static final String DEFAULT_SYS_DB_NAME = "obd_sys.db";
    private static final String DEFAULT_USER_DB_NAME = "obd_sqlite.db";
    private static final String LOG_REPORTER_PATH = "logreporter";
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "[Manager]";
    /** The listener of JNI */
    private static Listener mInternalListener = null;
    /** The listener of manager, 
     * the Manager will callback the listener that added to this list one by one 
     * while C++ calls the mInternalListener.*/
    private static ArrayList<Listener> mListenerList = null;
    /**
     * init sets this before any other work, and cleanup clears it. While it is false, the internal
     * listener drops native events and most public methods return their placeholder values.
     */
    private static boolean mInited = false;

    //获取androidContext
    private static Application sAppInstance;

    /**
     * Application context saved by init and set to null by cleanup. The services, databases and
     * HTTP handlers created here all use it.
     */
    private static Context mContext = null;

    /**
     * Screen density handed to NativeEnv. It stays 0 unless init receives an Activity, and because
     * it is static it keeps an earlier Activity's value across later init calls.
     */
    private static int DEFAULT_DPI = 0;

    /**
     * Set in init when the native date-keyed log check returns JSON whose "obd" field equals the
     * expected marker. It makes init start a native log file and cleanup stop it.
     */
    private static boolean mNeedObdLog = false;

    /**
     * Java-side copy of the last value passed to setMode. getMode reads this rather than asking
     * native code, and cleanup does not reset it.
     */
    private static int mCurrentMode = 0;

    /**
     * Directory that holds the copied system database and demo log, also passed to nativeInit. It
     * is the parent of the files directory, so /data/data/a.b/files gives /data/data/a.b.
     */
    private static String mPrivateDataPath = null;

    /**
     * Extra data handed to each SdkHttpHandler made by createHttpHandler. It is private and never
     * assigned in this class, so handlers receive null.
     */
    private static String mAdditionalData = null;

    /**
     * Runs once, when SingletonHolder is first loaded. It writes the static listener fields, so
     * they exist as soon as getInstance is first called, before init.
     */
    private Manager() {
        // The only Listener given to native code; it fans each event out to mListenerList. It
        // iterates a copy, so a listener may add or remove listeners inside onEvent without
        // disturbing the loop. The lock is reentrant, so such a call on the same thread does not
        // block. Every callback runs while the list lock is held.
        mInternalListener = new Listener() {
            @Override
            public void onEvent(int event, Object result) {
                // The level check avoids building the log string when verbose logging is off.
                if (Log.isLoggable(LogTag.FRAMEWORK, 2)) {
                    Log.ds(LogTag.FRAMEWORK, "  event:" + event + "   result:" + result);
                }
                // Events that arrive before init or after cleanup are at most logged, never
                // delivered.
                if (mInited) {
                    synchronized (mListenerList) {
                        ArrayList<Listener> listeners = new ArrayList<Manager.Listener>(mListenerList);
                        for (Listener listener : listeners) {
                            // Null entries are skipped because init adds params.listener without
                            // checking it, and addListener accepts null.
                            if (listener != null) {
                                listener.onEvent(event, result);
                            }
                        }
                    }
                }
            }
        };

        mListenerList = new ArrayList<Manager.Listener>();
    }
    
    /**
     * Notify all listeners
     */
    void notifyObdListeners(int event, Object result) {
        // Lets Java code feed results into the same fan-out as native events. Listeners then run
        // on the calling thread; for example, queryRemoteUserCar reports early failures
        // synchronously on the thread that called it.
        if (mInternalListener != null) {
            mInternalListener.onEvent(event, result);
        }
    }

    /**
     * Both database accessors go through the Db singleton built from mContext, which is null
     * before init and after cleanup.
     */
    SQLiteDatabase getUserDb() {
        return Db.getInstance(mContext).getUserDb();
    }

    SQLiteDatabase getSysDb() {
        return Db.getInstance(mContext).getSysDb();
    }

    /**
     * Receiver of SDK events. The type of result depends on the event: queryCarSucc carries a
     * UserCar array, and queryCarFailed a boxed CarInfoResponseErr code.
     */
    public interface Listener {
        /**
         * Callback for the events reported by the SDK.
         * 
         * @param event
         *            one of {@link Manager.Event}
         * @param result
         *            event data
         */
        void onEvent(int event, Object result);
    }

    /**
     * Event codes are plain int constants that listeners compare by value. Each value here is
     * distinct, but declaration order does not follow numeric order: the car-query codes 22 to 27
     * appear after 60, and 93 comes before 92. Check every existing value before adding a code.
     */
    public class Event {
        /** Starting connection to device*/
        public static final int obdConnecting = 1;
        /** Finished connected to device successfully */
        public static final int obdConnectSucc = 2;
        /** Finished connected to device with failure */
        public static final int obdConnectFailed = 3;
        /** Finished initializing data and ready to send requests*/
        public static final int dataCollectSucc = 4;
        /** Fail to initialize data */
        public static final int dataCollectFailed = 5;
        /** Data updated */
        public static final int dataUpdate = 7;
        /** Device is on trip */
        public static final int tripStart = 8;
        /** Trip ended */
        public static final int tripEnd = 9;
        /**
         * Device has been disconnected due to timeout
         */
        public static final int disconnectTimeout = 10;
        /**
         * Device has been disconnected by invoking disconnection method manually
         */
        public static final int disconnectManually = 11;
        /** Some alarms appeared */
        public static final int alarm = 12;
        /** Device information was acquired */
        public static final int deviceInfoReceived = 13;

        /** 注册成功 */
        public static final int registerSucc = 28;
        /** 注册失败 */
        public static final int registerFailed = 29;
        public static final int getActivateCodeSucc = 30;
        public static final int getActivateCodeFailed = 31;
        /** 激活成功 */
        public static final int activateSucc = 32;
        /** 激活失败 */
        public static final int activateFailed = 33;
        /** 登录成功 */
        public static final int loginSucc = 34;
        /** 登录失败 */
        public static final int loginFailed = 35;
        /** 注销成功 */
        public static final int logoutSucc = 36;
        /** 注销失败 */
        public static final int logoutFailed = 37;
        public static final int retrievePasswordSucc = 39;
        public static final int retrievePasswordFailed = 40;
        /** 修改口令成功 */
        public static final int modifyPasswordSucc = 41;
        /** 修改口令失败 */
        public static final int modifyPasswordFailed = 42;
        /** 设置基本信息成功 */
        public static final int setUserInfoSucc = 43;
        /** 设置基本信息失败 */
        public static final int setUserInfoFailed = 44;
        /** 获取基本信息成功 */
        public static final int getUserInfoSucc = 45;
        /** 获取基本信息失败 */
        public static final int getUserInfoFailed = 46;
        /** 设置头像成功 */
        public static final int setPhotoSucc = 47;
        /** 设置头像失败 */
        public static final int setPhotoFailed = 48;
        /** 获取头像成功 */
        public static final int getPhotoSucc = 49;
        /** 获取头像失败 */
        public static final int getPhotoFailed = 50;

        /** 扫描周边设备结束 */
        public static final int scanDeviceFinished = 51;
        /** 扫描周边设备异常 */
        public static final int scanDeviceFailed = 52;

        /** 油价刷新成功 */
        public static final int oilPriceRefreshSucc = 53;
        /** 油价刷新失败 */
        public static final int oilPriceRefreshFailed = 54;
        /** 已经过期 */
        public static final int oilPriceOutOfDate = 55;

        /** 请求地区油价成功,但是没有变化 */
        public static final int areaOilPricesRefreshSuccButNoChange = 56;
        /** 请求地区油价成功,并且油价有变动 */
        public static final int areaOilPricesRefreshSuccAndChanged = 57;
        /** 请求地区油价失败 */
        public static final int areaOilPricesRefreshFailed = 58;

        /** Clear DTCs successfully */
        public static final int clearDTCSucc = 59;
        /** Clear DTCs failed */
        public static final int clearDTCFailed = 60;

        /** 查询车辆信息成功 */
        public static final int queryCarSucc = 22;
        /** 查询车辆信息失败 */
        public static final int queryCarFailed = 23;
        /** 车辆信息写入本地数据库成功 */
        public static final int carInfoWriteDatabaseSucc = 24;
        /** 车辆信息写入本地数据库失败 */
        public static final int carInfoWriteDatabaseFailed = 25;
        /** 车辆信息上传至服务器成功 */
        public static final int carInfoUploadSucc = 26;
        /** 车辆信息上传至服务器失败 */
        public static final int carInfoUploadFailed = 27;

        /** 自动重连开始，同时开始倒计时 */
        public static final int reconnectingCountdownStarted = 61;
        /** 尚未成功重试连接，但重连计时已终结 */
        public static final int reconnectingTimeout = 62;
        /** 自动重连流程被外部调用cancelReconnecting终止 */
        public static final int reconnectingCancelled = 63;
        /** 行程被手动终止 */
        public static final int tripEndManually = 64;
        /** 行程已结束 */
        public static final int tripEndActually = 65;
        /** 行程恢复 */
        public static final int tripRestored = 66;

        /** 行程数据收集结束，信息不完整 */
        public static final int disconnectInfoIncomplete = 67;

        /** 行程被手动终止, 数据丢弃 */
        public static final int tripEndManuallyAndDiscarded = 68;
        /** 行程日志上传成功 */
        public static final int commitLogSucc = 69;
        /** 行程日志上传失败 */
        public static final int commitLogFailed = 70;
        /** 获取车型信息成功 */
        public static final int queryRemoteCarModelInfoSucc = 71;
        /** 获取车型信息失败 */
        public static final int queryRemoteCarModelInfoFailed = 72;
        /** 获取远程维保信息成功 */
        public static final int queryRemoteMaintenanceInfoSucc = 73;
        /** 获取远程维保信息失败 */
        public static final int queryRemoteMaintenanceInfoFailed = 74;

        /** 执行自定义命令成功 */
        public static final int customCommandSucc = 75;
        /** 执行自定义命令失败 */
        public static final int customCommandFailed = 76;


        /** 绑定sn成功 */
        public static final int bindSnSucc = 77;
        /** 绑定sn失败 */
        public static final int bindSnFailed = 78;
        /** 解绑sn成功 */
        public static final int unbindSnSucc = 79;
        /** 解绑sn失败 */
        public static final int unbindSnFailed = 80;

        /** 新设备未绑定，连接断开 */
        public static final int disconnectNewDeviceNotBound = 81;
        /** 提示用户当前行程需要联网同步 */
        public static final int syncTripCheckTip = 82;
        /** 行程同步初始化 */
        public static final int syncTripInitState = 83;
        /** 行程同步执行中 */
        public static final int syncTripExcute = 84;
        /** 上传完毕 */
        public static final int uploadDone = 85;
        /** 固件升级 */
        public static final int firmwareOTA = 86;
        /** 为升级而连接 */
        public static final int connectedForUpgrade = 87;
        public static final int ATIResponse = 88;
        /** 盒子固件损坏 */
        public static final int firmwareBroken = 89;
        /** 清除故障码时连接失败 */
        public static final int clearDTCConnectFailed = 90;
        /** 清除故障码检查 */
        public static final int clearDTCCheck = 91;
        /** 需要解密 */
        public static final int needDecryption = 93;
        /** 数据读取线程已关闭 */
        public static final int readerThreadClosed = 92;
        /** 需要关闭车窗 */
        public static final int needCloseWindows = 94;
        /** 需要关闭车门 */
        public static final int needCloseDoors = 95;

        /** 反查地址结束 */
        public static final int reverseGeocodeEnd = 96;

    }

    /**
     * These codes form their own number space and overlap Event. For example, uuidReceived and
     * Event.deviceInfoReceived are both 13, so the two sets must not be mixed in one switch.
     */
    public class ResultsEvent {
        /** 返回值为空. */
        public static final int resultsNull = 0;
        /** Manager启动时，UUID */
        public static final int uuidReceived = 13;
        /** Manager启动时，返回错误码 */
        public static final int errorInfoReceived = 15;
        /** Manager启动时，返回错误码失败 */
        public static final int errorInfoReceiveFailed = 16;
        /** Manager启动时，返回零部件保养信息 */
        public static final int anpartsMaintenanceMilesReceived = 17;
        /** Manager启动时，返回零部件保养信息失败 */
        public static final int anpartsMaintenanceMilesReceiveFailed = 18;
        /** 返回诊断结果 */
        public static final int checkupDataReceived = 19;
        /** 返回诊断结果失败 */
        public static final int checkupDataReceivedFailed = 20;
        /** Manager启动时，UUID返回失败 */
        public static final int uuidReceiveFailed = 14;
    }

    /**
     * getDeviceType returns one of these, and its uninitialized fallback 0 matches unknown.
     */
    public class DeviceType {
        public static final int unknown = 0;
        /** 伪设备 */
        public static final int falseDevice = 1;
        /** 真机 */
        public static final int realDevice = 2;
        /**
         * For this type, queryRemoteUserCar answers at once with UserCar.getDemoCar and never
         * touches the network.
         */
        public static final int demoDevice = 3;
    }

    public class AlarmType {
        /** 温度 */
        public static final int temperature = 0;
        /** 电压 */
        public static final int voltage = 1;
        /** 车速 */
        public static final int speed = 2;
        /** 疲劳 */
        public static final int tired = 3;
        /** 错误码 */
        public static final int errCode = 4;
        /** 瞬时油耗 */
        public static final int instantGasConsume = 5;
    }

    /**
     * setMode caches one of these in mCurrentMode, and getMode returns standard (0) before init.
     */
    public class Mode {
        /** 标准模式 */
        public static final int standard = 0;
        /** 详细模式 */
        public static final int detail = 1;
    }

    /**
     * getState returns 0 before init, which matches uninitialized here.
     */
    public class State {
        /** 未初始化 */
        public static final int uninitialized = 0;
        /** 未连接 */
        public static final int disconnected = 1;
        /** 正在连接 */
        public static final int connecting = 2;
        /** 正在获取工作数据 */
        public static final int dataPreparing = 3;
        /** 数据准备完毕 */
        public static final int dataPrepared = 4;
        /** 行程已开始 */
        public static final int onTrip = 5;
        /** 行程已手动结束 */
        public static final int tripStoppedManually = 6;
    }

    /**
     * 查询返回错误码
     */
    public class CarInfoResponseErr {
        /** 返回正常 */
        public static final int none = 0;
        /** 匹配不到车 */
        public static final int noResult = 1;
        /** 服务器拒绝 */
        public static final int serverDenied = 2;
        /** jsonObject解析错误 */
        public static final int jsonParseFailed = 3;
        /** 手机储存错误 */
        public static final int sqlFailed = 4;
        /** 参数错误 */
        public static final int parametersWrong = 5;
        /** 网络异常 */
        public static final int networkError = 6;
        /** 网络未连接 */
        public static final int networkDisconnect = 7;
        /** 没有登录 */
        public static final int notLogined = 8;
        /** 当前用户不存在 */
        public static final int accountNotExits = 9;
        /** 任务被取消 */
        public static final int canceled = 10;
        /** 没有设备 */
        public static final int noDevice = 11;
        /** 当前用户未经授权 */
        public static final int unauthorized = 12;
        /** 未知错误 */
        public static final int unknown = 13;
        /** 车型相关-没有车型id */
        public static final int noCarId = 14;
        /** 车型相关-达到车辆数限制 */
        public static final int carNumLimited = 15;
        /** 车型相关-部分车型信息上传失败 */
        public static final int  partialDataUploadFailed = 16;
        /** 车型相关-Demo盒子不允许 */
        public static final int forbiddenOnDemoDevice = 17;
        /** 车型相关-型号ID为空*/
        public static final int carGenerationIdIsEmpty = 18;
        /** 保养参数不完整*/
        public static final int maintenanceParameterIncomplete = 19;
        /** 保养相关-保养参数错误*/
        public static final int maintenanceParameterError = 20;
    }

    public class ObdInitError {
        public static final int none = 0;
        public static final int rpmInvalid = 1;
        public static final int noSupportedProtocol = 2;
        public static final int other = 3;
        public static final int needDecryption = 7;
    }

    public class ObdCmdResponseType {
        public static final int none = 0;
        public static final int empty = 1;
        public static final int busError = 2;
        public static final int noData = 3;
        public static final int canError = 4;
        public static final int pending = 5;
        public static final int noResponse = 6;
        public static final int notSupported = 7;
        public static final int invalidData = 8;
        public static final int dataError = 9;
    }

    /**
     * Unlike the constant holders above, this is a static nested class. Callers reach its
     * constants as Manager.OBDVersion.X either way, and no constant has the value 2.
     */
    public static class OBDVersion {
        /** 未连接到OBD设备 */
        public static final int OBD_VERSION_NONE = 0;
        /** 连接到3.0以下的OBD */
        public static final int OBD_VERSION_V1V2 = 1;
        /** 连接到3.0版本的OBD */
        public static final int OBD_VERSION_V3 = 3;
        /** 连接到3.0版本的OBD，但该OBD固件损坏 */
        public static final int OBD_VERSION_V3_BROKEN = 4;
    }

    /**
     * Input to commitLogReport. Its public fields may be null, in which case commitLogReport
     * substitutes defaults.
     */
    public static class RequriedLogInfo {
        public String feedback;
        public String faultType;

        public RequriedLogInfo(String feedback, String faultType) {
            this.feedback = feedback;
            this.faultType = faultType;
        }

        @Override
        public String toString() {
            // With feedback "x" and a null faultType, this yields RequriedLogInfo [feedback=x,
            // faultType=null].
            StringBuilder builder = new StringBuilder();
            builder.append("RequriedLogInfo [feedback=").append(feedback).append(", faultType=").append(faultType)
                    .append("]");
            return builder.toString();
        }
    }

    /**
     * Holder idiom: the JVM loads this class, and so constructs the Manager, only on the first
     * getInstance call. Class initialization runs once even when several threads race.
     */
    private static class SingletonHolder {
        public static final Manager instance = new Manager();
    }

    public static Manager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Package-private pass-through to the native log writer. Unlike most methods, it does not
     * check initialization.
     */
    void writeLog(String msg) {
        nativeWriteLog(msg);
    }

    /**
     * Initialize Manager.<br/>
     * 1. Manager src 2. DataBase 3. Listener
     */
    public void init(Context context, Listener listener, String dvaPath) {
        // Same as the four-argument init with a null data path.
        getInstance().init(context, listener, dvaPath, null);
    }

    /**
     * Initialize Manager.<br/>
     * 1. Manager src 2. DataBase 3. Listener.
     */
    public void init(Context context, Listener listener, String dvaPath, String dataPath) {
        // Wraps the arguments in ManagerParams with a null fourth field and defers to the
        // params-based init.
        getInstance().init(context, new ManagerParams(listener, dvaPath, dataPath, null));
    }

    /**
     * 1. Manager src 2. DataBase 3. Listener.
     */
    public void init(Context context, ManagerParams params) {
        // The flag flips before any work, so a second init call returns without registering its
        // listener, even a different one; use addListener after the first init. If a later step
        // throws, the flag stays set.
        if (!mInited == true) {
            mInited = true;
        } else {
            return;
        }
        // Fixed application name handed to initNaviEngine; callers cannot change it.
        String appName = "mapbar_obd";
        // 默认为“mapbar_obd”
        initNaviEngine(context, params.appPath, appName); // 启动引擎
        // Stored as the application context, so the static field never holds an Activity.
        // initNaviEngine was given the original context so it could read an Activity's display
        // density.
        mContext = context.getApplicationContext();
        //录制日志使用
        Calendar calendarUpdate = Calendar.getInstance();
        // Today's date, as a ten-character yyyy-MM-dd byte string, lets the native check decide
        // per day whether logging is needed. A null answer leaves logging off.
        calendarUpdate.setTime(new Date());
        String checkLog = NativeEnv.checkLogFlag(
                DateFormat.format("yyyy-MM-dd", calendarUpdate.getTime()).toString().getBytes());

        if (checkLog != null) {
            try {
                // Malformed JSON, or a missing "obd" key, throws JSONException from getString. The
                // exception is swallowed, so mNeedObdLog stays false.
                JSONObject json = new JSONObject(checkLog);
                if (json.getString("obd").equals("goldbo")) {
                    mNeedObdLog = true;
                }
            } catch (JSONException e) {
            }
        }

        // Both branches start from the parent of the files directory. With an additional package
        // name, String.replace swaps every occurrence of this app's package name, so
        // /data/data/a.b with c.d becomes /data/data/c.d. The SDK files are then read and written
        // under that other package's directory.
        if (params.additionalPackageName == null) {
            mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
        } else {
            mPrivateDataPath = mContext.getFilesDir().getParentFile().getAbsolutePath();
            mPrivateDataPath = mPrivateDataPath.replace(mContext.getPackageName(), params.additionalPackageName);
        }

        // Copy the system db and the demo log from assets into the private data dir
        String sysDbFilePath = mPrivateDataPath + "/" + DEFAULT_SYS_DB_NAME;
        String defaultDemoLogFilePath = mPrivateDataPath + "/" + DEFAULT_DEMO_LOG;

        File sysDbFile = new File(sysDbFilePath);
        // Copies when the database is missing or native code finds it outdated. Because of
        // short-circuit evaluation, nativeIsSysDbUpToDate is only asked about a file that exists.
        if (!sysDbFile.exists() || !nativeIsSysDbUpToDate(sysDbFilePath)) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = mContext.getAssets().open("res/" + DEFAULT_SYS_DB_NAME);
                fos = new FileOutputStream(sysDbFile);
                // Copies in 4096-byte chunks until read returns -1 at the end of the asset. A
                // 10000-byte asset takes three writes of 4096, 4096 and 1808 bytes.
                byte[] buffer = new byte[4096];
                int readed = is.read(buffer);
                while (readed > 0) {
                    fos.write(buffer, 0, readed);
                    readed = is.read(buffer);
                }
                fos.flush();
                // The streams are closed here on success and again in finally; the second close
                // has no effect on these streams.
                is.close();
                fos.close();
            } catch (IOException e) {
                // If the asset cannot be opened, fos is still null and any existing file is left
                // in place. Once the output file exists, it is closed and deleted, so the next
                // init copies it again instead of keeping a partial database.
                Logger.e(TAG, "Failed to copy " + DEFAULT_SYS_DB_NAME + ": " + e);
                if (fos != null) {
                    closeQuietly(fos);
                    sysDbFile.delete();
                }
            } finally {
                closeQuietly(is);
                closeQuietly(fos);
            }
        }

        File defaultDemoLogFile = new File(defaultDemoLogFilePath);
        // The demo log is copied only when absent and never refreshed, and a failed copy is not
        // logged.
        if (!defaultDemoLogFile.exists()) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = mContext.getAssets().open("res/" + DEFAULT_DEMO_LOG);
                fos = new FileOutputStream(defaultDemoLogFile);
                byte[] buffer = new byte[4096];
                int readed = is.read(buffer);
                while (readed > 0) {
                    fos.write(buffer, 0, readed);
                    readed = is.read(buffer);
                }
                fos.flush();
                is.close();
                fos.close();
            } catch (IOException e) {
                // Same partial-file clean-up as the database copy above.
                if (fos != null) {
                    closeQuietly(fos);
                    defaultDemoLogFile.delete();
                }
            } finally {
                closeQuietly(is);
                closeQuietly(fos);
            }
        }

        // Runs after both files are in place, passing mPrivateDataPath together with a GUID from
        // GUIDController.
        nativeInit(new InitSdkData(mPrivateDataPath, GUIDController.getRandomGUID(mContext)));
        Checker.getInstance().init();

        // Registers the internal listener natively only when the list is empty. That holds on the
        // first init and after cleanup has cleared the list, so a re-init registers it again.
        if (mListenerList.size() == 0) {
            nativeAddListener(mInternalListener);
        }
        // Each init adds the caller's listener, which may be null, and a new MileageSynchonizer.
        // Both then receive events through mInternalListener.
        synchronized (mListenerList) {
            mListenerList.add(params.listener);
            mListenerList.add(new MileageSynchonizer());
        }
        // Start loggin if needed.
        if (mNeedObdLog) {
            // Automatic logging writes to a file named rt_ plus the current epoch milliseconds
            // plus .log, in the log folder under the native root directory; cleanup stops it.
            String logDir = NativeEnv.getRootDirectory() + "/log";
            nativeStartLogging(logDir + "/rt_" + System.currentTimeMillis() + ".log");
            Logger.d(TAG, "Strat logging!");
        }
        // Called only to create the Db singleton now; the returned value is discarded.
        Db.getInstance(mContext);
        // DeviceService receives the application context and the autoStartBluetooth option from
        // params.
        DeviceService.getInstance().init(mContext, params.autoStartBluetooth);
        // Starts SyncService with no extras; setUploadUnderWifiOnly starts the same service with
        // notify set to 1.
        mContext.startService(new Intent(mContext, SyncService.class));
    }

    /**
     * Reads the display density only when context is an Activity, then initializes NativeEnv and
     * the Auth module. The Auth result (0 counts as success in the log text) is only logged, and
     * init continues either way. Any exception from Auth is printed and swallowed.
     */
    private void initNaviEngine(Context context, String dvaPath, String appName) {
        // 引擎初始化
        DisplayMetrics metric = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
            DEFAULT_DPI = metric.densityDpi;
        } else {
            if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                Log.d(LogTag.LAUNCH, "mContext should be Activity");
            }
        }
        NativeEnv.init(context, new NativeEnvParams(dvaPath, appName, DEFAULT_DPI, 0, "", null));
        try {
            int state_value = Auth.getInstance().init("obd", "obd");
            if (state_value == 0) {
                if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                    Log.d(LogTag.LAUNCH, " 电子眼授权成功：state_value:" + state_value);
                }
            } else {
                if (Log.isLoggable(LogTag.LAUNCH, 2)) {
                    Log.d(LogTag.LAUNCH, " 电子眼授权失败：state_value:" + state_value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Log.isLoggable(LogTag.LAUNCH, 2)) {
            Log.d(LogTag.LAUNCH, "  引擎初始化:key==> , appPath:" + dvaPath + " , DEFAULT_DPI:"
                    + DEFAULT_DPI + " , appName:" + appName + "  ,packetLoc:0");
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so the clean-up paths above never throw from
     * here.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Stores the Application for getAppInstance. This is independent of init and of mInited.
     */
    public static void onApplicationonCreate(Application context) {
        sAppInstance = context;
    }

    /**
     * @return android中Application的实例
     */
    protected static Application getAppInstance() {
        return sAppInstance;
    }

    /**
     * Destroys the Db singleton and drops the Application reference. It leaves mInited and the
     * native engine untouched; cleanup handles those.
     */
    public static void onApplicationTerminate() {
        Db.destoryInstance();
        sAppInstance = null;
    }

    /**
     * Returns at once when not initialized. mInited is cleared right after DeviceService cleanup,
     * so native events raised during the rest of teardown are dropped by the internal listener.
     * The remaining steps destroy Db, stop automatic logging, clear every listener and unregister
     * the internal one. They then clean up Checker and native state and release the context, after
     * which init can run again.
     */
    public void cleanup() {
        if (mInited) {
            DeviceService.getInstance().cleanup();
            mInited = false;
        } else {
            return;
        }
        Db.destoryInstance();
        // When mNeedObdLog is false, nativeStopLogging is not called here, even if startLogging
        // was used.
        if (mNeedObdLog) {
            mNeedObdLog = false;
            nativeStopLogging();
            Logger.d(TAG, "Stop logging!");
        }
        synchronized (mListenerList) {
            if (mListenerList.size() > 0) {
                mListenerList.clear();
            }
        }
        nativeRemoveListener(mInternalListener);
        Checker.getInstance().cleanup();
        nativeCleanup();
        mContext = null;
        NativeEnv.cleanup();
        Db.destoryInstance();
    }

    /**
     * Returns false before init. It re-registers the internal listener natively when the list is
     * empty, for example after removeListener emptied it. ArrayList.add accepts duplicates and
     * null, so a listener added twice gets every event twice, and the method returns true whenever
     * it runs.
     */
    public boolean addListener(Listener listener) { 
        if (mInited) {
            if (mListenerList.size() == 0) {
                nativeAddListener(mInternalListener);
            }
            synchronized (mListenerList) {
                return mListenerList.add(listener);
            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing before init. ArrayList.remove drops one occurrence, matched by equals. When the
     * list ends up empty, the internal listener is unregistered natively, and no events arrive
     * until addListener registers it again.
     */
    public void removeListener(Listener listener) {
        if (mInited) {
            synchronized (mListenerList) {
                if (mListenerList.size() > 0) {
                    mListenerList.remove(listener);
                }
                if (mListenerList.size() == 0) {
                    if (mInternalListener != null) {
                        nativeRemoveListener(mInternalListener);
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * 扫描周边蓝牙设备
     */
    public void scanDeviceList() {
        if (mInited) {
            nativeScanDeviceList();
        } else {
            return;
        }
    }

    /** 取消周边蓝牙设备扫描设备 */
    public void cancelScanDeviceList() {
        if (mInited) {
            if (Log.isLoggable(LogTag.CONNECT, 2)) {
                Log.d(LogTag.CONNECT, "  cancelScanDeviceList:==关闭蓝牙扫描");
            }
            nativeCancelScanDeviceList();
        } else {
            return;
        }
    }

    /**
     * 通过指定蓝牙mac地址，打开蓝牙设备。必须在主线程调用。
     */
    public boolean openDevice(String mac) {
        // The main-thread check runs before the initialization check, so a call from another
        // thread reaches enforceMainThread even before init. Before init the method returns false.
        NativeEnv.enforceMainThread();
        if (mInited) {
            if (Log.isLoggable(LogTag.CONNECT, 2)) {
                Log.d(LogTag.CONNECT, "  打开指定的MAC设备：" + mac);
            }
            return nativeOpenDevice(mac);
        } else {
            return false;
        }
    }


    /**
     * 打开伪设备
     */
    public void openFalseDevice(String filePath) {
        if (mInited) {
            nativeOpenFalseDevice(filePath);
        } else {
            return;
        }
    }

    public void openDemoDevice() {
        if (mInited) {
            nativeOpenDemoDevice();
        } else {
            return;
        }
    }

    /**
     * 关闭设备
     */
    public void closeDevice() {
        if (mInited) {
            nativeCloseDevice();
        } else {
            return;
        }
    }

    /**
     * 启动保存数据日志
     * 
     * @param path
     *        指定路径
     */
    public boolean startLogging(String path) {
        // Opens a native log at the given path, independent of the automatic log started by init.
        // Returns false before init.
        if (mInited) {
            return nativeStartLogging(path);
        } else {
            return false;
        }
    }

    /**
     * 停止保存数据日志
     */
    public void stopLogging() {
        if (mInited) {
            nativeStopLogging();
        } else {
            return;
        }
    }

    /**
     * Replays commands from a CSV file through native code until stopCmdSimulate ends it. Both
     * methods do nothing before init.
     */
    public void startCmdSimulate(String csvFilePath) {
        if (mInited) {
            nativeStartCmdSimulate(csvFilePath);
        }
    }

    public void stopCmdSimulate() {
        if (mInited) {
            nativeStopCmdSimulate();
        }
    }

    public int getState() {
        if (mInited) {
            return nativeGetState();
        } else {
            return 0;
        }
    }

    public int getDeviceType() {
        if (mInited) {
            return nativeGetDeviceType();
        } else {
            return 0;
        }
    }

    public String getCurrentDeviceMac() {
        if (mInited) {
            return nativeGetCurrentDeviceMac();
        } else {
            return null;
        }
    }

    public void enableAlarm(int type, boolean enable) {
        if (mInited) {
            nativeEnableAlarm(type, enable);
        }
    }

    public boolean alarmTypeIsEnabled(int type) {
        if (mInited) {
            return nativeAlarmTypeIsEnabled(type);
        } else {
            return false;
        }
    }

    /**
     * 采集的实时车辆信息
     */
    public RealTimeData getRealTimeData() {
        // Before init, returns a placeholder RealTimeData (false first flag, zeros and an empty
        // string) instead of null, so callers need no null check.
        RealTimeData realTimeData = null;
        if (mInited) {
            realTimeData = nativeGetRealTimeData();
        } else {
            Logger.e(TAG, "[getRealTimeData] -> Uninitialized!");
            realTimeData = new RealTimeData(false, 0, 0, 0, 0, 0, 0, 0, 0f, 0f, 0f, 0f, "", 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0f, 0f, 0, 0);
        }
        return realTimeData;
    }

    /**
     * 设置警报值。
     */
    public void setUserOptions(UserOptions options) {
        if (mInited) {
            // options and its alarmVoltageRange must be non-null. The range is split into lower
            // and upper, matching the parameter order of nativeSetUserOptions.
            nativeSetUserOptions(options.alarmTemperature, options.alarmSpeed, options.alarmTiredDrivingTime,
                    options.alarmVoltageRange.lower, options.alarmVoltageRange.upper, options.alarmInstantGasConsume);
        } else {
            Logger.e(TAG, "[setUserOptions] -> Uninitialized!");
        }
    }

    /**
     * @return 获取警报值，未初始化时返回{-1，-1，-1，-1，-1，-1}
     */
    public UserOptions getUserOptions() {
        UserOptions options = null;
        if (mInited) {
            options = nativeGetUserOptions();
        } else {
            Logger.e(TAG, "[getUserOptions] -> Uninitialized!");
            // Placeholder with every alarm value set to -1, matching the documented uninitialized
            // result.
            options = new UserOptions(-1, -1, -1, -1, -1, -1);
        }
        return options;

    }

    /**
     * 设置仅Wifi下上传数据
     */
    public void setUploadUnderWifiOnly(boolean enable) {
        if (mInited) {
            // The old value is read first, so SyncService is started, with notify set to 1, only
            // when the setting actually changes. Setting the same value twice wakes nothing.
            boolean oldVal = nativeIsUploadUnderWifiOnly();
            nativeSetUploadUnderWifiOnly(enable);
            // 状态发生变化，需要唤醒同步
            if (oldVal != enable) {
                Intent it = new Intent(mContext, SyncService.class);
                it.putExtra("notify", 1);
                mContext.startService(it);
            }
        } else {
            Logger.e(TAG, "[setUploadUnderWifiOnly] -> Uninitialized!");
        }
    }

    /**
     * 检查是否仅Wifi下上传数据
     */
    public boolean isUploadUnderWifiOnly() {
        // Calls native code without checking initialization.
        return nativeIsUploadUnderWifiOnly();
    }

    /**
     * 取得车辆品牌中的所有Section列表
     */
    public String[] getCarBrandSections() {
        // The catalog lookups in this group return empty arrays before init, so callers can
        // iterate without a null check.
        if (mInited) {
            return nativeGetCarBrandSections();
        } else {
            return new String[0];
        }
    }

    /**
     * 根据Section取得车辆品牌列表 <p>
     */
    public CarBrandListItem[] getCarBrandsBySection(String section) {
        if (mInited) {
            return nativeGetCarBrandsBySection(section);
        } else {
            return new CarBrandListItem[0];
        }
    }

    /**
     * 根据Section Index取得车辆品牌列表 <p>
     */
    public CarBrandListItem[] getCarBrandsBySectionIndex(int index) {
        if (mInited) {
            return nativeGetCarBrandsBySectionIndex(index);
        } else {
            return new CarBrandListItem[0];
        }
    }

    /**
     * 根据品牌ID查询车系
     */
    public String[] getCarModelsByBrand(String brandId) {
        if (mInited) {
            return nativeGetCarModelsByBrand(brandId);
        } else {
            return new String[0];
        }
    }

    /**
     * 根据品牌ID和车系查询车型
     */
    public CarGenerationListItem[] getCarGenerationsByModel(String brandId, String model) {
        if (mInited) {
            return nativeGetCarGenerationsByModel(brandId, model);
        } else {
            return new CarGenerationListItem[0];
        }
    }

    /**
     * 用于查询品牌中的关键字
     * 
     * @return <b>BrandSearchResult[]</b>
     */
    public BrandSearchResult[] searchCarBrandsByKeyword(String keyword) {
        if (mInited) {
            return nativeSearchCarBrandsByKeyword(keyword);
        } else {
            return new BrandSearchResult[0];
        }
    }

    /**
     * 获取车牌首字母列表
     */
    public char[] getCarPlateInitials() {
        if (mInited) {
            // Yields one char per initial in the native string; a three-character string gives a
            // three-element array.
            char[] carPlateInfo = nativeGetCarPlateInitials().toCharArray();
            return carPlateInfo;
        } else {
            return new char[]{};
        }
    }

    /**
     * 校验车牌号
     */
    public boolean verifyCarNumber(String carNumber) {
        if (mInited) {
            return nativeVerifyCarNumber(carNumber);
        } else {
            return false;
        }
    }


    /**
     * 设置用户车辆信息
     */
    public void setUserCar(UserCar car) {
        if (mInited) {
            // The null check applies only after init; before init, a null car is silently ignored.
            // The dates inside car must also be non-null, because their fields are read directly.
            if (car == null) {
                throw new RuntimeException("UserCar is null!");
            }
            // Passes 17 values in the order nativeSetUserCar declares, with each date split into
            // year, month and day shorts.
            nativeSetUserCar(car.carGenerationId, car.licensePlate, car.insuranceDate.year,
                    car.insuranceDate.month, car.insuranceDate.day, car.purchaseDate.year,
                    car.purchaseDate.month, car.purchaseDate.day, car.totalMileage,
                    car.lastMaintenanceMileage, car.lastMaintenanceDate.year,
                    car.lastMaintenanceDate.month, car.lastMaintenanceDate.day,car.cid,car.speedCorrect,car.vinManually,car.snPwd);
        }
    }

    /**
     * 联网查询车辆信息，演示设备直接返回演示车辆。<br/>
     * 结果通过{@link Event#queryCarSucc}或{@link Event#queryCarFailed}回调，
     * 失败时result为{@link Manager.CarInfoResponseErr}
     */
    public void queryRemoteUserCar() {
        // Checks run in this order: demo device, network status, login session, HTTP handler. Each
        // failure is reported synchronously through notifyObdListeners and ends the call.
        // Otherwise a GET is sent, and its listener maps the HTTP status and the server code to
        // queryCarSucc, or to queryCarFailed with a CarInfoResponseErr value. Before init no event
        // is sent.
        if (mInited) {
            if(getDeviceType() == DeviceType.demoDevice){
                notifyObdListeners(Event.queryCarSucc, new UserCar[]{UserCar.getDemoCar()});
                return ;
            }
            // A network status of 1 means no connection and is reported as networkDisconnect.
            if (NativeEnv.getNetworkStatus() == 1) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkDisconnect);
                return;
            }
            final SessionInfo session = SessionInfo.getCurrent();
            // A session counts as logged in only with uid above 0 and a non-empty userId and
            // token; uid 0 fails even when a token is present.
            if (session.uid <= 0 || TextUtils.isEmpty(session.userId)
                    || TextUtils.isEmpty(session.token)) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
                return;
            }
            // Token and user id are concatenated as they are, without URL encoding, and the token
            // is also sent as a header below.
            String requestUrl = getObdServerHost() + "/user/car/query?token=" + session.token
                    + "&user_id=" + session.userId;
            // createHttpHandler returns null exactly when the manager is not initialized, which
            // happens if cleanup ran after the guard above.
            SdkHttpHandler handler = createHttpHandler();
            if (handler == null) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                return;
            }
            handler.setRequest(requestUrl, HttpHandler.HttpRequestType.GET);
            handler.setHeader("token", session.token);
            handler.setListener(new SdkHttpHandler.SdkHttpListener() {

                @Override
                public void onResponse(int resultCode, JSONObject json, int errCode) {
                    // Any non-200 HTTP status counts as a network error before the body is
                    // examined. A 200 response with a null json is jsonParseFailed.
                    if (resultCode != 200) {
                        notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                    } else if (json == null) {
                        notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.jsonParseFailed);
                    } else {
                        // error codes returned by the server
                        switch (errCode) {
                        // errCode is the server's own code from the body, separate from the HTTP
                        // status; 200 here means the query succeeded.
                        case 200:
                            UserCar[] tarCarList = UserCar.createArrayFromJson(json);
                            // An empty parsed list counts as a parse failure, not as "no cars".
                            if (tarCarList.length <= 0) {
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.jsonParseFailed);
                            } else {
                                // The parsed cars are stored for this user first. The success
                                // event then carries what LocalUserCarResult.load reads back, so
                                // listeners see the stored data rather than the parsed array.
                                boolean isWriteSucc = UserCar.storeUserCars(session.userId,
                                        tarCarList);
                                if (isWriteSucc) {
                                    final LocalUserCarResult localUserCarInfoResult = new LocalUserCarResult();
                                    // If the reload fails after a successful write, noResult is
                                    // reported instead of the parsed cars.
                                    if (localUserCarInfoResult.load()) {
                                        notifyObdListeners(Event.queryCarSucc,
                                                localUserCarInfoResult.userCars);
                                    } else {
                                        notifyObdListeners(Event.queryCarFailed,
                                                CarInfoResponseErr.noResult);
                                    }
                                } else {
                                    notifyObdListeners(Event.queryCarFailed,
                                            CarInfoResponseErr.noResult);
                                }
                            }
                            break;
                        case 1001:
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
                            break;
                        case 1400:
                            notifyObdListeners(Event.queryCarFailed,
                                    CarInfoResponseErr.parametersWrong);
                            break;
                        case 1401:
                            // For 1401, the stored token for this user and session is cleared
                            // before unauthorized is reported.
                            UserInfo.clearToken(session.userId, session.token);
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.unauthorized);
                            break;
                        case 1403:
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.serverDenied);
                            break;
                        case 1500:
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                            break;
                        // Any other server code, for example 1404, is reported as noResult.
                        default:
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.noResult);
                            break;
                        }
                    }
                }

            });
            handler.execute();
        } else {
            return;
        }
    }

    /**
     * 查询本地保存的车辆信息
     */
    public LocalUserCarResult queryLocalUserCar() {
        // Before init, the result holds an empty car array with notLogined instead of being null.
        LocalUserCarResult result = null;
        if (!mInited) {
            result = new LocalUserCarResult(new UserCar[0], CarInfoResponseErr.notLogined);
        } else {
            result = new LocalUserCarResult();
            result.load();
        }
        return result;
    }

    /**
     * 根据车辆信息获取车型详情
     */
    public CarDetail getCarDetailByCarInfo(UserCar car) {
        CarDetail carDetail = null;
        if(mInited){
            // After init, car must be non-null because its carGenerationId selects the detail.
            // Before init, an empty CarDetail is returned.
            carDetail = nativeGetCarDetailByGenerationId(car.carGenerationId);
        } else {
            carDetail = new CarDetail("","","","");
        }
        return carDetail; 
    }

    /**
     * @return 保养参数；未初始化或总里程和上次保养里程均为-1时返回null
     */
    public MaintenanceParameters getCarMaintenanceParameters() {
        MaintenanceParameters result = null;
        if (mInited) {
            MaintenanceParameters params = nativeGetCarMaintenanceParameters();
            // Null is returned only when both mileages are -1. totalMileage 5000 with
            // lastMaintenanceMileage -1 still returns the object.
            if (params.totalMileage != -1 || params.lastMaintenanceMileage != -1) {
                result = params;
            }
        }
        return result;
    }

    public int getCurrentMaintenanceState(MaintenanceState state) {
        if (mInited) {
            // state.get() is passed as the native createAt value. Before init, the fixed value 2
            // is returned.
            return nativeGetCurrentMaintenanceState(state.get());
        } else {
            return 2;
        }
    }

    /**
     * 联网查询维保信息
     */
    public void queryRemoteMaintenanceInfo() {
        if(mInited){
            nativeQueryRemoteMaintenanceInfo();
        }
    }

    /**
     * 根据本地缓存的保养方案查询维保信息
     */
    public MaintenanceInfo queryMaintenanceInfoByLocalSchemeCache() {
        MaintenanceInfo info = null;
        if(mInited){
            info =  nativeQueryMaintenanceInfoByLocalSchemeCache();
        }else{
            // Before init, an info object with code 9 and a message is returned instead of null.
            info = new MaintenanceInfo(9, "SDK is unintialized.", null);
        }
        return info;
    }


    /**
     * 获取Obd SDK 版本号
     * 
     * @return obdsdk_version
     */
    public String getVersion() {
        if(mInited){
            return nativeGetVersion();          
        }else{
            return "";
        }
    }

    /** 
     * Set auth server host name.<br/>
     * 
     * @return true, if set succeeded; false, otherwise.
     */
    public boolean setAuthServerHost(String host) {
        if(mInited){
            return nativeSetAuthServerHost(host);
        }else{
            return false;
        }
    }

    /**
     * Set Obd server host name.
     */
    public boolean setObdServerHost(String host) {
        if(mInited){
            return nativeSetObdServerHost(host);
        }else{
            return false;
        }
    }

    /**
     * 加载油价地区
     * 
     * Load oil price area list.
     */
    public OilArea[] loadOilAreaList() {
        if(mInited){
            return nativeLoadOilAreaList();
        }else{
            return new OilArea[0];
        }
    }


    /**
     * 根据地区编号，加载油价品种列表
     */
    public OilType[] loadOilTypeListByArea(int areaId) {
        if(mInited){
            return nativeLoadOilTypeListByArea(areaId);
        }else{
            return new OilType[0];
        }
    }

    /**
     * load current oil pirce setting.
     */
    public OilSetting loadCurrentOilSetting() {
        OilSetting result = null;
        if(mInited){
            result = nativeLoadCurrentOilSetting();
        }else{
            // Placeholder OilSetting made of zeros, empty strings and false.
            result = new OilSetting(0, "",0, "",0, false, 0);
        }
        return result;
    }

    /**
     * Set oil price by area. <br/>
     * 用于地区切换
     */
    public boolean setOilPriceByArea(int id){
        if (mInited) {
            return nativeSetOilPriceByArea(id);
        }
        return false;
    }

    /**
     * Set oil type, such as 90#, 97#, etc.
     */
    public boolean setOilPriceByType(int id){
        if (mInited) {
            return nativeSetOilPriceByType(id);
        }
        return false;
    }

    /** 
     * Set custom oil price
     */
    public boolean setCustomOilPrice(int id) {
        if (mInited) {
            return nativeSetCustomOilPrice(id);
        }
        return false;
    }

    /**
     * refresh oil price<br/>
     * 刷新油价
     */
    public void refreshOilPrice() {
        if(mInited){
            nativeRefreshOilPrice();
        }
    }

    /**
     * 请求地区油价
     */
    public void refreshOilPricesByArea(int areaId){
        if(mInited){
            nativeRefreshOilPricesByArea(areaId);
        }
    }

    /**
     * 根据故障码查询故障信息
     */
    public FaultCodeInfoItem[] queryFaultCodeInfo(String errCode) {
        if (mInited) {
            return nativeQueryFaultCodeInfo(errCode);
        } else {
            return new FaultCodeInfoItem[0];
        }
    }

    /**
     *  清除故障码
     */
    public void clearDTCs() {
        if(mInited){
            if (Log.isLoggable(LogTag.GLOBAL, 2)) {
                Log.d(LogTag.GLOBAL, "  clearDTCs");
            }
            nativeClearDTCs();
        }
    }

    
    /**
     * 
     * @param str word to be spoken
     */
    public void speak(String str) {
        NaviCoreUtil.speak(str);
    }
    
    public boolean needObdLog(){
        return mNeedObdLog;
    }

    /**
     * 获取当前自动重连配置选项
     */
    public TripResumeOptions getTripResumeOptions() {
        if(mInited){
            return nativeGetTripResumeOptions();            
        }else{
            // Default before init: enabled, with a 10-minute maximum interval.
            return new TripResumeOptions(true,10);
        }
    }

    /**
     * 设置自动重连配置选项
     * 
     * @return <b>false</b>: failed<br/>
     *         <b>true</b>: succeed
     */
    public boolean setTripResumeOptions(TripResumeOptions options) {
        boolean result = false;
        if(mInited){
            // options must be non-null. Its two fields go to native code and that result is
            // returned; before init the result is false.
            result = nativeSetTripResumeOptions(options.enabled,options.maxIntervalInMinutes);
        }
        return result;
    }

    /**
     * 取消当前正在进行的自动尝试连接过程
     */
    public void cancelReconnecting() {
        if(mInited){
            if (Log.isLoggable(LogTag.CONNECT, 2)) {
                Log.d(LogTag.CONNECT, "  cancelReconnecting:取消当前正在进行的自动尝试连接过程");
            }
            nativeCancelReconnecting();
        }
    }

    /**
     * 用于用户手动终止行程
     */
    public void stopTrip(boolean stopOrPause) {
        if(mInited){
            if (Log.isLoggable(LogTag.CONNECT, 2)) {
                Log.d(LogTag.CONNECT, "  stopTrip:用于用户手动终止行程");
            }
            nativeStopTrip(stopOrPause);
        }
    }

    /**
     * 用于手动终止行程后重新开始行程
     */
    public void restoreTrip() {
        if(mInited){
            if (Log.isLoggable(LogTag.CONNECT, 2)) {
                Log.d(LogTag.CONNECT, "  restoreTrip:用于手动终止行程后重新开始行程");
            }
            nativeRestoreTrip();
        }
    }

    /**
     * Get mode.
     */
    public int getMode() {
        if(mInited){
            // Returns the cached value, so it reflects only changes made through setMode.
            return mCurrentMode;
        }
        return 0;
    }

    /**
     * Set mode.
     */
    public void setMode(int mode) {
        if(mInited) {
            // The cache is updated before the native call, and nativeSetMode returns nothing, so
            // getMode reports this value either way.
            mCurrentMode = mode;
            nativeSetMode(mode);
        }
    }

    public CommandItemDesc[] getCommandTable() {
        if (mInited) {
            return nativeGetCommandTable();
        } else {
            return new CommandItemDesc[0];
        }
    }

    public CommandResultDesc[] getAdditionalDetailCommandResult() {
        if (mInited) {
            return nativeGetAdditionalDetailCommandResult();
        } else {
            return new CommandResultDesc[0];
        }
    }

    public UserCar getRecentAnonymousCarInfo() {
        if (mInited) {
            return nativeGetRecentAnonymousCarInfo();
        } else {
            return null;
        }
    }

    public boolean isCurrentTripResumed() {
        if (mInited) {
            return nativeIsCurrentTripResumed();
        } else {
            return false;
        }
    }

    public boolean isCarMileageRegulated() {
        if (mInited) {
            return nativeIsCarMileageRegulated();
        } else {
            return false;
        }
    }

    public long getCarMileageRegulatingTime() {
        if (mInited) {
            return nativeGetCarMileageRegulatingTime();
        } else {
            return 0L;
        }
    }

    public void doCarMileageRegulating() {
        if (mInited) {
            nativeDoCarMileageRegulating();
        }
    }

    public boolean enableLogReporter(boolean enable) {
        if (mInited) {
            return nativeEnableLogReporter(enable);
        } else {
            return false;
        }
    }

    public boolean isLogReporterEnabled() {
        if (mInited) {
            return nativeIsLogReporterEnabled();
        } else {
            return false;
        }
    }

    public DateTime[] getLogDateTimeRange() {
        if (mInited) {
            return nativeGetLogRange();
        } else {
            return new DateTime[0];
        }
    }

    /**
     * Commit the log report; a missing feedback is sent as "" and a missing fault type as "1".
     */
    public boolean commitLogReport(RequriedLogInfo info) {
        if (mInited) {
            // A null feedback becomes "" and a null faultType becomes "1"; info itself must be
            // non-null.
            String feedback = info.feedback == null ? "" : info.feedback;
            String faultType = info.faultType == null ? "1" : info.faultType;
            // Keys and values are parallel arrays: index 0 pairs with feedback, index 1 with
            // fault_type.
            return nativeCommitLogReport(new String[]{"feedback", "fault_type"},
                    new String[]{feedback, faultType});
        } else {
            return false;
        }
    }

    public void queryRemoteCarModelInfo(String brandId, int devType) {
        if (mInited) {
            nativeQueryRemoteCarModelInfo(brandId, devType);
        }
    }

    public LocalCarModelInfoResult queryLocalCarModelInfo(String brandId, int devType) {
        if (mInited) {
            return nativeQueryLocalCarModelInfo(brandId, devType);
        } else {
            // Before init, code 2 is returned with a message and a null payload.
            return new LocalCarModelInfoResult(2, "JNI uninitialized.", null);
        }
    }

    /**
     * Enable or disable the compact service; stops the running service when it is disabled.
     */
    public boolean enableCompactService(boolean enable) {
        if (mInited) {
            boolean result = nativeEnableCompactService(enable);
            // The service is stopped only when native code accepted the change, the request is to
            // disable, and the service is running. Enabling never starts the service here.
            if (result && !enable && NativeEnv.isServiceRunning(CompactObdService.class.getName())) {
                mContext.stopService(new Intent(mContext, CompactObdService.class));
            }
            return result;
        } else {
            return false;
        }
    }

    public boolean isCompactServiceEnabled() {
        if (mInited) {
            return nativeIsCompactServiceEnabled();
        } else {
            return false;
        }
    }

    public boolean sendCustomCommandRequest(String cmd) {
        if (mInited) {
            return nativeSendCustomCommandRequest(cmd);
        } else {
            return false;
        }
    }

    private static native void nativeWriteLog(String msg);

    private static native boolean nativeIsCarMileageRegulated();

    private static native long nativeGetCarMileageRegulatingTime();
    
    private static native void nativeDoCarMileageRegulating();

    private static native boolean nativeEnableLogReporter(boolean enable);

    private static native boolean nativeIsLogReporterEnabled();

    /** Get Log date and time range */
    private static native DateTime[] nativeGetLogRange();

    /**
     * @param keys
     *            query parameter names
     * @param values
     *            query parameter values
     */
    private static native boolean nativeCommitLogReport(String[] keys, String[] values);
    
    /**
     * 
     * @return the VIN code that the user inputed manually.
     */
    public String getGetObdVinManual(){
        // The two VIN accessors call native code without checking initialization.
        return nativeGetObdVinManual();
    } 
    
    /**
     * Update the VIN code input by user manually
     */
    public int updateObdVinManual(String vin){
        return nativeUpdateObdVinManual(vin);
    }

    private static native void nativeQueryRemoteCarModelInfo(String brandId, int mDevType);

    private static native LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String brandId, int mDevType);
    
    private static native boolean nativeEnableCompactService(boolean enable);

    private static native boolean nativeIsCompactServiceEnabled();

    /**
     * @param cmd Command string
     */
    private static native boolean nativeSendCustomCommandRequest(String cmd);

    /**
     * @return Product Id configered when building the OBD SDK.
     */
    public String getProductId() {
        if(mInited){
            return nativeGetProductId();            
        }else{
            return "";
        }
    }

    /**
     * @return The auth server host name.
     */
    public String getAuthServerHost() {
        if(mInited){
            return nativeGetAuthServerHost();            
        }else{
            return "";
        }
    }

    /**
     * @return The Obd server host name.
     */
    public String getObdServerHost() {
        if(mInited){
            return nativeGetObdServerHost();            
        }else{
            return "";
        }
    }
    
    /**
     * @return {@code String} SDK obd 服务器地址
     */
    public static String getObdSDKServerHost() {
        // Returns a fixed constant, works without init and is unaffected by setObdServerHost. The
        // trip host method below returns the same string.
        return "http://obd-server.example/api2";
    }
    
    /**
     * @return {@code String} SDK 行程同步服务器地址
     */
    public static String getObdSDKTripServerHost() {
        return "http://obd-server.example/api2";
    }


    public String getCompactServiceMutexAppName() {
        if (mInited) {
            return nativeGetCompactServiceMutexAppName();
        } else {
            return "";
        }
    }

    public boolean setCompactServiceMutexAppName(String appName) {
        if (mInited) {
            return nativeSetCompactServiceMutexAppName(appName);
        } else {
            return false;
        }
    }
    
    boolean setAdapterEnabledFlag(boolean enable) {
        if (mInited) {
            return nativeSetAdapterEnabledFlag(enable);
        } else {
            return false;
        }
    }
    
    boolean getAdapterEnabledFlag() {
        if (mInited) {
            return nativeGetAdapterEnabledFlag();
        } else {
            return false;
        }
    }

    public boolean setExtraTripInfo(ExtraTripInfo eti) {
        // Returns false for a null eti or before init.
        if (mInited && null != eti) {
            return nativeSetExtraTripInfo(eti.collectType, eti.channel);
        }
        return false;
    }

    /**
     * @return Return null when gets failed or collectType or channel is empty
     */
    public ExtraTripInfo getExtraTripInfo() {
        ExtraTripInfo result = null;
        if (mInited) {
            result = nativeGetExtraTripInfo();
            // The native result must be non-null; an empty channel or collectType turns it into
            // null.
            if (TextUtils.isEmpty(result.channel) || TextUtils.isEmpty(result.collectType)) {
                result = null;
            }
        }
        return result;
    }

    private static native ExtraTripInfo nativeGetExtraTripInfo();

    private static native boolean nativeSetExtraTripInfo(String collectType, String channel);

    /**
     * Create an Http Handler if the Manager has been initialized;
     * Null, otherwise.
     */
    SdkHttpHandler createHttpHandler() {
        // Each call builds a new handler from the application context and mAdditionalData.
        return mInited? new SdkHttpHandler(mContext, mAdditionalData) : null;
    }

    /**
     * Manager init must invoke before this method invoked.
     * bind SN.
     */
    public void bindSn(String phoneNumber){
        // Binding and unbinding are delegated to Sn and are ignored before init.
        if (mInited) {
            Sn.bind(phoneNumber);
        }
    }

    /**
     * Manager init must invoke before this method invoked.
     */
    public void unbindSn(){
        if (mInited) {
            Sn.unbind();
        }
    }
    
    /**
     * The candidate device information; null if the Manager is not initialized.
     */
    public CandidateDeviceInfo getCandidateDeviceInfo(){
        return mInited? CandidateDeviceInfo.getCurrent() : null;
    }
    
    /**
     * Upgrade
     */
    public boolean upgradeBox(String filePath,Upgrade upgradeStructArray){ 
        // The log line is written before the initialization check, so uninitialized calls still
        // appear in the OTA log; those calls return false.
        if (Log.isLoggable(LogTag.OTA, 2)) {
            Log.d(LogTag.OTA, "mInited:"+mInited+"upgradeBox:" + filePath);
        }
        return mInited? nativeUpgradeBox(filePath,upgradeStructArray) : false;
    }

    public void prepareUpgradeBox(){
        if (mInited) {
            nativePrepareUpgradeBox();
        }
    }

    /**
     * This method, startReadThread and isDataReaderThreadRunning call native code without checking
     * initialization.
     */
    public void stopReadThreadForUpgrage() {
        nativeStopDataReaderThreadForUpgrade();
    }
    
    public void startReadThread(){
        nativeStartDataReaderThread();
    }
    
    /**
     * 返回数据读取线程是否还在运行
     */
    public boolean isDataReaderThreadRunning(){
        return nativeIsDataReaderThreadRunning();
    }
    
    public boolean isBluetoothConnected(){
        return nativeIsBluetoothConnected();
    }
    
    /**
     * Returns the device version string from native code, without an initialization check; it is
     * unrelated to the int codes in OBDVersion.
     */
    public String getOBDVersion(){
        return nativeGetDeviceVersion();
    }

    public OtaSpecial getOtaSpecial() {
        return mInited? nativeGetOtaSpecial() : null;
    }

    public boolean getObdOtaSpecialSurpport(String key){
            return nativeGetObdOtaSpecialSurpport(key);
    }
    
    public int exuSpecialCarAction(String carType) {
        return nativeExuSpecialCarAction(carType);
    }
    
    /**
     * 是否为V3特殊升级
     */
    public boolean isV3SpecialOta(){
        return nativeIsV3SpecialOta();
    }

    /**
     * 获取检查速度
     */
    public int getCheckSpeed(int checkSpeedParam) {
        return nativeGetCheckSpeed(checkSpeedParam);
    }

    /**
     * 保存GPS数据
     */
    public boolean saveGpsData(GpsInfo gpsInfo){
        return nativeSaveGPSData(gpsInfo);
    }

    /**
     * 读取从statDateTime开始的count条GPS数据
     */
    public String[][][] getGpsData(long statDateTime,int count){
        // Reads count GPS records starting at statDateTime, returned as a three-level string array
        // built by native code.
        return nativeGetGPSData(statDateTime,count);
    }
    
    /* 
     * 初始化接口
     */
    private static native void nativeInit(InitSdkData params);

    /**
     * Called by init and addListener when the list is empty, always with mInternalListener;
     * cleanup and removeListener remove it again.
     */
    private static native void nativeAddListener(Manager.Listener l);

    private static native void nativeRemoveListener(Listener listener);

    private static native void nativeCleanup();

    private static native void nativeScanDeviceList();

    private static native void nativeCancelScanDeviceList();

    private static native boolean nativeOpenDevice(String mac);

    private static native void nativeOpenFalseDevice(String filePath);

    private static native void nativeOpenDemoDevice();

    private static native void nativeCloseDevice();

    private static native boolean nativeStartLogging(String path);

    private static native void nativeStopLogging();

    private static native void nativeStartCmdSimulate(String csvFilePath);

    private static native void nativeStopCmdSimulate();//用于停止解析csv数据并输出

    private static native int nativeGetState();

    private static native int nativeGetDeviceType();

    private static native String nativeGetCurrentDeviceMac();

    private static native void nativeEnableAlarm(int type, boolean enable);

    private static native boolean nativeAlarmTypeIsEnabled(int type);

    private static native RealTimeData nativeGetRealTimeData();

    /**
     * Parameter order matches the call in setUserOptions: temperature, speed, tired driving time,
     * voltage lower, voltage upper, instant gas consumption.
     */
    private static native void nativeSetUserOptions(int alarmTemperature, int alarmSpeed,
            int alarmTiredDrivingTime, int alarmVoltageLower, int alarmVoltageUpper,
            float alarmInstantGasConsume);

    private static native UserOptions nativeGetUserOptions();

    private static native void nativeSetUploadUnderWifiOnly(boolean checked);

    private static native boolean nativeIsUploadUnderWifiOnly();

    private static native boolean nativeUpgradeBox(String filePath,Upgrade upgradeStructArray);

    private static native OtaSpecial nativeGetOtaSpecial();
    private static native boolean nativeGetObdOtaSpecialSurpport(String key);
    private static native int  nativeExuSpecialCarAction(String carType);
    private static native int  nativeUpdateObdVinManual(String newVin);
    private static native String  nativeGetObdVinManual();
    private static native boolean nativeIsV3SpecialOta();
    private static native int nativeGetCheckSpeed(int checkSpeedParam);

    //停止读数据线程
    private static native void nativeStopDataReaderThreadForUpgrade();

    private static native void nativeStartDataReaderThread();

    private static native boolean nativeIsDataReaderThreadRunning();

    private static native void nativePrepareUpgradeBox();

    private static native String[] nativeGetCarBrandSections();

    private static native CarBrandListItem[] nativeGetCarBrandsBySection(String section);

    private static native CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int sectionIndex);

    private static native String[] nativeGetCarModelsByBrand(String brandId);

    private static native CarGenerationListItem[] nativeGetCarGenerationsByModel(String brandId,
            String model);

    private static native BrandSearchResult[] nativeSearchCarBrandsByKeyword(String keyword);

    private static native String nativeGetCarPlateInitials();

    private static native boolean nativeVerifyCarNumber(String carNumber);

    private static native void nativeSetUserCar(String carGenerationId, String licensePlate,
            short insuranceDateYear, short insuranceDateMonth, short insuranceDateDay,
            short purchaseDateYear, short purchaseDateMonth, short purchaseDateDay,
            int totalMileage, int lastMaintenanceMileage, short lastMaintenanceDateYear,
            short lastMaintenanceDateMonth, short lastMaintenanceDateDay,int cid,int carSpd,String vin,
            String sn_pw);

    private static native boolean nativeIsBluetoothConnected();
    
    private static native String nativeGetDeviceVersion();

    private static native CarDetail nativeGetCarDetailByGenerationId(String carGenerationId);

    private static native MaintenanceParameters nativeGetCarMaintenanceParameters();

    private static native int nativeGetCurrentMaintenanceState(long createAt);

    private static native void nativeQueryRemoteMaintenanceInfo();

    private static native MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache();

    private static native String nativeGetVersion();

    /**
     * Called only by init, to decide whether the system database must be copied again.
     */
    private static native boolean nativeIsSysDbUpToDate(String dbName);

    private static native int nativeGetMode();

    private static native void nativeSetMode(int mode);

    private static native boolean nativeSetAuthServerHost(String host);

    private static native boolean nativeSetObdServerHost(String host);

    private static native OilArea[] nativeLoadOilAreaList();

    private static native OilType[] nativeLoadOilTypeListByArea(int areaId);

    private static native boolean nativeSetOilPriceByArea(int id);

    private static native boolean nativeSetOilPriceByType(int id);

    private static native boolean nativeSetCustomOilPrice(int id);

    private static native void nativeRefreshOilPrice();

    private static native void nativeRefreshOilPricesByArea(int areaId);

    private static native OilSetting nativeLoadCurrentOilSetting();

    private static native FaultCodeInfoItem[] nativeQueryFaultCodeInfo(String errCode);

    private static native void nativeClearDTCs();

    private static native TripResumeOptions nativeGetTripResumeOptions();

    private static native boolean nativeSetTripResumeOptions(boolean enabled,int maxIntervalInMinutes);

    private static native void nativeCancelReconnecting();

    private static native void nativeStopTrip(boolean stopOrPause);

    private static native void nativeRestoreTrip();

    private static native CommandItemDesc[] nativeGetCommandTable();

    private static native String nativeGetAuthServerHost();

    private static native String nativeGetObdServerHost();

    private static native String nativeGetProductId();

    private static native String nativeGetCompactServiceMutexAppName();

    private static native boolean nativeSetCompactServiceMutexAppName(String appName);
    
    private static native boolean nativeSetAdapterEnabledFlag(boolean enabled);
    
    private static native boolean nativeGetAdapterEnabledFlag();

    private static native DeviceInfo[] nativeGetDevicesConnectedInHistory();

    private static native CommandResultDesc[] nativeGetAdditionalDetailCommandResult();

    private static native UserCar nativeGetRecentAnonymousCarInfo();

    private static native boolean nativeIsCurrentTripResumed();
    
    private static native boolean nativeSaveGPSData(GpsInfo gpsInfo);
    
    /**
     * 
     * @param statDateTime 开始时间  
     * @param count 数量  
     */
    private static native String[][][] nativeGetGPSData(long statDateTime,int count);


}
