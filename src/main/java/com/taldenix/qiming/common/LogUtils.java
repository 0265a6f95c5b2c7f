/*
 * Writes log lines to android.util.Log under the fixed tag "qiming". The debug and log overloads
 * all pass through debug(tag, msg), so debug output takes one path.
 */
package com.taldenix.qiming.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class LogUtils {

    private static final String TAG = "qiming";

    /**
     * Turned on with "adb shell setprop log.tag.qiming DEBUG".
     */
    public static boolean isDebug = Log.isLoggable(TAG, Log.DEBUG);

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    /**
     * Any object becomes the tag through String.valueOf, e.g. an Activity's toString. A null tag
     * logs under "null".
     */
    public static void log(Object tag, String msg) {
        debug(String.valueOf(tag), msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
