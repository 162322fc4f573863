/*
 * Main-thread step after a successful load: it passes the task's index and adapter to the owner's
 * addAdView, which decides whether to show it.
 */
package com.up.ads.wrapper.banner;

class BannerAddViewTask implements Runnable {
    final BannerLoadCallback callback;

    BannerAddViewTask(BannerLoadCallback bannerLoadCallback) {
        callback = bannerLoadCallback;
    }

    @Override
    public void run() {
        BannerLoadTask bannerLoadTask = callback.task;
        bannerLoadTask.owner.addAdView(bannerLoadTask.index, bannerLoadTask.adapter);
    }
}
