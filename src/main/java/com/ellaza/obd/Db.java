/*
 * Opens two SQLite files, obd_sqlite.db and obd_sys.db, from the app's data directory and keeps
 * them in one shared instance. Every query and update below goes through mUserDb, which is
 * upgraded by UserDatabaseUpgrader before the system file is opened; mSysDb is only handed out
 * through getSysDb. getInstance creates the instance on first use, and destoryInstance closes both
 * handles and drops it, so the next getInstance reopens the files. Callers must not use an
 * instance after destoryInstance, because its handles are then null. Sync times live as key/value
 * rows in OptionExt, trips in SingleTrip keyed by startTime, uid and cid, and per-device fields in
 * DeviceInfo rows keyed by obdMac.
 */
package com.ellaza.obd;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public final class Db {
	
	private static final String TAG = "Db";
    
    private static final String TABLE_SingleTrip = "SingleTrip";
    private static final String TABLE_DeviceInfo = "DeviceInfo";
    private static final String TABLE_OptionExt = "OptionExt";

    private final static String DEFAULT_USER_DB_NAME = "obd_sqlite.db";
    private final static String DEFAULT_SYS_DB_NAME = "obd_sys.db";
	
    /**
     * Set once by getInstance and cleared by destoryInstance; both run under the class lock and
     * the MINSTANCE lock.
     */
    private static Db mInstance = null;
    private static final String MINSTANCE = "MINSTANCE";
    
    private SQLiteDatabase mUserDb;
    private SQLiteDatabase mSysDb;

    public static synchronized Db getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MINSTANCE) {
                if (mInstance == null) {
                    // Keeps the application context so the shared instance does not hold on to a
                    // caller's Activity; a null argument falls back to Manager.getAppInstance().
                    context = context != null ? context.getApplicationContext() : Manager.getAppInstance(); 
                    mInstance = new Db(context);
                }
            }
        }
        
        return mInstance;
    }
    
    private Db(Context context) {
        // Always passes a null app name, so the files come from this package's own data directory.
        init(context, null);
    }
    
    /**
     * 初始化
     * 
     * @param context
     * @param appName 使用同一数据库的其他Apk包名
     */
    private synchronized void init(Context context, String appName) {
        String dirPath;
        if (appName == null) {        
            // The parent of getFilesDir() is the app's private data directory, which holds both
            // database files.
            dirPath = context.getFilesDir().getParentFile().getAbsolutePath();
        } else {
            String filePath = context.getFilesDir().getParentFile().getAbsolutePath();
            // Swaps this package's name for appName wherever it occurs in the path, so the files
            // come from the other package's data directory with the same layout.
            dirPath = filePath.replace(context.getPackageName(), appName);
        }        
       
      String sysDbPath = dirPath + "/" + DEFAULT_SYS_DB_NAME;
      // Opened read-write without CREATE_IF_NECESSARY, so the file must already exist or
      // openDatabase throws and construction fails.
      mUserDb = SQLiteDatabase.openDatabase(dirPath + "/" + DEFAULT_USER_DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

      // Runs before the system file is opened; if the upgrade throws, mSysDb is never opened and
      // no instance is stored.
      UserDatabaseUpgrader.upgrade(mUserDb);
	  
      mSysDb = SQLiteDatabase.openDatabase(sysDbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);      
    }
    
    /**
     * Nulls each handle after closing it, so a second call does nothing; only destoryInstance
     * reaches this.
     */
    private synchronized void close() {
        if (mUserDb != null) {
            mUserDb.close();
            mUserDb = null;
        }
        
        if (mSysDb != null) {
            mSysDb.close();
            mSysDb = null;
        }
    }
    
    /**
     * Returns the live connection, not a copy; it becomes null once destoryInstance has run.
     */
    synchronized SQLiteDatabase getUserDb() {
    	return mUserDb;
    }
    
    synchronized SQLiteDatabase getSysDb() {
    	return mSysDb;
    }
    
    /**
     * After this, the next getInstance builds a fresh instance and reopens both files.
     */
    public static synchronized void destoryInstance() {
        if (mInstance != null) {
            synchronized (MINSTANCE) {
                if (mInstance != null) {
                    mInstance.close();
                    mInstance = null;
                }
            }
        }     
    }
    
    /**
     * 查询最近同步时间
     * 
     * @param uid
     * @param cid
     * @return
     */
    public long queryLastSyncTime(int uid, int cid) {
        final String ORIGINAL_COLUMN_LAST_SYNC_TIME_KEY = "lastSyncTime";
        long lastSyncTime = 0;             
        
        // Ids that are zero or negative are left out of the key: uid 12, cid 3 gives
        // "lastSyncTime#12#3", while uid 0, cid 0 gives plain "lastSyncTime".
        String lastSyncTimeKey = suffixKey(ORIGINAL_COLUMN_LAST_SYNC_TIME_KEY, uid, cid);
        
        Cursor cursor = mUserDb.query(TABLE_OptionExt, new String[] { "value" }, "key = '" + lastSyncTimeKey + "'", null, null, null, null);
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read; with no row the method returns 0.
                lastSyncTime = cursor.getLong(0);
            }
            
            cursor.close();
        }
        
        return lastSyncTime;
    }
    
    /**
     * 设置key后缀
     * 
     * @param key
     * @param uid
     * @param cid
     * @return
     */
    private String suffixKey(String key, int uid, int cid) {
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        
        // Each positive id adds "#" plus the id, in the order uid then cid.
        if (uid > 0) {
            builder.append("#").append(uid);
        }
        
        if (cid > 0) {
            builder.append("#").append(cid);
        }
        
        return builder.toString();
    }
    
    /**
     * 更新最后同步时间
     * 
     * @param lastSyncTime
     * @param uid
     * @param cid
     * @return
     */
    protected long updateOrInsertSyncTime(long lastSyncTime, int uid, int cid) {
        final String ORIGINAL_COLUMN_LAST_SYNC_TIME_KEY = "lastSyncTime";
        String lastSyncTimeKey = suffixKey(ORIGINAL_COLUMN_LAST_SYNC_TIME_KEY, uid, cid);
        
        ContentValues values = new ContentValues();
        values.put("key", lastSyncTimeKey);
        values.put("value", lastSyncTime);
        
        // Acts as an upsert: an update that touches no row is followed by an insert of the same
        // key and value. The input time is returned unchanged.
        if(mUserDb.update(TABLE_OptionExt, values, "key = '" + lastSyncTimeKey + "'", null) == 0){
            mUserDb.insert(TABLE_OptionExt, null, values);
        }
        
        return lastSyncTime;
    }
    
    /**
     * 更新或插入行程数据
     * @param values
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void updateOrInsertTrip(ContentValues values) {
        // Unboxing getAsLong throws if startTime or tripTime is absent; likewise uid and cid
        // below.
        long startTime = values.getAsLong("startTime");
        long tripTime = values.getAsLong("tripTime");
        int uid = values.getAsInteger("uid");
        int cid = values.getAsInteger("cid");
        
        if(existsTrip(startTime, uid, cid)) {
            
            // For an existing trip, the identity columns are removed from the caller's
            // ContentValues, so the update leaves them as stored and the caller's object is
            // changed.
            values.remove("startTime");
            values.remove("obdMac");
            values.remove("carGenerationId");
            values.remove("uid");
            values.remove("cid");
            
            // 只更新本地tripTime不大于传入tripTime的行程
            mUserDb.update(TABLE_SingleTrip, values, "startTime = " + startTime + " AND uid = ? AND cid = ? AND tripTime <= " + tripTime,
                    new String[] { String.valueOf(uid), String.valueOf(cid) });
        } else {
            // A new trip is inserted with every column the caller passed.
            mUserDb.insert(TABLE_SingleTrip, null, values);
        }
    }
    
    /**
     * 是否存在行程
     * 
     * @param startTime
     * @param uid
     * @param cid
     * @return
     */
    private boolean existsTrip(long startTime, int uid, int cid) {
        // The trip exists when any row matches startTime, uid and cid; a null cursor counts as not
        // existing.
        Cursor cursor = mUserDb.query(TABLE_SingleTrip, new String[] {"startTime" }, 
                "startTime = " + startTime + " AND uid = " + uid + " AND cid = " + cid, null, null, null, null);
        boolean result = false;
        
        if(cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * 更新上传任务优先级
     */
    protected void updateUploadTaskPriority() {
    	// Raises every UploaderTask row whose url contains "upDriveInfo" to priority 1.
    	mUserDb.execSQL("update UploaderTask set priority = 1 WHERE url LIKE '%upDriveInfo%'");
    }
    
    /**
     * 查询上传行程数
     * 
     * @param uid
     * @param cid
     * @return
     */
    public int queryUploadTripNum(int uid, int cid) {
        // Counts distinct tid values over all UploaderTask rows whose url contains "upDriveInfo";
        // the result is 0 when the cursor is empty.
        Cursor cursor = mUserDb.rawQuery("SELECT COUNT(DISTINCT tid) AS num FROM UploaderTask WHERE url LIKE '%upDriveInfo%'", null);
        int uploadTripNum = 0;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uploadTripNum = cursor.getInt(0);
            }
            
            cursor.close();
        }
        
        return uploadTripNum;
    }
    
    /**
     * 查询总行程数
     * 
     * @param uid
     * @param cid
     * @return
     */
    public int queryTotalTripNum(int uid, int cid) {
        // Counts trips by distinct startTime, so duplicate rows for one start time count once.
        Cursor cursor = mUserDb.rawQuery("SELECT COUNT(DISTINCT startTime) AS num FROM " + TABLE_SingleTrip + 
                " WHERE uid = " + uid + " AND cid = " + cid, null);
        int totalTripNum = 0;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalTripNum = cursor.getInt(0);
            }
            
            cursor.close();
        }
        
        return totalTripNum;
    }
    
    /**
     * 查询已同步行程数
     * 
     * @param uid
     * @param cid
     * @return
     */
    protected int querySyncedTripNum(int uid, int cid) {
        // Same count as queryTotalTripNum, restricted to rows with sync = 1.
        Cursor cursor = mUserDb.rawQuery("SELECT COUNT(DISTINCT startTime) AS num FROM " + TABLE_SingleTrip + 
                " WHERE sync = 1 AND uid = " + uid + " AND cid = " + cid, null);
        int num = 0;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                num = cursor.getInt(0);
            }
            
            cursor.close();
        }
        
        return num;
    }

    /**
     * 更新OBD设备车架号
     * 
     * @param obdMac
     * @param vin
     */
    protected void updateObdVin(String obdMac, String vin) {       
        // Only updates an existing row for obdMac and never inserts. String.valueOf turns a null
        // vin into the text "null".
        mUserDb.execSQL("update " + TABLE_DeviceInfo + " set vin = ? WHERE obdMac = ?",
                new Object[] { String.valueOf(vin), String.valueOf(obdMac) });
    }
    /**
     * 更新OBD固件版本
     * 
     * @param obdMac
     * @param vin 固件版本
     */
    protected void updateObdVersion(String obdMac, String vin) {       
        // The parameter named vin carries the firmware version here and is written to the version
        // column.
        mUserDb.execSQL("update " + TABLE_DeviceInfo + " set version = ? WHERE obdMac = ?",
                new Object[] { String.valueOf(vin), String.valueOf(obdMac) });
    }
    /**
     * 查询OBD设备车架号
     * 
     * @param obdMac
     * @return VIN
     */
    protected String queryObdVin(String obdMac) {
        // Returns the vin from the first row for obdMac, or null when no row matches.
        Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "vin" }, "obdMac = ?",
                new String[] { String.valueOf(obdMac) }, null, null, null);
        String obdVin = null;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                obdVin = cursor.getString(0);
            }
            
            cursor.close();
        }
        
        return obdVin;
    }
    
    /**
     * 获取OBD固件版本
     * 
     * @param obdMac
     * @return 固件版本
     */
    protected String queryObdVersion(String obdMac) {
        // Reads the version column from the first matching row, or returns null when there is
        // none.
        Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "version" }, "obdMac = ?",
                new String[] { String.valueOf(obdMac) }, null, null, null);
        String obdVersion = null;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	obdVersion = cursor.getString(0);
            }
            
            cursor.close();
        }
        
        return obdVersion;
    }
    
    /**
     * 更新OBD新版本信息
     * 
     * @param obdMac
     * @param versionInfo
     */
    protected void updateObdVersionInfo(String obdMac, String versionInfo) {       
        // Like updateObdVersion, but writes newVersion; it changes nothing when no row has this
        // obdMac.
        mUserDb.execSQL("update " + TABLE_DeviceInfo + " set newVersion = ? WHERE obdMac = ?",
                new Object[] { String.valueOf(versionInfo), String.valueOf(obdMac) });
    }
    
    /**
     * 新版本信息
     * 
     * @param obdMac
     * @return
     */
    protected String queryObdVersionInfo(String obdMac) {
        // Returns newVersion from the first matching row, or null.
        Cursor cursor = mUserDb.query(TABLE_DeviceInfo, new String[] { "newVersion" }, "obdMac = ?",
                new String[] { String.valueOf(obdMac) }, null, null, null);
        String obdVinInfo = null;
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	obdVinInfo = cursor.getString(0);
            }
            
            cursor.close();
        }
        
        return obdVinInfo;
    }
}
