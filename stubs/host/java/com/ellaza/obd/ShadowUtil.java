// Stand-in for the native helper behind Util.angleToDirectionString.
package com.ellaza.obd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/** A heading in degrees (0 = north, clockwise) as one of the eight compass points. */
@Implements(Util.class)
@DoNotInstrument
public class ShadowUtil {
    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    @Implementation
    protected static String nativeAngleToDirectionString(int angle) {
        return POINTS[(int) Math.floorMod(Math.round((angle % 360) / 45.0), 8L)];
    }
}
