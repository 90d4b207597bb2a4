/*
 * Binds the XListView with id listview into SpecialSaleGoodsActivity.listView, throwing if that
 * view is absent; reset sets the field back to null.
 */
package com.jalranex.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class SpecialSaleGoodsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SpecialSaleGoodsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
  }

  public static void reset(SpecialSaleGoodsActivity target) {
    target.listView = null;
  }
}
