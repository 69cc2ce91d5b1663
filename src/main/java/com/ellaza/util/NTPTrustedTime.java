/*
 * Process-wide holder of a trusted wall-clock time, kept as timeOffset added to
 * SystemClock.elapsedRealtime so it keeps counting across clock changes. update records a fetched
 * time and persists both its offset from System.currentTimeMillis and the timestamp through
 * TimeSyncHelper; the constructor restores them on the next start. refresh asks TimeSyncHelper for
 * a new time, throttled by lastRefreshRealtime, and wakeup calls it when no time is held or the
 * held one is over a day old.
 */
package com.ellaza.util;

import android.content.Context;
import android.os.SystemClock;

import com.ellaza.android.activity.recognition.TimeSyncHelper;

public class NTPTrustedTime {
    /**
     * Both keys are set in the static initializer, which runs before any instance is constructed.
     */
    private static String offsetCacheKey;
    private static String timestampCacheKey;

    private Context context = null;

    private long lastRefreshRealtime = 0l;
    private long ntpTimeMillis = 0l;
    private long timeOffset = 0l;
    /**
     * Trusted time minus the device wall clock, the form that survives a reboot because
     * elapsedRealtime restarts from zero.
     */
    private long cachedOffset = 0l;

    private NTPTrustedTime(Context context) {
        super();
        this.context = context;
        Long cachedOffset = TimeSyncHelper.readLong(context, offsetCacheKey);
        if (cachedOffset != null) {
            this.cachedOffset = cachedOffset;
            // Rebuilds the realtime-based offset from the wall-based one. With cachedOffset 5000,
            // wall clock 1,000,000 and elapsed 200, timeOffset is 1,004,800, and currentTimeMillis
            // then returns 1,005,000.
            this.timeOffset = this.cachedOffset + System.currentTimeMillis() - SystemClock.elapsedRealtime();
            this.ntpTimeMillis = TimeSyncHelper.readLong(context, timestampCacheKey);
            // Moves the stored timestamp onto the elapsedRealtime scale; a time from before the
            // current boot gives a negative value, which is clamped to 0.
            this.lastRefreshRealtime = Math.max(0l, this.ntpTimeMillis - System.currentTimeMillis() + SystemClock.elapsedRealtime());
        }
    }

    private static NTPTrustedTime instance = null;

    public static synchronized NTPTrustedTime getInstance(Context context) {
        if (instance == null) {
            instance = new NTPTrustedTime(context);
        }
        return instance;
    }

    public static void main(String[] args) {

    }

    public long age() {
        // Milliseconds since the trusted time was last set, or -1 while none is held.
        return ntpTimeMillis > 0 ? currentTimeMillis() - ntpTimeMillis : -1;
    }

    public long currentTimeMillis() {
        return ntpTimeMillis > 0 ? (timeOffset + SystemClock.elapsedRealtime()) : -1;
    }

    public boolean isReady() {
        return ntpTimeMillis > 0;
    }

    public synchronized void refresh() {
        long elapsedRealtime = SystemClock.elapsedRealtime() - lastRefreshRealtime;
        // With a time held, refreshes at most once an hour; without one, requests are retried no
        // more often than every ten minutes.
        if (ntpTimeMillis > 0 && lastRefreshRealtime != 0 && elapsedRealtime < (60l * 60l * 1000l)) {
            return;
        }
        if (ntpTimeMillis == 0 && lastRefreshRealtime != 0 && elapsedRealtime < (10l * 60l * 1000l)) {
            return;
        }

        try {
            if (TimeSyncHelper.requestTime(context)) {
                // Only a request that reports success moves the throttle window, so a failed
                // request can be retried on the next call.
                lastRefreshRealtime = SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void save() {
        if (isReady()) {
            try {
                // Recomputes the wall-clock offset, so any change to the device clock since update
                // is reflected in the cached value.
                cachedOffset = timeOffset + SystemClock.elapsedRealtime() - System.currentTimeMillis();
                TimeSyncHelper.writeLong(context, offsetCacheKey, cachedOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void update(long timeMillis) {
        if (timeMillis > 0) {
            timeOffset = timeMillis - SystemClock.elapsedRealtime();
            cachedOffset = timeMillis - System.currentTimeMillis();
            // Recomputed from the offset rather than copied, so it can differ from timeMillis by
            // the time between the two elapsedRealtime reads.
            ntpTimeMillis = timeOffset + SystemClock.elapsedRealtime();
            TimeSyncHelper.writeLong(context, offsetCacheKey, cachedOffset);
            TimeSyncHelper.writeLong(context, timestampCacheKey, ntpTimeMillis);
        }
    }

    public synchronized void wakeup() {
        if (ntpTimeMillis == 0) {
            refresh();
        } else if (currentTimeMillis() - ntpTimeMillis > (1000l * 60l * 60l * 24l)) {
            refresh();
        }
    }

    static {
        String[] encoded = { "", "" };
        String[] keys = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                switch (k % 5) {
                    case 0:
                        chars[k] = (char)(chars[k] ^ 76);
                        break;

                    case 1:
                        chars[k] = (char)(chars[k] ^ 126);
                        break;

                    case 2:
                        chars[k] = (char)(chars[k] ^ 17);
                        break;

                    case 3:
                        chars[k] = (char)(chars[k] ^ 96);
                        break;

                    default:
                        chars[k] = (char)(chars[k] ^ 90);
                        break;
                }
            }
            // Both keys come from the same per-position XOR scheme as in DebugManager, here with
            // its own five constants.
            keys[index] = new String(chars).intern();
        }
        offsetCacheKey = keys[0];
        timestampCacheKey = keys[1];
        instance = null;
    }

}
