/*
 * A single shared instance owns the map from AdapterConfig.getKey to adapter; requestAdapter fills
 * it and reports load results through LoadCallback, while other callers read, flag or drop entries
 * by the same key.
 */
package com.up.ads.core.adapter;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.config.AdNetwork;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.adapter.facebook.FacebookAdapter;
import com.up.ads.core.config.AdConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one adapter per adapter key and loads it on request.
 */
public class AdapterManager {
    private static final AdapterManager sInstance = new AdapterManager();
    /**
     * Keys are adapterId + "_" + adId, so two configs with equal ids share one adapter even though
     * AdapterConfig equality is identity.
     */
    private final Map<String, AdAdapter> mAdapters = new ConcurrentHashMap<>();

    public static AdapterManager getInstance() {
        return sInstance;
    }

    /** The live map of adapter keys to adapters. */
    public Map<String, AdAdapter> getAdapters() {
        return mAdapters;
    }

    public AdAdapter getAdapter(String key) {
        return mAdapters.get(key);
    }

    public void removeAdapter(String key) {
        mAdapters.remove(key);
    }

    public void setPreferred(String key, boolean preferred) {
        AdAdapter adapter = mAdapters.get(key);
        if (adapter != null) {
            adapter.setPreferred(preferred);
        }
    }

    /**
     * Creates the network's adapter for the config once and loads it. A loaded adapter is
     * reported prepared, then loaded; a network without adapter fails with
     * "adapter_factory_return_null".
     */
    public void requestAdapter(Context context, AdConfig adConfig, final AdapterConfig config,
                               final LoadCallback<AdapterConfig> callback) {
        AdAdapter adapter = mAdapters.get(config.getKey());
        // A missing adapter is created from the config's network name; an existing one is reused
        // and keeps the config it was first given.
        if (adapter == null) {
            adapter = create(context, config.name);
            if (adapter == null) {
                callback.onAdapterFailed(config, "adapter_factory_return_null");
                return;
            }
            adapter.setConfig(config);
            mAdapters.put(config.getKey(), adapter);
        }
        // Loads even when the adapter is already loading or loaded; AdAdapter.load updates its own
        // flags before this listener runs.
        adapter.load(new AdLoadListener() {
            @Override
            public void onLoaded() {
                // Weight, ad id and network name come from the requested config, not from the
                // adapter's stored config.
                callback.onAdapterPrepared(config, config.weight, config.adId, config.name);
                callback.onAdapterLoaded(config);
            }

            @Override
            public void onFailed(String message) {
                callback.onAdapterFailed(config, message);
            }
        });
    }

    private AdAdapter create(Context context, String networkName) {
        if (AdNetwork.FACEBOOK.getName().equals(networkName)) {
            return new FacebookAdapter(context);
        }
        return null;
    }
}
