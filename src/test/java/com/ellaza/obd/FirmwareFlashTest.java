/*
 * Flashes a firmware image to the simulated box through FirmwareFlash and checks the result code
 * its callback reports. The test grants Bluetooth permissions, enables the adapter and starts the
 * SDK. It creates the two database files and records a box as last connected in DeviceInfo. A
 * 600-byte random image is written to the cache directory. A full flash must report 21 and leave
 * the box holding the image padded to 768 bytes, while a box that refuses segment 2 must report
 * 44.
 */
package com.ellaza.obd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belnoro.host.obdbox.ObdBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirmwareFlashTest {

    @After
    public void closeDb() {
        // Drops the database singleton so a later test opens the databases again.
        Db.destoryInstance();
    }

    @Test
    public void flashWritesTheImageToTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ObdBox.car = new ObdBox.Car();
        // The last connected box, as stored in the user database.
        Manager.onApplicationonCreate(app);
        File dir = app.getFilesDir().getParentFile();
        // Creates empty database files in the app's data directory, the parent of its files
        // directory, before Db opens them.
        SQLiteDatabase.openOrCreateDatabase(new File(dir, "obd_sqlite.db"), null).close();
        SQLiteDatabase.openOrCreateDatabase(new File(dir, "obd_sys.db"), null).close();
        ContentValues box = new ContentValues();
        box.put("obdMac", "00:11:22:AA:BB:CC");
        box.put("lastConnectTime", 1L);
        // lastConnectTime 1 marks this MAC as a box that has connected before.
        Db.getInstance(app).getUserDb().insert("DeviceInfo", null, box);

        byte[] image = new byte[600];
        // A fixed seed gives the same image bytes on every run.
        new Random(1).nextBytes(image);
        File bin = new File(app.getCacheDir(), "box.bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(image);
        }
        assertEquals(21, flash(app, bin));
        // copyOf pads with zeros, so the box must hold the 600 image bytes followed by 168 zero
        // bytes.
        assertArrayEquals(Arrays.copyOf(image, 768), ObdBox.car.firmware);

        // A packet the box refuses halfway through is a failed flash.
        ObdBox.car.refusedSegment = 2;
        assertEquals(44, flash(app, bin));
    }

    private static int flash(Application app, File bin) throws InterruptedException {
        // The anonymous callback can only capture effectively final locals, so the code goes
        // through an array and the latch is released once.
        final int[] result = {0};
        final CountDownLatch done = new CountDownLatch(1);
        new FirmwareFlash(app).flash(new Firmware.VersionInfo("3.1", "", "", false, bin), new Firmware.UpgradeCallback() {
            public void onFlashResult(int code, File file) {
                result[0] = code;
                done.countDown();
            }
            public void onFlashProgress(int progress, int total) {
            }
            public void onDownResult(int code, File file) {
            }
            public void onDownProgress(int progress, int total) {
            }
        });
        // Up to 100 rounds, each running 50 ms of looper time and waiting 20 ms; if no callback
        // comes, 0 is returned.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            done.await(20, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }
}
