/*
 * Gson model of one character entry; each field is filled from the snake-case JSON key in its
 * SerializedName, so renaming a Java field does not change the key it reads.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZiModel implements Serializable{

    @SerializedName("jian_ti")
    private String jianTi;
    @SerializedName("pin_yin")
    private String pinYin;
    /**
     * ziId is held as a String like every field here, so no numeric parsing is done on it.
     */
    @SerializedName("zi_id")
    private String ziId;
    @SerializedName("zi_ti_wu_xing")
    private String ziTiWuXing;

    public String getJianTi() {
        return jianTi;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getZiId() {
        return ziId;
    }

    public String getZiTiWuXing() {
        return ziTiWuXing;
    }

    public void setJianTi(String jianTi) {
        this.jianTi = jianTi;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setZiId(String ziId) {
        this.ziId = ziId;
    }

    public void setZiTiWuXing(String ziTiWuXing) {
        this.ziTiWuXing = ziTiWuXing;
    }
}
