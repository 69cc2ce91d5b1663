// Stand-in for the native trip uploader behind SyncService.
package com.ellaza.obd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Keeps SyncService's listener; a notify (trips to send, or the Wi-Fi-only setting changed) reports the
 * upload round as done (event 85), which SyncService answers by starting the trip synchronisation.
 */
@Implements(SyncService.class)
@DoNotInstrument
public class ShadowSyncService {
    private static Manager.Listener listener;

    @Resetter
    public static void reset() {
        listener = null;
    }

    @Implementation
    protected static void nativeInit(String userPath) {
    }

    @Implementation
    protected static void nativeCleanup() {
        listener = null;
    }

    @Implementation
    protected static void nativeNotify() {
        final Manager.Listener l = listener;
        if (l != null) {
            NativeCore.post(new Runnable() {
                @Override
                public void run() {
                    l.onEvent(Manager.Event.uploadDone, null);
                }
            });
        }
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
