/*
 * Activity holding a sample call that fills a WechatPayReq through its builder, bound to this
 * activity, and sends it via the PayAPI singleton.
 */
package io.github.calvevex.pay_library;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    public void testWechatPay(){
        WechatPayReq wechatPayReq = new WechatPayReq.Builder()
                .with(this)
                .setAppId("")
                .setPartnerId("")
                .setPrepayId("")
                .setNonceStr("")
                .setTimeStamp("")
                .setSign("")
                .create();
        PayAPI.getInstance().sendPayRequest(wechatPayReq);
    }
}
