/*
 * Holds four shared cache key strings. The fields are not final, so any class can reassign them.
 */
package com.taldenix.qiming.model;

public class Const {
    public static String CACHE_API_QI_MING = "QM_ZTH";
    public static String CACHE_API_BA_ZI = "QM_BA_ZI";
    public static String CACHE_API_XI_JI = "JM_XI_JI";
    public static String CACHE_API_JIU_GONG = "JM_JIU_GONG";
}
