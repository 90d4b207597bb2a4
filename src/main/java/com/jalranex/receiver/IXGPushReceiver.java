/*
 * Extends the push library's receiver so that each broadcast is first handled by the library and
 * then logged with its action and content extra.
 */
package com.jalranex.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushReceiver;

/**
 * The app's push receiver, enabled by HomeActivity. The code implies nothing more than receiving:
 * every delivered message is logged.
 */
public class IXGPushReceiver extends XGPushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The library's handling runs first; the log line then reads content as a string extra,
        // which is null when it is absent.
        super.onReceive(context, intent);
        Log.i("daogou", "push: " + intent.getAction() + " " + intent.getStringExtra("content"));
    }
}
