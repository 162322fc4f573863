/*
 * Reads the device's connectivity through ConnectivityManager and maps it to the library's network
 * strings; AdSettings compares successive results of getNetworkType to detect a change of network
 * type.
 */
package com.up.ads.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.constants.AdConstants;

public class AdUtils {
    /** NETWORK_WIFI, NETWORK_MOBILE or NETWORK_NONE. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as none; any connected type other
        // than Wi-Fi, Ethernet included, is reported as mobile.
        if (info == null || !info.isConnected()) {
            return AdConstants.NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? AdConstants.NETWORK_WIFI : AdConstants.NETWORK_MOBILE;
    }

    /** Unrestricted on an unmetered network. */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.isActiveNetworkMetered() ? AdConstants.RESTRICTED_NETWORK_STATE
                : AdConstants.UNRESTRICTED_NETWORK_STATE;
    }
}
