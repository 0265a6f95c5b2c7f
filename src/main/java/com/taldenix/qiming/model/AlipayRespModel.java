/*
 * A read-only holder with no setters or annotations, so its field names must match the answer's
 * JSON keys to be filled.
 */
package com.taldenix.qiming.model;

/**
 * The server's answer to an Alipay pay request: the signed order string for the Alipay SDK.
 */
public class AlipayRespModel {

    private ParametersBean parameters;

    public ParametersBean getParameters() {
        return parameters;
    }

    public static class ParametersBean {

        private String string;

        public String getString() {
            return string;
        }
    }
}
