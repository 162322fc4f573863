/*
 * Posts work to the main looper or to the library's ThreadPool, and tells whether the caller is on
 * the main thread.
 */
package com.up.ads.tool;

import android.os.Handler;
import android.os.Looper;

import com.up.ads.common.util.ThreadPool;

public class Helper {
    public static void runOnMainThread(Runnable runnable) {
        runOnMainThread(runnable, 0);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        // This always posts, even when called on the main thread, so the runnable runs later and
        // never inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runOnWorkThread(Runnable runnable, long delayMillis) {
        ThreadPool.postDelayed(runnable, delayMillis);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
