// Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask, alipaysdk-android 15.8.12): the real payV2
// hands the order to the Alipay app or its H5 cashier and blocks until the user has paid, which cannot
// happen on this machine. This one is billing that never takes money: every order comes back unpaid,
// as when the user leaves the cashier (resultStatus 6001), never 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
