// Stand-in for the WeChat SDK's logger: writes to android.util.Log.
package com.tencent.mm.opensdk.utils;

/**
 * Only e here; the SDK's Log also has d, i, v and w.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
