/*
 * Binds SaoHuoFragment's listView and comingsoon fields to the views with those ids under source.
 * It throws if either view is absent or listview is not an XListView, and reset sets both fields
 * back to null.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class SaoHuoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.SaoHuoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
    view = finder.findRequiredView(source, R.id.comingsoon, "field 'comingsoon'");
    target.comingsoon = view;
  }

  public static void reset(com.jalranex.fragment.SaoHuoFragment target) {
    target.listView = null;
    target.comingsoon = null;
  }
}
