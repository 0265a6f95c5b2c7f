// Stand-in for the Alipay SDK (no Alipay app here): a pay call answers as the user cancelling
// (resultStatus 6001). Only a test's own setNextResultStatus call changes the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static volatile String nextResultStatus = CANCELLED;

    /** For tests only: the resultStatus the next pay call answers with ("9000" paid). */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * The activity is ignored here; the real PayTask uses it to show the payment screen.
     */
    public PayTask(Activity activity) {
    }

    /** Answers with the keys resultStatus and memo. */
    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        nextResultStatus = CANCELLED;
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", status);
        answer.put("memo", CANCELLED.equals(status) ? "cancelled: no Alipay app here" : "");
        return answer;
    }
}
