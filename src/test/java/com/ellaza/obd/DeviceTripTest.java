/*
 * Runs the whole SDK path from the simulated box to Manager events. Each test sets car values,
 * opens the device through Manager, waits for dataCollectSucc, and then waits for the events those
 * values should cause. The tests cover live data updates and a trip that starts while the car
 * moves and ends when speed and rpm drop to zero. That trip must then be listed in the current
 * month's MonthlyList. They also cover a speed alarm above the configured limit and a Checker run
 * that reports the box's fault code.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnoro.host.obdbox.ObdBox;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class DeviceTripTest extends ObdTestBase {
    private static final String MAC = "00:11:22:AA:BB:CC";

    @Before
    public void plugInBox() {
        // A new car before each test keeps values from one test out of the next.
        ObdBox.car = new ObdBox.Car();
    }

    private void connect() {
        manager.openDevice(MAC);
        // openDevice works asynchronously; the test goes on only once data collection has
        // succeeded.
        await(Manager.Event.dataCollectSucc);
    }

    @Test
    public void liveDataFollowsTheCar() {
        ObdBox.car.speed = 60;
        ObdBox.car.rpm = 1500;
        connect();
        RealTimeData data = (RealTimeData) await(Manager.Event.dataUpdate);
        assertEquals(60, data.speed);
        assertEquals(1500, data.rpm);
    }

    @Test
    public void drivenTripIsStoredAndListed() {
        ObdBox.car.speed = 90;
        ObdBox.car.rpm = 2000;
        ObdBox.car.maf = 12f;
        connect();
        await(Manager.Event.tripStart);
        // Five updates at driving values give the trip some length before it ends.
        for (int i = 0; i < 5; i++) {
            await(Manager.Event.dataUpdate);
        }
        // Dropping speed and rpm to zero ends the trip, and tripEnd carries its SingleTripInfo.
        ObdBox.car.speed = 0;
        ObdBox.car.rpm = 0;
        SingleTripInfo trip = (SingleTripInfo) await(Manager.Event.tripEnd);
        assertTrue(trip.tripLength > 0);

        Calendar now = Calendar.getInstance();
        final boolean[] loaded = new boolean[1];
        // Calendar months start at 0, hence the +1. The success callback pushes an event numbered
        // -1, so await can wait for the download like any Manager event.
        MonthlyList list = new MonthlyList(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, new MonthlyList.Listener() {
            public void downloadStarted(MonthlyList l, Object userData) {
            }

            public void downloadSucceeded(MonthlyList l, Object userData) {
                loaded[0] = true;
                events.add(new Object[] {-1, null});
            }

            public void downloadFailed(MonthlyList l, Object userData) {
            }
        }, null);
        await(-1);
        SingleTripInfo[] items = list.getItemByIndex(0, 10);
        // Exactly one trip, matching the one just driven by start time and length.
        assertEquals(1, items.length);
        assertEquals(trip.startTime, items[0].startTime);
        assertEquals(trip.tripLength, items[0].tripLength);
    }

    @Test
    public void speedOverTheLimitFiresTheSpeedAlarm() {
        // The alarm and its 80 limit are set before connecting, so the first reading of 100
        // already exceeds it.
        manager.enableAlarm(Manager.AlarmType.speed, true);
        UserOptions options = manager.getUserOptions();
        options.alarmSpeed = 80;
        manager.setUserOptions(options);
        ObdBox.car.speed = 100;
        ObdBox.car.rpm = 2500;
        connect();
        AlarmData alarm = (AlarmData) await(Manager.Event.alarm);
        assertEquals(Manager.AlarmType.speed, alarm.getType());
        assertEquals(100, alarm.getInt());
    }

    @Test
    public void checkerReportsTheBoxFaultCode() {
        ObdBox.car.dtcs.add("P0300");
        ObdBox.car.rpm = 800;
        connect();
        // Checker events are shifted by 100 so await can tell them apart from Manager events in
        // the same list, as long as the shifted numbers do not meet.
        Checker.getInstance().setListener(new Checker.Listener() {
            public void onEvent(int event, Object param, Object userData) {
                events.add(new Object[] {100 + event, param});
            }
        }, null);
        Checker.getInstance().start();
        CheckerResult result = (CheckerResult) await(100 + Checker.Event.finished);
        assertEquals("P0300", result.messages[0].title);
        assertEquals(1, result.messages[0].level);
        // A reported fault code must pull the health score below 100.
        assertTrue(result.healthScore < 100);
    }
}
