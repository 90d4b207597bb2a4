/*
 * Finds the list view and the empty-state view of a ReserveTongzhiFragment, and clears both on
 * reset.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class ReserveTongzhiFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.ReserveTongzhiFragment target, Object source) {
    View view;
    // The layout id is listview, while the field is listView; the quoted text names the field.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView)view;
    view = finder.findRequiredView(source, R.id.null_pager, "field 'nullPager'");
    // Kept as a plain View, with no cast.
    target.nullPager = view;
  }

  public static void reset(com.jalranex.fragment.ReserveTongzhiFragment target) {
    target.listView = null;
    target.nullPager = null;
  }
}
