package com.jalranex.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalranex.activity.GoodDetailActivity;
import com.tencent.android.tpush.XGPushReceiver;

import org.json.JSONObject;

/**
 * The app's push receiver, enabled by HomeActivity. Every delivered message is logged; a tapped
 * notification whose custom content ("custom_content", a JSON string) carries a "goods_id" opens
 * that goods.
 */
public class IXGPushReceiver extends XGPushReceiver {

    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String custom = intent.getStringExtra("custom_content");
        Log.i("daogou", "push: " + intent.getAction() + " " + custom);

        if (ACTION_FEEDBACK.equals(intent.getAction()) && custom != null) {
            try {
                int goodsId = new JSONObject(custom).optInt("goods_id");
                if (goodsId != 0) {
                    Intent it = new Intent(context, GoodDetailActivity.class);
                    it.putExtra("good_id", goodsId);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            } catch (Exception e) {
            }
        }
    }
}
