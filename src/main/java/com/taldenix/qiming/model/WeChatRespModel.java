/*
 * A read-only holder filled by Gson by field name, so each field must match its JSON key, or carry
 * an annotation where it cannot.
 */
package com.taldenix.qiming.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a WeChat pay request: the parameters of the SDK's PayReq.
 */
public class WeChatRespModel {

    private ParametersBean parameters;

    public ParametersBean getParameters() {
        return parameters;
    }

    public static class ParametersBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot name a field, so the field is called packageX and
         * the annotation maps the JSON key to it.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * A primitive long, so a missing timestamp reads as 0 rather than null.
         */
        private long timestamp;
        private String noncestr;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getSign() {
            return sign;
        }
    }
}
