/*
 * Invisible activity that receives WeChat payment results through the WeChat open SDK and forwards
 * them to the app's pay callback. onCreate and onNewIntent hand each incoming intent to the SDK,
 * which calls back onResp; onResp sorts the error code into success, cancel or failure and closes
 * the activity without animation.
 */
package com.taldenix.qiming.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.taldenix.qiming.App;
import com.taldenix.qiming.callback.PayCallback;
import com.taldenix.qiming.common.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private PayCallback payResultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-display theme is set before super.onCreate so it applies to this window.
        setTheme(android.R.style.Theme_NoDisplay);

        super.onCreate(savedInstanceState);

        // The callback is read once here from the application object; if it is null the result is
        // only logged.
        payResultListener = ((App) (getApplication())).getAppState();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log(
                "com.taldenix.qiming.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        if (null != payResultListener) {
            // An errCode of 0 counts as success and -2 as user cancel; every other code is
            // reported as failure.
            if (resp.errCode == 0) {
                payResultListener.paySuccess(resp.errCode, resp.errStr);
            } else if (resp.errCode == -2) {
                payResultListener.payCancel(resp.errCode, resp.errStr);
            } else {
                payResultListener.payFail(resp.errCode, resp.errStr);
            }
        }
        finish();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(0, 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(0, 0);
        }
    }
}
