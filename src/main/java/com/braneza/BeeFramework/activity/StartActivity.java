/*
 * Shows a splash screen that fades in over two seconds while the shared configuration loads, then
 * sends the user to the guide, the interest chooser or the home screen. Two flags gate that step:
 * ready becomes true once a configuration exists, either at once or when the config reply arrives,
 * and animEnd becomes true when the fade ends. Both paths call redirectto, which acts only when
 * both flags hold, so whichever finishes last triggers navigation. The interest chooser reports
 * back through onActivityResult, which records the choice and moves on to home.
 */
package com.braneza.BeeFramework.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.GuideActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.InterestChooserActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity implements BusinessResponse {
    private ConfigModel configModel;
    /**
     * True once a configuration is available; set either in onAnimationStart or by the config
     * reply.
     */
    private boolean ready = false;
    /**
     * True once the fade has ended; redirectto needs both this and ready.
     */
    private boolean animEnd = false;

    private Helper helper;

    /**
     * Request code matched in onActivityResult to recognise the interest chooser's result.
     */
    public static int REQUEST_CHOOSE_INTEREST = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("daogou", "package name: " + getPackageName());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        helper = new Helper(this);

        View startView = View.inflate(this, R.layout.splash, null);
        setContentView(startView);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);
        startView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // The config fetch starts when the fade starts, so loading overlaps the two-second
                // animation.
                configModel = ConfigModel.getInstance(StartActivity.this);
                // 读取配置
                if (null == configModel.config) {
                    ready = false;
                    // The listener is registered only when no config is held yet; with a config
                    // present, ready is already true and no reply is awaited.
                    configModel.addResponseListener(StartActivity.this);
                } else {
                    ready = true;
                }
                configModel.getConfig();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animEnd = true;
                redirectto();
            }
        });
    }

    private void redirectto() {
        // Called from both the animation end and the config reply; it does nothing until the
        // second of the two has happened.
        if (ready && animEnd) {
            SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
            // Both preference flags default to true, so a first launch always goes to the guide.
            boolean show_guide = sp.getBoolean("show_guide", true);
            if (show_guide) {
                Intent it = new Intent(StartActivity.this, GuideActivity.class);
                startActivity(it);
                finish();
            } else {
                boolean need_choose_interest = sp.getBoolean("need_choose_interest", true);
                // The chooser is skipped for one specific package name even when the flag is still
                // set.
                if (need_choose_interest && !getPackageName().equals("com.xiuyi.haitao.naichamao")) {
                    Intent intent = new Intent(StartActivity.this, InterestChooserActivity.class);
                    intent.putExtra("mode", InterestChooserActivity.MODE_NEW_USER);
                    // Unlike the other branches, the splash is not finished here because it must
                    // receive the chooser's result.
                    startActivityForResult(intent, REQUEST_CHOOSE_INTEREST);
                } else {
                    Intent it = new Intent(StartActivity.this, HomeActivity.class);
                    startActivity(it);
                    finish();
                }
            }
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only the config reply marks the activity ready; replies for other URLs are ignored.
        if (url.endsWith(ProtocolConst.CONFIG)) {
            ready = true;
            redirectto();
        }
    }

    @Override
    protected void onDestroy() {
        // configModel is only assigned in onAnimationStart, so if the activity is destroyed before
        // that it is still null and the resulting exception is swallowed.
        try {
            configModel.removeResponseListener(this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_INTEREST) {
            if (resultCode == RESULT_OK) {
                SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
                // Clearing the flag makes later launches go straight to home; commit writes
                // synchronously before navigating.
                sp.edit().putBoolean("need_choose_interest", false).commit();
                Intent it = new Intent(StartActivity.this, HomeActivity.class);
                startActivity(it);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the chooser closes the splash without opening home; other result
                // codes leave the activity open.
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        helper.trackActivityStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        helper.trackActivityStop();
        super.onStop();
    }
}
