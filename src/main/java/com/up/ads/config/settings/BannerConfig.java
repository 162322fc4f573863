/*
 * Adds to a placement config a Wi-Fi-only switch and the show delay, which is kept in a nested
 * DisplayConfig that callers read through getDisplayConfig.
 */
package com.up.ads.config.settings;

import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.core.config.AdConfig;

import java.util.ArrayList;

/**
 * A banner placement's config. The name is the placement.
 */
public class BannerConfig extends AdConfig {
    private final boolean wifiOnly;
    private final DisplayConfig displayConfig;

    /**
     * showDelay: milliseconds after UPAdsSdk.init before a loaded banner may show.
     */
    public BannerConfig(String placement, ArrayList<AdapterConfig> adapterConfigs, boolean wifiOnly, long showDelay) {
        // A banner config is always of type BANNER, and maxParallel -1 lets every adapter group
        // load at once.
        super(placement, AdType.BANNER, adapterConfigs, -1);
        this.wifiOnly = wifiOnly;
        this.displayConfig = new DisplayConfig(showDelay);
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public static class DisplayConfig {
        /**
         * Counted from UPAdsSdk.getInitTimestamp: with a delay of 5000, a banner loaded 2000 ms
         * after init may show 3000 ms later.
         */
        private final long showDelay;

        DisplayConfig(long showDelay) {
            this.showDelay = showDelay;
        }

        public long getShowDelay() {
            return showDelay;
        }
    }
}
