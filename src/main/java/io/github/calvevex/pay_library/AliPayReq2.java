/*
 * Runs one Alipay payment. Builder sets the activity and the signed order, and send calls
 * PayTask.pay on a new thread. The result map is then posted to the main looper, where deliver
 * picks a listener method by resultStatus. The listener can be set any time before the result
 * arrives, and a null listener drops the result. send is package-private, so only this package
 * starts a payment.
 */
package io.github.calvevex.pay_library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * An Alipay app payment of a signed order. The listener is called on the main thread.
 */
public class AliPayReq2 {

    public interface OnAliPayListener {
        void onPaySuccess(String resultInfo);

        /** resultStatus 8000: the payment is still being confirmed. */
        void onPayConfirming(String resultInfo);

        /** resultStatus 6004: the outcome is unknown and needs checking with the server. */
        void onPayCheck(String resultInfo);

        void onPayFailure(String resultInfo);
    }

    private Activity activity;
    private String signedAliPayOrderInfo;
    private OnAliPayListener listener;

    public void setOnAliPayListener(OnAliPayListener listener) {
        this.listener = listener;
    }

    void send() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking call that returns only when the payment flow ends, which is why it
                // runs off the main thread.
                final Map<String, String> result = new PayTask(activity).pay(signedAliPayOrderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // memo goes to every outcome as resultInfo; only resultStatus chooses the
                        // method.
                        deliver(result.get("resultStatus"), result.get("memo"));
                    }
                });
            }
        }).start();
    }

    private void deliver(String status, String resultInfo) {
        if (listener == null) {
            return;
        }
        // Only 9000 counts as success. Any status other than the three listed, or null when the
        // map has no resultStatus, falls through to onPayFailure.
        if ("9000".equals(status)) {
            listener.onPaySuccess(resultInfo);
        } else if ("8000".equals(status)) {
            listener.onPayConfirming(resultInfo);
        } else if ("6004".equals(status)) {
            listener.onPayCheck(resultInfo);
        } else {
            listener.onPayFailure(resultInfo);
        }
    }

    public static class Builder {
        /**
         * Each Builder owns one request, so create returns the same instance every time, and a
         * setter called after create still changes it.
         */
        private final AliPayReq2 req = new AliPayReq2();

        public Builder with(Activity activity) {
            req.activity = activity;
            return this;
        }

        public Builder setSignedAliPayOrderInfo(String signedAliPayOrderInfo) {
            req.signedAliPayOrderInfo = signedAliPayOrderInfo;
            return this;
        }

        public AliPayReq2 create() {
            return req;
        }
    }
}
