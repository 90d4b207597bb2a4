/*
 * Password and third-party sign-ins both go through RegisterModel and answer in OnMessageResponse.
 * A successful reply closes the screen with RESULT_OK. A failed third-party sign-in sends its
 * identity to RegActivity, and that screen's OK result also closes this one.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.ResetPasswordActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.RegisterModel;
import com.xiuyi.haitao.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by user name or email and password, or by a third-party identity. Returns RESULT_OK
 * once signed in, also when the user signs up (or completes a third-party account) instead.
 */
public class LoginActivity extends DrawerActivity implements View.OnClickListener,
        BusinessResponse {

    /**
     * Used for both plain sign-up and third-party completion, so one check in onActivityResult
     * covers both.
     */
    public static final int REQUEST_REG = 1;

    private EditText name;
    private EditText password;
    private RegisterModel registerModel;

    // the third-party identity of the last third-party sign-in
    private String type;
    private String openid;
    private String thirdpartName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        setTitle("登录");
        setDrawerEnable(false);
        // Set up front so leaving by back, or after a failure, reports cancel.
        setResult(RESULT_CANCELED);

        name = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weibo).setOnClickListener(this);

        registerModel = new RegisterModel(this);
        registerModel.addResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Only the name is trimmed; spaces in the password are sent as typed.
                registerModel.signin(name.getText().toString().trim(), password.getText().toString());
                break;
            case R.id.reg:
                startActivityForResult(new Intent(this, RegActivity.class), REQUEST_REG);
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            case R.id.login_qq:
                thirdpartLogin("QZone");
                break;
            case R.id.login_weibo:
                thirdpartLogin("SinaWeibo");
                break;
        }
    }

    /**
     * Asks the platform for the user's identity, then signs in with it.
     */
    private void thirdpartLogin(String platformName) {
        // Called before getPlatform on every tap.
        ShareSDK.initSDK(this);
        Platform platform = ShareSDK.getPlatform(this, platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
                // The platform may answer on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Kept in fields so a failed THIRDPART_SIGNIN reply can pass them to
                        // RegActivity.
                        type = platform.getName();
                        openid = platform.getDb().getUserId();
                        thirdpartName = platform.getDb().getUserName();
                        registerModel.thirdpartSignin(type, openid);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // The error is only logged; the user gets no message.
                Log.i("daogou", throwable.getMessage() + "");
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // Asks the platform for the current user's profile; the answer arrives at the listener
        // above.
        platform.showUser(null);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Success closes the screen whichever request it answers. A failed password sign-in does
        // nothing here beyond any toast from BaseModel.
        if (registerModel.responseStatus.succeed == 1) {
            setResult(RESULT_OK);
            finish();
        } else if (url.endsWith(ProtocolConst.THIRDPART_SIGNIN)) {
            // No account for this identity yet: complete one (or bind an existing one).
            Intent it = new Intent(this, RegActivity.class);
            it.putExtra("thirdpart", true)
                    .putExtra("type", type)
                    .putExtra("openid", openid)
                    .putExtra("name", thirdpartName);
            startActivityForResult(it, REQUEST_REG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished sign-up also leaves the user signed in.
        if (requestCode == REQUEST_REG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed so replies that arrive after this screen is destroyed no longer reach it.
        registerModel.removeResponseListener(this);
        super.onDestroy();
    }
}
