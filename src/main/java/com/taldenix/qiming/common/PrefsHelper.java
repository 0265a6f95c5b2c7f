/*
 * Keeps the app's small persistent state in one private SharedPreferences file: arbitrary strings,
 * two one-shot flags and a counter of full-name analyses. Every getter reads the file again, and
 * every setter writes with apply, which updates memory at once and saves to disk in the
 * background. A value can therefore be read back right after it is set.
 */
package com.taldenix.qiming.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences and the flags and counters kept in them.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "qiming_prefs";
    private static final String KEY_VERSION_SHOWN = "version_shown";
    private static final String KEY_PING_FEN_SHOWN = "ping_fen_shown";
    private static final String KEY_JM_COUNT = "jm_count";

    /**
     * Full-name analyses shown unlocked before an order has to be paid.
     */
    private static final int FREE_JM_COUNT = 1;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string, or "" when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        // A stored empty string and a missing key give the same result.
        return getPrefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean isVersionShown(Context context) {
        return getPrefs(context).getBoolean(KEY_VERSION_SHOWN, false);
    }

    public static void setVersionShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(KEY_VERSION_SHOWN, shown).apply();
    }

    public static boolean isPingFenShown(Context context) {
        return getPrefs(context).getBoolean(KEY_PING_FEN_SHOWN, false);
    }

    public static void markPingFenShown(Context context) {
        getPrefs(context).edit().putBoolean(KEY_PING_FEN_SHOWN, true).apply();
    }

    /**
     * Counts one full-name analysis and answers true once the free allowance is used up.
     */
    public static boolean checkJmCount(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Increments before comparing. With FREE_JM_COUNT at 1, the first call stores 1 and
        // answers false, the second stores 2 and answers true, and every later call stays true.
        int count = prefs.getInt(KEY_JM_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_JM_COUNT, count).apply();
        return count > FREE_JM_COUNT;
    }
}
