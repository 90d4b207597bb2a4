/*
 * Binds the views of a GoodDetailActivity layout to that activity's fields and attaches its click
 * handlers, by looking up each id through a ButterKnife Finder against the given source. inject
 * must run only after the layout exists, because every lookup is required and none may be absent.
 * reset later drops the same field references and leaves the listeners on the views in place. The
 * two methods share one list of fields, so any field added to inject also needs clearing in reset.
 * The quoted descriptions only feed the error raised when a view is missing.
 */
package com.jalranex.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class GoodDetailActivity$$ViewInjector {
  /**
   * Reuses one local view variable for every lookup. source is whatever the Finder searches.
   * target is final so that the anonymous listeners below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.jalranex.activity.GoodDetailActivity target, Object source) {
    View view;
    // findRequiredView does not hand back null. A missing id stops injection with an error, and
    // the quoted text names the field or method being bound.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    // The casts are unchecked against the layout, so if the view with this id has a different
    // type, a ClassCastException is thrown here.
    target.image = (com.braneza.BeeFramework.view.WebImageView) view;
    view = finder.findRequiredView(source, R.id.zhekou, "field 'zhekou'");
    target.zhekou = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.source_logo, "field 'source_logo'");
    target.source_logo = (com.braneza.BeeFramework.view.WebImageView) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.oprice, "field 'oprice'");
    target.oprice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zhuanyunfei, "field 'zhuanyunfei'");
    target.zhuanyunfei = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.guonei_price, "field 'guonei_price'");
    target.guonei_price = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.this_rate, "field 'this_rate'");
    target.this_rate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detail_block, "field 'detail_block'");
    // detail_block is kept as a plain View with no cast, since the activity only switches its
    // visibility.
    target.detail_block = view;
    view = finder.findRequiredView(source, R.id.detail_sum, "field 'detail_sum'");
    target.detail_sum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.one_comment, "field 'one_comment'");
    target.one_comment = view;
    view = finder.findRequiredView(source, R.id.cmt_user, "field 'cmt_user'");
    target.cmt_user = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cmt_content, "field 'cmt_content'");
    target.cmt_content = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price2, "field 'price2'");
    target.price2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.oprice2, "field 'oprice2'");
    target.oprice2 = (android.widget.TextView) view;
    // For ids that carry both a field and a method, the field is assigned first and the listener
    // is attached after. This listener ignores the clicked view and calls toggleLike with no
    // arguments.
    view = finder.findRequiredView(source, R.id.like, "field 'like' and method 'toggleLike'");
    target.like = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.toggleLike();
        }
      });
    view = finder.findRequiredView(source, R.id.cmt_more, "field 'moreCmt' and method 'showMoreCmt'");
    target.moreCmt = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.showMoreCmt();
        }
      });
    // Handlers that take a View receive the clicked view. buy passes it on to the show call of the
    // popup it opens.
    view = finder.findRequiredView(source, R.id.buy, "field 'buyBtn' and method 'buy'");
    target.buyBtn = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.buy(p0);
        }
      });
    // buy2 gets its own listener even though the activity only forwards it to buy with the same
    // view.
    view = finder.findRequiredView(source, R.id.buy2, "field 'buyBtn2' and method 'buy2'");
    target.buyBtn2 = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.buy2(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btns, "field 'btns'");
    target.btns = view;
    view = finder.findRequiredView(source, R.id.reserve, "field 'reserveBtn' and method 'reserve'");
    target.reserveBtn = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.reserve(p0);
        }
      });
    // Ids bound only for a click, such as detail_more, get no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.detail_more, "method 'showMoreDetail'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.showMoreDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.addtocart, "method 'addToCart'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.addToCart(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.bijia, "method 'bijia'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.bijia();
        }
      });
    view = finder.findRequiredView(source, R.id.link, "method 'outlink'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.outlink();
        }
      });
    view = finder.findRequiredView(source, R.id.rate, "method 'showRate'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.showRate(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tui, "method 'explainTui'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
            android.view.View p0
        ) {
          target.explainTui(p0);
        }
      });
  }
  /**
   * Nulls exactly the 22 fields assigned in inject so the activity stops holding view references.
   * It does not detach click listeners, which still capture target.
   */
  public static void reset(com.jalranex.activity.GoodDetailActivity target) {
    target.image = null;
    target.zhekou = null;
    target.source_logo = null;
    target.price = null;
    target.oprice = null;
    target.title = null;
    target.zhuanyunfei = null;
    target.guonei_price = null;
    target.this_rate = null;
    target.detail_block = null;
    target.detail_sum = null;
    target.one_comment = null;
    target.cmt_user = null;
    target.cmt_content = null;
    target.price2 = null;
    target.oprice2 = null;
    target.like = null;
    target.moreCmt = null;
    target.buyBtn = null;
    target.buyBtn2 = null;
    target.btns = null;
    target.reserveBtn = null;
  }
}
