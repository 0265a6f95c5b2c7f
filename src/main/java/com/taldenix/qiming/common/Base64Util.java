/*
 * Base64-encodes a string's default-charset bytes as one unwrapped line.
 */
package com.taldenix.qiming.common;

import android.util.Base64;

public class Base64Util {
    public static String encode(String string) {
        return Base64.encodeToString(string.getBytes(), Base64.NO_WRAP);
    }
}
