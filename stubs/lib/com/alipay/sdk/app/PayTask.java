// Stand-in for the Alipay SDK's PayTask (billing; not served by any registry here): only the
// members this app calls. It never takes a payment and always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * For tests only: when not null, payV2 answers with this resultStatus (e.g. "9000" paid).
     * Nothing in the app sets it.
     */
    public static volatile String testResultStatus;

    /** The activity a real payment would show its pages over; not needed here. */
    public PayTask(Activity activity) {
    }

    /**
     * Answers "resultStatus" "6001" (cancelled by the user) for an empty order string, otherwise
     * "4000" (payment failed), unless a test set testResultStatus; "result" is always empty.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if (status == null) {
            status = TextUtils.isEmpty(orderInfo) ? "6001" : "4000";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户取消" : "支付未完成");
        return result;
    }
}
