/*
 * Stand-in for the XG push SDK's receiver (com.tencent.android.tpush); a plain receiver that the
 * app's own receiver extends (messages come from XGPushService.deliver).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XGPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
