/*
 * Binds HomeFragment's pull-to-refresh list by id and fails through ButterKnife's required lookup
 * if it is absent; reset clears the field.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class HomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
  }

  public static void reset(com.jalranex.fragment.HomeFragment target) {
    target.listView = null;
  }
}
