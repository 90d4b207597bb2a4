/*
 * Looks up the four tab views of a HomeTabFragment in a view hierarchy and stores them in its
 * fields, and clears them again on reset.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class HomeTabFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.HomeTabFragment target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws if the id is missing; the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.tab1, "field 'tab1'");
    target.tab1 = view;
    view = finder.findRequiredView(source, R.id.tab2, "field 'tab2'");
    target.tab2 = view;
    view = finder.findRequiredView(source, R.id.tab3, "field 'tab3'");
    target.tab3 = view;
    view = finder.findRequiredView(source, R.id.tab4, "field 'tab4'");
    target.tab4 = view;
  }

  /**
   * Nulling the fields drops the fragment's references to a view hierarchy it no longer shows.
   */
  public static void reset(com.jalranex.fragment.HomeTabFragment target) {
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
  }
}
