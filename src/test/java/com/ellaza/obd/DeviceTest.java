/*
 * Drives Device against the simulated ObdBox car over a Bluetooth connection opened before each
 * test. connect installs this test's car, asks BluetoothManager to connect, and idles the main
 * looper until the connection state is 3 or 200 rounds have passed. Each test sets car values and
 * calls init to learn supported PIDs and trouble codes. One test then calls update to read live
 * values. The other calls clearDTCs and checks that the codes are gone from both the device data
 * and the car.
 */
package com.ellaza.obd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.belnoro.host.obdbox.ObdBox;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class DeviceTest extends ObdTestBase {
    /**
     * JUnit builds a new test object per method, so each test gets a fresh car, installed as the
     * box's static car.
     */
    private final ObdBox.Car car = new ObdBox.Car();

    @Before
    public void connect() throws InterruptedException {
        ObdBox.car = car;
        BluetoothManager.getInstance().connectDevice("00:11:22:AA:BB:CC");
        // At most 200 rounds of 10 ms plus a main-looper idle; the test runs even if the state
        // never reaches 3.
        for (int i = 0; i < 200 && BluetoothManager.getInstance().getConnectionState() != 3; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void initAndPollDecodeTheCar() {
        car.dtcs.addAll(Arrays.asList("P0133", "P0300", "U0101"));
        car.rpm = 2400;
        car.speed = 130;
        car.coolant = 90;
        car.voltage = 13.8f;
        car.maf = 12.5f;
        Device device = new Device(2);

        assertEquals(0, device.init());
        assertEquals("01,05,0c,0d,10,1c,20,31", device.supportedObds.toString());
        // Codes come back comma-joined in the order the car holds them.
        assertEquals("P0133,P0300,U0101", device.data.dtcs);
        assertEquals(3, device.data.dtcsCount);

        device.update();
        assertEquals(2400, device.data.rpm);
        assertEquals(130, device.data.speed);
        assertEquals(90, device.data.engineCoolantTemperature);
        assertEquals(13.8f, device.data.voltage, 0.01f);
        assertEquals(12.5f, device.data.maf, 0.01f);

        // With the car stopped, the next update must flag the trip to end.
        car.rpm = 0;
        car.speed = 0;
        device.update();
        assertTrue(device.needStopTrip);
    }

    @Test
    public void clearingCodesEmptiesTheCar() {
        car.dtcs.add("P0420");
        car.rpm = 800;
        car.distanceSinceCleared = 300;
        Device device = new Device(2);
        assertEquals(0, device.init());
        // The car's distanceSinceCleared of 300 is read back as is.
        assertEquals(300, device.getDisanceSinceCodeCleared());

        assertEquals(0, device.clearDTCs());
        assertEquals("", device.data.dtcs);
        assertTrue(car.dtcs.isEmpty());
        // Clearing the codes also resets the distance since clearing to 0.
        assertEquals(0, device.getDisanceSinceCodeCleared());
    }
}
