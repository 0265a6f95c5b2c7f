/*
 * Shares one Gson instance; fromJson returns null instead of throwing when the text cannot be
 * converted.
 */
package com.taldenix.qiming.common;

import com.google.gson.Gson;

public class GsonUtil {

    private static Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJson(String json , Class<T> clazz)
    {
        try {
            return gson.fromJson(json,clazz);
        }catch (Exception e)
        {
            return null;
        }
    }
}
