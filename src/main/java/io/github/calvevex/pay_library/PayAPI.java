/*
 * Hands a built WechatPayReq or AliPayReq2 to that request's own send method, through one instance
 * created when the class loads.
 */
package io.github.calvevex.pay_library;

/**
 * Sends WeChat and Alipay payment requests.
 */
public class PayAPI {

    private static final PayAPI INSTANCE = new PayAPI();

    public static PayAPI getInstance() {
        return INSTANCE;
    }

    public void sendPayRequest(WechatPayReq req) {
        req.send();
    }

    public void sendPayRequest(AliPayReq2 req) {
        req.send();
    }
}
