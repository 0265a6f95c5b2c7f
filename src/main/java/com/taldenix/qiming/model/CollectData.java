/*
 * Holds one favourite as strings only: the id, the type, the unique key and JSON text. Nothing
 * here parses the JSON, so whoever reads surNamedata, nameData and inputData decodes them.
 */
package com.taldenix.qiming.model;

/**
 * A favourite name (greenDAO entity of CollectDataDao). uniqueKey joins the characters' ids;
 * type is the list it came from; the other fields hold JSON.
 */
public class CollectData {

    private Long id;
    private String type;
    /**
     * uniqueKey and inputData are public as well as having accessors, so they can also be changed
     * without the setters.
     */
    public String uniqueKey;
    private String surNamedata;
    private String nameData;
    public String inputData;

    public CollectData() {
    }

    /**
     * The arguments follow field order. Swapping the two name strings still compiles but stores
     * each in the other's place.
     */
    public CollectData(Long id, String type, String uniqueKey, String surNamedata, String nameData,
                       String inputData) {
        this.id = id;
        this.type = type;
        this.uniqueKey = uniqueKey;
        this.surNamedata = surNamedata;
        this.nameData = nameData;
        this.inputData = inputData;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUniqueKey() {
        return this.uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getSurNamedata() {
        return this.surNamedata;
    }

    public void setSurNamedata(String surNamedata) {
        this.surNamedata = surNamedata;
    }

    public String getNameData() {
        return this.nameData;
    }

    public void setNameData(String nameData) {
        this.nameData = nameData;
    }

    public String getInputData() {
        return this.inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }
}
