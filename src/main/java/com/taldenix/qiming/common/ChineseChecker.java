/*
 * Provides small static helpers. One checks that input is made only of ideographs. Two read the
 * app's own version code and manifest meta-data through PackageManager. Two start the market page
 * or WeChat from any Context. Both launchers add FLAG_ACTIVITY_NEW_TASK so that a Context that is
 * not an Activity can start them, and a failure to launch is logged or shown as a toast rather
 * than thrown.
 */
package com.taldenix.qiming.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taldenix.qiming.R;

/**
 * Input checks and small lookups on the app's package: version, meta-data, market and WeChat.
 */
public class ChineseChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * True when text is not empty and every character is a Chinese ideograph.
     */
    public static boolean isChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Steps by code point, not by char, so a character outside the Basic Multilingual Plane (a
        // surrogate pair) is tested once as a whole. A test per char would see each surrogate
        // alone and reject it. Any digit, space or Latin letter gives false, e.g. "张3" fails at
        // its second code point.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isIdeographic(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    /**
     * The app's version code, or 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 tells the caller that the version could not be read.
            return 0;
        }
    }

    /**
     * The manifest meta-data value stored under key, as a string; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The bundle and the entry may each be absent, and either case gives null. A value
            // that is not a string goes through String.valueOf, so an integer 100 comes back as
            // "100".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens this app's page in the market app.
     */
    public static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Starting an activity from a Context that is not an Activity needs a new task, and this
        // flag provides it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.error("no market app: " + e.getMessage());
        }
    }

    /**
     * Opens WeChat, where the account can be followed; says so in a toast when WeChat is missing.
     */
    public static void openFocusAccount(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // getLaunchIntentForPackage gives null when the package is not installed or has no
        // launcher activity, and only that case gets the toast.
        if (intent == null) {
            ToastUtil.show(context, R.string.wechat_not_installed);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
