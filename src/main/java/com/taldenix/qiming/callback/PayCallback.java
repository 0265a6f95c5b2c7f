/*
 * Payment outcome callbacks, each given the order id and prepay id.
 */
package com.taldenix.qiming.callback;

public interface PayCallback {
    void paySuccess(int orderId,String prepayId);
    void payCancel(int orderId,String prepayId);
    void payFail(int orderId,String prepayId);
}
