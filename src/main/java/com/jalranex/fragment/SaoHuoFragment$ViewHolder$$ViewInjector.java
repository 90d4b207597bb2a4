/*
 * Fills the two-cell row holder used by SaoHuoFragment's adapter. For each cell it finds the root
 * view, image, prices, titles and six tag views by id under source and stores them in the holder's
 * fields, and reset clears every one of them. Each lookup is required, so a row layout that lacks
 * any id makes inject throw instead of leaving a field null.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class SaoHuoFragment$ViewHolder$$ViewInjector {
  /**
   * Reached through ButterKnife.inject in the ViewHolder constructor with the inflated row as
   * source, so every id must lie inside that row.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.SaoHuoFragment.ViewHolder target, Object source) {
    View view;
    // The cell root stays a plain View; the adapter uses it for clicks and, for the second cell,
    // for visibility.
    view = finder.findRequiredView(source, R.id.item1, "field 'item1'");
    target.item1 = view;
    // The WebImageView cast throws if the layout puts another view class under this id.
    view = finder.findRequiredView(source, R.id.image1, "field 'image1'");
    target.image1 = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.price1, "field 'price1'");
    target.price1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.market_price1, "field 'market_price1'");
    target.market_price1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_title1, "field 'goods_title1'");
    target.goods_title1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.atitle1, "field 'atitle1'");
    target.atitle1 = (TextView) view;
    // Each cell has tag views 5 to 10, the same range setMarks hides before showing the current
    // goods' tags. Their field names must keep the item<cell>tag<mark> form, because setMarks
    // finds them by reflection.
    view = finder.findRequiredView(source, R.id.item1tag10, "field 'item1tag10'");
    target.item1tag10 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item1tag5, "field 'item1tag5'");
    target.item1tag5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item1tag6, "field 'item1tag6'");
    target.item1tag6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item1tag7, "field 'item1tag7'");
    target.item1tag7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item1tag8, "field 'item1tag8'");
    target.item1tag8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item1tag9, "field 'item1tag9'");
    target.item1tag9 = (TextView) view;
    // The second cell repeats the first cell's ids with a 2 suffix, so every row holds two cells
    // even when the goods count is odd.
    view = finder.findRequiredView(source, R.id.item2, "field 'item2'");
    target.item2 = view;
    view = finder.findRequiredView(source, R.id.image2, "field 'image2'");
    target.image2 = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.price2, "field 'price2'");
    target.price2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.market_price2, "field 'market_price2'");
    target.market_price2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_title2, "field 'goods_title2'");
    target.goods_title2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.atitle2, "field 'atitle2'");
    target.atitle2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag10, "field 'item2tag10'");
    target.item2tag10 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag5, "field 'item2tag5'");
    target.item2tag5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag6, "field 'item2tag6'");
    target.item2tag6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag7, "field 'item2tag7'");
    target.item2tag7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag8, "field 'item2tag8'");
    target.item2tag8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.item2tag9, "field 'item2tag9'");
    target.item2tag9 = (TextView) view;
  }

  /**
   * Drops every view reference so the holder keeps no views alive.
   */
  public static void reset(com.jalranex.fragment.SaoHuoFragment.ViewHolder target) {
    target.item1 = null;
    target.image1 = null;
    target.price1 = null;
    target.market_price1 = null;
    target.goods_title1 = null;
    target.atitle1 = null;
    target.item1tag10 = null;
    target.item1tag5 = null;
    target.item1tag6 = null;
    target.item1tag7 = null;
    target.item1tag8 = null;
    target.item1tag9 = null;
    target.item2 = null;
    target.image2 = null;
    target.price2 = null;
    target.market_price2 = null;
    target.goods_title2 = null;
    target.atitle2 = null;
    target.item2tag10 = null;
    target.item2tag5 = null;
    target.item2tag6 = null;
    target.item2tag7 = null;
    target.item2tag8 = null;
    target.item2tag9 = null;
  }
}
