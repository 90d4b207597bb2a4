/*
 * Reads the interest tags to choose from and submits the chosen ones through one send method. send
 * adds the session, starts the request behind a progress dialog and parses the reply. The handler
 * tells the two requests apart by the reply URL: a list reply replaces the contents of
 * interestTags, and a submit reply changes nothing locally. To see current tagged flags after a
 * submit, call list again.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interest tags the user can choose from, and the submission of the chosen ones. The
 * callback runs only on a successful status; a failed one shows error_desc.
 */
public class UserInterestData extends BaseModel {

    /**
     * Changed in place, so an adapter holding it sees each new list; only a successful list reply
     * fills it.
     */
    public List<InterestTag> interestTags = new ArrayList<InterestTag>();

    public UserInterestData(Context context) {
        super(context);
    }

    /**
     * Gson fills this by field name; tagged is a number, and 1 marks a chosen tag.
     */
    public static class InterestTag {
        public int tag_id;
        public String tag_name;
        public String image;
        public int tagged;
    }

    public interface UserInterestDataCallback {
        public void onSuccess();
    }

    /**
     * Sends {session (only with a sid)}; "data" is an array of InterestTag, tagged 1 = chosen.
     */
    public void list(final UserInterestDataCallback callback) {
        // The request starts as an empty object, so a signed-out user sends {} with no session.
        send(ProtocolConst.USER_INTEREST_LIST, new JSONObject(), callback);
    }

    /**
     * Sends {session (only with a sid), tag_ids}: the whole chosen set, replacing the old one.
     */
    public void submit(List<Integer> tagIds, final UserInterestDataCallback callback) {
        JSONObject requestJsonObject = new JSONObject();
        try {
            // The ids become a JSON array of numbers in the given order, e.g. [3, 7]; an empty
            // list sends [] and so replaces the chosen set with nothing.
            requestJsonObject.put("tag_ids", new JSONArray(tagIds));
        } catch (JSONException e) {

        }
        send(ProtocolConst.USER_INTEREST_UPDATE, requestJsonObject, callback);
    }

    private void send(String path, JSONObject requestJsonObject, final UserInterestDataCallback callback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                UserInterestData.this.callback(url, jo, status);
                try {
                    STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                    if (s.succeed == 1) {
                        // Only the list reply carries tags; a submit reply's URL ends in the
                        // update path, so the local list is left as it is.
                        if (url.endsWith(ProtocolConst.USER_INTEREST_LIST)) {
                            List<InterestTag> tags = new Gson().fromJson(jo.optJSONArray("data").toString(),
                                    new TypeToken<List<InterestTag>>() {}.getType());
                            // The new tags are fully parsed before the old ones are cleared, so
                            // the list never holds a mix of old and new.
                            interestTags.clear();
                            interestTags.addAll(tags);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        showMessage(s.error_desc);
                    }
                } catch (JSONException e) {

                }
            }
        };

        SESSION session = SESSION.getInstance();
        try {
            // As in the other models, the session block is added only when the sid is non-empty.
            if (session.sid != null && !"".equals(session.sid)) {
                requestJsonObject.put("session", session.toJson());
            }
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", requestJsonObject.toString());
        cb.url(path).type(JSONObject.class).params(params);

        // Both requests block the screen behind a progress dialog that a touch outside cannot
        // close.
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCanceledOnTouchOutside(false);
        aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
}
