/*
 * Holds one page of orders as Gson parses it from the server: current, total and a list of
 * OrderBean entries. toOrderData turns one entry into the OrderData entity that OrderDataDao
 * stores, taking the birthday out of the entry's input_data JSON. The two platform constants are
 * the payPlatform values that SanShiPay compares when choosing how to start a payment.
 */
package com.taldenix.qiming.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taldenix.qiming.common.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class OrderModel implements Serializable{

    /**
     * Alipay and WeChat values for the payPlatform argument; SanShiPay treats anything other than
     * WECHAT_PLATFORM as Alipay.
     */
    public static final String ALIPAY_PLATFORM = "alipay_app";
    public static final String WECHAT_PLATFORM = "wechat_app";

    /**
     * Paging fields carry no SerializedName, so Gson fills them from JSON keys with the same
     * names.
     */
    private int current;
    private int total;
    private List<OrderBean> list;

    /**
     * The returned entity has a null id, so the DAO sees it as having no key; tradeSn is left
     * unset.
     */
    public static OrderData toOrderData(OrderBean orderBean) {
        OrderData orderData = new OrderData();
        orderData.setOrderSn(orderBean.getOrderSn());
        orderData.setAmount(orderBean.getAmount());
        orderData.setCreatedAt(orderBean.getCreatedAt());
        // Parsing runs only when inputData is neither null nor empty; the birthday comes from the
        // InputDataModel parsed out of that JSON string, not from the bean's own birthday field.
        if (!TextUtils.isEmpty(orderBean.getInputData())) {
            orderData.setBirthday(GsonUtil.fromJson(orderBean.getInputData(), InputDataModel.class).getBirthday());
        }
        orderData.setInputData(orderBean.getInputData());
        orderData.setDescription(orderBean.getDescription());
        orderData.setSubject(orderBean.getSubject());
        orderData.setStatus(orderBean.getStatus());
        orderData.setPointId(orderBean.getPointId());
        orderData.setExpiredAt(orderBean.getExpiredAt());
        orderData.setPaidAt(orderBean.getPaidAt());
        return orderData;
    }


    /**
     * One order as the server sends it; Gson fills each field from its SerializedName key, or from
     * the field name where none is given.
     */
    public static class OrderBean implements Serializable {

        private String amount;
        private String description;
        private String subject;
        private String status;
        @SerializedName("trade_sn")
        private String tradeSn;
        /**
         * The JSON key "id" feeds orderSn, so the server's order id becomes the order number here,
         * separate from the database row id of OrderData.
         */
        @SerializedName("id")
        private String orderSn;
        @SerializedName("expired_at")
        private String expiredAt;
        @SerializedName("paid_at")
        private String paidAt;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("input_data")
        private String inputData;
        @SerializedName("point_id")
        private String pointId;
        /**
         * Without a SerializedName this reads a "birthday" key; toOrderData ignores it in favour
         * of the birthday inside inputData.
         */
        private String birthday;

        public String getAmount() {
            return amount;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getDescription() {
            return description;
        }

        public String getExpiredAt() {
            return expiredAt;
        }

        public String getInputData() {
            return inputData;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getPaidAt() {
            return paidAt;
        }

        public String getPointId() {
            return pointId;
        }

        public String getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public String getTradeSn() {
            return tradeSn;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExpiredAt(String expiredAt) {
            this.expiredAt = expiredAt;
        }

        public void setInputData(String inputData) {
            this.inputData = inputData;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setPaidAt(String paidAt) {
            this.paidAt = paidAt;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setTradeSn(String tradeSn) {
            this.tradeSn = tradeSn;
        }
    }

    public int getCurrent() {
        return current;
    }

    public List<OrderBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setList(List<OrderBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
