// Stand-in for the Umeng analytics SDK (no analytics server here): logs, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    /** Whether MobclickAgent logs each report. */
    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Ignores deviceType and pushSecret, which the real init uses.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "stand-in for " + context.getPackageName() + ": nothing is sent");
    }
}
