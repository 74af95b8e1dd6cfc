/*
 * Stand-in for Alipay's PayTask. No payment can be made here: payV2 answers the result of a payment
 * the user cancelled (resultStatus 6001), whatever the order. Only a test's own call to
 * answerPaidInTests(true) makes it answer a completed payment (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidInTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: true makes the following payments answer completed. */
    public static void answerPaidInTests(boolean paid) {
        paidInTests = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidInTests) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
