/*
 * Gson reads a JSON object into this class. Its "hao_ting" field holds a surname list and grouped
 * ZiModel lists.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HaoTingModel implements Serializable{

    @SerializedName("hao_ting")
    private HaoTingBean haoTing;

    public HaoTingBean getHaoTing() {
        return haoTing;
    }

    public void setHaoTing(HaoTingBean haoTing) {
        this.haoTing = haoTing;
    }

    public static class HaoTingBean implements Serializable {
        /**
         * Each inner list is one group of ZiModel entries. With no annotation, the JSON key is
         * "list".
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
