/*
 * Binds SpecialSalesFragment's listView field to the XListView with id listview under source,
 * throwing if it is absent or of another type; reset nulls it again.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class SpecialSalesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.SpecialSalesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
  }

  public static void reset(com.jalranex.fragment.SpecialSalesFragment target) {
    target.listView = null;
  }
}
