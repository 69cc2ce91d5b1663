/*
 * Gives each OBD test a started Manager, a list of the events it raises, and a way to wait for
 * one. Before each test it grants the Bluetooth permissions, enables the shadow adapter and calls
 * manager.init with a callback that appends each event and result pair to events. After each test
 * it closes the device, idles the main looper for 300 ms so the closing work can run, and then
 * cleans up. Subclasses may add their own pairs to events as long as the first element is an
 * Integer, since await casts it.
 */
package com.ellaza.obd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the OBD SDK as the app does and records the Manager events it raises. */
@RunWith(RobolectricTestRunner.class)
public abstract class ObdTestBase {
    protected final Manager manager = Manager.getInstance();
    /**
     * A copy-on-write list lets events be added while await iterates and removes, because
     * iteration works on a snapshot.
     */
    protected final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Before
    public void initManager() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The app's files directory is given to init as its storage path.
        manager.init(app, (event, result) -> events.add(new Object[] {event, result}),
                app.getFilesDir().getPath());
    }

    @After
    public void cleanupManager() {
        manager.closeDevice();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager.cleanup();
    }

    /** Registers, activates and logs in an account through UserCenter. */
    protected void login(String phone) {
        UserCenter uc = UserCenter.getInstance();
        uc.register(phone, "secret1");
        await(Manager.Event.registerSucc);
        // The activation code is the one ShadowUserCenter recorded for this phone.
        uc.activate(phone, ShadowUserCenter.outbox.get(phone), "secret1");
        await(Manager.Event.activateSucc);
        uc.login(phone, "secret1");
        await(Manager.Event.loginSucc);
    }

    /** Runs the main looper until the event has come (10 s at most) and gives its data. */
    protected Object await(int event) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] e : events) {
                // Takes the first matching pair and removes it, so a second wait for the same
                // event needs a new one.
                if ((Integer) e[0] == event) {
                    events.remove(e);
                    return e[1];
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no event " + event);
        // Never reached because fail throws, but the method needs a return.
        return null;
    }
}
