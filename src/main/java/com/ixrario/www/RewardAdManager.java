/*
 * Keeps a rewarded video ad ready for each of seven placements and reports the result of each
 * viewing to JS through JSBridge.adCallBack. initAds builds the slots and starts every load. Each
 * load method asks adNative for an ad and retries failed loads with growing delays on
 * retryExecutor. On success it stores the ad and attaches a listener. A show method plays the
 * stored ad and clears the field; when no ad is stored, it reports 2 and starts a load instead.
 * The listener's onAdClose reports 0 if onVideoComplete set the reward mark, else 1, and then
 * loads the next ad for that placement.
 */
package com.ixrario.www;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import demo.JSBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 激励视频广告
 */
public class RewardAdManager implements AdHandler {
    /**
     * Tag used for every AdLogger call in this class. While AdLogger's switch is off, these
     * messages are never written.
     */
    private String logTag = "MobileAd";

    /**
     * Assigned only in initAds. Every load method calls through it, so no load or show may run
     * before initAds.
     */
    private TTAdNative adNative;
    /**
     * One slot per placement, each built once in initAds. The slot objects are also the keys in
     * retryCounts, so each placement keeps its own failure count.
     */
    private AdSlot missionSlot;
    private AdSlot goldSlot;
    private AdSlot reliveSlot;
    private AdSlot tryWeaponSlot;
    private AdSlot getPropsSlot;
    private AdSlot luckLotterySlot;
    private AdSlot roomLuckLotterySlot;
    /**
     * Holds the last ad that finished loading for its placement, until it is shown: each show
     * clears it, so a shown ad is never shown again and the next show waits for a new load.
     */
    private TTRewardVideoAd missionAd;
    private TTRewardVideoAd goldAd;
    private TTRewardVideoAd reliveAd;
    private TTRewardVideoAd tryWeaponAd;
    private TTRewardVideoAd getPropsAd;
    private TTRewardVideoAd luckLotteryAd;
    private TTRewardVideoAd roomLuckLotteryAd;

    /**
     * Reward marks, one per placement, read by that placement's onAdClose: 0 is reported when the
     * mark is set and 1 when it is not. Each load and each show clears the mark, and only
     * onVideoComplete sets it.
     */
    private boolean reliveRewarded = false;
    private boolean goldRewarded = false;
    private boolean missionRewarded = false;
    private boolean tryWeaponRewarded = false;
    private boolean getPropsRewarded = false;
    private boolean luckLotteryRewarded = false;
    private boolean roomLuckLotteryRewarded = false;

    // 重试机制相关变量
    private Map<AdSlot, Integer> retryCounts = new HashMap<>();
    /**
     * retryCounts above maps a slot to its failed loads since the last success; a missing entry
     * means none. This executor delays the retries. It has three core threads, and a retried load
     * is issued from one of them rather than from the callback that failed.
     */
    private ScheduledThreadPoolExecutor retryExecutor = new ScheduledThreadPoolExecutor(3);
    /**
     * Must run before any other method here, because it assigns adNative. It asks for permissions,
     * builds the seven slots and starts one load per placement, so a first show can find an ad
     * ready. Both SDK calls here use JSBridge.mMainActivity as their activity. Later loads come
     * from onAdClose, from a show that found nothing, or from a retry.
     */
    @Override
    public void initAds(Context context) {
        // Required permissions
        TTAdSdk.getAdManager().requestPermissionIfNecessary(JSBridge.mMainActivity);

        //create a TTAdNative object
        adNative = TTAdSdk.getAdManager().createAdNative(JSBridge.mMainActivity);

        // All seven slots request the same image size, 1080 by 1920, in vertical orientation. Only
        // the code id passed to setCodeId differs.
        missionSlot = new AdSlot.Builder()
                .setCodeId("YOUR_MISSION_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        goldSlot = new AdSlot.Builder()
                .setCodeId("YOUR_GOLD_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        reliveSlot = new AdSlot.Builder()
                .setCodeId("YOUR_RELIVE_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        tryWeaponSlot = new AdSlot.Builder()
                .setCodeId("YOUR_TRY_WEAPON_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        getPropsSlot = new AdSlot.Builder()
                .setCodeId("YOUR_GET_PROPS_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        luckLotterySlot = new AdSlot.Builder()
                .setCodeId("YOUR_LUCK_LOTTERY_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        roomLuckLotterySlot = new AdSlot.Builder()
                .setCodeId("YOUR_ROOM_LUCK_LOTTERY_AD_CODE_ID").setImageAcceptedSize(1080, 1920).setUserID("").setOrientation(TTAdConstant.VERTICAL)
                .build();

        prepareAds();

        // load ad
        loadMissionAd();
        // Loads are asynchronous, so all seven requests are in flight together and may finish in
        // any order.
        loadGoldAd();
        loadReliveAd();
        loadTryWeaponAd();
        loadGetPropsAd();
        loadLuckLotteryAd();
        loadRoomLuckLotteryAd();
    }

    public void prepareAds() {

    }

    /**
     * Issues one asynchronous load for this placement; the result arrives later in the listener,
     * not as a return value. Clearing the mark first means a fresh ad starts unrewarded. The six
     * other load methods repeat this body with their own slot, ad field and mark, so a change to
     * the pattern has to be made in all seven to keep them alike.
     */
    private void loadGetPropsAd() {
        getPropsRewarded = false;
        adNative.loadRewardVideoAd(getPropsSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Runs once per failed request. Of the code and message the SDK passes, only the
                // message is logged.
                AdLogger.logError(logTag, "load mission ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(getPropsSlot);
                // A slot with no entry has failed zero times since its last successful load.
                if (retryCount == null) {
                    retryCount = 0;
                }

                // Traced: the first failure stores 1 and retries after 1 s, the second stores 2
                // and waits 2 s, and the third stores 3 and waits 3 s. A fourth failure finds 3
                // and schedules nothing. The entry stays at 3 until a load succeeds, so a later
                // failed load of this slot, whether started by a show or by a close, is not
                // retried.
                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(getPropsSlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    // The retry calls loadGetPropsAd again, so it clears the mark, and its result
                    // comes back through a new listener of this same form.
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadGetPropsAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(getPropsSlot);
                // Stores the ready ad, replacing any earlier one for this slot. The interaction
                // listener is attached at once, so it is in place before any show method can take
                // this instance.
                getPropsAd = ad;

                // Set the interactive listener callback of the ad.
                getPropsAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // The mark is read before reloading on purpose: loadGetPropsAd clears it, so
                    // reloading first would make every close report 1. Each close sends one
                    // callback and starts one new load.
                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (getPropsRewarded) {
                            // The code carries no placement; JSBridge.adCallBack receives the same
                            // 0, 1 and 2 from all seven placements.
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadGetPropsAd();
                    }

                    // Only this callback sets the mark. onSkippedVideo and onVideoError leave it
                    // as it is, so a close without this callback reports 1.
                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        getPropsRewarded = true;
                    }

                    // Sends nothing itself; only onAdClose or a show with no ad passes a code to
                    // JS.
                    @Override
                    public void onVideoError() {

                    }

                    // The verification result is only logged. It never changes the mark or the
                    // code sent on close.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            // Nothing waits for caching. The ad field is already set in onRewardVideoAdLoad, so a
            // show may begin before this callback has run.
            @Override
            public void onRewardVideoCached() {

            }
        });
        // Logged as soon as the request is issued, before its result arrives.
        AdLogger.logInfo(logTag, "createGetPropsAd");
    }

    /**
     * Same load, retry and close handling as loadGetPropsAd, applied to the luck lottery slot, ad
     * field and mark.
     */
    private void loadLuckLotteryAd() {
        luckLotteryRewarded = false;
        adNative.loadRewardVideoAd(luckLotterySlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, "load luck lottery ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(luckLotterySlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                // Same schedule as in loadGetPropsAd: delays of 1, 2 and 3 seconds, then no more
                // retries until a load succeeds.
                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(luckLotterySlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadLuckLotteryAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(luckLotterySlot);
                // With the retry entry removed just above, the next failure of this slot starts
                // again at a 1 s delay.
                luckLotteryAd = ad;

                // Set the interactive listener callback of the advertisement.
                luckLotteryAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (luckLotteryRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadLuckLotteryAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        luckLotteryRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createluckLotteryAd");
    }

    /**
     * Same pattern as loadGetPropsAd, for the room luck lottery slot, which keeps its own retry
     * count.
     */
    private void loadRoomLuckLotteryAd() {
        roomLuckLotteryRewarded = false;
        adNative.loadRewardVideoAd(roomLuckLotterySlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The retry below keys on roomLuckLotterySlot, so failures here never use up the
                // luck lottery slot's three retries.
                AdLogger.logError(logTag, "load luck lottery ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(roomLuckLotterySlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(roomLuckLotterySlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadRoomLuckLotteryAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(roomLuckLotterySlot);
                roomLuckLotteryAd = ad;

                // Set the interactive listener callback of the advertisement.
                roomLuckLotteryAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // As in every close handler here, the mark is read before the reload below
                    // clears it.
                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (roomLuckLotteryRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadRoomLuckLotteryAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        roomLuckLotteryRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createRoomLuckLotteryAd");
    }


    /**
     * Same pattern as loadGetPropsAd, for the try weapon slot and its fields.
     */
    private void loadTryWeaponAd() {
        tryWeaponRewarded = false;
        adNative.loadRewardVideoAd(tryWeaponSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, "load mission ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(tryWeaponSlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(tryWeaponSlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadTryWeaponAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(tryWeaponSlot);
                // Replaces the field even if no show has used the previous ad yet; that earlier
                // instance is then dropped.
                tryWeaponAd = ad;

                // Set the interactive listener callback of the advertisement.
                tryWeaponAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    // Only this placement is reloaded here; the other six keep their stored ads.
                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (tryWeaponRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadTryWeaponAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        tryWeaponRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createTryWeaponAd");
    }

    /**
     * Plays the stored ad if there is one, and the result reaches JS later from its onAdClose.
     * Otherwise it sends 2 at once and starts a load, so a later call can succeed. The mark is
     * cleared before playing so that only this playback can set it.
     */
    @Override
    public void showGetPropsAd() {
        if (getPropsAd != null) {
            getPropsRewarded = false;
            getPropsAd.showRewardVideoAd(JSBridge.mMainActivity);
            // With the reference dropped, a second call before the next load completes takes the
            // else branch and reports 2.
            getPropsAd = null;
        } else {
            AdLogger.logInfo(logTag, "getProps not loaded");
            // If a load for this slot is already in flight, this starts another one; whichever
            // finishes last becomes the stored ad.
            loadGetPropsAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * Same show logic as showGetPropsAd, for the try weapon ad and mark.
     */
    @Override
    public void showTryWeaponAd() {
        if (tryWeaponAd != null) {
            tryWeaponRewarded = false;
            tryWeaponAd.showRewardVideoAd(JSBridge.mMainActivity);
            tryWeaponAd = null;
        } else {
            AdLogger.logInfo(logTag, "tryWeapon not loaded");
            loadTryWeaponAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * Same show logic, for the luck lottery ad and mark.
     */
    @Override
    public void showLuckLotteryAd() {
        if (luckLotteryAd != null) {
            luckLotteryRewarded = false;
            luckLotteryAd.showRewardVideoAd(JSBridge.mMainActivity);
            luckLotteryAd = null;
        } else {
            AdLogger.logInfo(logTag, "luckLottery not loaded");
            loadLuckLotteryAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * Same show logic, for the room luck lottery ad and mark.
     */
    @Override
    public void showRoomLuckLotteryAd() {
        if (roomLuckLotteryAd != null) {
            roomLuckLotteryRewarded = false;
            roomLuckLotteryAd.showRewardVideoAd(JSBridge.mMainActivity);
            roomLuckLotteryAd = null;
        } else {
            AdLogger.logInfo(logTag, "luckLottery not loaded");
            loadRoomLuckLotteryAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * Public, like loadMissionAd and loadReliveAd, but it still depends on initAds having set
     * adNative and goldSlot. Otherwise it follows the same pattern as loadGetPropsAd.
     */
    public void loadGoldAd() {
        goldRewarded = false;
        adNative.loadRewardVideoAd(goldSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, "load mission ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(goldSlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(goldSlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadGoldAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(goldSlot);
                goldAd = ad;

                // Set the interactive listener callback of the advertisement.
                goldAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (goldRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            // 1 covers every close where onVideoComplete did not run for this
                            // showing, whatever the cause.
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadGoldAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        goldRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createGoldAd");
    }

    /**
     * Same pattern as loadGetPropsAd, for the mission slot and its fields.
     */
    public void loadMissionAd() {
        // Runs on the caller's thread, or on a retryExecutor thread when reached through a retry.
        missionRewarded = false;
        adNative.loadRewardVideoAd(missionSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, "load mission ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(missionSlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(missionSlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadMissionAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(missionSlot);
                missionAd = ad;

                // Set the interactive listener callback of the advertisement.
                missionAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (missionRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadMissionAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        missionRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createMissionAd");

    }

    /**
     * Same pattern as loadGetPropsAd, for the relive slot and its fields.
     */
    public void loadReliveAd() {
        reliveRewarded = false;
        adNative.loadRewardVideoAd(reliveSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, "load relive ad error " + message);
                // 获取当前重试次数
                Integer retryCount = retryCounts.get(reliveSlot);
                if (retryCount == null) {
                    retryCount = 0;
                }

                // Relive follows the same cap: at most three scheduled retries per run of
                // failures.
                if (retryCount < 3) { // 最多重试 3 次
                    retryCount++;
                    retryCounts.put(reliveSlot, retryCount);

                    // 延迟重试，延迟秒数等于重试次数
                    long delay = retryCount;
                    retryExecutor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            loadReliveAd();
                        }
                    }, delay,TimeUnit.SECONDS);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // 成功加载，重置重试次数
                retryCounts.remove(reliveSlot);
                reliveAd = ad;

                // Set the interactive listener callback of the advertisement.
                reliveAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        //The ad was closed, call back to JS
                        if (reliveRewarded) {
                            JSBridge.adCallBack(0);
                        } else {
                            JSBridge.adCallBack(1);
                        }

                        //create next ad
                        loadReliveAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        //The ad was viewed, mark the reward
                        reliveRewarded = true;
                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        AdLogger.logInfo(logTag, "reward verify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            @Override
            public void onRewardVideoCached() {

            }
        });
        AdLogger.logInfo(logTag, "createReliveAd");

    }

    /**
     * Same show logic as showGetPropsAd, for the relive ad and mark.
     */
    @Override
    public void showReliveAd() {
        // Checked on each call. A show does not wait for a load in flight; it reports 2 instead.
        if (reliveAd != null) {
            reliveRewarded = false;
            reliveAd.showRewardVideoAd(JSBridge.mMainActivity);
            reliveAd = null;
        } else {
            AdLogger.logInfo(logTag, "relive not loaded");
            loadReliveAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * Same show logic, except that the not-loaded branch sends 2 before it starts the load rather
     * than after.
     */
    @Override
    public void showMissionAd() {

        if (missionAd != null) {
            missionRewarded = false;
            missionAd.showRewardVideoAd(JSBridge.mMainActivity);
            missionAd = null;

        } else {
            AdLogger.logInfo(logTag, "mission not loaded");
            JSBridge.adCallBack(2);
            loadMissionAd();
        }
    }

    /**
     * Same show logic, for the gold ad and mark.
     */
    @Override
    public void showGoldAd() {
        if (goldAd != null) {
            goldRewarded = false;
            goldAd.showRewardVideoAd(JSBridge.mMainActivity);
            goldAd = null;

        } else {
            AdLogger.logInfo(logTag, "gold not loaded");
            loadGoldAd();
            JSBridge.adCallBack(2);
        }
    }

    /**
     * The lifecycle hooks below do no work, so pausing or stopping does not cancel scheduled
     * retries or release stored ads.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Does nothing, so retryExecutor and any load it has scheduled carry on after this call.
     */
    @Override
    public void onDestroy() {

    }
}
