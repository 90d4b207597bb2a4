/*
 * Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves. There is no
 * push server: registration hands out a device token generated once per install and records the
 * account it is bound to (prefs "xgpush": token, account).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    /** Anonymous registration: records the device token, bound to no account. */
    public static void registerPush(Context context) {
        token(context);
        context.getSharedPreferences("xgpush", Context.MODE_PRIVATE).edit().remove("account").commit();
    }

    /** Registration bound to an account (recorded): answers onSuccess(token, 0) later, on the main thread. */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final String token = token(context);
        context.getSharedPreferences("xgpush", Context.MODE_PRIVATE).edit().putString("account", account).commit();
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
