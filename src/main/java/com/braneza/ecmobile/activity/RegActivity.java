/*
 * Registration screen with two modes, chosen by the "thirdpart" intent extra. One is plain email
 * signup. The other completes a third-party account from type, openid and name extras, and also
 * offers binding an existing account instead. Both submit paths validate the same three fields
 * before calling RegisterModel, whose reply arrives in OnMessageResponse. A successful signup sets
 * RESULT_OK and finishes, and the result starts as RESULT_CANCELED, so leaving early reports
 * cancellation.
 */
package com.braneza.ecmobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.BindAccountActivity;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.RegisterModel;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends DrawerActivity implements View.OnClickListener,
        BusinessResponse {

    /**
     * Request code for BindAccountActivity; onActivityResult finishes with RESULT_OK only when
     * that screen returns RESULT_OK.
     */
    final public static int REQUEST_BIND_ACCOUNT = 13;

    private EditText email;
    private EditText password;
    private EditText password2;
    private TextView regbtn;
    private RegisterModel registerModel;

    @InjectView(R.id.bind)
    TextView bind;

    /**
     * Set from the "thirdpart" extra; type, openid and thirdpartName are read only in that mode
     * and stay null otherwise.
     */
    private boolean isForThirdpart = false;
    private String thirdpartName;
    private String openid;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.reg_activity);

        // 设置返回不登陆的情况
        setResult(RESULT_CANCELED);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        regbtn = (TextView) findViewById(R.id.signup);

        regbtn.setOnClickListener(this);

        bind.getPaint().setUnderlineText(true);

        isForThirdpart = getIntent().getBooleanExtra("thirdpart", false);

        // Third-party mode hides the plain signup button and shows the third-party submit button
        // and the bind link instead.
        if (isForThirdpart) {
            this.setTitle("完善信息");
            regbtn.setVisibility(View.GONE);
            View view = this.findViewById(R.id.thirdpart_signup);
            view.setVisibility(View.VISIBLE);
            bind.setVisibility(View.VISIBLE);

            type = getIntent().getStringExtra("type");
            openid = getIntent().getStringExtra("openid");
            thirdpartName = getIntent().getStringExtra("name");
        } else {
            this.setTitle("注册");
        }

        setDrawerEnable(false);

        registerModel = new RegisterModel(this);
        registerModel.addResponseListener(this);

        // The listener is attached in both modes, but the button is made visible only in
        // third-party mode.
        findViewById(R.id.thirdpart_signup).setOnClickListener(this);
    }

    @OnClick(R.id.bind)
    void bindExistedAccount() {
        Intent it = new Intent(this, BindAccountActivity.class);
        // Forwards the third-party identity this screen received, so the bind screen can link it
        // to an existing account.
        it.putExtra("type", type)
                .putExtra("openid", openid)
                .putExtra("name", thirdpartName);
        startActivityForResult(it, REQUEST_BIND_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if(requestCode == REQUEST_BIND_ACCOUNT) {
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Replies whose succeed is not 1 are ignored; plain signup also passes login=true back to
        // the caller, while third-party signup returns RESULT_OK without data.
        if (registerModel.responseStatus.succeed == 1) {
            if (url.endsWith(ProtocolConst.SIGNUP)) {
                Intent intent = new Intent();
                intent.putExtra("login", true);
                setResult(RESULT_OK, intent);
                helper.reportVIP();
                finish();

            } else if (url.endsWith(ProtocolConst.THIRDPART_SIGNUP)) {
                setResult(RESULT_OK);
                helper.reportVIP();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_view_back_wrapper :
                closeKeyBoard();
                finish();
                break;
            case R.id.signup:
            {
                closeKeyBoard();

                String email = this.email.getText().toString();
                String pwd = this.password.getText().toString();
                String pwd2 = this.password2.getText().toString();

                // Checks run in order and only the first failure is shown; for example, an empty
                // email with mismatched passwords reports only the empty email.
                String msg = null;
                if ("".equals(email)) {
                    msg = "邮箱不能为空";
                } else if ("".equals(pwd)) {
                    msg = "密码不能为空";
                } else if (!pwd.equals(pwd2)) {
                    msg = "密码不一致，请重新输入";
                } else {
                    registerModel.signup(email, pwd, email);
                    helper.trackEvent("regpage", "click", "submit");
                }
                if (null != msg) {
                    Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
                break;
            case R.id.thirdpart_signup: {
                closeKeyBoard();

                String email = this.email.getText().toString();
                String pwd = this.password.getText().toString();
                String pwd2 = this.password2.getText().toString();

                String msg = null;
                if ("".equals(email)) {
                    msg = "邮箱不能为空";
                } else if ("".equals(pwd)) {
                    msg = "密码不能为空";
                } else if (!pwd.equals(pwd2)) {
                    msg = "密码不一致，请重新输入";
                } else {
                    // Same checks as plain signup, but the request also carries type, openid and
                    // name from the launching intent.
                    registerModel.thirdpartSignup(type, openid, thirdpartName, pwd, email, 0);
                    helper.trackEvent("regpage", "click", "thirdpart_submit");
                }
                if (null != msg) {
                    Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
        }

    }

    /**
     * Hides the soft keyboard using the email field's window token, which covers every field in
     * this window.
     */
    public void closeKeyBoard() {
        email.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
    }
}
