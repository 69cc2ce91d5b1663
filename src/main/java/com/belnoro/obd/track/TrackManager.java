/*
 * Records GPS fixes during a trip and reads stored tracks back for display. While recording is
 * enabled, each GPS location from LocationHelper becomes a GpsInfo and is saved through Manager.
 * That GpsInfo is stamped with the latest visible-satellite count, a first-point flag taken from
 * the trip state, and a signal-loss flag. loadAssignTrack reads a trip's records in batches into a
 * fresh Track and caches the resulting segments by start time. One shared instance serves the
 * whole process.
 */
package com.belnoro.obd.track;

import android.content.Context;
import android.graphics.Point;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.belnoro.obd.OBDApplication;
import com.belnoro.obd.location.LocationHelper;
import com.belnoro.obd.preferences.PreferencesConfig;
import com.belnoro.obd.track.Track.TrackSimpleInfo;
import com.belnoro.obd.util.OBDLogTag;
import com.belnoro.obd.util.UtilTools;
import com.ellaza.android.log.Log;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.obd.GpsInfo;
import com.ellaza.obd.Manager;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class TrackManager implements LocationListener {
    private LocationManager manager = null;
    private Track track;
    /**
     * Cache of parsed segments, keyed only by trip start time.
     */
    private final WeakHashMap<Long, ArrayList<TrackSimpleInfo>> weakHashMap;
    /**
     * True once a point has been flagged as the first of the current trip; cleared when the trip
     * state becomes disconnected or manually stopped.
     */
    private boolean trackingState;

    private int gpsCount;

    /**
     * In milliseconds; a gap longer than this between two fixes marks the later fix as having lost
     * satellites.
     */
    private static final int loseStarTimeOut = 40 * 1000;
    /**
     * Zero until the first fix, so the first fix after startup is always flagged as a signal loss.
     */
    private long lastLocationTime;

    /**
     * The holder defers creating the instance, and registering its GPS status listener, until the
     * first getInstance call; class initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final TrackManager INSTANCE = new TrackManager();
    }

    public static TrackManager getInstance() {
        return TrackManager.InstanceHolder.INSTANCE;
    }

    private TrackManager() {
        this.manager = (LocationManager) OBDApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        weakHashMap = new WeakHashMap<Long, ArrayList<TrackSimpleInfo>>();
        initListener();
    }

    private void initListener() {
        // The satellite listener is registered only when a GPS provider is listed; otherwise
        // gpsCount stays 0.
        if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            android.location.GpsStatus.Listener gpsListener = new android.location.GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    int gpsNum = 0;
                    switch (event) {
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                            GpsStatus status = manager.getGpsStatus(null);
                            for (GpsSatellite gpsS : status.getSatellites()) {
                                float snr = gpsS.getSnr();
                                // A satellite counts as visible only if its signal-to-noise ratio
                                // is not zero or below. The count is rebuilt from zero on every
                                // status event.
                                if (!(snr <= 0.0f)) {
                                    gpsNum++;
                                }
                            }
                            getInstance().setGpsCount(gpsNum);
                            break;
                    }
                }
            };
            manager.addGpsStatusListener(gpsListener);
        }
    }

    /**
     * 设置可视卫星个数
     *
     * @param gpsCount 卫星个数
     */
    private void setGpsCount(int gpsCount) {
        this.gpsCount = gpsCount;
    }

    /**
     * 打开自动保存
     */
    public void openAutoSaveGpsListener() {
        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK, "  openAutoSaveGpsModule");
        }
        // Recording starts only when the track preference is on, while closing removes the
        // listener in every case.
        if (PreferencesConfig.TRACK_SWITCH.get()) {
            LocationHelper.getInstance().addListener(this);
        }
    }

    /**
     * 关闭自动保存
     */
    public void closeAutoSaveGpsListener() {
        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK, "  closeAutoSaveGpsModule");
        }
        LocationHelper.getInstance().removeListener(this);
    }

    /**
     * 保存acgGps数据到文件
     *
     * @param info acgGps数据
     * @return true ：成功，false：失败
     */
    private boolean saveGpsInfo(GpsInfo info) {
        return Manager.getInstance().saveGpsData(info);
    }

    /**
     * 读取并解析轨迹
     *
     * @param startTime 开始时间
     * @param num       个数
     * @return 解析结果
     */
    private ArrayList<TrackSimpleInfo> readTrack(long startTime, int num, String ruleName) {
        if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
            Log.d(OBDLogTag.TRACK, "  readTrack:" + ruleName + "   num:" + num);
        }

        // Asks for up to num record groups starting at startTime; a null or empty result ends
        // reading.
        String[][][] info = Manager.getInstance().getGpsData(startTime, num);
        if (null != info && info.length >= 1) {
            // A malformed batch is logged and skipped. Points parsed before the exception stay in
            // the track.
            try {
                track.addTrackAnalysis(info, ruleName);
            } catch (Exception e) {
                if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                    Log.d(OBDLogTag.TRACK, "  startTime:" + startTime + "   " + "本次行程读取失败，轨迹数据格式有误\n" + e.getMessage());
                }
            }
            // A full batch means more data may follow, so it reads again with the same arguments.
            // Reading stops on a short batch.
            if (info.length >= num) {
                readTrack(startTime, num, ruleName);
            }
        }
        // Returns the Track's live list, which all recursive calls share.
        return track.getTrackSimpleInfos();
    }

    /**
     * Synchronized because it replaces the shared track field. A cached result is returned for the
     * same start time even if num or ruleName differ.
     */
    public synchronized ArrayList<TrackSimpleInfo> loadAssignTrack(long startTime, int num, String ruleName) {
        ArrayList<TrackSimpleInfo> trackSimpleInfos = weakHashMap.get(startTime);
        if (null != trackSimpleInfos) {
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.d(OBDLogTag.TRACK, "  获取之前保存的轨迹");
            }
        } else {
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.d(OBDLogTag.TRACK, "  从新读取轨迹文件:startTime:" + System.currentTimeMillis());
            }
            // A fresh Track keeps segments and lastPoint from an earlier trip out of this one;
            // readTrack depends on this field being set first.
            track = new Track(RuleManager.getInstance().getRuleInfo());
            trackSimpleInfos = readTrack(startTime, num, ruleName);
            weakHashMap.put(startTime, trackSimpleInfos);
            if (Log.isLoggable(OBDLogTag.TRACK, 2)) {
                Log.d(OBDLogTag.TRACK, "  endTime:" + System.currentTimeMillis());
            }
        }
        return trackSimpleInfos;
    }

    /**
     * 从Location中获取组装acgGps所需数据
     *
     * @param location location对象
     * @return
     */
    private GpsInfo getNewGpsInfo(Location location) {
        GpsInfo acgGpsInfo = new GpsInfo();
        // Coordinates are scaled to integer units of 1e-5 degrees, passed through encryptPoint,
        // then scaled back before NMEA conversion. For example, 116.397128 becomes 11639712, with
        // the last digit truncated.
        Point point = NaviCoreUtil.encryptPoint(new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000)));
        double longitude = point.x / 100000.0;
        double latitude = point.y / 100000.0;

        //保存的是NMEA格式，显示的是engine格式
        acgGpsInfo.latitude = LocationHelper.getInstance().nativeToNmea(latitude);
        acgGpsInfo.longitude = LocationHelper.getInstance().nativeToNmea(longitude);

        acgGpsInfo.horizontalAccuracy = location.getAccuracy();
        acgGpsInfo.gpsTime = location.getTime();
        acgGpsInfo.gpsCourse = location.getBearing();
        acgGpsInfo.obdSpeed = UtilTools.getCheckSpeed(Manager.getInstance().getRealTimeData().speed);
        acgGpsInfo.altitude = location.getAltitude();
        // Must run for every saved fix, because it advances trackingState.
        acgGpsInfo.isFirstpoint = getFirstPointState();
        acgGpsInfo.gpsNum = gpsCount;
        //判断当前轨迹存在是否存在丢星
        if (System.currentTimeMillis() - lastLocationTime > loseStarTimeOut) {
            acgGpsInfo.isLoseStar = true;
        }
        lastLocationTime = System.currentTimeMillis();
        return acgGpsInfo;
    }

    private boolean getFirstPointState() {
        boolean isFirstPoint;
        // Other states return false and leave trackingState unchanged, so the next onTrip fix is
        // first only if a disconnect or manual stop came in between.
        switch (Manager.getInstance().getState()) {
            case Manager.State.disconnected:
            case Manager.State.tripStoppedManually:
                trackingState = false;
                isFirstPoint = false;
                break;
            case Manager.State.onTrip:
                if (!trackingState) {
                    isFirstPoint = true;
                    trackingState = true;
                } else {
                    isFirstPoint = false;
                }
                break;
            default:
                isFirstPoint = false;
                break;
        }
        return isFirstPoint;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Locations that LocationHelper does not classify as GPS are ignored.
        if (LocationHelper.getInstance().isGpsLocation(location)) {
            GpsInfo info = getNewGpsInfo(location);
            if (null != info) {
                saveGpsInfo(info);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
