// Stand-in for the native trip uploader behind SyncService.
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NativeEnv;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Each stored trip of a signed-in user is queued as an UploaderTask row (tid: its start time; url: the trip server's
 * upDriveInfo for the user and car). A round (the service's start, a trip queued while it runs, or a notify: trips to
 * send or the Wi-Fi-only setting changed) sends each queued trip, in the fields the trip sync hands back, when on
 * Wi-Fi or on mobile data with Wi-Fi-only off; it drops the tasks the server took and then reports the round as done
 * (event 85), which SyncService answers by starting the trip synchronisation. While trips wait for the network, the
 * uploader looks again every 3 s as long as the service runs, and sends them once the network allows it.
 */
@Implements(SyncService.class)
@DoNotInstrument
public class ShadowSyncService {
    private static final String[] KEYS = {"stime", "tripTime", "tripLen", "driveCost", "avgSpeed", "speed1", "speed2",
        "speed3", "speed4", "errid", "fastupCount", "avghundoil", "totalUseoil", "fastlowCount", "zeroupTime",
        "hisAvgGasConsum", "countZeroSpeed", "start_location", "end_location"};
    private static final String TRIP = "select t.startTime, t.tripTime, t.tripLength / 1000.0, t.driveCost,"
            + " t.averageSpeed, t.timeOfSpeed1, t.timeOfSpeed2, t.timeOfSpeed3, t.timeOfSpeed4,"
            + " ifnull(t.faultCodes, ''), t.countOfQuickAcceleration, t.averageGasConsumPer100Km, t.totalGasConsum, t.countOfHardBraking,"
            + " t.timeOfIdleSpeed, t.historyAverageGasConsum, t.countOfIdleSpeed, ifnull(t.startLocation, ''),"
            + " ifnull(t.endLocation, ''), u.token from SingleTrip t join UserInfo u on u.uid = t.uid"
            + " where t.startTime = ?";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Runnable RETRY = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                if (allowed()) {
                    round();
                } else {
                    HANDLER.postDelayed(this, 3000);
                }
            }
        }
    };
    private static Manager.Listener listener;
    private static int sending;

    /** As in a new process: SyncService's own static flag starts unset too, so its next start inits the uploader. */
    @Resetter
    public static void reset() {
        listener = null;
        sending = 0;
        try {
            java.lang.reflect.Field inited = SyncService.class.getDeclaredField("mInited");
            inited.setAccessible(true);
            inited.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void queue(SessionInfo s, long startTime) {
        if (SessionInfo.assertSessionInfo(s)) {
            ContentValues task = new ContentValues();
            task.put("tid", startTime);
            task.put("url", Manager.getObdSDKTripServerHost() + "/obdDrive/upDriveInfo?userId=" + s.userId
                    + "&carId=" + s.carId);
            NativeCore.db().insert("UploaderTask", null, task);
            NativeCore.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        round();
                    }
                }
            });
        }
    }

    /** Sends the queued trips the network and the Wi-Fi-only setting allow; the last answer ends the round. */
    private static void round() {
        if (allowed()) {
            Cursor tasks = NativeCore.db().rawQuery("select tid, url from UploaderTask where url like '%upDriveInfo%'"
                    + " group by tid order by max(priority) desc", null);
            while (tasks.moveToNext()) {
                send(tasks.getLong(0), tasks.getString(1));
            }
            tasks.close();
        } else if (DatabaseUtils.queryNumEntries(NativeCore.db(), "UploaderTask", "url like '%upDriveInfo%'") > 0) {
            HANDLER.removeCallbacks(RETRY);
            HANDLER.postDelayed(RETRY, 3000);
        }
        if (sending == 0) {
            done();
        }
    }

    private static boolean allowed() {
        int network = NativeEnv.getNetworkStatus(NativeCore.context());
        return network == NativeEnv.NETWORK_WIFI
                || network == NativeEnv.NETWORK_OTHER && NativeCore.option("wifiOnly", 1) == 0;
    }

    private static void send(final long tid, String url) {
        Cursor c = NativeCore.db().rawQuery(TRIP, new String[] {"" + tid});
        if (!c.moveToFirst()) {
            c.close();
            NativeCore.db().delete("UploaderTask", "tid=?", new String[] {"" + tid});
            return;
        }
        JSONObject trip = new JSONObject();
        try {
            for (int k = 0; k < KEYS.length; k++) {
                int type = c.getType(k);
                if (type != Cursor.FIELD_TYPE_NULL) {
                    trip.put(KEYS[k], type == Cursor.FIELD_TYPE_INTEGER ? c.getLong(k)
                            : type == Cursor.FIELD_TYPE_FLOAT ? (Object) c.getDouble(k) : c.getString(k));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpHandler h = new HttpHandler(NativeCore.context());
        h.setRequest(url, HttpHandler.HttpRequestType.POST);
        h.setHeader("token", c.getString(KEYS.length));
        c.close();
        h.setPostData(trip.toString().getBytes());
        h.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int status, String msg, byte[] reply) {
                try {
                    if (status == 200 && new JSONObject(new String(reply, "UTF-8")).optInt("code") == 200) {
                        NativeCore.db().delete("UploaderTask", "tid=?", new String[] {"" + tid});
                    }
                } catch (JSONException | java.io.IOException e) {
                    // not JSON: the task stays queued
                }
                if (--sending == 0) {
                    done();
                }
            }
        });
        sending++;
        h.execute();
    }

    private static void done() {
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                Manager.Listener l = listener;
                if (l != null) {
                    l.onEvent(Manager.Event.uploadDone, null);
                }
            }
        });
    }

    @Implementation
    protected static void nativeInit(String userPath) {
        round();
    }

    @Implementation
    protected static void nativeCleanup() {
        listener = null;
    }

    @Implementation
    protected static void nativeNotify() {
        round();
    }

    @Implementation
    protected static void nativeSyncAddListener(Manager.Listener l) {
        listener = l;
    }

    @Implementation
    protected static void nativeSyncRemoveListener(Manager.Listener l) {
        if (listener == l) {
            listener = null;
        }
    }
}
