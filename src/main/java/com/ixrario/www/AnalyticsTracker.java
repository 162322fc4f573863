/*
 * Sends game analytics events to Firebase Analytics, to TalkingData together with the Tracking
 * SDK, and to AppsFlyer. init sets up the SDKs and fills the event-name table. It must run before
 * logFirebaseEvent or logTrackingEvent, because they use the Firebase instance and that table.
 * Each log method takes an event name and an optional BuriedPointExtra, and only the Firebase path
 * reads the extra.
 */
package com.ixrario.www;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.ixrario.www.model.BuriedPointExtra;
import com.ixrario.www.model.ExtraStageClear;
import com.ixrario.www.model.ExtraTryWeapon;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.reyun.tracking.sdk.Tracking;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import demo.JSBridge;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Maps game event names to the numbered ids sent to Tracking, and names missing from it are
     * not sent there. Only init fills it.
     */
    private Map<String,String> eventNames = new HashMap<>();
    public void init()
    {
        // Reads JSBridge.mMainActivity, so the activity must set that field before calling init.
        firebaseAnalytics = FirebaseAnalytics.getInstance(JSBridge.mMainActivity);

        // The BUILD_CHANNEL manifest meta-data value is passed as the channel to both TalkingData
        // and Tracking.
        String channel = App.getInstance().getMetaData("BUILD_CHANNEL");

        TalkingDataGA.init(JSBridge.mMainActivity, "YOUR_TALKINGDATA_APP_ID", channel);
        // The TalkingData account is the TalkingData device id, and Tracking below likewise
        // registers under its own device id.
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(JSBridge.mMainActivity));


        Tracking.initWithKeyAndChannelId(App.getInstance(), "YOUR_TRACKING_APP_KEY", channel);// 请设置appkey及渠道ID
        Tracking.setDebugMode(false);
        Tracking.setRegisterWithAccountID(Tracking.getDeviceId());

        eventNames.put("getProp_of_roomView_click", "event_1");
        eventNames.put("getProp_of_roomView_finsh", "event_2");
        eventNames.put("double_coin_click", "event_3");
        eventNames.put("double_coin_ads_finish", "event_4");
        eventNames.put("replay_click", "event_5");
        eventNames.put("replay_ads_finish", "event_6");
        eventNames.put("trysubwp_ads_click", "event_7");
        eventNames.put("trysubwp_ads_finish", "event_8");
        eventNames.put("luck_click", "event_9");
        eventNames.put("luck_finsh", "event_10");
        eventNames.put("getProp_click", "event_11");
        eventNames.put("getProp_finsh", "event_12");
    }

    /**
     * Called from MainActivity.onDestroy and has an empty body, so no SDK is shut down there.
     */
    void release()
    {

    }

    void logFirebaseEvent(String name, BuriedPointExtra extra)
    {
        Bundle bundle = new Bundle();
        // Type 1 adds "type" and type 2 adds "stage". Other types, or data that is missing or fails
        // to parse, still log the event with fewer or no parameters.
        if(extra != null)
        {
            try {
                switch (extra.getType()) {
                    case 1:
                        bundle.putString("type",
                                String.valueOf(new Gson().fromJson(extra.getData(), ExtraTryWeapon.class).getType()));
                        break;
                    case 2:
                        bundle.putString("stage",
                                String.valueOf(new Gson().fromJson(extra.getData(), ExtraStageClear.class).getStage()));
                        break;
                }
            } catch (JsonSyntaxException | NullPointerException e) {
                e.printStackTrace();
            }

        }
        // The event is logged even with an empty bundle, for example when the extra type is 3 or
        // the extra is null.
        firebaseAnalytics.logEvent(name, bundle);
    }

    void logTrackingEvent(String name, BuriedPointExtra extra)
    {
        // Every name goes to TalkingData with no parameters, but Tracking gets only names in the
        // table. For example replay_click is sent to Tracking as event_5, and an unknown name is
        // skipped there.
        TalkingDataGA.onEvent(name, null);
        String eventName = eventNames.get(name);
        if(eventName != null) {
            Tracking.setEvent(eventName);
        }
    }

    void logAppsFlyerEvent(String name, BuriedPointExtra extra)
    {
        HashMap<String, Object> map = new HashMap<>();
        // The extra is ignored, and AppsFlyer receives the name with an empty value map.
        AppsFlyerLib.getInstance().trackEvent(JSBridge.mMainActivity, name, map);
    }
}
