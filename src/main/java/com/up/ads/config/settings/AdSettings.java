package com.up.ads.config.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.up.ads.UPAdsSdk;
import com.up.ads.common.util.AdUtils;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library's settings: switches, placement configs and the listeners told of config and
 * network changes.
 */
public class AdSettings {
    private static final AdSettings sInstance = new AdSettings();

    /** Every banner uses the config of AdConstants.DEFAULT_PLACEMENT. */
    public static boolean useDefaultPlacement = false;
    /** Loaded adapters are ranked by the report server and reused in that order. */
    public boolean reuseEnabled = false;
    /** Requests of one round are spaced out instead of sent back to back. */
    public boolean parallelEnabled = false;
    /** The report server's URL; while null nothing is reported. */
    public String reportUrl;

    private final Map<String, BannerConfig> mConfigs = new ConcurrentHashMap<>();
    private final List<ConfigListener> mConfigListeners = new CopyOnWriteArrayList<>();
    private final List<NetworkListener> mNetworkListeners = new ArrayList<>();
    private BroadcastReceiver mNetworkReceiver;
    private String mLastNetworkType;

    public static AdSettings getInstance() {
        return sInstance;
    }

    public BannerConfig getConfig(String key) {
        return mConfigs.get(key);
    }

    /**
     * Puts a placement's config under "<AdType>_<placement>" and tells every config listener.
     */
    public void putConfig(BannerConfig config) {
        mConfigs.put(config.getAdType() + "_" + config.getName(), config);
        for (ConfigListener listener : mConfigListeners) {
            listener.onConfigChanged();
        }
    }

    public void addConfigListener(ConfigListener listener) {
        mConfigListeners.add(listener);
    }

    public void removeConfigListener(ConfigListener listener) {
        mConfigListeners.remove(listener);
    }

    /**
     * The connectivity receiver is registered while any network listener is.
     */
    public synchronized void addNetworkListener(NetworkListener listener) {
        if (!mNetworkListeners.contains(listener)) {
            mNetworkListeners.add(listener);
        }
        if (mNetworkReceiver == null) {
            Context context = UPAdsSdk.getContext();
            mLastNetworkType = AdUtils.getNetworkType(context);
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A sticky delivery on registering is the current state, not a change.
                    if (isInitialStickyBroadcast()) {
                        return;
                    }
                    onNetworkChanged(context);
                }
            };
            context.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeNetworkListener(NetworkListener listener) {
        mNetworkListeners.remove(listener);
        if (mNetworkListeners.isEmpty() && mNetworkReceiver != null) {
            UPAdsSdk.getContext().unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    private void onNetworkChanged(Context context) {
        List<NetworkListener> listeners;
        boolean isChanged;
        synchronized (this) {
            String type = AdUtils.getNetworkType(context);
            isChanged = !type.equals(mLastNetworkType);
            mLastNetworkType = type;
            listeners = new ArrayList<>(mNetworkListeners);
        }
        boolean isConnected = Util.isNetworkAvailable(context);
        for (NetworkListener listener : listeners) {
            listener.onNetworkChanged(isConnected, isChanged);
        }
    }
}
