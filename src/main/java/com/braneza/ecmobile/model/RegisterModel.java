/*
 * Sends the app's account requests (plain signup, third-party signup, and plain or third-party
 * sign-in) and turns each reply into stored session and user state. Each request builds one JSON
 * body, puts its string form into a single form parameter named json, and posts it to a
 * ProtocolConst path with a progress dialog. The reply is handled in a BeeCallback. When
 * status.succeed is 1, the reply's session and user are saved; otherwise the server's error_desc
 * is usually shown as a toast. The parsed status is left in responseStatus, and listeners are
 * mostly told through OnMessageResponse.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.component.AjaxCallback;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.USER;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterModel extends BaseModel
{

    /**
     * Opens the private userInfo preferences and a single editor for them; the signup and signin
     * callbacks reuse this editor to write uid and sid.
     */
    public RegisterModel(Context context)
    {
        super(context);

        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
    }

    /**
     * Registers a new account. The reply is read asynchronously in the callback below, so the
     * method returns before any result exists.
     */
    public void signup(String name, String password, String email)
    {
        final String url = ProtocolConst.SIGNUP;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
        {

            @Override
            public void callback(String url, JSONObject jo,
                    AjaxStatus status)
            {

                try
                {

                    responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

                    // Only succeed == 1 counts as success; on any other value nothing is stored
                    // and the message comes from error_desc.
                    if (responseStatus.succeed == 1)
                    {
                        JSONObject data = jo.optJSONObject("data");

                        // Unlike signin, this path writes uid and sid only to the userInfo prefs
                        // and does not call SESSION.store.
                        SESSION session = SESSION.fromJson(data.optJSONObject("session"));
                        USER user = USER.fromJson(data.optJSONObject("user"));
                        user.save();

                        // 存储sid uid
                        editor.putString("uid", session.uid);
                        editor.putString("sid", session.sid);
                        editor.commit();
                    }
                    else
                    {
                        Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();

                    }

                    // Reached after both branches, so listeners hear about failures too.
                    OnMessageResponse(url, jo, status);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        };

        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject requestJsonObject = new JSONObject();

        SESSION session = SESSION.getInstance();

        try
        {
            // A session is attached only when a non-empty sid is already held, for example from an
            // earlier sign-in; a first-time user sends just the account fields.
            if (session.sid != null && !"".equals(session.sid))
                requestJsonObject.put("session", session.toJson());

            requestJsonObject.put("password", password);
            requestJsonObject.put("email", email);
            requestJsonObject.put("name", name);
        }
        catch (Exception e)
        {
            // A failing put leaves the body with whatever fields were added before it, and the
            // request is still sent.
            ;
        }

        // The server receives one form field, json, whose value is the whole request serialized as
        // text rather than separate fields.
        params.put("json", requestJsonObject.toString());

        cb.url(url).type(JSONObject.class).params(params);
        ProgressDialog pd = new ProgressDialog(mContext);
        // aq.progress ties the dialog to this request, and the custom progress_dialog layout is
        // applied only after ajax() has been called.
        aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }

    /**
     * Creates or links an account for a third-party identity, with exist_user sent as given. A
     * null email, password or username is left out of the body rather than sent as null.
     */
    public void thirdpartSignup(String type, String openid, final String email, final String password, final String username, int exist_user,AjaxCallback ajaxCallback)
    {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
        {

            @Override
            public void callback(String url, JSONObject jo,
                    AjaxStatus status)
            {

                try
                {

                    responseStatus = STATUS.fromJson(jo.optJSONObject("status"));


                    if (responseStatus.succeed == 1)
                    {
                        JSONObject data = jo.optJSONObject("data");

                        // The returned session is not kept, and store(mContext) is called right
                        // after. Unlike signup and signin, no uid or sid is written to the
                        // userInfo prefs here.
                        SESSION.fromJson(data.optJSONObject("session"));
                        SESSION.store(mContext);

                        USER user = USER.fromJson(data.optJSONObject("user"));
                        user.save();

                        // With a callback, the caller gets onSuccess and listeners are not
                        // notified; without one, listeners get OnMessageResponse. On failure
                        // neither happens and only the toast appears.
                        if (ajaxCallback != null){
                            ajaxCallback.onSuccess();
                        }else {
                            OnMessageResponse(url, jo, status);
                        }

                    }
                    else
                    {
                        Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();

                    }

                }
                catch (JSONException e)
                {
                }

            }

        };

        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject requestJsonObject = new JSONObject();

        SESSION session = SESSION.getInstance();

        try
        {

            if (session.sid != null && !"".equals(session.sid)){
                requestJsonObject.put("session", session.toJson());
            }

            if (password != null){
                requestJsonObject.put("password", password);
            }

            if (email != null){
                requestJsonObject.put("email", email);
            }

            if (username != null){
                requestJsonObject.put("name", username);
            }

            requestJsonObject.put("type", type);
            requestJsonObject.put("openid", openid);
            requestJsonObject.put("exist_user", exist_user);
        }
        catch (Exception e)
        {
        }

        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.THIRDPART_SIGNUP).type(JSONObject.class).params(params);
        ProgressDialog pd = new ProgressDialog(mContext);
        aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }

    /**
     * Takes the arguments in the order name, password, email and reorders them to match the main
     * method's email, password, username. The null callback routes success to OnMessageResponse.
     */
    public void thirdpartSignup(String type, String openid, final String name, final String password, final String email, int exist_user)
    {
       this.thirdpartSignup(type,openid,email,password,name,exist_user,null);
    }

    /**
     * Signs in with a user name or email. Handled like signup: on success the session is kept
     * (SESSION and prefs "userInfo") and the user saved; on failure the server's text is shown.
     * Listeners hear both and check responseStatus.succeed.
     */
    public void signin(String name, String password)
    {
        JSONObject requestJsonObject = new JSONObject();
        try
        {
            requestJsonObject.put("name", name);
            requestJsonObject.put("password", password);
        }
        catch (JSONException e)
        {
        }
        signin(ProtocolConst.SIGNIN, requestJsonObject, true);
    }

    /**
     * Signs in with a third-party identity. A failed status means no account is linked yet, so
     * nothing is shown and the listener decides what follows.
     */
    public void thirdpartSignin(String type, String openid)
    {
        JSONObject requestJsonObject = new JSONObject();
        try
        {
            requestJsonObject.put("type", type);
            requestJsonObject.put("openid", openid);
        }
        catch (JSONException e)
        {
        }
        signin(ProtocolConst.THIRDPART_SIGNIN, requestJsonObject, false);
    }

    /**
     * Shared by signin and thirdpartSignin: path picks the endpoint, the caller's body gains the
     * session when one exists, and showError decides whether a failed status produces a toast.
     */
    private void signin(String path, JSONObject requestJsonObject, final boolean showError)
    {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
        {

            @Override
            public void callback(String url, JSONObject jo,
                    AjaxStatus status)
            {
                // The base class callback runs first, before the null check, for every reply.
                RegisterModel.this.callback(url, jo, status);
                // With no JSON reply nothing is stored, no toast appears and OnMessageResponse is
                // not called.
                if (jo == null)
                {
                    return;
                }

                try
                {
                    responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

                    if (responseStatus.succeed == 1)
                    {
                        JSONObject data = jo.optJSONObject("data");

                        // Success is persisted twice, through SESSION.store and as uid and sid in
                        // the userInfo prefs, so readers of either see the new login.
                        SESSION session = SESSION.fromJson(data.optJSONObject("session"));
                        SESSION.store(mContext);
                        USER user = USER.fromJson(data.optJSONObject("user"));
                        user.save();

                        editor.putString("uid", session.uid);
                        editor.putString("sid", session.sid);
                        editor.commit();
                    }
                    else if (showError)
                    {
                        Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
                    }

                    OnMessageResponse(url, jo, status);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        };

        SESSION session = SESSION.getInstance();
        try
        {
            // As in signup, the session goes along only when a sid exists.
            if (session.sid != null && !"".equals(session.sid))
                requestJsonObject.put("session", session.toJson());
        }
        catch (JSONException e)
        {
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("json", requestJsonObject.toString());

        cb.url(path).type(JSONObject.class).params(params);
        ProgressDialog pd = new ProgressDialog(mContext);
        aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }

    /**
     * Overwritten by every handled reply of any request here, so with overlapping requests it
     * holds whichever status was parsed last.
     */
    public STATUS responseStatus;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
}
