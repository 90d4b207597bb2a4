/*
 * Binds OrdersActivity's list, empty-state view and go-home button from the source by resource id,
 * and routes the button's clicks to gohome(); reset clears the same three fields. Each lookup is
 * required, and the quoted description names the field in the error ButterKnife raises when an id
 * is missing.
 */
package com.braneza.ecmobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class OrdersActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrdersActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
    view = finder.findRequiredView(source, R.id.emptyview, "field 'emptyview'");
    target.emptyview = view;
    view = finder.findRequiredView(source, R.id.gohome, "field 'gohome' and method 'gohome'");
    target.gohome = view;
    // The listener calls back into the target, so the click is handled by the activity's
    // package-private gohome().
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            View p0
        ) {
          target.gohome();
        }
      });
  }

  public static void reset(OrdersActivity target) {
    target.listView = null;
    target.emptyview = null;
    target.gohome = null;
  }
}
