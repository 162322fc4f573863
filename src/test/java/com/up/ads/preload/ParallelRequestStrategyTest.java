/*
 * Exercises ParallelRequestStrategy on one interstitial placement against the shadowed network
 * adapter. Adapter log lines and manager state show which adapters were requested. Adapters that
 * share a group id are tried one at a time in config order, while separate groups and ungrouped
 * adapters load side by side. An empty ad id makes a load fail, which drives the retry, fallback
 * and removal paths. Loads finish asynchronously, so tests wait on the real clock while idling the
 * main looper.
 */
package com.up.ads.preload;

import static com.up.ads.AdTestSupport.adapter;
import static com.up.ads.AdTestSupport.logs;
import static com.up.ads.AdTestSupport.runFor;
import static com.up.ads.AdTestSupport.setNetwork;
import static com.up.ads.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.config.AdType;
import com.up.ads.adapter.config.AdapterConfig;
import com.up.ads.config.settings.AdSettings;
import com.up.ads.core.adapter.AdapterManager;
import com.up.ads.core.config.AdConfig;
import com.up.ads.report.server.ReportServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParallelRequestStrategyTest {
    private Context context;
    private ParallelRequestStrategy strategy;
    /**
     * The manager is a shared singleton, so adapters created by one test stay reachable by key in
     * later ones.
     */
    private final AdapterManager manager = AdapterManager.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The SDK is initialised and the network set to mobile before each test, since loads check
        // connectivity.
        UPAdsSdk.init(context);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        strategy = new ParallelRequestStrategy();
    }

    /**
     * Adds the adapter to a group. Every grouped adapter in these tests uses groupWait 1.
     */
    private static AdapterConfig grouped(String adapterId, String adId, int groupId) {
        AdapterConfig config = adapter(adapterId, adId);
        config.groupId = groupId;
        config.groupWait = 1;
        return config;
    }

    private void configure(int maxParallel, AdapterConfig... adapters) {
        // The adapters are wrapped in a new mutable list in the given order. That order is the
        // config order used when no ranking applies.
        strategy.updateConfig(new AdConfig("interstitial", AdType.INTERSTITIAL, new ArrayList<>(Arrays.asList(adapters)), maxParallel));
    }

    private boolean loaded(AdapterConfig config) {
        // An adapter counts as loaded only when the manager holds one under the config key and it
        // reports isLoaded. Null means it was never created or has been removed.
        AdAdapter adapter = manager.getAdapter(config.getKey());
        return adapter != null && adapter.isLoaded();
    }

    @Test
    public void preloadRequestsEachGroupHeadAndEveryFallbackAdapter() throws Exception {
        AdapterConfig a = grouped("facebook_a", "a17", 1);
        AdapterConfig b = grouped("facebook_b", "b17", 1);
        AdapterConfig c = grouped("facebook_c", "c17", 2);
        AdapterConfig f = adapter("facebook_f", "f17");
        configure(-1, a, b, c, f);
        strategy.preload(context);
        // Expected: a heads group 1, c heads group 2, and f is ungrouped. b sits behind a and is
        // not needed while a fills.
        waitFor(5000, () -> strategy.getLoadedAdapterIds().equals(Set.of("facebook_a", "facebook_c", "facebook_f")));
        // The extra 300 ms shows b is not created later either.
        runFor(300);
        assertNull(manager.getAdapter(b.getKey()));
    }

    @Test
    public void failureMovesOnInTheGroupAndPromotesThePendingGroup() throws Exception {
        AdapterConfig a = grouped("facebook_a", "", 1);
        AdapterConfig b = grouped("facebook_b", "b18", 1);
        AdapterConfig d = grouped("facebook_d", "d18", 2);
        // Here maxParallel is 1, and a's empty id makes it fail.
        configure(1, a, b, d);
        strategy.load(context);
        // b takes over after a's failure in group 1. d, the head of group 2, must also have
        // loaded.
        waitFor(5000, () -> loaded(b) && loaded(d));
    }

    @Test
    public void loadRoundsDoNotOverlapWhileABatchSleeps() throws Exception {
        // This is a shared singleton setting, so the finally block restores it whatever the
        // outcome.
        AdSettings.getInstance().parallelEnabled = true;
        try {
            configure(-1, grouped("facebook_s", "s17", 1), grouped("facebook_t", "t17", 2));
            strategy.load(context);
            waitFor(5000, () -> logs("FacebookAdapter", "load facebook_s_s17: filled") == 1);
            // The two extra load calls come while the first round is still running.
            strategy.load(context);
            runFor(100);
            strategy.load(context);
            runFor(1500);
            // Still one fill for s: those calls did not start a second request.
            assertEquals(1, logs("FacebookAdapter", "load facebook_s_s17: filled"));
        } finally {
            AdSettings.getInstance().parallelEnabled = false;
        }
    }

    @Test
    public void failedAdapterIsRetriedUpToTheRetryLimit() throws Exception {
        configure(-1, grouped("facebook_r", "", 1));
        strategy.load(context);
        // One initial load plus three retries gives four failure lines.
        waitFor(12000, () -> logs("FacebookAdapter", "load facebook_r_: no ad id") == 4);
        // A further 4.5 s with no fifth failure shows the retry limit has been reached.
        runFor(4500);
        assertEquals(4, logs("FacebookAdapter", "load facebook_r_: no ad id"));
    }

    @Test
    public void adapterWithoutNetworkAdapterIsNotRetried() throws Exception {
        AdapterConfig unknown = grouped("unknown_u", "u18", 1);
        // No network adapter exists for this name, so nothing can be created for it.
        unknown.name = "unknown";
        AdapterConfig failing = grouped("facebook_e", "", 2);
        configure(-1, unknown, failing);
        strategy.load(context);
        runFor(1500);
        // Only the adapter that actually failed gets a retry counter. The unknown one is never
        // counted and never reaches the manager.
        assertTrue(strategy.retryCounts.containsKey(failing.getKey()));
        assertFalse(strategy.retryCounts.containsKey(unknown.getKey()));
        assertNull(manager.getAdapter(unknown.getKey()));
    }

    @Test
    public void serverRankingComesFirstThenConfigOrder() throws Exception {
        ReportServer server = new ReportServer();
        // Pointing reportUrl at the local test server lets the strategy fetch a ranking. With
        // reuse on, the ranked adapter is preferred.
        AdSettings.getInstance().reportUrl = server.getUrl();
        AdSettings.getInstance().reuseEnabled = true;
        try {
            AdapterConfig f = adapter("facebook_f", "f19");
            f.weight = 1;
            AdapterConfig b = grouped("facebook_b", "b19", 1);
            b.weight = 2;
            configure(-1, f, b);
            strategy.load(context);
            waitFor(8000, () -> !strategy.priorityIds.isEmpty() && manager.getAdapter(b.getKey()).isPreferred());
            runFor(500);
            // The ranking lists only b, and b is marked preferred while f is not.
            assertEquals(List.of(b.getKey()), strategy.priorityIds);
            assertTrue(manager.getAdapter(b.getKey()).isPreferred());
            assertFalse(manager.getAdapter(f.getKey()).isPreferred());
            // Passing null as the parent id selects by ranking. The expected source 4 marks that
            // route.
            AdAdapter ranked = strategy.getAvailableAdapter(context, null, false);
            assertSame(manager.getAdapter(b.getKey()), ranked);
            assertEquals(4, ranked.getSource());
            // With reuse off the ranking is skipped. Config order wins, so f comes first with
            // source 3.
            AdSettings.getInstance().reuseEnabled = false;
            AdAdapter first = strategy.getAvailableAdapter(context, null, false);
            assertSame(manager.getAdapter(f.getKey()), first);
            assertEquals(3, first.getSource());
        } finally {
            // The shared settings and the server are reset even when an assertion fails.
            AdSettings.getInstance().reuseEnabled = false;
            AdSettings.getInstance().reportUrl = null;
            server.stop();
        }
    }

    @Test
    public void availableAdapterByParentIdDropsUnloadedAndAutoLoads() throws Exception {
        AdapterConfig x = adapter("facebook_x", "");
        AdapterConfig y = adapter("facebook_y", "y20");
        configure(-1, x, y);
        strategy.load(context);
        waitFor(5000, () -> loaded(y) && manager.getAdapter(x.getKey()) != null);
        // Passing a parent id picks that adapter directly. The expected source 2 marks this route.
        AdAdapter byParent = strategy.getAvailableAdapter(context, "facebook_y", false);
        assertSame(manager.getAdapter(y.getKey()), byParent);
        assertEquals(2, byParent.getSource());
        AdAdapter byOrder = strategy.getAvailableAdapter(context, null, false);
        // With no parent id the same y is returned by config order, with source 3.
        assertEquals(3, byOrder.getSource());
        assertSame(byParent, byOrder);
        // The lookup above drops x, which never loaded, from the manager.
        assertNull(manager.getAdapter(x.getKey()));
        // Passing true as the last argument also starts a new load, so y reports a second fill.
        strategy.getAvailableAdapter(context, null, true);
        waitFor(5000, () -> logs("FacebookAdapter", "load facebook_y_y20: filled") == 2);
    }

    @Test
    public void closedAdapterLeavesTheManager() throws Exception {
        AdapterConfig p = adapter("facebook_p", "p21");
        configure(-1, p, adapter("facebook_q", ""));
        strategy.load(context);
        waitFor(5000, () -> loaded(p));
        assertEquals(Set.of("facebook_p"), strategy.getLoadedAdapterIds());
        // Closing p is expected to remove it from the manager and from the loaded ids
        // asynchronously.
        strategy.onAdapterClosed(manager.getAdapter(p.getKey()), "facebook_p");
        waitFor(5000, () -> manager.getAdapter(p.getKey()) == null);
        assertTrue(strategy.getLoadedAdapterIds().isEmpty());
        // A config with a null adapter list is accepted, and the loaded ids stay empty.
        strategy.updateConfig(new AdConfig("interstitial", AdType.INTERSTITIAL, null, -1));
        assertTrue(strategy.getLoadedAdapterIds().isEmpty());
    }
}
