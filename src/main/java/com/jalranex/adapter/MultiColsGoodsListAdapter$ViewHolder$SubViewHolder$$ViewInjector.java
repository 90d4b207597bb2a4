/*
 * Binds each view field of one goods slot holder to the required view with the matching id under
 * source, casting it to the field's type, and reset nulls the same thirteen fields.
 */
package com.jalranex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class MultiColsGoodsListAdapter$ViewHolder$SubViewHolder$$ViewInjector {
  /**
   * source is the slot's own root view, so the lookups stay inside that slot even though both
   * slots of a row use the same ids. Each findRequiredView throws when its id is missing, and the
   * message names the field.
   */
  public static void inject(final ButterKnife.Finder finder, final com.jalranex.adapter.MultiColsGoodsListAdapter.ViewHolder.SubViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    // Each cast throws ClassCastException if the view under the id has another type: img must be a
    // WebImageView, like must be an ImageView, and all the others TextView.
    target.img = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.tag5, "field 'tag5'");
    target.tag5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tag6, "field 'tag6'");
    target.tag6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tag7, "field 'tag7'");
    target.tag7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tag8, "field 'tag8'");
    target.tag8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tag9, "field 'tag9'");
    target.tag9 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tag10, "field 'tag10'");
    target.tag10 = (TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (TextView) view;
    // The id market_price feeds the field marketPrice, and add_to_cart below feeds addToCart.
    view = finder.findRequiredView(source, R.id.market_price, "field 'marketPrice'");
    target.marketPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.reserve, "field 'reserve'");
    target.reserve = (TextView) view;
    view = finder.findRequiredView(source, R.id.like, "field 'like'");
    target.like = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_to_cart, "field 'addToCart'");
    target.addToCart = (TextView) view;
  }

  /**
   * Clears all thirteen fields in the order inject set them.
   */
  public static void reset(com.jalranex.adapter.MultiColsGoodsListAdapter.ViewHolder.SubViewHolder target) {
    target.img = null;
    target.tag5 = null;
    target.tag6 = null;
    target.tag7 = null;
    target.tag8 = null;
    target.tag9 = null;
    target.tag10 = null;
    target.title = null;
    target.price = null;
    target.marketPrice = null;
    target.reserve = null;
    target.like = null;
    target.addToCart = null;
  }
}
