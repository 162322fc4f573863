package com.up.ads.core.schedule;

import com.up.ads.adapter.config.AdType;

/**
 * Load and retry timing shared by all placements, in milliseconds.
 */
public class PreloadConfig {
    private static final PreloadConfig sInstance = new PreloadConfig();

    public static PreloadConfig getInstance() {
        return sInstance;
    }

    /** Retries of a banner adapter until one of its loads succeeds. */
    public int getMaxRetry() {
        return 3;
    }

    /** Retries of a preloaded adapter until one of its loads succeeds. */
    public int getRetryLimit() {
        return 3;
    }

    /** The delay before retry number n (from 0): 1 s, 2 s, 3 s and so on. */
    public long getRetryDelay(int n) {
        return 1000L * (n + 1);
    }

    /** The delay before a banner's first load. */
    public long getLoadDelay(AdType adType) {
        return 0;
    }

    /** The least time from UPAdsSdk.init to the first preload. */
    public long getInitDelay(AdType adType) {
        return 0;
    }

    /** How long after an adapter loads its ranking is reported, so that others can load too. */
    public long getReportDelay() {
        return 1000;
    }
}
