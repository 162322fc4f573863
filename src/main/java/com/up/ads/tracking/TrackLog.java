/*
 * Writes one info-level Android log line under the tag "TrackLog" for each ad step. The public
 * methods differ only in the step word they pass to log.
 */
package com.up.ads.tracking;

import android.util.Log;

import java.util.Map;

/**
 * One log line for each step of an ad: load start, loaded, failure, show, click.
 */
public class TrackLog {
    private static final String TAG = "TrackLog";

    public static void logLoadStart(String placement, String adId, String message, Map<String, Object> extra) {
        log("load_start", placement, adId, message, extra);
    }

    public static void logLoaded(String placement, String adId, String message, Map<String, Object> extra) {
        log("loaded", placement, adId, message, extra);
    }

    public static void logFail(String placement, String adId, String message, Map<String, Object> extra) {
        log("fail", placement, adId, message, extra);
    }

    public static void logShow(String placement, String adId, String message, Map<String, Object> extra) {
        log("show", placement, adId, message, extra);
    }

    public static void logClick(String placement, String adId, String message, Map<String, Object> extra) {
        log("click", placement, adId, message, extra);
    }

    private static void log(String step, String placement, String adId, String message, Map<String, Object> extra) {
        // The fields are joined in a fixed order, and a non-null extra map is appended in its
        // toString form. For example, logShow("p11", "p11a", "show", null) writes "show
        // placement=p11 adId=p11a show", which is the exact text the banner tests wait for.
        Log.i(TAG, step + " placement=" + placement + " adId=" + adId + " " + message + (extra == null ? "" : " " + extra));
    }
}
