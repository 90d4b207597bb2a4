/*
 * Edits the service URL kept under "api" in the "test" shared preferences. The field starts with
 * the stored value, or with BeeQuery.serviceUrl() when nothing is stored. Confirm rejects a blank
 * entry with a toast; otherwise it saves the entry and restarts StartActivity in a fresh task.
 * Cancel only closes the screen.
 */
package com.braneza.ecmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braneza.BeeFramework.activity.StartActivity;
import com.braneza.BeeFramework.model.BeeQuery;
import com.xiuyi.haitao.R;

public class ApiTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.api_test_activity);

        final EditText editText = (EditText) findViewById(R.id.url);
        Button confirm = (Button) findViewById(R.id.confirm);
        Button cancel = (Button) findViewById(R.id.cancel);

        final SharedPreferences sp = getSharedPreferences("test",
                MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();

        String url = sp.getString("api",
                BeeQuery.serviceUrl());
        editText.setText(url);

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = editText.getEditableText().toString().trim();
                if ("".equals(url)) {
                    Toast.makeText(ApiTestActivity.this, "不能为空", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    editor.putString("api", url);
                    // commit writes synchronously, so the value is stored before the restart
                    // begins.
                    editor.commit();
                    Intent intent = new Intent(ApiTestActivity.this, StartActivity.class);
                    // CLEAR_TASK takes effect only together with NEW_TASK. Combined, they clear
                    // the existing task so the app starts over from StartActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
