/*
 * Worker-thread job that starts one adapter's load with a new BannerLoadCallback tied to this
 * task's owner and index.
 */
package com.up.ads.wrapper.banner;

import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.tracking.TrackLog;
import com.up.ads.tracking.TrackSwitch;
import com.up.ads.constants.AdConstants;

class BannerLoadTask implements Runnable {
    final BannerAdapter adapter;
    final int index;
    final AbstractBannerAd owner;

    BannerLoadTask(AbstractBannerAd owner, BannerAdapter adapter, int index) {
        this.owner = owner;
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void run() {
        AdLoadListener callback = new BannerLoadCallback(this);
        try {
            adapter.load(callback);
            // Load-start is logged only after load returns without throwing.
            if (TrackSwitch.isEnabled()) {
                AdapterConfig config = adapter.getConfig();
                TrackLog.logLoadStart(owner.mPlacement, config.adId, AdConstants.EVENT_LOAD_START, null);
            }
        } catch (Throwable e) {
            // The loading flag is cleared first, so the retry's loadBanner call is not skipped by
            // isLoading; the throw then counts as an ordinary failure.
            adapter.resetLoading();
            callback.onFailed(e.getMessage());
            if (TrackSwitch.isEnabled()) {
                AdapterConfig config = adapter.getConfig();
                TrackLog.logFail(owner.mPlacement, config.adId, AdConstants.MSG_LOAD_ERROR_PREFIX + e, null);
            }
        }
    }
}
