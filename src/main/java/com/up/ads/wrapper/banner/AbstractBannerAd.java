/*
 * Runs one banner placement. It looks up the placement's config, builds a container view, and
 * starts a load for each configured network adapter on the thread pool. Whichever loaded adapter
 * has the lowest list index so far is shown. The constructors call initBannerAd, which schedules
 * mRunnable; that job runs loadBannerList, which waits for a network (or Wi-Fi, when required)
 * through onNetworkChanged before creating adapters and handing each to a BannerLoadTask. Results
 * come back through BannerLoadCallback: a success posts addAdView to the main thread, and a
 * failure goes to retryLoad. mIndex, mRetryMap and mBannerAdapter are shared across these threads.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.config.settings.AdSettings;
import com.up.ads.config.settings.BannerConfig;
import com.up.ads.config.settings.ConfigListener;
import com.up.ads.config.settings.NetworkListener;
import com.up.ads.core.schedule.PreloadConfig;
import com.up.ads.adapter.banner.AdClickListener;
import com.up.ads.adapter.banner.AdapterFactory;
import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.tool.Helper;
import com.up.ads.tool.LogHelper;
import com.up.ads.common.text.CharsetNames;
import com.up.ads.common.util.AdUtils;
import com.up.ads.common.util.EventTracker;
import com.up.ads.common.util.ThreadPool;
import com.up.ads.constants.AdConstants;
import com.up.ads.tracking.TrackLog;
import com.up.ads.tracking.TrackSwitch;
import com.up.ads.runtime.task.TrackedRunnable;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractBannerAd implements NetworkListener {
    /**
     * Adapter whose view currently sits in mParentView. It is destroyed when a lower index
     * replaces it, and by destroy().
     */
    private BannerAdapter mBannerAdapter;
    /**
     * Stays null until a config lookup succeeds; getBannerView hides the container while it is
     * null.
     */
    private BannerConfig mConfig;
    /**
     * Container handed to the caller. It is created by getBannerView or initBannerAd, whichever
     * runs first, and that same instance is filled later.
     */
    private RelativeLayout mParentView;
    /**
     * Package-private because BannerLoadTask and BannerLoadCallback read it for their logs.
     */
    String mPlacement;
    private UPBannerAdListener mUpBannerAdListener;
    /**
     * Held weakly, so this object does not keep the Activity reachable; get() yields null once it
     * has been collected.
     */
    private WeakReference<Context> mContext = null;
    // Index of the adapter currently shown; a lower index takes precedence.
    private int mIndex = 99;
    /**
     * Retry count per adapter index. retryLoad increments it and BannerLoadCallback.onLoaded
     * resets it to 0. It is a plain HashMap updated from load callbacks without locking.
     */
    Map<Integer, Integer> mRetryMap = new HashMap<>();
    /**
     * Shared load job. It is checked with isRunning before every schedule so one pass runs at a
     * time. Anything loadBannerList throws is dropped here.
     */
    private TrackedRunnable mRunnable = new TrackedRunnable(new Runnable() {
        @Override
        public void run() {
            try {
                AbstractBannerAd.this.loadBannerList();
            } catch (Throwable e) {
            }
        }
    });
    /**
     * Set by setHiden and read only in setBannerVisible.
     */
    private boolean isHidden = false;
    /**
     * True while this object is registered as a network listener, so loadBannerList registers it
     * at most once; onNetworkChanged clears it on a connected callback.
     */
    private boolean isAddNetworkListener = false;
    /**
     * Set when a pass found no network at all. onNetworkChanged then reschedules on any connected
     * callback, not only on a change.
     */
    private boolean isWaitNetworkAvailable = false;

    /**
     * The type prefixes the config key and is given to every adapter; the BANNER value also picks
     * the type reported in the config-miss event.
     */
    public abstract AdType getAdType();

    /**
     * The activity is kept weakly and initialization starts at once; only a null activity throws.
     */
    protected AbstractBannerAd(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.mContext = new WeakReference<>(activity);
        this.mPlacement = placement;
        initBannerAd();
    }

    protected AbstractBannerAd(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // A context that is not an Activity is replaced by the one from UPAdsSdk.getContext()
        // before it is stored.
        if (!(context instanceof Activity)) {
            context = UPAdsSdk.getContext();
        }
        this.mContext = new WeakReference<>(context);
        this.mPlacement = placement;
        initBannerAd();
    }

    private void createBannerConfigListener() {
        AdSettings.getInstance().addConfigListener(new ConfigListener() {
            @Override
            public void onConfigChanged() {
                // One listener waits at a time: it goes once it fires, and a config that is still
                // missing registers the next.
                AdSettings.getInstance().removeConfigListener(this);
                AbstractBannerAd.this.initBannerAd();
            }
        });
    }

    /**
     * Runs from the constructors and again, through the listener, on each config change while the
     * config is missing. With useDefaultPlacement set, mPlacement is overwritten, so later logs and
     * events report the default placement.
     */
    private void initBannerAd() {
        try {
            if (AdSettings.useDefaultPlacement) {
                // The config key joins the ad type and the placement with an underscore.
                this.mConfig = AdSettings.getInstance().getConfig(getAdType() + "_" + AdConstants.DEFAULT_PLACEMENT);
                this.mPlacement = AdConstants.DEFAULT_PLACEMENT;
            } else {
                this.mConfig = AdSettings.getInstance().getConfig(getAdType() + "_" + this.mPlacement);
            }
            if (this.mConfig == null) {
                HashMap hashMap = new HashMap();
                hashMap.put(AdConstants.KEY_TYPE, getAdType() == AdType.BANNER ? AdConstants.VALUE_BANNER : AdConstants.VALUE_NON_BANNER);
                hashMap.put(AdConstants.KEY_PLACEMENT, this.mPlacement);
                EventTracker.getInstance().event(AdConstants.EVENT_CONFIG_MISS).params(hashMap).send();
                LogHelper.cpLogE("横幅广告位" + this.mPlacement + "没有查询到有效配置，请稍后重试");
                // Retry initialization once a configuration becomes available
                createBannerConfigListener();
                if (TrackSwitch.isEnabled()) {
                    TrackLog.logFail(this.mPlacement, null, AdConstants.MSG_NO_CONFIG, null);
                }
                // No load is scheduled. The config listener added above reruns this method later.
                return;
            }
            // A container already handed out by getBannerView is kept, so the caller's view is the
            // one that gets filled.
            if (this.mParentView == null) {
                this.mParentView = new RelativeLayout(this.mContext.get());
            }
            long loadDelay = PreloadConfig.getInstance().getLoadDelay(getAdType());
            if (!this.mRunnable.isRunning()) {
                // If the job is already running, no second pass is scheduled, so a rerun triggered
                // during a pass adds nothing.
                ThreadPool.schedule(this.mRunnable, loadDelay);
            }
        } catch (Throwable e) {
            if (TrackSwitch.isEnabled()) {
                TrackLog.logFail(this.mPlacement, null, AdConstants.MSG_INIT_ERROR_PREFIX + e, null);
            }
            LogHelper.cpLogE("横幅广告位" + this.mPlacement + "初始化发生错误，请稍后重试");
        }
    }

    /**
     * Runs on the main thread when the adapter at index has loaded. It replaces the shown banner
     * only if index is below mIndex, which starts at 99 and never grows back. A later load from an
     * equal or higher index is not shown, and its adapter is destroyed.
     */
    final void addAdView(int index, BannerAdapter bannerAdapter) {
        try {
            if (this.mParentView != null && index < this.mIndex) {
                // The old view is removed and its adapter destroyed before the new one is
                // recorded, so the container holds at most one adapter.
                this.mParentView.removeAllViews();
                if (this.mBannerAdapter != null) {
                    this.mBannerAdapter.destroy();
                }
                this.mIndex = index;
                this.mBannerAdapter = bannerAdapter;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                this.mParentView.addView(bannerAdapter.getView(), layoutParams);
                // showDelay is measured from SDK init. Example: showDelay 5000 and a load at 3000
                // ms hides the container, then shows it the remaining 2000 ms later.
                long elapsed = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
                if (elapsed >= this.mConfig.getDisplayConfig().getShowDelay()) {
                    setBannerVisible(bannerAdapter);
                    return;
                }
                // The container stays hidden until the delayed task calls setBannerVisible.
                this.mParentView.setVisibility(View.GONE);
                Helper.runOnMainThread(new TrackedRunnable(new Runnable() {
                    @Override
                    public void run() {
                        AbstractBannerAd.this.setBannerVisible(bannerAdapter);
                    }
                }), this.mConfig.getDisplayConfig().getShowDelay() - elapsed);
            } else if (bannerAdapter != this.mBannerAdapter) {
                bannerAdapter.destroy();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Adapters that are already loading or loaded are skipped, so a retry never starts a second
     * load of the same adapter. Otherwise the load runs on the thread pool and carries its index.
     */
    private void loadBanner(final int index, final BannerAdapter bannerAdapter) {
        if (bannerAdapter.isLoading() || bannerAdapter.isLoaded()) {
            return;
        }
        ThreadPool.execute(new BannerLoadTask(this, bannerAdapter, index));
    }

    /**
     * isHidden only keeps the container from becoming visible. onDisplayed and the show event still
     * fire.
     */
    private void setBannerVisible(final BannerAdapter bannerAdapter) {
        LogHelper.i("BannerAd: " + this.mPlacement + ": 可以显示，设置视图可见");
        if (!this.isHidden) {
            this.mParentView.setVisibility(View.VISIBLE);
        }
        // The listener is read once into a local, so it cannot become null between the check and
        // the call.
        UPBannerAdListener listener = this.mUpBannerAdListener;
        if (listener != null) {
            listener.onDisplayed();
        }
        if (TrackSwitch.isEnabled()) {
            AdapterConfig config = bannerAdapter.getConfig();
            TrackLog.logShow(this.mPlacement, config.adId, AdConstants.MSG_SHOW, null);
        }
        try {
            HashMap hashMap = new HashMap();
            if (bannerAdapter != null && bannerAdapter.getConfig() != null && bannerAdapter.getConfig().adId != null) {
                // The adId is URL-encoded as UTF-8 for the event, while TrackLog above receives it
                // raw.
                hashMap.put(AdConstants.KEY_AD_ID, URLEncoder.encode(bannerAdapter.getConfig().adId, CharsetNames.UTF_8));
            }
            hashMap.put(AdConstants.KEY_PLACEMENT, this.mPlacement);
            EventTracker.getInstance().event(AdConstants.EVENT_SHOW).params(hashMap).send();
        } catch (Throwable e) {
        }
    }

    /**
     * Reached from BannerLoadCallback.onFailed, including a throw inside BannerLoadTask. Each
     * index retries at most getMaxRetry times, and the count is incremented before the delayed
     * reload. Example: with maxRetry 2, failures at counts 0 and 1 retry after getRetryDelay(0)
     * and getRetryDelay(1); the third failure reads 2 and stops. A success resets the count to 0.
     */
    final void retryLoad(final int index, final BannerAdapter bannerAdapter) {
        int maxRetry = PreloadConfig.getInstance().getMaxRetry();
        int retryCount = this.mRetryMap.get(index) != null ? this.mRetryMap.get(index) : 0;
        if (retryCount >= maxRetry) {
            return;
        }
        long retryDelay = PreloadConfig.getInstance().getRetryDelay(retryCount);
        this.mRetryMap.put(index, retryCount + 1);
        // The same adapter is reloaded on a worker thread after the delay.
        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                AbstractBannerAd.this.loadBanner(index, bannerAdapter);
            }
        }, retryDelay);
    }

    /**
     * Runs inside mRunnable. With no network, or with a Wi-Fi-only config on another network type,
     * it registers for network changes and returns, and onNetworkChanged reschedules it. Otherwise
     * it creates a fresh adapter for every config entry and starts each load, using the list
     * position as the adapter's priority index.
     */
    private void loadBannerList() {
        if (!Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            this.isWaitNetworkAvailable = true;
            if (!this.isAddNetworkListener) {
                this.isAddNetworkListener = true;
                AdSettings.getInstance().addNetworkListener(this);
                return;
            }
            return;
        }
        String networkType = AdUtils.getNetworkType(UPAdsSdk.getContext());
        // This path does not set isWaitNetworkAvailable, so only a callback that reports a change
        // reruns the pass.
        if (this.mConfig.isWifiOnly() && !networkType.equals(AdConstants.NETWORK_WIFI)) {
            if (!this.isAddNetworkListener) {
                this.isAddNetworkListener = true;
                AdSettings.getInstance().addNetworkListener(this);
                return;
            }
            return;
        }
        ArrayList<AdapterConfig> adapterConfigs = this.mConfig.getAdapterConfigs();
        for (int i = 0; i < adapterConfigs.size(); i++) {
            AdapterConfig adapterConfig = adapterConfigs.get(i);
            // A null from the factory skips the entry, but its index is still used up, so indices
            // keep matching list positions.
            final BannerAdapter bannerAdapter = AdapterFactory.create(this.mContext.get(), adapterConfig.name);
            if (bannerAdapter == null) {
                LogHelper.e("BannerFactory return null with: " + adapterConfig.name, null);
            } else {
                bannerAdapter.setConfig(adapterConfig);
                bannerAdapter.setAdType(getAdType());
                // The app's onClicked is posted to the main thread. The logging and the click
                // event run on whichever thread calls this listener.
                bannerAdapter.setClickListener(new AdClickListener() {
                    @Override
                    public void onClicked() {
                        try {
                            LogHelper.i("BannerAd: " + AbstractBannerAd.this.mPlacement + " onClicked " + bannerAdapter.getConfig().name);
                            Helper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (AbstractBannerAd.this.mUpBannerAdListener != null) {
                                        AbstractBannerAd.this.mUpBannerAdListener.onClicked();
                                    }
                                }
                            });
                            if (TrackSwitch.isEnabled()) {
                                AdapterConfig config = bannerAdapter.getConfig();
                                // The message records whether an app listener was set at click
                                // time.
                                TrackLog.logClick(AbstractBannerAd.this.mPlacement, config.adId, AdConstants.MSG_CLICK_PREFIX + (AbstractBannerAd.this.mUpBannerAdListener != null), null);
                            }
                            HashMap hashMap = new HashMap();
                            if (bannerAdapter != null && bannerAdapter.getConfig() != null && bannerAdapter.getConfig().adId != null) {
                                hashMap.put(AdConstants.KEY_AD_ID, URLEncoder.encode(bannerAdapter.getConfig().adId, CharsetNames.UTF_8));
                            }
                            hashMap.put(AdConstants.KEY_PLACEMENT, AbstractBannerAd.this.mPlacement);
                            EventTracker.getInstance().event(AdConstants.EVENT_CLICK).params(hashMap).send();
                        } catch (Throwable e) {
                        }
                    }
                });
                loadBanner(i, bannerAdapter);
            }
        }
    }

    /**
     * Affects only later setBannerVisible calls; a container that is already visible stays
     * visible.
     */
    public void setHiden(boolean hidden) {
        this.isHidden = hidden;
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isChanged) {
        if (isConnected) {
            if (!this.isWaitNetworkAvailable) {
                if (isChanged && !this.mRunnable.isRunning()) {
                    ThreadPool.cancel(this.mRunnable);
                    ThreadPool.schedule(this.mRunnable, 300L);
                }
            } else {
                this.isWaitNetworkAvailable = false;
                if (!this.mRunnable.isRunning()) {
                    ThreadPool.cancel(this.mRunnable);
                    ThreadPool.schedule(this.mRunnable, 300L);
                }
            }
            this.isAddNetworkListener = false;
            AdSettings.getInstance().removeNetworkListener(this);
        }
    }

    /**
     * Can be called before the config loads. It creates the container if needed and hides it while
     * there is no config, but only when called on the UI thread.
     */
    public View getBannerView() {
        if (this.mParentView == null) {
            this.mParentView = new RelativeLayout(this.mContext.get());
        }
        if (Helper.isUIThread()) {
            try {
                if (this.mConfig == null) {
                    this.mParentView.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
            }
        }
        return this.mParentView;
    }

    /**
     * Destroys and clears the shown adapter on the thread pool. Nothing else is released here.
     */
    public void destroy() {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                if (AbstractBannerAd.this.mBannerAdapter != null) {
                    AbstractBannerAd.this.mBannerAdapter.destroy();
                    AbstractBannerAd.this.mBannerAdapter = null;
                }
            }
        });
    }

    /**
     * Read each time a banner is shown or clicked, so it can be set or replaced at any time.
     */
    public void setUpBannerAdListener(UPBannerAdListener listener) {
        this.mUpBannerAdListener = listener;
    }
}
