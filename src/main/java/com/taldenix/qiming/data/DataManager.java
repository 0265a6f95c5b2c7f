/*
 * Cache-first access to four remote lookups. Each getter builds a key from an API constant and a
 * hash of the input. If the stored response is non-empty and under five days old, the getter
 * passes it to the callback with isCache true. Otherwise it hands the same callback to ApiClient.
 * These methods only read the cache and never write to it.
 */
package com.taldenix.qiming.data;

import android.content.Context;
import android.text.TextUtils;

import com.taldenix.qiming.callback.ResultCallback;
import com.taldenix.qiming.common.HashUtil;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.model.CacheData;
import com.taldenix.qiming.model.Const;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.network.ApiClient;

public class DataManager {
    private Context context;
    private static DataManager instance;

    private static String tag = "DataManager";

    /**
     * 24 * 60 * 60 * 5 = 432,000 seconds, which is five days.
     */
    private static int cacheExpireSeconds = 24 * 60 * 60 * 5;


    public DataManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the first context it is given for every later call.
     */
    public synchronized static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /**
     * Inputs whose toString output is equal share one cache entry per API. Any field that should
     * change a response therefore has to appear in that text.
     */
    public static String buildCacheKey(InputDataModel inputData, String apiKey) {

        return apiKey + "_" + HashUtil.hash(inputData.toString());
    }

    public void getBaZi(InputDataModel inputData, ResultCallback callback) {
        BabyNameDatabase db = BabyNameDatabase.getInstance(context);
        CacheData cacheData = db.getCache(buildCacheKey(inputData, Const.CACHE_API_BA_ZI));
        // On a cache hit the callback runs synchronously, before this method returns.
        if (isCacheValid(cacheData)) {
            LogUtils.debug(tag, "cache....");
            callback.onSuccessful(true, cacheData.getData());
            return;
        }

        ApiClient.getInstance(context).requestBirthInfo(inputData, callback);

    }

    public void getXiJi(InputDataModel inputData, String category, ResultCallback callback) {
        BabyNameDatabase db = BabyNameDatabase.getInstance(context);
        CacheData cacheData = db.getCache(buildCacheKey(inputData, Const.CACHE_API_XI_JI));
        if (isCacheValid(cacheData)) {
            LogUtils.debug(tag, "cache....");
            callback.onSuccessful(true, cacheData.getData());
            return;
        }

        ApiClient.getInstance(context).requestNameAnalysis(inputData, category, callback);
    }

    /**
     * A null entry or one with empty data counts as stale. The age check is inclusive and in
     * milliseconds, and 1000L makes the product a long: 432,000,000 ms. An entry written six days
     * ago is 518,400,000 ms old and is rejected.
     */
    public boolean isCacheValid(CacheData cacheData) {

        if (cacheData == null) return false;
        if (TextUtils.isEmpty(cacheData.getData())) return false;

        return System.currentTimeMillis() - cacheData.getCreateAt() <= cacheExpireSeconds * 1000L;
    }

    /**
     * ZiXuanFragment sets the input's category before calling this method.
     */
    public void getQiMing(InputDataModel inputData, ResultCallback callback) {
        BabyNameDatabase db = BabyNameDatabase.getInstance(context);
        CacheData cacheData = db.getCache(buildCacheKey(inputData, Const.CACHE_API_QI_MING));
        if (isCacheValid(cacheData)) {
            LogUtils.debug(tag, "cache....");
            callback.onSuccessful(true, cacheData.getData());
            return;
        }

        ApiClient.getInstance(context).requestNameType(inputData, callback);
    }

    public void getJiuGong(InputDataModel inputData, ResultCallback callback) {
        BabyNameDatabase db = BabyNameDatabase.getInstance(context);
        CacheData cacheData = db.getCache(buildCacheKey(inputData, Const.CACHE_API_JIU_GONG));
        if (isCacheValid(cacheData)) {
            LogUtils.debug(tag, "cache....");
            callback.onSuccessful(true, cacheData.getData());
            return;
        }

        ApiClient.getInstance(context).requestFullName(inputData, callback);
    }

}
