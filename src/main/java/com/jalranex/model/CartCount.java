/*
 * Keeps one shared cart count that is fetched from the server. getInstance creates the single
 * instance on its first call and binds it to the application context. load posts the session as a
 * "json" form parameter, but only when there is a session id. On a 200 response whose status
 * reports success, it stores data.count in cartCount and then calls onSuccess. A non-200 response
 * or a failed status shows a message and leaves cartCount unchanged.
 */
package com.jalranex.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartCount extends BaseModel {

    /**
     * Created lazily by getInstance on its first call, and never replaced afterwards.
     */
    private static CartCount instance;

    /**
     * Holds the count from the last successful load and stays 0 until one completes; optInt also
     * yields 0 when "count" is absent.
     */
    public int cartCount = 0;

    private CartCount(Context context) {
        // Binding the static instance to the application context keeps it from holding on to
        // whichever screen first asked for it.
        super(context.getApplicationContext());
    }

    public static CartCount getInstance(Context context) {
        if (instance == null) {
            instance = new CartCount(context);
        }
        return instance;
    }

    /**
     * Called only after cartCount has been updated; no callback exists for failures, which only
     * show a message.
     */
    public interface CartCountCallback {
        public void onSuccess();
    }

    public void load(final CartCountCallback cartCountCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() != 200) {
                    showMessage("网络错误");
                } else {
                    try {
                        STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                        if (s.succeed == 1) {
                            // The field is written before onSuccess runs, so the callback can read
                            // the new value directly.
                            cartCount = jo.optJSONObject("data").optInt("count");
                            if (cartCountCallback != null) {
                                cartCountCallback.onSuccess();
                            }
                        } else {
                            showMessage(s.error_desc);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        };

        SESSION session = SESSION.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        JSONObject requestJsonObject = new JSONObject();
        try {
            // With a null or empty sid the request carries an empty JSON object and no session.
            if (session.sid != null && !"".equals(session.sid)) {
                requestJsonObject.put("session", session.toJson());
            }
        } catch (JSONException e) {

        }

        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.CARTCOUNT).type(JSONObject.class)
                .params(params);
        aq.ajax(cb);

    }

}
