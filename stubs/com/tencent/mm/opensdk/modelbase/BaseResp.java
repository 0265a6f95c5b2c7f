// Stand-in for the WeChat SDK (no WeChat app here): WeChat's answer. errCode 0 paid, -2 cancelled.
package com.tencent.mm.opensdk.modelbase;

/**
 * Only two fields here; the SDK's BaseResp also has transaction, openId and getType.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
}
