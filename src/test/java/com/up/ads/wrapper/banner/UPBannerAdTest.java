/*
 * Tests UPBannerAd placements end to end against the shadowed network adapter. Each test stores a
 * BannerConfig in AdSettings and builds a banner on a Robolectric activity. It then waits, idling
 * the main looper, for the TrackLog lines, adapter log lines or listener counts that mark each
 * step. The track log is switched on before each test and off after, so the show and loaded lines
 * can be awaited.
 */
package com.up.ads.wrapper.banner;

import static com.up.ads.AdTestSupport.adapter;
import static com.up.ads.AdTestSupport.logs;
import static com.up.ads.AdTestSupport.runFor;
import static com.up.ads.AdTestSupport.setNetwork;
import static com.up.ads.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.config.settings.AdSettings;
import com.up.ads.config.settings.BannerConfig;
import com.up.ads.report.server.ReportServer;
import com.up.ads.tracking.TrackSwitch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UPBannerAdTest {
    private Activity activity;
    private final AtomicInteger displayed = new AtomicInteger();
    /**
     * These counters are shared by every banner a test builds and are incremented by the listener
     * callbacks.
     */
    private final AtomicInteger clicked = new AtomicInteger();

    @Before
    public void setUp() {
        UPAdsSdk.init(RuntimeEnvironment.getApplication());
        // The TrackLog lines that tests wait for depend on this switch being on.
        TrackSwitch.setEnabled(true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The switch is static, so it is turned off again for tests in other classes.
        TrackSwitch.setEnabled(false);
    }

    private static void putConfig(String placement, boolean wifiOnly, long showDelay, AdapterConfig... adapters) {
        // Adapter order sets the index, where lower is preferred. showDelay is in milliseconds, as
        // the 60000 ms tests show.
        AdSettings.getInstance().putConfig(new BannerConfig(placement, new ArrayList<>(Arrays.asList(adapters)), wifiOnly, showDelay));
    }

    private UPBannerAd banner(String placement) {
        // None of the tests call a load method. Building the banner is enough for loading to
        // start.
        UPBannerAd banner = new UPBannerAd(activity, placement);
        banner.setUpBannerAdListener(new UPBannerAdListener() {
            @Override
            public void onDisplayed() {
                displayed.incrementAndGet();
            }

            @Override
            public void onClicked() {
                clicked.incrementAndGet();
            }
        });
        return banner;
    }

    @Test
    public void bannerShowsTheLoadedAdapterWithTheLowestIndex() throws Exception {
        putConfig("p11", false, 0, adapter("facebook_0", "p11a"), adapter("facebook_1", "p11b"));
        UPBannerAd banner = banner("p11");
        ViewGroup view = (ViewGroup) banner.getBannerView();
        // Both adapters fill, and index 0 (p11a) must be the one shown.
        waitFor(5000, () -> logs("TrackLog", "show placement=p11 adId=p11a show") == 1);
        runFor(200);
        assertEquals(1, view.getChildCount());
        assertEquals(View.VISIBLE, view.getVisibility());
        // Every show line for p11 is collected. The last one must be p11a, and each must have
        // reached onDisplayed once.
        List<String> shows = ShadowLog.getLogsForTag("TrackLog").stream().map(item -> item.msg)
                .filter(message -> message.startsWith("show placement=p11 ")).collect(Collectors.toList());
        assertEquals("show placement=p11 adId=p11a show", shows.get(shows.size() - 1));
        assertEquals(shows.size(), displayed.get());
    }

    @Test
    public void adapterLoadedBehindTheShownOneIsDestroyed() throws Exception {
        AdapterConfig later = adapter("facebook_1", "");
        // later starts with an empty id, so its first load fails.
        putConfig("p11r", false, 0, adapter("facebook_0", "p11r"), later);
        banner("p11r");
        waitFor(5000, () -> displayed.get() == 1);
        // the network fills index 1 on its retry, after index 0 is shown
        later.adId = "p11s";
        // later is the same object stored in AdSettings, so its retry uses the new id and fills.
        // Index 0 is already shown, so the new fill is destroyed and not displayed.
        waitFor(5000, () -> logs("FacebookAdapter", "destroy facebook_1_p11s") == 1);
        assertEquals(1, displayed.get());
    }

    @Test
    public void showDelayKeepsTheBannerGoneUntilItPasses() throws Exception {
        putConfig("p11d", false, 60000, adapter("facebook_0", "p11d"));
        View view = banner("p11d").getBannerView();
        waitFor(5000, () -> logs("TrackLog", "loaded placement=p11d adId=p11d loaded") == 1);
        runFor(100);
        // Loaded but still inside the 60 s delay, so the view stays gone and nothing is displayed.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, displayed.get());
        // idleFor moves the looper clock past the delay, which runs the delayed show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, displayed.get());
    }

    @Test
    public void clickReachesTheListenerAndTheServer() throws Exception {
        ReportServer server = new ReportServer();
        AdSettings.getInstance().reportUrl = server.getUrl();
        try {
            putConfig("p12", false, 0, adapter("facebook_0", "p12"));
            ViewGroup view = (ViewGroup) banner("p12").getBannerView();
            waitFor(5000, () -> displayed.get() == 1);
            // Clicking the ad view inside the container must reach both the listener and the
            // report server.
            view.getChildAt(0).performClick();
            waitFor(5000, () -> clicked.get() == 1
                    && logs("UPAdsSdk", "event click sent: {ad_id=p12, placement=p12}") == 1);
        } finally {
            AdSettings.getInstance().reportUrl = null;
            server.stop();
        }
    }

    @Test
    public void failedAdapterIsRetriedUpToMaxRetry() throws Exception {
        putConfig("p13", false, 0, adapter("facebook_0", ""));
        banner("p13");
        String failure = "load facebook_0_: no ad id";
        // Four failure lines are expected: one initial load and three retries.
        waitFor(12000, () -> logs("FacebookAdapter", failure) == 4);
        runFor(4500);
        assertEquals(4, logs("FacebookAdapter", failure));
        assertEquals(0, displayed.get());
    }

    @Test
    public void bannerWithoutConfigLoadsOnceConfigArrives() throws Exception {
        View view = banner("p14").getBannerView();
        // With no config for p14 the view starts out gone.
        assertEquals(View.GONE, view.getVisibility());
        runFor(300);
        // A config for another placement must not start p14. Only its own config does, and it
        // fills exactly once.
        putConfig("p14other", false, 0, adapter("facebook_0", "p14o"));
        putConfig("p14", false, 0, adapter("facebook_0", "p14"));
        waitFor(5000, () -> displayed.get() == 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        runFor(300);
        assertEquals(1, logs("FacebookAdapter", "load facebook_0_p14: filled"));
    }

    @Test
    public void bannerWithoutNetworkLoadsWhenNetworkComes() throws Exception {
        setNetwork(null);
        putConfig("p15", false, 0, adapter("facebook_0", "p15"));
        banner("p15");
        // Offline, the banner registers a receiver and waits for connectivity instead of loading.
        waitFor(5000, () -> !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        runFor(300);
        assertEquals(0, logs("FacebookAdapter", "load facebook_0_p15: filled"));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Only after this broadcast, with the network back, does it load and display.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(5000, () -> displayed.get() == 1);
    }

    @Test
    public void wifiOnlyBannerWaitsForWifi() throws Exception {
        putConfig("p15w", true, 0, adapter("facebook_0", "p15w"));
        // A sticky connectivity broadcast already exists when the banner registers. Even so,
        // nothing displays while the network is mobile.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        banner("p15w");
        waitFor(5000, () -> !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        runFor(300);
        assertEquals(0, displayed.get());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Switching to Wi-Fi and broadcasting again satisfies wifiOnly, and the banner displays.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(5000, () -> displayed.get() == 1);
    }

    @Test
    public void hiddenBannerStaysGoneAndDestroyTearsDownItsAdapter() throws Exception {
        putConfig("p16", false, 60000, adapter("facebook_0", "p16"));
        UPBannerAd banner = banner("p16");
        // The banner is hidden before its view is requested.
        banner.setHiden(true);
        View view = banner.getBannerView();
        // getBannerView returns the same view on every call.
        assertSame(view, banner.getBannerView());
        waitFor(5000, () -> logs("TrackLog", "loaded placement=p16 adId=p16 loaded") == 1);
        runFor(100);
        // After the delay the show still counts as displayed, but the hidden view stays gone.
        // destroy must then tear down the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        assertEquals(1, displayed.get());
        assertEquals(View.GONE, view.getVisibility());
        banner.destroy();
        waitFor(5000, () -> logs("FacebookAdapter", "destroy facebook_0_p16") == 1);
    }
}
