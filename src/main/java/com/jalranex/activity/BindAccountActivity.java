/*
 * Screen that links a third-party login to an account by email and password. onCreate reads the
 * platform, openid and display name from the launching Intent's extras. bindNow checks both inputs
 * and sends them with those extras through a RegisterModel. On success it returns RESULT_OK to the
 * caller and closes.
 */
package com.jalranex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.component.AjaxCallback;
import com.braneza.ecmobile.model.RegisterModel;
import com.xiuyi.haitao.R;

public class BindAccountActivity extends DrawerActivity {
    @InjectView(R.id.email) EditText emailInput;
    @InjectView(R.id.password) EditText passwordInput;
    @InjectView(R.id.submit) View submit;
    private RegisterModel registerModel;

    private String platform;
    private String openid;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account_activity);
        setTitle("绑定帐号");

        // The launching Intent must carry extras, because b is used without a null check.
        Bundle b = getIntent().getExtras();
        platform = b.getString("type");
        openid = b.getString("openid");
        username = b.getString("name");
    }

    @OnClick(R.id.submit)
    void bindNow() {
        String email = emailInput.getEditableText().toString().trim();
        String password = passwordInput.getEditableText().toString().trim();

        if (email.equals("")) {
            emailInput.setError("邮箱不能为空");
        }

        if (password.equals("")) {
            passwordInput.setError("密码不能为空");
        }

        // The request is sent only when neither field reports an error. An empty field flagged by
        // either check above blocks it.
        if (emailInput.getError() == null && passwordInput.getError() == null) {
            // The model is created on the first valid submit and reused by later submits.
            if (registerModel == null) {
                registerModel = new RegisterModel(this);
            }

            registerModel.thirdpartSignup(platform, openid, email, password, username, 1, new AjaxCallback() {
                @Override
                public void onSuccess() {
                    // The caller sees RESULT_OK only on success. Nothing here handles a failed
                    // request, so the screen stays open.
                    BindAccountActivity.this.setResult(Activity.RESULT_OK);
                    BindAccountActivity.this.finish();
                }
            });
        }
    }
}
