package com.up.ads.tracking;

/**
 * Turns the track log on; it is off until the caller turns it on.
 */
public class TrackSwitch {
    private static volatile boolean sEnabled = false;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
