/*
 * Finds the grid view of a OneClickBuySitesFragment in a view hierarchy and casts it to GridView,
 * and clears the field on reset.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class OneClickBuySitesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.OneClickBuySitesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    // The cast throws if the view with this id is not a GridView.
    target.gridView = (GridView)view;
  }

  public static void reset(com.jalranex.fragment.OneClickBuySitesFragment target) {
    target.gridView = null;
  }
}
