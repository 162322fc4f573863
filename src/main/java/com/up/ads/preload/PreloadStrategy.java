package com.up.ads.preload;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.core.config.AdConfig;

import java.util.HashSet;

/**
 * How a placement's adapters are preloaded and handed out.
 */
public interface PreloadStrategy {
    void updateConfig(AdConfig config);

    /** Starts loading after the configured delays. */
    void preload(Context context);

    /** Starts a load round now. */
    void load(Context context);

    AdAdapter getAvailableAdapter(Context context, String parentId, boolean autoLoad);

    void onAdapterClosed(AdAdapter adapter, String adapterId);

    HashSet getLoadedAdapterIds();
}
