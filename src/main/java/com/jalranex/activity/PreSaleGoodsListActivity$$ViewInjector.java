package com.jalranex.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

/**
 * Binds listView and requires R.id.listview in the layout. reset nulls the field.
 */
public class PreSaleGoodsListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.activity.PreSaleGoodsListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
  }

  public static void reset(com.jalranex.activity.PreSaleGoodsListActivity target) {
    target.listView = null;
  }
}
