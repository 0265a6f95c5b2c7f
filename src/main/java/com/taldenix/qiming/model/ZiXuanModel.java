/*
 * Gson-mapped, serializable holder for a JSON object whose only key, "zi_xuan", holds a nested
 * bean of ZiModel groups; the outer class just wraps that bean with a getter and setter.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZiXuanModel implements Serializable {
    @SerializedName("zi_xuan")
    private ZiXuanBean ziXuan;

    public ZiXuanBean getZiXuan() {
        return ziXuan;
    }

    public void setZiXuan(ZiXuanBean ziXuan) {
        this.ziXuan = ziXuan;
    }

    /**
     * The three grouped fields are lists of lists, so each inner list is one group of ZiModel
     * entries, while surname is a single flat list.
     */
    public static class ZiXuanBean implements Serializable {
        @SerializedName("da_ji")
        private List<List<ZiModel>> daJi;
        @SerializedName("yi_ban")
        private List<List<ZiModel>> yiBan;
        @SerializedName("xiao_ji")
        private List<List<ZiModel>> xiaoJi;
        /**
         * With no SerializedName, Gson binds this field to the JSON key "surname" by its field
         * name.
         */
        private List<ZiModel> surname;

        public List<List<ZiModel>> getDaJi() {
            return daJi;
        }

        public List<ZiModel> getSurname() {
            return surname;
        }

        public List<List<ZiModel>> getXiaoJi() {
            return xiaoJi;
        }

        public List<List<ZiModel>> getYiBan() {
            return yiBan;
        }

        public void setDaJi(List<List<ZiModel>> daJi) {
            this.daJi = daJi;
        }

        public void setSurname(List<ZiModel> surname) {
            this.surname = surname;
        }

        public void setXiaoJi(List<List<ZiModel>> xiaoJi) {
            this.xiaoJi = xiaoJi;
        }

        public void setYiBan(List<List<ZiModel>> yiBan) {
            this.yiBan = yiBan;
        }
    }
}
