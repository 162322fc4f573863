package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;

import com.up.ads.adapter.config.AdType;

/**
 * A banner placement. Put getBannerView() into a layout; the loaded banner shows inside it.
 */
public class UPBannerAd extends AbstractBannerAd {
    public UPBannerAd(Activity activity, String placement) {
        super(activity, placement);
    }

    public UPBannerAd(Context context, String placement) {
        super(context, placement);
    }

    @Override
    public AdType getAdType() {
        return AdType.BANNER;
    }
}
