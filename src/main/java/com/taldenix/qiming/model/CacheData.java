/*
 * A plain entity that greenDAO reads and writes through CacheDataDao. The DAO uses the no-arg
 * constructor, the all-field constructor and the setters to build and refill rows.
 */
package com.taldenix.qiming.model;

/**
 * A cached server answer (greenDAO entity of CacheDataDao): data stored under key at createAt
 * (milliseconds since the epoch).
 */
public class CacheData {

    /**
     * Boxed Long, so null marks an entity that has not been inserted yet. CacheDataDao.hasKey
     * tests it, and updateKeyAfterInsert sets it to the row id.
     */
    private Long id;
    private String key;
    private String data;
    /**
     * A primitive long stored in a NOT NULL column; a value never set is 0.
     */
    private long createAt;

    public CacheData() {
    }

    public CacheData(Long id, String key, String data, long createAt) {
        this.id = id;
        this.key = key;
        this.data = data;
        this.createAt = createAt;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCreateAt() {
        return this.createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
