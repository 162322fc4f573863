/*
 * Application subclass that keeps a static reference to itself and starts the AppsFlyer and
 * TTAdSdk SDKs when the process starts. getInstance returns that reference, which is set in
 * onCreate, so callers such as AnalyticsTracker.init must run after the application is created.
 * getMetaData reads string values from the application's manifest meta-data.
 */
package com.ixrario.www;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zhehgzx.www.R;

import java.util.Map;

public class App extends base.app.BaseApplication {

    /**
     * Set once in onCreate, and null before the application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The listener only logs conversion and attribution results through AdLogger, and the data
        // maps it receives are not kept.
        AppsFlyerConversionListener appsflyer_listener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                AdLogger.logInfo("AppsFlyer", "onInstallConversionDataLoaded");

            }

            @Override
            public void onInstallConversionFailure(String s) {
                AdLogger.logError("AppsFlyer", "onInstallConversionFailure" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                AdLogger.logInfo("AppsFlyer", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                AdLogger.logError("AppsFlyer", s);
            }
        };
        // The AppsFlyer app id comes from a string resource, and init must come before
        // startTracking.
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_app_id), appsflyer_listener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

        // The ad SDK is set up in debug mode with notifications off and ad pages allowed over the
        // lock screen.
        TTAdSdk.init(this, 
            new TTAdConfig.Builder()
                    .appId("YOUR_PANGLE_APP_ID")
                    .useTextureView(false)
                    .appName("APP测试媒体")
                    .titleBarTheme(1)
                    .allowShowNotify(false)
                    .allowShowPageWhenScreenLock(true)
                    .debug(true)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build());
    }


    /**
     * Looks up this package's meta-data bundle. If any step throws, for example when the manifest
     * has no meta-data and the bundle is null, the exception is swallowed and the initial value is
     * returned. A key missing from an existing bundle gives null from getString.
     */
    public String getMetaData(String name){
        String value = "";
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            value = bundle.getString(name);
        } catch (Exception e) {
        }
        return value;
    }

}
