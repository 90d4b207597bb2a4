/*
 * Binds the ten view fields of PreSaleGoodsAdapter.ViewHolder to views looked up under a source by
 * resource id, and clears them again. inject looks up the first five with findRequiredView and the
 * last five with findOptionalView, so one holder type can serve both row layouts. reset sets every
 * field back to null.
 */
package com.jalranex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class PreSaleGoodsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PreSaleGoodsAdapter.ViewHolder target, Object source) {
    View view;
    // The text names the field in the failure raised when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.favbtn, "field 'favbtn'");
    target.favbtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sharebtn, "field 'sharebtn'");
    target.sharebtn = (ImageView) view;
    view = finder.findRequiredView(source, R.id.zhekou, "field 'zhekou'");
    target.zhekou = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_img, "field 'goodsImg'");
    target.goodsImg = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.goods_title, "field 'goodsTitle'");
    target.goodsTitle = (TextView) view;
    // From here on a missing id leaves the field null instead of failing. The adapter touches
    // these fields only for the row type whose layout is expected to hold them.
    view = finder.findOptionalView(source, R.id.price_rmb);
    target.priceRmb = (TextView) view;
    view = finder.findOptionalView(source, R.id.price_original);
    target.priceOriginal = (TextView) view;
    view = finder.findOptionalView(source, R.id.goods_link);
    target.goodsLink = view;
    view = finder.findOptionalView(source, R.id.days);
    target.days = (TextView) view;
    view = finder.findOptionalView(source, R.id.reserve);
    target.reserve = view;
  }

  /**
   * Clears all ten fields and nothing else, so the holder no longer holds references to views.
   */
  public static void reset(PreSaleGoodsAdapter.ViewHolder target) {
    target.favbtn = null;
    target.sharebtn = null;
    target.zhekou = null;
    target.goodsImg = null;
    target.goodsTitle = null;
    target.priceRmb = null;
    target.priceOriginal = null;
    target.goodsLink = null;
    target.days = null;
    target.reserve = null;
  }
}
