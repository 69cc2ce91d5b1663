// Stand-in for the native maintenance state objects behind MaintenanceState's handles.
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A handle names the figures last computed for it by Manager.getCurrentMaintenanceState: the car's
 * maintenance scheme (nativecore.json, the default one when its model has none) applied to its mileages and
 * dates. Mileages are in metres, times in ms.
 */
@Implements(MaintenanceState.class)
@DoNotInstrument
public class ShadowMaintenanceState {
    private static final long DAY = 24L * 3600 * 1000;

    private static final class Figures {
        int mileageToMaintenance, mileageInterval, tag, overduePeriods, overdueMileage;
        long nextDate, overdueTime;
        double percentage, price;
        boolean defaultScheme;
        MaintenanceTask[] tasks = new MaintenanceTask[0];
    }

    private static final Map<Long, Figures> figures = new ConcurrentHashMap<>();
    private static long handles;

    @Resetter
    public static void reset() {
        figures.clear();
    }

    private static long addMonths(long time, int months) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /** Computes the state of the car into the handle's figures; a MaintenanceResult code. */
    static int fill(long handle, UserCar car) {
        if (car == null || !car.isValid()) {
            return MaintenanceResult.carGenerationNotSpecified;
        }
        long bought = Util.utcDateTimeToTimestampInMs(car.purchaseDate);
        long last = Util.utcDateTimeToTimestampInMs(car.lastMaintenanceDate);
        if (last == 0) {
            last = bought;
        }
        if (last == 0 || car.totalMileage <= 0 || car.lastMaintenanceMileage > car.totalMileage) {
            return MaintenanceResult.parameterIncomplete;
        }
        JSONObject schemes = NativeCore.data().optJSONObject("schemes");
        Figures f = new Figures();
        f.defaultScheme = !schemes.has(car.carGenerationId);
        JSONObject scheme = schemes.optJSONObject(f.defaultScheme ? "default" : car.carGenerationId);
        int interval = scheme.optInt("km") * 1000;
        int months = scheme.optInt("months");
        long now = System.currentTimeMillis();
        int driven = car.totalMileage - car.lastMaintenanceMileage;
        long due = addMonths(last, months);
        f.mileageInterval = interval;
        f.mileageToMaintenance = interval - driven;
        f.percentage = Math.min(100, 100.0 * Math.max((double) driven / interval, (double) (now - last) / (due - last)));
        if (driven >= interval || now >= due) {
            f.tag = MaintenanceState.Tag.overdue;
            f.overdueMileage = Math.max(0, driven - interval);
            f.overdueTime = Math.max(0, now - due);
            f.overduePeriods = Math.max(Math.max(1, driven / interval),
                    now >= due ? 1 + (int) ((now - due) / (due - last)) : 0);
            f.nextDate = now;
        } else {
            // the date the car reaches the next service at the pace it has been driven since it was bought
            double perDay = bought > 0 && now > bought ? (double) car.totalMileage / ((now - bought) / (double) DAY) : 0;
            long byMileage = perDay > 0 ? now + (long) (f.mileageToMaintenance / perDay * DAY) : Long.MAX_VALUE;
            f.tag = byMileage < due ? MaintenanceState.Tag.nextMaintenanceDateEstimatedByMileage
                    : MaintenanceState.Tag.nextMaintenanceDateEstimatedByTime;
            f.nextDate = Math.min(byMileage, due);
        }
        // the tasks of the coming service: a task with period n is done at every n-th service
        int service = car.lastMaintenanceMileage / interval + 1;
        JSONArray tasks = scheme.optJSONArray("tasks");
        List<MaintenanceTask> list = new ArrayList<>();
        for (int i = 0; i < tasks.length(); i++) {
            JSONArray t = tasks.optJSONArray(i);
            if (service % t.optInt(3) == 0) {
                list.add(new MaintenanceTask(t.optString(0), t.optString(1), t.optDouble(2)));
                f.price += t.optDouble(2);
            }
        }
        f.tasks = list.toArray(f.tasks);
        figures.put(handle, f);
        return MaintenanceResult.ok;
    }

    private static Figures get(long handle) {
        Figures f = figures.get(handle);
        return f == null ? new Figures() : f;
    }

    @Implementation
    protected static synchronized long nativeCreate() {
        return ++handles;
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        figures.remove(handle);
    }

    @Implementation
    protected static int nativeGetMileageToMaintenance(long handle) {
        return get(handle).mileageToMaintenance;
    }

    @Implementation
    protected static int nativeGetCurrentMileageInterval(long handle) {
        return get(handle).mileageInterval;
    }

    @Implementation
    protected static DateTime nativeGetNextMaintenanceDate(long handle) {
        return Util.createDateTimeFromUtcTimestampInMs(get(handle).nextDate);
    }

    @Implementation
    protected static MaintenanceTask[] nativeGetTasks(long handle) {
        return get(handle).tasks;
    }

    @Implementation
    protected static boolean nativeIsDefaultSchemeUsed(long handle) {
        return get(handle).defaultScheme;
    }

    @Implementation
    protected static double nativeGetTotalPrice(long handle) {
        return get(handle).price;
    }

    @Implementation
    protected static int nativeGetTag(long handle) {
        return get(handle).tag;
    }

    @Implementation
    protected static double nativeGetProgressPercentage(long handle) {
        return get(handle).percentage;
    }

    @Implementation
    protected static int nativeGetOverduePeriodCount(long handle) {
        return get(handle).overduePeriods;
    }

    @Implementation
    protected static int nativeGetOverdueMileage(long handle) {
        return get(handle).overdueMileage;
    }

    @Implementation
    protected static long nativeGetOverdueTime(long handle) {
        return get(handle).overdueTime;
    }
}
