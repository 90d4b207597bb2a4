/*
 * Binds the row holder's item1, item2 and split fields to the required views with those ids under
 * source, and reset clears them again.
 */
package com.jalranex.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class MultiColsGoodsListAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.jalranex.adapter.MultiColsGoodsListAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, naming the field in its message.
    view = finder.findRequiredView(source, R.id.item1, "field 'item1'");
    target.item1 = view;
    view = finder.findRequiredView(source, R.id.item2, "field 'item2'");
    target.item2 = view;
    view = finder.findRequiredView(source, R.id.split, "field 'split'");
    target.split = view;
  }

  /**
   * Sets each field back to null so the holder no longer refers to the row's views.
   */
  public static void reset(com.jalranex.adapter.MultiColsGoodsListAdapter.ViewHolder target) {
    target.item1 = null;
    target.item2 = null;
    target.split = null;
  }
}
