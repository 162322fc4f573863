package com.up.ads.core.config;

import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;

import java.util.ArrayList;

/**
 * A placement's config: its name, ad type and adapters in priority order.
 */
public class AdConfig {
    private final String name;
    private final AdType adType;
    private final ArrayList<AdapterConfig> adapterConfigs;
    private final int maxParallel;
    /** Loads only on an unrestricted (unmetered) network. */
    protected boolean restricted;
    /** Added to the preload delay, in milliseconds. */
    protected long preloadDelay;

    /**
     * maxParallel caps how many adapter groups load at once; below 0 all groups do.
     */
    public AdConfig(String name, AdType adType, ArrayList<AdapterConfig> adapterConfigs, int maxParallel) {
        this.name = name;
        this.adType = adType;
        this.adapterConfigs = adapterConfigs;
        this.maxParallel = maxParallel;
    }

    public String getName() {
        return name;
    }

    public AdType getAdType() {
        return adType;
    }

    public ArrayList<AdapterConfig> getAdapterConfigs() {
        return adapterConfigs;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public int getMaxParallel() {
        return maxParallel;
    }

    public long getPreloadDelay() {
        return preloadDelay;
    }
}
