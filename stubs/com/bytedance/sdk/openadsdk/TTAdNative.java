// Stand-in for the Pangle ad SDK (an ad service, not part of this project): loads rewarded
// videos. Results come on the main thread, and each request is written to the log.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final String error = !TTAdSdk.initialized ? "sdk not initialized"
                : !TTAdSdk.isOnline(context) ? "network unavailable" : null;
        Log.i("TTAdNative", "loadRewardVideoAd " + slot.getCodeId() + ": " + (error == null ? "filled" : error));
        TTAdSdk.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(-1, error);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(context));
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}
