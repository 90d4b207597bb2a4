/*
 * Fills the ten view fields of an OrdersActivity order row from its inflated layout by resource
 * id. reset nulls those same fields again. Views the adapter only toggles or listens to stay plain
 * Views. Views it writes text or images into are cast to TextView, LinearLayout or WebImageView.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class OrdersActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OrdersActivity.ViewHolder target, Object source) {
    View view;
    // Every lookup is required, so orders_list_item must contain all ten ids or injecting a row
    // fails.
    view = finder.findRequiredView(source, R.id.order_id, "field 'order_id'");
    target.order_id = (TextView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goods_img'");
    target.goods_img = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.goods_name, "field 'goods_name'");
    target.goods_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_time, "field 'order_time'");
    target.order_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail, "field 'detail'");
    // detail and single_detail are not cast because the adapter only sets listeners or visibility
    // on them.
    target.detail = view;
    view = finder.findRequiredView(source, R.id.multiple_detail, "field 'multiple_detail'");
    target.multiple_detail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.single_detail, "field 'single_detail'");
    target.single_detail = view;
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) view;
    view = finder.findRequiredView(source, R.id.action, "field 'action'");
    target.action = (TextView) view;
  }

  /**
   * Nulling each field drops the holder's references to the row's views, mirroring inject field
   * for field.
   */
  public static void reset(OrdersActivity.ViewHolder target) {
    target.order_id = null;
    target.price = null;
    target.goods_img = null;
    target.goods_name = null;
    target.order_time = null;
    target.detail = null;
    target.multiple_detail = null;
    target.single_detail = null;
    target.status = null;
    target.action = null;
  }
}
