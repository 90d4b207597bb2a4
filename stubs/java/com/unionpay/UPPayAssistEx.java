/*
 * Billing stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx), which no registry serves.
 * Starts the given pay activity for result with the transaction number.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static int startPayByJAR(Activity activity, Class payActivity, String spId, String sysProvide,
                                    String tn, String mode) {
        Intent it = new Intent(activity, payActivity);
        it.putExtra("tn", tn);
        it.putExtra("mode", mode);
        activity.startActivityForResult(it, 10);
        return 0;
    }
}
