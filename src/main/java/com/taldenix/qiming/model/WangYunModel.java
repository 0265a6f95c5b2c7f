/*
 * Gson model for a response whose "wang_yun" object holds a surname list and a list of lists of
 * ZiModel characters.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WangYunModel implements Serializable{

    @SerializedName("wang_yun")
    private WangYunBean wangYun;

    public WangYunBean getWangYun() {
        return wangYun;
    }

    public void setWangYun(WangYunBean wangYun) {
        this.wangYun = wangYun;
    }

    public static class WangYunBean implements Serializable {
        /**
         * Nested list: each inner list is one group of ZiModel entries, parsed from a JSON array
         * of arrays.
         */
        private List<List<ZiModel>> list;
        private List<ZiModel> surname;

        public List<List<ZiModel>> getList() {
            return list;
        }

        public List<ZiModel> getSurname() {
            return surname;
        }

        public void setList(List<List<ZiModel>> list) {
            this.list = list;
        }

        public void setSurname(List<ZiModel> surname) {
            this.surname = surname;
        }
    }
}
