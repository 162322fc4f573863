/*
 * Wraps Android info, error and warning logging behind one DEBUG switch. With the switch false, as
 * it is here, no call writes anything.
 */
package com.ixrario.www;

import android.util.Log;

public class AdLogger {
    private static final boolean DEBUG = false; // 生产环境设为 false

    public static void logInfo(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }
}
