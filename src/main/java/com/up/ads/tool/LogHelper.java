package com.up.ads.tool;

import android.util.Log;

import com.up.ads.UPAdsSdk;

public class LogHelper {
    public static void i(String message) {
        Log.i(UPAdsSdk.TAG, message);
    }

    public static void e(String message, Throwable e) {
        Log.e(UPAdsSdk.TAG, message, e);
    }

    /** An error the app's developer should see, such as a placement without config. */
    public static void cpLogE(String message) {
        Log.e(UPAdsSdk.TAG, message);
    }
}
