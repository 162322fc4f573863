package com.up.ads.adapter.banner.core;

import android.content.Context;
import android.view.View;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.banner.AdClickListener;
import com.up.ads.adapter.config.AdType;

/**
 * A network's banner: its view, and the click listener it tells when the view is clicked.
 */
public abstract class BannerAdapter extends AdAdapter {
    protected AdType mAdType;
    protected AdClickListener mClickListener;

    protected BannerAdapter(Context context) {
        super(context);
    }

    public void setAdType(AdType adType) {
        mAdType = adType;
    }

    public void setClickListener(AdClickListener listener) {
        mClickListener = listener;
    }

    /** Called on the main thread once the banner has loaded. */
    public abstract View getView();

    public abstract void destroy();
}
