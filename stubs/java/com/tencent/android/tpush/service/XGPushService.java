/*
 * Stand-in for the XG push SDK's service (com.tencent.android.tpush.service). There is no push
 * server: a message arrives only when a test's own call to deliver(...) hands one over.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

    /** Hands a message to the app as a push service does: a broadcast to the app's receivers, with its content. */
    public static void deliver(Context context, String content) {
        context.sendBroadcast(new Intent(ACTION_PUSH_MESSAGE).setPackage(context.getPackageName()).putExtra("content", content));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
