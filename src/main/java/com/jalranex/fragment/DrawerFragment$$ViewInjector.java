/*
 * Binds DrawerFragment's list and loading views by id from a root view. Each lookup is required,
 * so inject fails through ButterKnife if either id is missing; reset sets both fields back to
 * null.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class DrawerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.DrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
  }

  public static void reset(com.jalranex.fragment.DrawerFragment target) {
    target.listView = null;
    target.loading = null;
  }
}
