package com.up.ads.adapter;

import android.content.Context;

import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.config.AdapterConfig;

/**
 * One network's ad for one adapter config. Subclasses load the network's ad in loadAd and report
 * the result to the listener they are given.
 */
public abstract class AdAdapter {
    protected final Context mContext;
    private AdapterConfig mConfig;
    private volatile boolean mLoading;
    private volatile boolean mLoaded;
    private volatile boolean mPreferred;
    private int mSource;

    protected AdAdapter(Context context) {
        mContext = context;
    }

    public AdapterConfig getConfig() {
        return mConfig;
    }

    public void setConfig(AdapterConfig config) {
        mConfig = config;
    }

    public void load(final AdLoadListener listener) {
        mLoading = true;
        loadAd(new AdLoadListener() {
            @Override
            public void onLoaded() {
                mLoading = false;
                mLoaded = true;
                listener.onLoaded();
            }

            @Override
            public void onFailed(String message) {
                mLoading = false;
                mLoaded = false;
                listener.onFailed(message);
            }
        });
    }

    protected abstract void loadAd(AdLoadListener listener);

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** Marks a load that ended without a result as over, so that it may be started again. */
    public void resetLoading() {
        mLoading = false;
    }

    /** Network details of the loaded ad, sent with ranking reports. */
    public abstract Object getExtra();

    /**
     * Where the adapter was picked from when it was handed out: 2 by parent id, 3 by config order,
     * 4 by the server's ranking.
     */
    public void setSource(int source) {
        mSource = source;
    }

    public int getSource() {
        return mSource;
    }

    public void setPreferred(boolean preferred) {
        mPreferred = preferred;
    }

    public boolean isPreferred() {
        return mPreferred;
    }

    /**
     * Called when the adapter is handed out of the preload pool. The base adapter keeps nothing
     * for the pool; a network that does overrides this.
     */
    public void restoreForPreload() {
    }
}
