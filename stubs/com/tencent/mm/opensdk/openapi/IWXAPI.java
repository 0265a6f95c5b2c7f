// Stand-in for the WeChat SDK (no WeChat app here): the API WXAPIFactory makes.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * handleIntent returns void here; in the SDK it returns boolean.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands an answer carried by the intent to the handler's onResp. */
    void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
