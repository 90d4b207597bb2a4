/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves. There is no
 * push server: registration hands out a device token generated once per install.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    /** Anonymous registration: only records the device token. */
    public static void registerPush(Context context) {
        token(context);
    }

    /** Registration bound to an account: answers onSuccess(token, 0) later, on the main thread. */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = token(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    private static String token(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xgpush", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        return token;
    }
}
