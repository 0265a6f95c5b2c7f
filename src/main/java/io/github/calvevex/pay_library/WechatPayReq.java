/*
 * Fills a WeChat open SDK PayReq through a chained builder, then sends it through the SDK. The
 * builder fills one request object in place, and create returns that same object, so setter calls
 * made on the builder afterwards still change it. Call with and setAppId before sending, because
 * send uses the activity and the app id to create and register the API before sendReq.
 */
package io.github.calvevex.pay_library;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A WeChat app payment. WeChat's answer comes to the app's wxapi.WXPayEntryActivity.
 */
public class WechatPayReq {

    private Activity activity;
    private final PayReq payReq = new PayReq();

    /**
     * Package-private, so code outside the package reaches it only through PayAPI.sendPayRequest.
     * The app id is registered again on every send, just before the request goes out.
     */
    void send() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payReq.appId);
        api.registerApp(payReq.appId);
        api.sendReq(payReq);
    }

    public static class Builder {
        private final WechatPayReq req = new WechatPayReq();

        public Builder with(Activity activity) {
            req.activity = activity;
            return this;
        }

        public Builder setAppId(String appId) {
            req.payReq.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            req.payReq.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            req.payReq.prepayId = prepayId;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            req.payReq.packageValue = packageValue;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            req.payReq.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            req.payReq.timeStamp = timeStamp;
            return this;
        }

        public Builder setSign(String sign) {
            req.payReq.sign = sign;
            return this;
        }

        public WechatPayReq create() {
            return req;
        }
    }
}
