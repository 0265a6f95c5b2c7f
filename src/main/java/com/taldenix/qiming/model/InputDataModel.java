/*
 * Carries a user's form entries between screens. It is Serializable so it can go into an Intent
 * extra under KEY, and toString gives its JSON so it can be stored as text. All fields are plain
 * strings with no checks, so the formats noted on gender, birthday and type are rules for whoever
 * sets them.
 */
package com.taldenix.qiming.model;

import com.taldenix.qiming.common.GsonUtil;

import java.io.Serializable;

/**
 * What the user entered in a form: passed between screens under KEY, saved as JSON (toString).
 */
public class InputDataModel implements Serializable {

    public static final String KEY = "input_data_key";

    public static final String CATEGORY_ZI_XUAN = "zixuan";
    public static final String CATEGORY_HAO_TING = "haoting";
    public static final String CATEGORY_WANG_YUN = "wangyun";

    private String surName;
    private String name;
    /**
     * "male" or "female".
     */
    private String gender;
    /**
     * "yyyyMMddHHmm".
     */
    private String birthday;
    /**
     * "single" or "double".
     */
    private String type;
    /**
     * Takes one of the three CATEGORY_ values, whose strings match the prefixes of the
     * AnalyticsEvents ids.
     */
    private String category;

    public String getSurName() {
        return surName;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The model as JSON, which GsonUtil.fromJson reads back.
     */
    @Override
    public String toString() {
        // Because toString is overridden, string concatenation and logging of the model also
        // produce this JSON, e.g. "" + model.
        return GsonUtil.getGson().toJson(this);
    }
}
