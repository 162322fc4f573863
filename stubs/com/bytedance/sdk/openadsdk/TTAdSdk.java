// Stand-in for the Pangle ad SDK (an ad service, not part of this project): a load fills
// when the SDK has been initialised and the device has an active network, and fails otherwise.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    static volatile boolean initialized;

    public static TTAdManager init(Context context, TTAdConfig config) {
        initialized = true;
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
