/*
 * Builds the DAOs for CacheData, CollectData and OrderData from a shared config map and registers
 * each with greenDAO's session under its entity class. Each config is cloned before its identity
 * scope is set up, so this session's entity cache is separate from the map's template. clear
 * empties all three caches at once.
 */
package com.taldenix.qiming.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDataDaoConfig;
    private final DaoConfig collectDataDaoConfig;
    private final DaoConfig orderDataDaoConfig;

    private final CacheDataDao cacheDataDao;
    private final CollectDataDao collectDataDao;
    private final OrderDataDao orderDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If the map lacks any of the three DAO classes, get returns null and the constructor
        // throws NullPointerException. clone keeps initIdentityScope from attaching a cache to the
        // shared template.
        cacheDataDaoConfig = daoConfigMap.get(CacheDataDao.class).clone();
        cacheDataDaoConfig.initIdentityScope(type);

        collectDataDaoConfig = daoConfigMap.get(CollectDataDao.class).clone();
        collectDataDaoConfig.initIdentityScope(type);

        orderDataDaoConfig = daoConfigMap.get(OrderDataDao.class).clone();
        orderDataDaoConfig.initIdentityScope(type);

        cacheDataDao = new CacheDataDao(cacheDataDaoConfig, this);
        collectDataDao = new CollectDataDao(collectDataDaoConfig, this);
        orderDataDao = new OrderDataDao(orderDataDaoConfig, this);

        // registerDao lets AbstractDaoSession's generic methods find the right DAO from an
        // entity's class.
        registerDao(CacheData.class, cacheDataDao);
        registerDao(CollectData.class, collectDataDao);
        registerDao(OrderData.class, orderDataDao);
    }
    
    /**
     * Only cached objects are dropped, not database rows. Later loads read the rows again and
     * build new instances.
     */
    public void clear() {
        cacheDataDaoConfig.clearIdentityScope();
        collectDataDaoConfig.clearIdentityScope();
        orderDataDaoConfig.clearIdentityScope();
    }

    public CacheDataDao getCacheDataDao() {
        return cacheDataDao;
    }

    public CollectDataDao getCollectDataDao() {
        return collectDataDao;
    }

    public OrderDataDao getOrderDataDao() {
        return orderDataDao;
    }

}
