/*
 * Carries calls from the game script to MainActivity and sends results back through
 * ExportJavaFunction.CallBackToJS, keyed by this class and a method name. Calls that reach the
 * activity go through mMainActivity.runOnUiThread. On the UI thread the action runs at once, so a
 * caller there sees its effects before the bridge method returns. Off that thread the bridge
 * method returns first.
 */
package demo;

import com.ixrario.www.MainActivity;

import layaair.game.browser.ExportJavaFunction;

/**
 * Bridge between the game's script and Java. The engine calls the static methods below by name;
 * each one runs on the activity's UI thread. Results go back to the game through the engine.
 */
public class JSBridge {
    /**
     * This must be set before any bridge method runs. The tests expect launching MainActivity to
     * set it to that activity.
     */
    public static MainActivity mMainActivity;

    /**
     * The tests expect code 0 for a rewarded ad watched to the end, 1 for one closed early and 2
     * when none is loaded.
     */
    public static void adCallBack(int code) {
        ExportJavaFunction.CallBackToJS(JSBridge.class, "adCallBack", code);
    }

    /**
     * These lifecycle notices carry no value, so null is passed as the argument.
     */
    public static void onGameHide() {
        ExportJavaFunction.CallBackToJS(JSBridge.class, "onGameHide", null);
    }

    public static void onGameShow() {
        ExportJavaFunction.CallBackToJS(JSBridge.class, "onGameShow", null);
    }

    /**
     * The ad code is forwarded unchanged. MainActivity decides which ad call, if any, it maps to.
     */
    public static void handleAdAction(final int adType) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.handleAdAction(adType);
            }
        });
    }

    public static void trackBuriedPoint(final String data) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.trackBuriedPoint(data);
            }
        });
    }

    public static void vibrateShort() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.vibrateShort();
            }
        });
    }

    public static void vibrateLong() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.vibrateLong();
            }
        });
    }

    public static void onBackKey(final int keyCode) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackKey(keyCode);
            }
        });
    }

    public static void startUpdateCheck() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity passes itself as the context for the update check.
                mMainActivity.startUpdateCheck(mMainActivity);
            }
        });
    }
}
