/*
 * Local greenDAO storage for favourite names, orders and cached API responses, reached through one
 * process-wide instance. Each method opens a new DaoSession from the single DaoMaster, so no
 * session state carries between calls. Favourites are keyed by a string of character ids, orders
 * by order number, and cache rows by a key the caller builds. Saving an existing order or cache
 * key updates that row in place, while a repeated favourite is refused.
 */
package com.taldenix.qiming.data;

import android.content.Context;

import com.taldenix.qiming.common.GsonUtil;
import com.taldenix.qiming.common.LogUtils;
import com.taldenix.qiming.model.CacheData;
import com.taldenix.qiming.model.CacheDataDao;
import com.taldenix.qiming.model.CollectData;
import com.taldenix.qiming.model.CollectDataDao;
import com.taldenix.qiming.model.DaoMaster;
import com.taldenix.qiming.model.DaoSession;
import com.taldenix.qiming.model.InputDataModel;
import com.taldenix.qiming.model.OrderData;
import com.taldenix.qiming.model.OrderDataDao;
import com.taldenix.qiming.model.ZiModel;

import java.util.ArrayList;
import java.util.List;

public class BabyNameDatabase {
    private static BabyNameDatabase instance;
    private String dbName = "baby_name.db";
    private DaoMaster daoMaster;

    public BabyNameDatabase(Context context) {

        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored favourites, orders and cache do not survive such an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, dbName);
        daoMaster = new DaoMaster(helper.getWritableDb());
    }

    /**
     * The first caller's context opens the database and later contexts are ignored; synchronized
     * keeps two threads from creating two instances.
     */
    public synchronized static BabyNameDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BabyNameDatabase(context);
        }
        return instance;
    }

    /**
     * Returns the new row id, or -1 when a favourite with the same uniqueKey is already stored, in
     * which case the stored row is left unchanged.
     */
    public long insertCollect(CollectData collectData) {

        DaoSession daoSession = daoMaster.newSession();

        // unique() throws when more than one row matches, so refusing duplicate keys here is what
        // keeps this lookup and the one in deleteCollect valid.
        CollectData storedCollect = daoSession
                .getCollectDataDao()
                .queryBuilder()
                .where(CollectDataDao.Properties.UniqueKey.eq(collectData.uniqueKey)).build().unique();

        if (storedCollect == null) {
            return daoSession.getCollectDataDao().insert(collectData);
        }


        return -1;
    }

    /**
     * The key appends each character id with no separator, surname ids first and then name ids:
     * surname id 5 with name ids 17 and 42 gives "51742". Empty lists give an empty key. Lookups
     * and deletes must build keys in this same order.
     */
    public long saveCollect(InputDataModel inputData, List<ZiModel> surNameList, List<ZiModel> nameList, String category) {
        String uniqueKey = "";

        List<ZiModel> all = new ArrayList<>();
        all.addAll(surNameList);
        all.addAll(nameList);
        for (int i = 0; i < all.size(); i++) {
            uniqueKey += all.get(i).getZiId();
        }

        CollectData collectData = new CollectData();
        collectData.setSurNamedata(GsonUtil.getGson().toJson(surNameList));
        collectData.setNameData(GsonUtil.getGson().toJson(nameList));
        collectData.setUniqueKey(uniqueKey);
        collectData.setType(category);
        collectData.setInputData(GsonUtil.getGson().toJson(inputData));

        return insertCollect(collectData);
    }

    /**
     * Upserts by order number. A matching row receives the incoming values under its own id, and
     * the method returns 1 rather than a row id. Otherwise the new row id from the insert is
     * returned. In the update case the passed order's id is overwritten.
     */
    public long saveOrder(OrderData order) {
        DaoSession daoSession = daoMaster.newSession();
        OrderDataDao orderDataDao = daoSession.getOrderDataDao();
        OrderData storedOrder = orderDataDao.queryBuilder().where(OrderDataDao.Properties.OrderSn.eq(order.getOrderSn())).build().unique();
        if (storedOrder != null) {
            order.setId(storedOrder.getId());
            orderDataDao.update(order);
            return 1;
        }
        return orderDataDao.insert(order);
    }

    /**
     * createAt is set to now on insert and on update alike, so rewriting a key restarts its
     * expiry. Returns the new row id on insert and 1 on update.
     */
    public long saveCache(String key, String data) {
        DaoSession daoSession = daoMaster.newSession();
        CacheData cacheData = new CacheData();
        cacheData.setData(data);
        cacheData.setKey(key);
        cacheData.setCreateAt(System.currentTimeMillis());
        CacheData storedCache = getCache(key);

        if (storedCache == null) {
            return daoSession.getCacheDataDao().insert(cacheData);
        } else {
            cacheData.setId(storedCache.getId());
            daoSession.getCacheDataDao().update(cacheData);
        }


        return 1;
    }

    /**
     * Returns null when no row has this key.
     */
    public CacheData getCache(String key) {
        return daoMaster.newSession().getCacheDataDao().queryBuilder()
                .where(CacheDataDao.Properties.Key.eq(key)).build().unique();
    }

    public List<CollectData> getCollects() {
        return daoMaster.newSession().getCollectDataDao().queryBuilder().build().list();
    }

    /**
     * Matches on birthday alone, so other input fields do not narrow the result.
     */
    public List<OrderData> getOrders(InputDataModel inputData) {
        DaoSession daoSession = daoMaster.newSession();
        LogUtils.debug("", inputData.getBirthday());
        List<OrderData> orders = daoSession.getOrderDataDao().queryBuilder().where(OrderDataDao.Properties.Birthday.eq(inputData.getBirthday())).build().list();
        return orders;
    }


    /**
     * Keys come back in the same order that getCollects returns the rows.
     */
    public List<String> getUniqueKeys() {
        List<CollectData> collects = getCollects();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < collects.size(); i++) {
            keys.add(collects.get(i).getUniqueKey());
        }

        return keys;
    }

    public void deleteCollect(String key) {
        DaoSession daoSession = daoMaster.newSession();
        CollectData collectData = daoSession.getCollectDataDao().queryBuilder().where(CollectDataDao.Properties.UniqueKey.eq(key)).build().unique();
        daoSession.getCollectDataDao().delete(collectData);
    }

    /**
     * Paid orders are listed by payment time, newest first. Every other status is sorted by
     * creation time, newest first.
     */
    public List<OrderData> getOrdersByStatus(String status) {
        return daoMaster.newSession()
                .getOrderDataDao()
                .queryBuilder()
                .where(OrderDataDao.Properties.Status.eq(status))
                .orderDesc("paid".equals(status) ? OrderDataDao.Properties.PaidAt : OrderDataDao.Properties.CreatedAt)
                .build().list();
    }
}
