/*
 * Billing stand-in for the Alipay SDK (com.alipay.android.app.sdk.AliPay), which no registry
 * serves. pay() answers "cancelled" (6001) unless a test's own call to answerPaid(true) makes it
 * answer "paid" (9000).
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    private static volatile boolean paid;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /**
     * Both arguments are ignored; the real AliPay shows its pay screen over the activity.
     */
    public AliPay(Activity activity, Handler handler) {
    }

    /** Blocks like the SDK, so call it off the main thread. */
    public String pay(String signData) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + signData + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
