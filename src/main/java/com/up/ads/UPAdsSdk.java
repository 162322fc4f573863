package com.up.ads;

import android.content.Context;

/**
 * Entry point of the ad library. The caller runs init once before creating any ad.
 */
public class UPAdsSdk {
    public static final String TAG = "UPAdsSdk";
    private static Context sContext;
    private static long sInitTimestamp;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sInitTimestamp = System.currentTimeMillis();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * When init ran, in milliseconds since the epoch. Show and preload delays count from here.
     */
    public static long getInitTimestamp() {
        return sInitTimestamp;
    }
}
