// Stand-in for the TalkingData game analytics SDK (not served here): it writes what it receives
// to the log. The device id is the system's ANDROID_ID.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static final String TAG = "TalkingData";

    public static void init(Context context, String appId, String channel) {
        Log.i(TAG, "init " + appId + " channel=" + channel);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String name, Map<String, Object> params) {
        Log.i(TAG, "onEvent " + name + " " + params);
    }
}
