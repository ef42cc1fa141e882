/*
 * Stand-in for the Alipay SDK's PayTask (outside code, not served). There is no payment service
 * here: a payment always ends unpaid, as when the user cancels (resultStatus 6001), unless a
 * test's own call has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String memo = "用户取消";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status (and memo) the next payments answer with. */
    public static void setAnswer(String status, String message) {
        resultStatus = status;
        memo = message;
    }

    /** Pays the given order; answers with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", "");
        answer.put("memo", memo);
        return answer;
    }
}
