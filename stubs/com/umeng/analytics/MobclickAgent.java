// Stand-in for the Umeng analytics SDK (no analytics server here): logs, sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Only logs, unlike Umeng's agent, which records and uploads usage statistics.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    private static void log(String report) {
        if (UMConfigure.logEnabled) {
            Log.d("Umeng", report);
        }
    }
}
