// Stand-in for the WeChat SDK (no WeChat app here). A pay request is answered as the user
// cancelling (errCode -2): the answer goes to <app package>.wxapi.WXPayEntryActivity, as WeChat
// would send it. Only a test's own setNextPayResult call changes the next answer.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final int CANCELLED = -2;
    private static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    private static final String EXTRA_ERR_STR = "wxapi_stand_in_err_str";
    private static volatile int nextPayResult = CANCELLED;

    /** For tests only: the errCode the next pay request is answered with (0 paid). */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Refuses anything but a PayReq; the SDK's sendReq passes other requests, such as
                // login, to WeChat.
                if (!(req instanceof PayReq)) {
                    return false;
                }
                int errCode = nextPayResult;
                nextPayResult = CANCELLED;
                Intent answer = new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, errCode)
                        .putExtra(EXTRA_ERR_STR, errCode == CANCELLED ? "cancelled: no WeChat app here" : "");
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
            }
        };
    }
}
