/*
 * Drives MainActivity under Robolectric through JSBridge, the way the game script would. Each test
 * checks the outcome by counting exact log lines from the shadowed engine, ad and analytics
 * libraries. Most tests launch the activity, call a bridge method and then idle the main looper so
 * posted work runs. The network state is switched through the ConnectivityManager shadow.
 * resetConfig runs after each test so that engine config and pending ad retries do not leak into
 * the next test.
 */
package com.ixrario.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.up.ads.AdTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.zhehgzx.www.R;

import demo.JSBridge;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import layaair.game.config.config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * After every test the engine config is initialised again from null input, because two tests
     * feed it config text that the others do not expect.
     */
    @After
    public void resetConfig() throws Exception {
        config.GetInstance().init(null);
        // retries left by one test would load during the next
        Object adManager = field(JSBridge.mMainActivity, "adManager");
        // This is skipped when a test has put its recording proxy in place of the manager. Only a
        // RewardAdManager has a retryExecutor to shut down.
        if (adManager instanceof RewardAdManager) {
            ((ScheduledThreadPoolExecutor) field(adManager, "retryExecutor")).shutdownNow();
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile network, or none. Any code that asks
        // getActiveNetworkInfo then sees the new state.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start and resume. Idling afterwards runs the
        // work that startup posted to the main looper before the test asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(String tag, String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // The message must match exactly; a line with extra words is not counted.
            if (item.msg.equals(message)) {
                n++;
            }
        }
        return n;
    }

    private static int gameCallbacks(String call) {
        // The engine shadow logs each callback to the game as class, method and argument. For
        // example, adCallBack(2) is logged as "demo.JSBridge.adCallBack(2)" under the
        // ExportJavaFunction tag.
        return count("ExportJavaFunction", "demo.JSBridge." + call);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only finds fields declared on the owner's own class, not on its
        // superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Records what MainActivity asks of its ad manager. */
    private static List<String> recordAdCalls(MainActivity activity) throws Exception {
        final List<String> calls = new ArrayList<>();
        // The proxy implements AdHandler and does nothing except append each method name to calls
        // in call order. No ad is loaded or shown while it is in place.
        AdHandler recorder = (AdHandler) java.lang.reflect.Proxy.newProxyInstance(AdHandler.class.getClassLoader(),
                new Class<?>[]{AdHandler.class}, (proxy, method, args) -> calls.add(method.getName()));
        Field field = MainActivity.class.getDeclaredField("adManager");
        field.setAccessible(true);
        // From here on, MainActivity's ad requests go to the recorder instead of its real manager.
        field.set(activity, recorder);
        return calls;
    }

    @Test
    public void startPutsTheGameViewIntoItsContainer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        MainActivity activity = launch();
        assertSame(activity, JSBridge.mMainActivity);
        ViewGroup container = activity.findViewById(R.id.game_container);
        assertEquals(1, container.getChildCount());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Seven ad-network log lines appear at startup, the same seven placements that the retry
        // test counts.
        assertEquals(7, ShadowLog.getLogsForTag("TTAdNative").size());
        assertEquals(1, count("TalkingData", "init YOUR_TALKINGDATA_APP_ID channel=official"));
    }

    @Test
    public void rewardedAdWatchedToTheEndReportsZero() {
        launch();
        // Code 1 maps to showGoldAd (see adCodesForwardStartAndStopAndIgnoreOthers). With the
        // network up, the shadowed ad plays through and the game gets 0.
        JSBridge.handleAdAction(1);
        idle();
        assertEquals(1, gameCallbacks("adCallBack(0)"));
    }

    @Test
    public void rewardedAdShownWithoutNetworkReportsClosedEarlyAndIsNotShownTwice() {
        launch();
        // The network drops only after launch, so the code 2 ad (showReliveAd) has already loaded
        // and can still be shown. It reports 1.
        setOnline(false);
        JSBridge.handleAdAction(2);
        idle();
        assertEquals(1, gameCallbacks("adCallBack(1)"));
        assertEquals(0, gameCallbacks("adCallBack(0)"));
        // the reload failed: the ad already shown is not shown again
        JSBridge.handleAdAction(2);
        idle();
        // The second request finds nothing loaded and gets 2, and the count of 1 stays the same.
        assertEquals(1, gameCallbacks("adCallBack(2)"));
        assertEquals(1, gameCallbacks("adCallBack(1)"));
    }

    @Test
    public void rewardedAdNotLoadedReportsTwoAndLoads() {
        setOnline(false);
        // Offline from the start, so every startup load of the mission placement fails.
        launch();
        // Loads logged so far are taken as the baseline, so the check below sees exactly one more
        // attempt.
        int loads = count("TTAdNative", "loadRewardVideoAd YOUR_MISSION_AD_CODE_ID: network unavailable");
        JSBridge.handleAdAction(3);
        // No idle is needed: the test thread is the UI thread, so runOnUiThread ran the action
        // immediately.
        assertEquals(1, gameCallbacks("adCallBack(2)"));
        assertEquals(loads + 1, count("TTAdNative", "loadRewardVideoAd YOUR_MISSION_AD_CODE_ID: network unavailable"));
    }

    @Test
    public void adCodesForwardStartAndStopAndIgnoreOthers() throws Exception {
        MainActivity activity = launch();
        List<String> calls = recordAdCalls(activity);
        // Codes 0 to 9 are sent. Reading the expected list: 0 is onStart, 1 to 3 are the gold,
        // relive and mission ads, 4 is onStop, 5 to 8 are the remaining four ads, and 9 calls
        // nothing.
        for (int code = 0; code <= 9; code++) {
            JSBridge.handleAdAction(code);
        }
        assertEquals(List.of("onStart", "showGoldAd", "showReliveAd", "showMissionAd", "onStop", "showTryWeaponAd",
                "showGetPropsAd", "showLuckLotteryAd", "showRoomLuckLotteryAd"), calls);
    }

    @Test
    public void failedLoadsAreRetriedAfterOneTwoAndThreeSeconds() throws Exception {
        setOnline(false);
        MainActivity activity = launch();
        long start = System.currentTimeMillis();
        // The retry executor is a real thread pool, not the looper, so waitFor polls on the real
        // clock.
        ScheduledThreadPoolExecutor retries = (ScheduledThreadPoolExecutor) field(field(activity, "adManager"), "retryExecutor");
        // seven placements, three retries each
        waitFor(12000, () -> retries.getCompletedTaskCount() == 21);
        // 21 is seven placements times three retries. Idling lets results posted back to the main
        // thread run before the queue is checked.
        idle();
        assertEquals(21, retries.getCompletedTaskCount());
        // The 6000 ms floor is the one-, two- and three-second waits of a placement's chain, 1 + 2
        // + 3 seconds.
        assertTrue(System.currentTimeMillis() - start >= 6000);
        assertTrue(retries.getQueue().isEmpty());
    }

    @Test
    public void eventsReachTheBackendTheirTypeNames() throws Exception {
        launch();
        // Debug logging is turned on so the AppsFlyer tracking line below appears in the log.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Type 1 events go to FirebaseAnalytics. An extra of type 2 carries a JSON string whose
        // fields become the bundle, so {"stage":3} becomes Bundle[{stage=3}].
        JSBridge.trackBuriedPoint("{\"type\":1,\"event\":\"stage_clear\",\"extra\":{\"type\":2,\"data\":\"{\\\"stage\\\":3}\"}}");
        JSBridge.trackBuriedPoint("{\"type\":2,\"event\":\"double_coin_click\"}");
        JSBridge.trackBuriedPoint("{\"type\":0,\"event\":\"level_start\"}");
        assertEquals(1, count("FirebaseAnalytics", "logEvent stage_clear Bundle[{stage=3}]"));
        assertEquals(1, count("TalkingData", "onEvent double_coin_click null"));
        // One of these three events also goes to the Tracking backend as event_3. The next test
        // shows that unlisted names send nothing there.
        assertEquals(1, count("Tracking", "setEvent event_3"));
        // Type 0 events reach AppsFlyer off the main thread, so the test polls until the line
        // appears.
        waitFor(10000, () -> count("AppsFlyer_4.8.13", "******* sendTrackingWithEvent: level_start") > 0);
        assertEquals(1, count("AppsFlyer_4.8.13", "******* sendTrackingWithEvent: level_start"));
    }

    @Test
    public void eventExtrasUnlistedNamesAndMalformedJson() {
        launch();
        // An extra of type 1 also has its data string parsed into the bundle, giving type=5.
        JSBridge.trackBuriedPoint("{\"type\":1,\"event\":\"try_weapon\",\"extra\":{\"type\":1,\"data\":\"{\\\"type\\\":5}\"}}");
        JSBridge.trackBuriedPoint("{\"type\":1,\"event\":\"bad_extra\",\"extra\":{\"type\":2,\"data\":\"{stage\"}}");
        JSBridge.trackBuriedPoint("{\"type\":2,\"event\":\"not_listed\"}");
        // Truncated JSON must not throw out of the bridge. The call runs synchronously, so an
        // exception would fail the test here.
        JSBridge.trackBuriedPoint("{\"type\":1,");
        // An extra with no data, like the unparseable "{stage" above, still logs the event with an
        // empty bundle.
        JSBridge.trackBuriedPoint("{\"type\":1,\"event\":\"no_data\",\"extra\":{\"type\":1}}");
        assertEquals(1, count("FirebaseAnalytics", "logEvent try_weapon Bundle[{type=5}]"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent bad_extra Bundle[{}]"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent no_data Bundle[{}]"));
        assertEquals(1, count("TalkingData", "onEvent not_listed null"));
        assertEquals(0, ShadowLog.getLogsForTag("Tracking").stream().filter(i -> i.msg.startsWith("setEvent")).count());
    }

    @Test
    public void vibrationLasts40And400Milliseconds() {
        launch();
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        JSBridge.vibrateShort();
        // The vibrator shadow keeps only the duration of the last request.
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        JSBridge.vibrateLong();
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void updateCheckWithoutSelfUpdateStartsTheGame() {
        launch();
        JSBridge.startUpdateCheck();
        // ShadowLog is not cleared after launch, so this count includes lines logged before the
        // check as well as after it.
        assertEquals(2, count("GameEngine", "init 3 {localize=true, gameUrl=http://stand.alone.version/index.js}"));
    }

    @Test
    public void selfUpdateAnswersThroughTheEngine() {
        MainActivity activity = launch();
        // Turning on IsHandleUpdateAPK makes checkApkUpdate handle the update itself and report
        // its state to the callback.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1".getBytes()));
        final List<Integer> states = new ArrayList<>();
        // The state arrives through work posted to the looper, so it only shows up after idle.
        activity.checkApkUpdate(activity, states::add);
        idle();
        assertEquals(List.of(1), states);
    }

    @Test
    public void noNetworkDialogOpensSettingsAndRechecks() {
        MainActivity activity = launch();
        // Going offline before the check makes it show the no-network dialog instead of starting
        // the game.
        setOnline(false);
        JSBridge.startUpdateCheck();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button is expected to open the wireless settings screen for a result with
        // request code 1.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);
        setOnline(true);
        // Returning from settings with the network back triggers the check again, and the game
        // starts.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(2, count("GameEngine", "init 3 {localize=true, gameUrl=http://stand.alone.version/index.js}"));
    }

    @Test
    public void noNetworkDialogRefusedFinishes() {
        MainActivity activity = launch();
        setOnline(false);
        JSBridge.startUpdateCheck();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is expected to end the activity.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesGameAndEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup logs are cleared so that only the lifecycle steps below are counted.
        ShadowLog.clear();
        controller.pause();
        // Each pause is expected to tell both the game (onGameHide) and the engine.
        assertEquals(1, gameCallbacks("onGameHide(null)"));
        assertEquals(1, count("GameEngine", "paused"));
        controller.resume();
        assertEquals(1, gameCallbacks("onGameShow(null)"));
        assertEquals(1, count("GameEngine", "resumed"));
        // The second pause adds an onGameHide that is no longer checked. Only destroy's single
        // engine line is asserted.
        controller.pause().stop().destroy();
        assertEquals(1, count("GameEngine", "destroyed"));
    }

    @Test
    public void backKeyReleasesTheAdManager() throws Exception {
        MainActivity activity = launch();
        List<String> calls = recordAdCalls(activity);
        // A non-back key is ignored. Only KEYCODE_BACK makes MainActivity call onDestroy on its ad
        // manager.
        JSBridge.onBackKey(KeyEvent.KEYCODE_MENU);
        JSBridge.onBackKey(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("onDestroy"), calls);
    }

    @Test
    public void metaDataComesFromTheManifest() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Values come from the manifest's meta-data entries. A missing name gives null.
        assertEquals("official", app.getMetaData("BUILD_CHANNEL"));
        assertNull(app.getMetaData("MISSING"));
    }

    @Test
    public void networkCheckAsksTheSystemUnlessConfigTurnsItOff() {
        MainActivity activity = launch();
        assertTrue(activity.isNetworkAvailable(activity));
        setOnline(false);
        assertFalse(activity.isNetworkAvailable(activity));
        // CheckNetwork=0 makes the check report true even while offline.
        config.GetInstance().init(new ByteArrayInputStream("CheckNetwork=0".getBytes()));
        assertTrue(activity.isNetworkAvailable(activity));
    }
}
