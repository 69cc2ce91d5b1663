// Stand-in for the device's location service on the host (see the class comment).
package com.belnoro.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stand-in for the device's location service, on the host: Robolectric's refuses the GpsStatus
 * listener on API 31 and above, which a device still accepts from an app that targets API 30 or
 * below, as this one does. Listeners are kept; no satellite status is ever reported.
 */
@Implements(LocationManager.class)
public class LegacyGpsLocationManager extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> gpsListeners = new HashSet<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		gpsListeners.add(listener);
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsListeners.remove(listener);
	}
}
