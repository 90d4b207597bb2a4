/*
 * Registers a push token with the server. reg builds the request from the shared session and the
 * given platform, token and uid, then sends it as the json form field. The reply goes only to a
 * log line: no model state changes and no listener is told, whatever the outcome.
 */
package com.jalranex.model;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which push token belongs to the signed-in user. The reply is only logged.
 */
public class PushData extends BaseModel {

    public PushData(Context context) {
        super(context);
    }

    /**
     * Sends {session (only with a sid), platform, token, uid}, with no progress dialog.
     */
    public void reg(String platform, String token, String uid) {
        SESSION s = SESSION.getInstance();
        JSONObject requestJsonObject = new JSONObject();
        try {
            // A missing or empty sid leaves session out, so a signed-out device can still
            // register; uid is sent outside the session either way.
            if (s.sid != null && !"".equals(s.sid)) {
                requestJsonObject.put("session", s.toJson());
            }
            requestJsonObject.put("platform", platform);
            requestJsonObject.put("token", token);
            requestJsonObject.put("uid", uid);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", requestJsonObject.toString());

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Unlike the other models, this neither runs the base callback nor reads the
                // status; only the raw reply is logged, and a null reply logs as null.
                Log.i("daogou", "push registered: " + jo);
            }
        };
        cb.url(ProtocolConst.PUSH_REGISTER).type(JSONObject.class).params(params);
        aq.ajax(cb);
    }
}
