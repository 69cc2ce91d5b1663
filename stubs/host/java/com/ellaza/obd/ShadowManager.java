// Stand-in for the native side of Manager (libobd): life cycle, options, cars, oil prices, maintenance, logs, device and trips.
package com.ellaza.obd;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.File;

/**
 * Each native method of Manager, answered from the state the app hands over: the user database (cars,
 * trips, devices, options), the reference data in nativecore.json and the connected box (see {@link Conn}).
 */
@Implements(Manager.class)
@DoNotInstrument
public class ShadowManager {

    @Resetter
    public static void reset() {
        NativeCore.listener = null;
    }

    // ---- life cycle ----

    @Implementation
    protected static void nativeInit(InitSdkData params) {
        NativeCore.dataPath = params.mPrivateDataPath;
        for (String name : new String[] {"obd_sqlite.db", "obd_sys.db"}) {
            File f = new File(params.mPrivateDataPath, name);
            if (!f.exists()) {
                SQLiteDatabase.openOrCreateDatabase(f, null).close();
            }
        }
    }

    @Implementation
    protected static boolean nativeIsSysDbUpToDate(String dbName) {
        return new File(dbName).exists();
    }

    @Implementation
    protected static void nativeAddListener(Manager.Listener l) {
        NativeCore.listener = l;
    }

    @Implementation
    protected static void nativeRemoveListener(Manager.Listener l) {
        if (NativeCore.listener == l) {
            NativeCore.listener = null;
        }
    }

    @Implementation
    protected static void nativeCleanup() {
        NativeCore.listener = null;
    }

    @Implementation
    protected static String nativeGetObdServerHost() {
        return NativeCore.text("obdServerHost", Manager.getObdSDKServerHost());
    }
}
