// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK: a billing service, not run here): a plain
// stand-in that never pays. payV2 answers as a payment the user cancelled (resultStatus 6001), so
// the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Answers "6001" (cancelled by the user) at once. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}
