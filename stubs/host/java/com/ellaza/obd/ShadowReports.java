// Stand-in for the native trip store and reports: SingleTrip rows, MonthlyList, MonthlyCalendar and Trend.
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;

import com.ellaza.mapdal.DateTime;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finished trips are SingleTrip rows of the session's user and car; the reports are computed from those
 * rows. Each report object is a handle to its query; results arrive through the class's listener lookup
 * (getListener(handle)) on the main thread, as the native downloads did.
 */
@DoNotInstrument
final class ShadowReports {
    private static final String[] COLUMNS = {"startTime", "tripTime", "tripLength", "driveCost", "totalGasConsum",
        "averageGasConsumPer100Km", "averageSpeed", "timeOfSpeed1", "timeOfSpeed2", "timeOfSpeed3", "timeOfSpeed4",
        "timeOfIdleSpeed", "countOfQuickAcceleration", "countOfHardBraking", "faultCodes", "historyAverageGasConsum",
        "countOfIdleSpeed", "startLocation", "endLocation"};
    private static final Map<Long, long[]> queries = new ConcurrentHashMap<>();
    private static long handles;

    private ShadowReports() {
    }

    static synchronized long create() {
        return ++handles;
    }

    static void store(SingleTripInfo i, String mac) {
        SessionInfo s = SessionInfo.getCurrent();
        UserCar car = ShadowManager.car();
        ContentValues cv = new ContentValues();
        Object[] values = {i.startTime, i.tripTime, i.tripLength, i.driveCost, i.totalGasConsumption,
            i.averageGasConsumption, i.averageCarSpeed, i.timeOfSpeed1, i.timeOfSpeed2, i.timeOfSpeed3, i.timeOfSpeed4,
            i.timeOfZeroSpeed, i.timesOfQuickSpeedup, i.timesOfQuickSpeedDown, i.errId,
            i.historyAverageGasConsumption, i.countOfIdleSpeed, i.startLocation, i.endLocation};
        for (int c = 0; c < COLUMNS.length; c++) {
            cv.put(COLUMNS[c], String.valueOf(values[c]));
        }
        cv.put("uid", s.uid);
        cv.put("cid", s.cid);
        cv.put("obdMac", mac);
        cv.put("licensePlate", car == null ? "" : car.licensePlate);
        cv.put("carGenerationId", s.carGenerationId);
        NativeCore.db().insert("SingleTrip", null, cv);
        ShadowSyncService.queue(s, i.startTime);
        if (car != null) {
            NativeCore.db().execSQL("update CarInfo set mileage = mileage + ? where cid = ?",
                    new Object[] {i.tripLength, s.cid});
        }
    }

    /** Drops the stored trip, if any, and takes its length back off the car's mileage, which store added it to. */
    static boolean delete(long startTime) {
        SessionInfo s = SessionInfo.getCurrent();
        NativeCore.db().execSQL("update CarInfo set mileage = mileage - ifnull((select sum(tripLength) from SingleTrip"
                + " where startTime=? and uid=? and cid=?), 0) where cid = ?",
                new Object[] {startTime, s.uid, s.cid, s.cid});
        return NativeCore.db().delete("SingleTrip", "startTime=? and uid=? and cid=?",
                new String[] {"" + startTime, "" + s.uid, "" + s.cid}) > 0;
    }

    /** Litres per 100 km over all stored trips of the car. */
    static float historyAverage() {
        SessionInfo s = SessionInfo.getCurrent();
        Cursor c = NativeCore.db().rawQuery("select sum(totalGasConsum), sum(tripLength) from SingleTrip where uid=? and cid=?",
                new String[] {"" + s.uid, "" + s.cid});
        float avg = c.moveToFirst() && c.getDouble(1) > 0 ? (float) (c.getDouble(0) / c.getDouble(1) * 100000) : 0;
        c.close();
        return avg;
    }

    /** Scores from the trip's driving events and its consumption against the car's history. */
    static void score(SingleTripInfo i) {
        i.driveScore = Math.max(0, 100 - 5 * (i.timesOfQuickSpeedup + i.timesOfQuickSpeedDown) - 2 * i.countOfIdleSpeed);
        float ratio = i.historyAverageGasConsumption > 0 ? i.averageGasConsumption / i.historyAverageGasConsumption : 1;
        i.gasScrore = (int) Math.max(0, Math.min(100, 100 - (ratio - 1) * 100));
        i.tripScore = (i.driveScore + i.gasScrore) / 2;
        i.driverLevel = i.tripScore / 20f;
        i.commonAverageGasConsumption = i.historyAverageGasConsumption;
        i.tipsForDrive = i.timesOfQuickSpeedup + i.timesOfQuickSpeedDown > 0 ? "Accelerate and brake gently." : "Smooth driving.";
        i.tipsForGasConsumption = ratio > 1.1f ? "Consumption above your average." : "Consumption within your average.";
    }

    /** The stored trips of the session's car from..to (ms), newest first. */
    static List<SingleTripInfo> trips(long from, long to) {
        SessionInfo s = SessionInfo.getCurrent();
        Cursor c = NativeCore.db().query("SingleTrip", COLUMNS, "uid=? and cid=? and startTime>=? and startTime<?",
                new String[] {"" + s.uid, "" + s.cid, "" + from, "" + to}, null, null, "startTime desc");
        List<SingleTripInfo> list = new ArrayList<>();
        while (c.moveToNext()) {
            SingleTripInfo i = new SingleTripInfo();
            i.startTime = c.getLong(0);
            i.tripTime = c.getLong(1);
            i.tripLength = c.getInt(2);
            i.driveCost = c.getFloat(3);
            i.totalGasConsumption = c.getFloat(4);
            i.averageGasConsumption = c.getFloat(5);
            i.averageCarSpeed = c.getInt(6);
            i.timeOfSpeed1 = c.getLong(7);
            i.timeOfSpeed2 = c.getLong(8);
            i.timeOfSpeed3 = c.getLong(9);
            i.timeOfSpeed4 = c.getLong(10);
            i.timeOfZeroSpeed = c.getLong(11);
            i.timesOfQuickSpeedup = c.getInt(12);
            i.timesOfQuickSpeedDown = c.getInt(13);
            i.errId = c.getString(14) == null ? "" : c.getString(14);
            i.historyAverageGasConsumption = c.getFloat(15);
            i.countOfIdleSpeed = c.getInt(16);
            i.startLocation = c.getString(17);
            i.endLocation = c.getString(18);
            score(i);
            list.add(i);
        }
        c.close();
        return list;
    }

    static long time(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** Calls the report class's listener of the handle with the event, on the main thread. */
    static void report(final Class<?> report, final long handle, final String method, final int... events) {
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                reportNow(report, handle, method, events);
            }
        });
    }

    /** Raises the events at once, on the calling thread. */
    static void reportNow(Class<?> report, long handle, String method, int... events) {
        try {
            java.lang.reflect.Method get = report.getDeclaredMethod("getListener", long.class);
            get.setAccessible(true);
            Object l = get.invoke(null, handle);
            if (l != null) {
                java.lang.reflect.Method m = l.getClass().getDeclaredMethod(method, int.class);
                m.setAccessible(true);
                for (int e : events) {
                    m.invoke(l, e);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DateTime date(long handle) {
        long[] q = queries.get(handle);
        return q == null ? new DateTime() : new DateTime((short) 0, (short) 0, (short) 0, (short) q[0], (short) q[1], (short) 1);
    }

    /** Trips of a month, loaded a page at a time. */
    @Implements(MonthlyList.class)
    @DoNotInstrument
    public static class ShadowMonthlyList {
        private static final int PAGE = 20;

        @Implementation
        protected static long nativeCreate() {
            return create();
        }

        @Implementation
        protected static void nativeConstruct(long handler, int year, int month) {
            queries.put(handler, new long[] {year, month, 0});
            nativeLoadMore(handler);
        }

        @Implementation
        protected static void nativeDestruct(long handler) {
            queries.remove(handler);
        }

        @Implementation
        protected static DateTime nativeGetDate(long handler) {
            return date(handler);
        }

        private static List<SingleTripInfo> all(long handler) {
            long[] q = queries.get(handler);
            return q == null ? new ArrayList<SingleTripInfo>()
                    : trips(time((int) q[0], (int) q[1], 1), time((int) q[0], (int) q[1] + 1, 1));
        }

        @Implementation
        protected static int nativeGetItemNumber(long handler) {
            return all(handler).size();
        }

        @Implementation
        protected static int nativeGetDownloadedItemNumber(long handler) {
            long[] q = queries.get(handler);
            return q == null ? 0 : (int) Math.min(q[2], nativeGetItemNumber(handler));
        }

        @Implementation
        protected static void nativeLoadMore(long handler) {
            long[] q = queries.get(handler);
            if (q != null) {
                q[2] += PAGE;
                report(MonthlyList.class, handler, "onDownloadEvent", 0, 2);
            }
        }

        @Implementation
        protected static SingleTripInfo[] nativeGetItemByIndex(long handler, int startIndex, int count) {
            List<SingleTripInfo> all = all(handler);
            int end = Math.min(Math.min(all.size(), startIndex + count), nativeGetDownloadedItemNumber(handler));
            return startIndex < 0 || startIndex >= end ? new SingleTripInfo[0]
                    : all.subList(startIndex, end).toArray(new SingleTripInfo[0]);
        }
    }

    /** The month's report: cost, fuel, distance and, per day, trips started and fault codes seen. */
    @Implements(MonthlyCalendar.class)
    @DoNotInstrument
    public static class ShadowMonthlyCalendar {
        @Implementation
        protected static long nativeCreate() {
            return create();
        }

        @Implementation
        protected static void nativeConstruct(long handler, int year, int month) {
            queries.put(handler, new long[] {year, month});
            report(MonthlyCalendar.class, handler, "onDownloadEvent", 0, 2);
        }

        @Implementation
        protected static void nativeDestruct(long handler) {
            queries.remove(handler);
        }

        @Implementation
        protected static void nativeDestroy() {
        }

        @Implementation
        protected static DateTime nativeGetDate(long handler) {
            return date(handler);
        }

        @Implementation
        protected static MonthlyReport nativeGetReport(long handler) {
            long[] q = queries.get(handler);
            int year = (int) q[0], month = (int) q[1];
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time(year, month, 1));
            int[] errors = new int[c.getActualMaximum(Calendar.DAY_OF_MONTH)];
            int[] starts = new int[errors.length];
            float cost = 0, fuel = 0;
            int metres = 0;
            for (SingleTripInfo i : trips(time(year, month, 1), time(year, month + 1, 1))) {
                c.setTimeInMillis(i.startTime);
                int day = c.get(Calendar.DAY_OF_MONTH) - 1;
                starts[day]++;
                errors[day] |= i.errId.isEmpty() ? 0 : 1;
                cost += i.driveCost;
                fuel += i.totalGasConsumption;
                metres += i.tripLength;
            }
            return new MonthlyReport(year, month, cost, fuel, metres, errors, starts);
        }
    }

    /** Average consumption or cost by day (per trip), month (per day) or year (per month). */
    @Implements(Trend.class)
    @DoNotInstrument
    public static class ShadowTrend {
        private static final Map<Long, TrendResult> results = new ConcurrentHashMap<>();

        @Implementation
        protected static long nativeCreate() {
            return create();
        }

        @Implementation
        protected static void nativeConstruct(long h) {
        }

        @Implementation
        protected static void nativeDestruct(long h) {
            results.remove(h);
        }

        @Implementation
        protected static void nativeDestroy() {
        }

        private static void query(long h, int field, long from, long to, int unit) {
            TrendResult r;
            if (field != Trend.Field.averageGasConsumption && field != Trend.Field.driveCost) {
                r = new TrendResult(TrendResult.Error.invalidField, new TrendResultDataItem[0], 0, false, false, false);
            } else if (from >= to) {
                r = new TrendResult(TrendResult.Error.invalidDate, new TrendResultDataItem[0], 0, false, false, false);
            } else {
                List<TrendResultDataItem> items = new ArrayList<>();
                List<SingleTripInfo> trips = trips(from, to);
                float cost = 0, litres = 0, metres = 0;
                // per bucket: the trips of one day (month query) or month (year query); one trip each otherwise
                Calendar c = Calendar.getInstance();
                for (int n = trips.size() - 1; n >= 0; ) {
                    c.setTimeInMillis(trips.get(n).startTime);
                    int key = unit < 0 ? n : c.get(unit);
                    float bCost = 0, bLitres = 0, bMetres = 0;
                    long start = trips.get(n).startTime;
                    while (n >= 0) {
                        c.setTimeInMillis(trips.get(n).startTime);
                        if ((unit < 0 ? n : c.get(unit)) != key) {
                            break;
                        }
                        bCost += trips.get(n).driveCost;
                        bLitres += trips.get(n).totalGasConsumption;
                        bMetres += trips.get(n).tripLength;
                        n--;
                    }
                    items.add(new TrendResultDataItem(field == Trend.Field.driveCost ? bCost
                            : bMetres > 0 ? bLitres / bMetres * 100000 : 0, start));
                    cost += bCost;
                    litres += bLitres;
                    metres += bMetres;
                }
                float overall = field == Trend.Field.driveCost ? cost : metres > 0 ? litres / metres * 100000 : 0;
                r = new TrendResult(TrendResult.Error.none, items.toArray(new TrendResultDataItem[0]), overall,
                        !trips(to, Long.MAX_VALUE).isEmpty(), !trips(0, from).isEmpty(), !items.isEmpty());
            }
            results.put(h, r);
            // a local query: the page reads the result as soon as the query returns
            reportNow(Trend.class, h, "onTrendEvent", 0, 1);
        }

        @Implementation
        protected static void nativeQueryByDay(long h, int year, int month, int day, int field) {
            query(h, field, time(year, month, day), time(year, month, day + 1), -1);
        }

        @Implementation
        protected static void nativeQueryByMonth(long h, int year, int month, int field) {
            query(h, field, time(year, month, 1), time(year, month + 1, 1), Calendar.DAY_OF_MONTH);
        }

        @Implementation
        protected static void nativeQueryByYear(long h, int year, int field) {
            query(h, field, time(year, 1, 1), time(year + 1, 1, 1), Calendar.MONTH);
        }

        @Implementation
        protected static TrendResult nativeGetResult(long h) {
            TrendResult r = results.get(h);
            return r != null ? r : new TrendResult(TrendResult.Error.outOfRange, new TrendResultDataItem[0], 0, false, false, false);
        }
    }
}
