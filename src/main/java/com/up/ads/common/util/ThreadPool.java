/*
 * Runs library tasks on one shared executor with four core threads; immediate and delayed work go
 * through the same executor.
 */
package com.up.ads.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library's worker threads. A runnable posted with a delay keeps one pending run, which
 * remove and cancel drop.
 */
public final class ThreadPool {
    private static final ScheduledThreadPoolExecutor sExecutor = new ScheduledThreadPoolExecutor(4);
    /**
     * Keyed by the runnable itself: posting the same runnable again replaces its entry without
     * cancelling the earlier scheduled run.
     */
    private static final Map<Runnable, Future<?>> sPending = new ConcurrentHashMap<>();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(final Runnable runnable, long delayMillis) {
        sPending.put(runnable, sExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                // The entry is dropped before running, so a task that reposts itself from run
                // keeps its new future tracked.
                sPending.remove(runnable);
                runnable.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS));
    }

    public static void schedule(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        Future<?> pending = sPending.remove(runnable);
        if (pending != null) {
            // A run that has started has already removed its own entry, so this reaches only runs
            // still waiting.
            pending.cancel(false);
        }
    }

    public static void cancel(Runnable runnable) {
        remove(runnable);
    }

    private ThreadPool() {
    }
}
