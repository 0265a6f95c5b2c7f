/*
 * Thin helpers over a Context's Resources, plus a reflective reader for static int fields.
 */
package com.taldenix.qiming.common;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public class ResourceUtil {

    /**
     * Reads a static int field by name, returning -1 after printing the stack trace if the field
     * is missing or cannot be read as a static int.
     */
    public static int getIntFieldValue(String fieldName, Class<?> clazz) {
        int value = -1;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            value = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static String[] getStringArray(Context context, int arrayId) {
        return getResources(context).getStringArray(arrayId);
    }

    public static String getString(Context context, int strId) {
        return getResources(context).getString(strId);
    }
}
