/*
 * String constants the library shares: the default placement name, the network type and state
 * values AdUtils returns, and the names and keys of events, log messages and ranking reports.
 */
package com.up.ads.constants;

public final class AdConstants {
    /**
     * The placement whose banner config every banner uses while AdSettings.useDefaultPlacement is
     * set.
     */
    public static final String DEFAULT_PLACEMENT = "default";

    /**
     * Values of AdUtils.getNetworkType; AdSettings compares successive ones with equals to tell
     * whether the network type changed.
     */
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_NONE = "none";
    /**
     * Values of AdUtils.getNetworkState: restricted when the active network is metered, otherwise
     * unrestricted.
     */
    public static final String UNRESTRICTED_NETWORK_STATE = "unrestricted";
    public static final String RESTRICTED_NETWORK_STATE = "restricted";

    // Events sent to the report server, and their parameters.
    public static final String EVENT_CONFIG_MISS = "config_miss";
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_LOADED = "loaded";
    public static final String EVENT_LOAD_START = "load_start";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_AD_ID = "ad_id";
    public static final String VALUE_BANNER = "banner";
    public static final String VALUE_NON_BANNER = "non_banner";

    // Track log messages.
    public static final String MSG_NO_CONFIG = "no config";
    public static final String MSG_INIT_ERROR_PREFIX = "init error: ";
    public static final String MSG_SHOW = "show";
    public static final String MSG_CLICK_PREFIX = "click, listener set: ";
    public static final String MSG_LOAD_FAIL_PREFIX = "load failed: ";
    public static final String MSG_LOAD_ERROR_PREFIX = "load error: ";

    // Ranking reports: the report key of an ad type, and the fields of each adapter.
    public static final String REWARD_VIDEO_REPORT_KEY = "reward_video";
    public static final String INTERSTITIAL_REPORT_KEY = "interstitial";
    public static final String KEY_WEIGHT = "weight";
    /**
     * Has the same text as EVENT_LOADED, but it names a field of a ranking report, not an event.
     */
    public static final String KEY_LOADED = "loaded";
    public static final String KEY_SORT_VALUE = "sort_value";
    public static final String KEY_ADAPTER_KEY = "adapter_key";
    public static final String KEY_ADAPTER_ID = "adapter_id";
    public static final String KEY_AD_SOURCE = "ad_source";
    public static final String KEY_EXTRA = "extra";

    private AdConstants() {
    }
}
