/*
 * Binds RegActivity's bind link by id and routes its clicks to bindExistedAccount(); reset nulls
 * the field. The lookup is required, so the layout must contain R.id.bind or injection fails.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class RegActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RegActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bind, "field 'bind' and method 'bindExistedAccount'");
    target.bind = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            View p0
        ) {
          target.bindExistedAccount();
        }
      });
  }

  public static void reset(RegActivity target) {
    target.bind = null;
  }
}
