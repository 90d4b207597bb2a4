/*
 * Looks up the email, password and submit views in a layout source and stores them on a
 * BindAccountActivity, then makes a click on submit call its bindNow; reset sets those three
 * fields back to null.
 */
package com.jalranex.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class BindAccountActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BindAccountActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.email, "field 'emailInput'");
        target.emailInput = (EditText) view;
        view = finder.findRequiredView(source, R.id.password, "field 'passwordInput'");
        target.passwordInput = (EditText) view;
        // Submit is looked up once and used for two purposes: as the stored field and as the view
        // that receives the click listener.
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'bindNow'");
        target.submit = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View p0) {
                target.bindNow();
            }
        });
    }

    public static void reset(BindAccountActivity target) {
        target.emailInput = null;
        target.passwordInput = null;
        target.submit = null;
    }
}
