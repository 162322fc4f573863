package com.ixrario.www;

import android.content.Context;

/**
 * What MainActivity asks of its ad manager: loading, the game's rewarded placements and the
 * lifecycle calls forwarded from the game and the activity.
 */
public interface AdHandler {
    void initAds(Context context);

    void showGoldAd();

    void showReliveAd();

    void showMissionAd();

    void showTryWeaponAd();

    void showGetPropsAd();

    void showLuckLotteryAd();

    void showRoomLuckLotteryAd();

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();
}
