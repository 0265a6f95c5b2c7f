/*
 * Gson maps a JSON response onto these fields. Snake_case keys bind through @SerializedName, while
 * ping_feng and self use their field names directly as keys. All nested types here implement
 * Serializable, because Java serialization of the whole object needs every non-null nested value
 * to be serializable.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JieMingModel implements Serializable {
    @SerializedName("name_info")
    private List<ZiModel> nameInfo;
    @SerializedName("names_info")
    private List<ZiModel> namesInfo;
    private PingFengBean ping_feng;
    /**
     * Reuses the self type from BaZiModel, read from the JSON key "self".
     */
    private BaZiModel.SelfBean self;
    @SerializedName("sheng_xiao_xi_ji")
    private ShengXiaoXiJiBean shengXiaoXiJi;
    @SerializedName("surname_info")
    private List<ZiModel> surNameInfo;
    @SerializedName("zi_yi_jie_shi")
    private List<String> ziYiJieShi;

    public List<ZiModel> getNameInfo() {
        return nameInfo;
    }

    public void setNameInfo(List<ZiModel> nameInfo) {
        this.nameInfo = nameInfo;
    }

    public List<ZiModel> getNamesInfo() {
        return namesInfo;
    }

    public void setNamesInfo(List<ZiModel> namesInfo) {
        this.namesInfo = namesInfo;
    }

    /**
     * The underscore in the accessor names mirrors the field name.
     */
    public PingFengBean getPing_feng() {
        return this.ping_feng;
    }

    public void setPing_feng(PingFengBean ping_feng) {
        this.ping_feng = ping_feng;
    }

    public BaZiModel.SelfBean getSelf() {
        return self;
    }

    public void setSelf(BaZiModel.SelfBean self) {
        this.self = self;
    }

    public ShengXiaoXiJiBean getShengXiaoXiJi() {
        return shengXiaoXiJi;
    }

    public void setShengXiaoXiJi(ShengXiaoXiJiBean shengXiaoXiJi) {
        this.shengXiaoXiJi = shengXiaoXiJi;
    }

    public List<ZiModel> getSurNameInfo() {
        return surNameInfo;
    }

    public void setSurNameInfo(List<ZiModel> surNameInfo) {
        this.surNameInfo = surNameInfo;
    }

    public List<String> getZiYiJieShi() {
        return ziYiJieShi;
    }

    public void setZiYiJieShi(List<String> ziYiJieShi) {
        this.ziYiJieShi = ziYiJieShi;
    }

    public static class PingFengBean implements Serializable {
        @SerializedName("pin_yu")
        private String pinYu;
        /**
         * Gson leaves an int at 0 when its key is missing, so an absent score reads the same as a
         * real zero.
         */
        private int score;
        @SerializedName("sheng_xiao_score")
        private int shengXiaoScore;
        @SerializedName("yong_shen_score")
        private int yongShenScore;
        @SerializedName("zi_yi_score")
        private int ziYiScore;

        public String getPinYu() {
            return pinYu;
        }

        public void setPinYu(String pinYu) {
            this.pinYu = pinYu;
        }

        public int getScore() {
            return this.score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getShengXiaoScore() {
            return shengXiaoScore;
        }

        public void setShengXiaoScore(int shengXiaoScore) {
            this.shengXiaoScore = shengXiaoScore;
        }

        public int getYongShenScore() {
            return yongShenScore;
        }

        public void setYongShenScore(int yongShenScore) {
            this.yongShenScore = yongShenScore;
        }

        public int getZiYiScore() {
            return ziYiScore;
        }

        public void setZiYiScore(int ziYiScore) {
            this.ziYiScore = ziYiScore;
        }
    }

    public static class ShengXiaoXiJiBean implements Serializable {

        /**
         * Two parallel string lists with different JSON keys. Null when the key is absent.
         */
        @SerializedName("xi_ji_info")
        private List<String> xiJiInfo;

        @SerializedName("zi_xi_ji")
        private List<String> ziXiJi;

        public List<String> getXiJiInfo() {
            return xiJiInfo;
        }

        public void setXiJiInfo(List<String> xiJiInfo) {
            this.xiJiInfo = xiJiInfo;
        }

        public List<String> getZiXiJi() {
            return ziXiJi;
        }

        public void setZiXiJi(List<String> ziXiJi) {
            this.ziXiJi = ziXiJi;
        }
    }
}
