/*
 * Stand-in for the Alipay SDK's PayTask (outside code, not served). There is no payment service
 * here: a payment always ends unpaid, as when the user cancels (resultStatus 6001), unless a
 * test's own call has set another answer. A paid answer (9000) first tells the order's notify_url
 * (out_trade_no, trade_status TRADE_SUCCESS), as the payment service tells the seller's server.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String memo = "用户取消";

    /**
     * The activity is ignored and no payment screen opens, unlike Alipay's PayTask.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the status (and memo) the next payments answer with. */
    public static void setAnswer(String status, String message) {
        resultStatus = status;
        memo = message;
    }

    /** Pays the given order; answers with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if ("9000".equals(resultStatus)) {
            notifySeller(orderInfo);
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        // result is always empty here, while Alipay returns the signed result string; showLoading
        // is ignored too.
        answer.put("result", "");
        answer.put("memo", memo);
        return answer;
    }

    private static void notifySeller(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : String.valueOf(orderInfo).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (order.get("notify_url") == null) {
            return;
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(order.get("notify_url")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("out_trade_no=" + java.net.URLEncoder.encode(String.valueOf(order.get("out_trade_no")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS&total_amount=" + order.get("total_amount")).getBytes("UTF-8"));
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
