package com.up.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.up.ads.adapter.config.AdNetwork;
import com.up.ads.adapter.config.AdapterConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Shared steps of the library's tests. */
public class AdTestSupport {
    /** A network adapter config; an empty adId makes the network fail it. */
    public static AdapterConfig adapter(String adapterId, String adId) {
        AdapterConfig config = new AdapterConfig();
        config.adapterId = adapterId;
        config.name = AdNetwork.FACEBOOK.getName();
        config.adId = adId;
        return config;
    }

    /** type: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or null for no network. */
    public static void setNetwork(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given time. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static int logs(String tag, String message) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }
}
