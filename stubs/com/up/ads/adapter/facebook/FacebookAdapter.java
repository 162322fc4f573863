// Stand-in for the library's Facebook Audience Network adapter (an ad service, not part of this
// project): an ad fills when the device has an active network and the config has an ad id, and
// fails with a message otherwise. Each load is written to the log.
package com.up.ads.adapter.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.channel.Util;

public class FacebookAdapter extends AdAdapter {
    public FacebookAdapter(Context context) {
        super(context);
    }

    @Override
    protected void loadAd(AdLoadListener listener) {
        fill(mContext, getConfig(), listener);
    }

    @Override
    public Object getExtra() {
        return getConfig().adId;
    }

    /** The network's answer to one request. */
    public static void fill(Context context, AdapterConfig config, AdLoadListener listener) {
        String error = !Util.isNetworkAvailable(context) ? "network unavailable"
                : TextUtils.isEmpty(config.adId) ? "no ad id" : null;
        Log.i("FacebookAdapter", "load " + config.getKey() + ": " + (error == null ? "filled" : error));
        if (error == null) {
            listener.onLoaded();
        } else {
            listener.onFailed(error);
        }
    }
}
