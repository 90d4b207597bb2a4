/*
 * Binds the email field, the form and the message view of ResetPasswordActivity, and makes the
 * submit view call submit on click. The submit view is looked up only to attach that listener, so
 * reset clears the three stored fields and nothing else.
 */
package com.jalranex.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class ResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResetPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email, "field 'emailInput'");
    target.emailInput = (EditText) view;
    view = finder.findRequiredView(source, R.id.form, "field 'form'");
    target.form = view;
    view = finder.findRequiredView(source, R.id.msg, "field 'msg'");
    target.msg = view;
    view = finder.findRequiredView(source, R.id.submit, "method 'submit'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.submit();
      }
    });
  }

  public static void reset(ResetPasswordActivity target) {
    target.emailInput = null;
    target.form = null;
    target.msg = null;
  }
}
