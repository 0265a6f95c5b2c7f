// Stand-in for the WeChat SDK (no WeChat app here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty here; the SDK's BaseReq has a transaction field and an abstract getType.
 */
public abstract class BaseReq {
}
