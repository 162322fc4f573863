package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.banner.facebook.FacebookBannerAdapter;
import com.up.ads.adapter.config.AdNetwork;

public class AdapterFactory {
    /**
     * The network's banner adapter, or null for a network the library has no adapter for.
     */
    public static BannerAdapter create(Context context, String networkName) {
        if (AdNetwork.FACEBOOK.getName().equals(networkName)) {
            return new FacebookBannerAdapter(context);
        }
        return null;
    }
}
