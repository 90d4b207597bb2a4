/*
 * Posts an event made of category, action, label and value to the relative "report" endpoint
 * through one shared instance. The session is included only when its sid is non-empty. The
 * response is not inspected: the callback just logs the four values, whatever the status.
 */
package com.jalranex.model;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData extends BaseModel {

    /**
     * Created lazily by getInstance on its first call.
     */
    private static ReportData instance;

    private ReportData(Context context) {
        // Uses the application context, so the static instance does not hold on to the screen that
        // first created it.
        super(context.getApplicationContext());
    }

    public static ReportData getInstance(Context context) {
        if (instance == null) {
            instance = new ReportData(context);
        }
        return instance;
    }

    /**
     * Each value is put into the JSON as given. A null argument leaves its key out, because
     * JSONObject.put with a null value removes the mapping.
     */
    public void send(final String category, final String action, final String label, final String value) {
        SESSION s = SESSION.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        JSONObject requestJsonObject = new JSONObject();
        try {
            if (s.sid != null && !"".equals(s.sid)) {
                requestJsonObject.put("session", s.toJson());
            }

            // All four puts share one try with the session put. A JSONException therefore skips
            // the remaining keys, and the request is still sent with whatever was added.
            requestJsonObject.put("category", category);
            requestJsonObject.put("action", action);
            requestJsonObject.put("label", label);
            requestJsonObject.put("value", value);
        } catch (JSONException e) {

        }

        params.put("json", requestJsonObject.toString());

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // log the event only, the request params carry the session
                Log.i("daogou", "reported: " + category + " " + action + " " + label + " " + value);
            }
        };
        // Relative URL, written in the same style as HomeData's "home/index3" rather than as a
        // ProtocolConst entry.
        cb.url("report").params(params).type(JSONObject.class);
        aq.ajax(cb);

    }
}
