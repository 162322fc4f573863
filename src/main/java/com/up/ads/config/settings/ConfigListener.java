package com.up.ads.config.settings;

public interface ConfigListener {
    /** A placement's config was put into AdSettings. */
    void onConfigChanged();
}
