/*
 * Billing stand-in for the UnionPay pay screen (com.unionpay.uppay.PayActivity). It finishes at once
 * with extra "pay_result" = "cancel", unless a test's own call to answerPaid(true) makes it answer
 * "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static volatile boolean paid;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
        finish();
    }
}
