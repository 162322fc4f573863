/*
 * Hosts the LayaAir game engine in a full-screen activity and routes calls from the game to ads,
 * analytics, vibration and update checks. onCreate sets JSBridge.mMainActivity, creates the ad
 * manager and the analytics tracker, then builds the engine view in startGame. The lifecycle
 * callbacks forward to the engine only once gameLoaded is true. trackBuriedPoint parses a JSON
 * event and hands it to one AnalyticsTracker backend, and handleAdAction maps an integer code to
 * an ad manager call. startUpdateCheck is a separate start path: it loads config.ini, checks for
 * an APK update and only then starts the game, repeating the check after the network settings
 * screen returns.
 */
package com.ixrario.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.ixrario.www.model.BuriedPointDef;
import com.ixrario.www.model.BuriedPointExtra;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhehgzx.www.R;

import demo.JSBridge;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {

    private IPlugin gamePlugin = null;
    private IPluginRuntimeProxy runtimeProxy = null;
    /**
     * Static so other classes can reach the helper, and replaced on every onCreate.
     */
    public static ActivityHelper helper;
    private Vibrator vibrator;
    public static boolean enabled = true;
    private AdHandler adManager;
    private AnalyticsTracker analyticsTracker;
    public void startGame()
    {
        // The runtime proxy is attached before any option is set and before game_plugin_init.
        runtimeProxy = new GameRuntimeProxy(this);
        gamePlugin = new GameEngine(this);
        gamePlugin.game_plugin_set_runtime_proxy(runtimeProxy);

        gamePlugin.game_plugin_set_option("localize", "true");

        gamePlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.js");

        gamePlugin.game_plugin_init(3);

        View main_gl_view = gamePlugin.game_plugin_get_view();

        // The content view is set after the engine has created its view, which is then added to
        // game_container.
        this.setContentView(R.layout.activity_main);

        LinearLayout bannerContainer = this.findViewById(R.id.banner_container);

        LinearLayout gl_container = this.findViewById(R.id.game_container);

        gl_container.addView(main_gl_view);

        // Marks the engine as ready. The lifecycle methods check this flag before touching
        // gamePlugin, which is null until startGame runs.
        gameLoaded = true;
    }

    boolean gameLoaded = false;

    public boolean isNetworkAvailable(Context context)
    {
        // When the config turns network checks off, the device counts as online without asking
        // ConnectivityManager.
        boolean bEnable = config.GetInstance().m_bCheckNetwork;

        if (!bEnable)
            return true;

        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online only if an active network exists and reports itself both available and connected.
        return connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable()
                && connectivity.getActiveNetworkInfo().isConnected();
    }

    public void vibrateShort() {
        vibrate(40L);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one checkApkUpdate passes when it opens network settings.
        // Returning from settings therefore repeats the update check, which shows the dialog again
        // if the device is still offline.
        if (requestCode == 1) {
            startUpdateCheck(this);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be set before AnalyticsTracker.init, which reads it.
        JSBridge.mMainActivity = this;

        adManager = new RewardAdManager();
        adManager.initAds(this);

        analyticsTracker = new AnalyticsTracker();
        analyticsTracker.init();

        vibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);

        helper = new ActivityHelper(this);
        helper.init();

        // The game starts directly here, without the config and update check that startUpdateCheck
        // performs.
        startGame();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Guards against destroying an engine that was never created.
        if(gameLoaded)
            gamePlugin.game_plugin_onDestory();

        analyticsTracker.release();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        if(gameLoaded) {
            // The game is told it is hidden before the engine pauses. The ad manager is paused
            // even if the game never loaded.
            JSBridge.onGameHide();
            gamePlugin.game_plugin_onPause();
        }

        adManager.onPause();
    }

    protected void onResume() {
        super.onResume();
        if(gameLoaded) {
            JSBridge.onGameShow();
            gamePlugin.game_plugin_onResume();
        }

        adManager.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    public void handleAdAction(int adType)
    {
        // Codes 1 to 3 and 5 to 8 each show one ad, codes 0 and 4 pass start and stop to the ad
        // manager, and any other code is ignored. For example, 5 shows the try-weapon ad.
        switch (adType){
            case 1:
                adManager.showGoldAd();
                break;
            case 2:
                adManager.showReliveAd();
                break;
            case 3:
                adManager.showMissionAd();
                break;
            case 5:
                adManager.showTryWeaponAd();
                break;
            case 6:
                adManager.showGetPropsAd();
                break;
            case 7:
                adManager.showLuckLotteryAd();
                break;
            case 8:
                adManager.showRoomLuckLotteryAd();
                break;
            case 0:
                adManager.onStart();
                break;
            case 4:
                adManager.onStop();
                break;
        }
    }

    /**
     * Touching outside does not close the dialog. The positive button opens wireless settings for
     * a result under requestCode, and the negative button closes the activity.
     */
    public void showNetworkErrorDialog(final Context context, final int requestCode)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");

        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent;

                            // The SDK level is parsed from Build.VERSION.SDK. Levels above
                            // GINGERBREAD_MR1 (10) use the settings action, and older ones name
                            // the settings component directly.
                            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) // android 3.0以上版本SDK号
                            {
                                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            } else {// android 3.0以下版本
                                intent = new Intent();
                                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                                intent.setComponent(comp);
                                intent.setAction("android.intent.action.VIEW");
                            }

                            ((Activity)context).startActivityForResult(intent, requestCode);

                        } catch (Exception e) {
                            // A failure to open the settings screen is only printed, and no result
                            // comes back.
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel(); // 取消对话框
                        ((Activity)context).finish(); //关闭Activity
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void vibrateLong() {
        vibrate(400L);
    }

    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (isNetworkAvailable(context)) {
            // Update handling is on only when IsHandleUpdateAPK is set to a value other than "0",
            // and the default "0" turns it off.
            boolean handleUpdate = !"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"));
            if (handleUpdate) {
                AdLogger.logError("0","==============Java流程 checkApkUpdate");
                // AutoUpdateAPK reports a state that is passed on unchanged to the caller, and in
                // startUpdateCheck state 1 starts the game.
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer state) {
                        AdLogger.logError("",">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(state);
                    }
                });
            } else {
                AdLogger.logError("0","==============Java流程 checkApkUpdate 不许要自己管理update");
                // Without self-managed updates the result is 1, which tells the caller to proceed.
                callback.onReceiveValue(1);
            }

        } else {
            // Request code 1 links the return from settings back to onActivityResult.
            showNetworkErrorDialog(context, 1);
        }
    }

    public void startUpdateCheck(final Context context) {
        // config.ini is read from the APK's assets through the class loader and must be loaded
        // before checkApkUpdate reads its properties.
        InputStream properties = MainActivity.class.getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(properties);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer state) {
                // Any state other than 1 closes the activity.
                if (state == 1) {
                    startGame();
                } else {
                    finish();
                }
            }
        });
    }
    public void onBackKey(int keyCode)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Only the back key destroys the ad manager, and any other key code does nothing.
            adManager.onDestroy();
        }

    }

    public void trackBuriedPoint(String data)
    {
        try {
            Gson gson = new Gson();
            // Malformed JSON is caught below, logged and otherwise ignored.
            BuriedPointDef definition = gson.fromJson(data, BuriedPointDef.class);
            String eventName = definition.getEvent();
            BuriedPointExtra extra = definition.getExtra();
            // the type picks the analytics backend
            switch (definition.getType()) {
                // Type 0 goes to AppsFlyer, 1 to Firebase, and 2 to TalkingData plus Tracking. Any
                // other type is dropped without logging.
                case 0:
                    analyticsTracker.logAppsFlyerEvent(eventName, extra);
                    break;
                case 1:
                    analyticsTracker.logFirebaseEvent(eventName, extra);
                    break;
                case 2:
                    analyticsTracker.logTrackingEvent(eventName, extra);
                    break;
                default:
                    break;
            }
        } catch (JsonSyntaxException e) {
            AdLogger.logError("DataPoint","解析出错" + e.toString());
            e.printStackTrace();
        }
    }

    private void vibrate(long milliseconds) {
        // Uses the Vibrator obtained in onCreate, with durations of 40 ms from vibrateShort and
        // 400 ms from vibrateLong.
        vibrator.vibrate(milliseconds);
    }

}
