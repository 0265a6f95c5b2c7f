/*
 * Async result callback; onSuccessful also says whether content came from cache.
 */
package com.taldenix.qiming.callback;

public interface ResultCallback {
    void onFail(String message);
    void onSuccessful(boolean isCache,String content);
}
