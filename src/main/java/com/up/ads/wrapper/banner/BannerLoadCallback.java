/*
 * Load listener that BannerLoadTask gives to one adapter, routing the outcome back to the owning
 * AbstractBannerAd. A success resets that index's retry count and posts a BannerAddViewTask to the
 * main thread. A failure hands the same index and adapter to retryLoad.
 */
package com.up.ads.wrapper.banner;

import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.tool.Helper;
import com.up.ads.tool.LogHelper;
import com.up.ads.tracking.TrackLog;
import com.up.ads.tracking.TrackSwitch;
import com.up.ads.constants.AdConstants;
import com.up.ads.runtime.task.TrackedRunnable;

class BannerLoadCallback implements AdLoadListener {
    final BannerLoadTask task;

    BannerLoadCallback(BannerLoadTask bannerLoadTask) {
        task = bannerLoadTask;
    }

    @Override
    public void onLoaded() {
        try {
            if (TrackSwitch.isEnabled()) {
                AdapterConfig config = task.adapter.getConfig();
                TrackLog.logLoaded(task.owner.mPlacement, config.adId, AdConstants.EVENT_LOADED, null);
            }
            LogHelper.i("BannerAd: " + task.owner.mPlacement + ": onLoaded " + task.adapter.getConfig().name);
            // The reset gives this adapter its full retry budget again if it fails later.
            task.owner.mRetryMap.put(task.index, 0);
            Helper.runOnMainThread(new TrackedRunnable(new BannerAddViewTask(this)));
        } catch (Throwable e) {
        }
    }

    @Override
    public void onFailed(String message) {
        try {
            if (TrackSwitch.isEnabled()) {
                AdapterConfig config = task.adapter.getConfig();
                TrackLog.logFail(task.owner.mPlacement, config.adId, AdConstants.MSG_LOAD_FAIL_PREFIX + message, null);
            }
            task.owner.retryLoad(task.index, task.adapter);
        } catch (Throwable e) {
        }
    }
}
