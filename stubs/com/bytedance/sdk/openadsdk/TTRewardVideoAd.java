// Stand-in for the Pangle ad SDK (an ad service, not part of this project): one loaded
// rewarded video. Shown with a network it plays to the end; without one it fails and closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTRewardVideoAd {
    private final Context context;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(Context context) {
        this.context = context;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final boolean online = TTAdSdk.isOnline(context);
        TTAdSdk.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (online) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward");
                } else {
                    listener.onVideoError();
                }
                listener.onAdClose();
            }
        });
    }
}
