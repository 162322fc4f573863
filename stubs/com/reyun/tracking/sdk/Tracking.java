// Stand-in for the Reyun Tracking SDK (not served here): it writes what it receives to the log.
// The device id is the system's ANDROID_ID.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static Context context;

    public static void initWithKeyAndChannelId(Context ctx, String appKey, String channel) {
        context = ctx;
        Log.i(TAG, "init " + appKey + " channel=" + channel);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register " + accountId);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "setEvent " + eventName);
    }
}
