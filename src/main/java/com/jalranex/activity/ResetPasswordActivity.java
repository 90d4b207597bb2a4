/*
 * Lets a user ask for a password reset by email. submit checks the field, then sends the address
 * to user/forgot_password through BeeQuery while a progress dialog shows. The callback swaps the
 * form for the message view and hides the keyboard only when the reply reports success.
 */
package com.jalranex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.BeeFramework.model.BeeQuery;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ResetPasswordActivity extends DrawerActivity {

    @InjectView(R.id.email)
    EditText emailInput;

    @InjectView(R.id.form)
    View form;

    @InjectView(R.id.msg)
    View msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password_activity);

        setTitle("找回密码");
        setDrawerEnable(false);
    }

    @OnClick(R.id.submit)
    void submit() {
        // Trimmed, so input of only spaces counts as empty and gets the error instead of a
        // request.
        String email = emailInput.getEditableText().toString().trim();

        if ("".contentEquals(email)) {
            emailInput.setError("邮箱不能为空");
        } else {
            BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject jo, AjaxStatus status) {
                    // Only a request the server reports done replaces the form by the message; a
                    // failed one leaves the form as it is.
                    if (jo == null || jo.optJSONObject("status") == null
                            || jo.optJSONObject("status").optInt("succeed") != 1) {
                        return;
                    }
                    // Hiding the form and showing msg is the only visible sign of success.
                    form.setVisibility(View.GONE);
                    msg.setVisibility(View.VISIBLE);

                    // Focus is cleared and the keyboard hidden using the email field's window
                    // token, since that field is the one that held the keyboard.
                    emailInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
                }
            };

            // The request carries one form parameter, json, whose value is a JSON object text with
            // the single key email holding the trimmed input.
            Map<String, String> params = new HashMap<String, String>();
            JSONObject requestJsonObject = new JSONObject();

            try {
                requestJsonObject.put("email", email);
            } catch (JSONException e) {
            }
            params.put("json", requestJsonObject.toString());

            ProgressDialog pd = new ProgressDialog(this);
            // The dialog can't be dismissed by a touch outside it while the request runs.
            pd.setCanceledOnTouchOutside(false);
            cb.url("user/forgot_password")
                    .type(JSONObject.class).params(params);

            BeeQuery aq = new BeeQuery(this);
            aq.progress(pd).ajax(cb);
            pd.setContentView(R.layout.progress_dialog);
        }
    }
}
