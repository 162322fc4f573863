// Stand-in for the library's Facebook Audience Network banner adapter (an ad service, not part of
// this project): it fills as FacebookAdapter does; its banner is a plain View whose click goes to
// the click listener. Each destroy is written to the log.
package com.up.ads.adapter.banner.facebook;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.up.ads.adapter.banner.AdLoadListener;
import com.up.ads.adapter.banner.core.BannerAdapter;
import com.up.ads.adapter.facebook.FacebookAdapter;

public class FacebookBannerAdapter extends BannerAdapter {
    private View mView;

    public FacebookBannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void loadAd(AdLoadListener listener) {
        FacebookAdapter.fill(mContext, getConfig(), listener);
    }

    @Override
    public Object getExtra() {
        return getConfig().adId;
    }

    @Override
    public View getView() {
        if (mView == null) {
            mView = new View(mContext);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClicked();
                }
            });
        }
        return mView;
    }

    @Override
    public void destroy() {
        Log.i("FacebookAdapter", "destroy " + getConfig().getKey());
        mView = null;
    }
}
