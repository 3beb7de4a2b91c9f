// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): every payment comes back unpaid
// (resultStatus 6001, cancelled by the user) unless test code sets paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** set only by test code: payments then come back paid */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** runs the payment for the order string and returns Alipay's result string */
    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
