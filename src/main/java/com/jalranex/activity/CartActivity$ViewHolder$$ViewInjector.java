/*
 * Fills a CartActivity.ViewHolder from one inflated cart row: each of the thirteen fields is
 * located by its id, cast to the holder's declared type and assigned. reset sets every one of
 * those thirteen fields back to null. The holder's constructor runs inject once per new row view,
 * so the casts must match the view types in the row layout.
 */
package com.jalranex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.view.CounterView;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class CartActivity$ViewHolder$$ViewInjector {
    /**
     * Each lookup is required. The quoted text names the field so that a missing view can be
     * reported, and a view of another class would fail at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final CartActivity.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.body, "field 'body'");
        target.body = view;
        view = finder.findRequiredView(source, R.id.source, "field 'source'");
        target.source = view;
        view = finder.findRequiredView(source, R.id.store_logo, "field 'store_logo'");
        target.store_logo = (WebImageView) view;
        view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
        target.thumb = (WebImageView) view;
        view = finder.findRequiredView(source, R.id.zhekou, "field 'zhekou'");
        target.zhekou = (TextView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (TextView) view;
        view = finder.findRequiredView(source, R.id.attrs, "field 'attrs'");
        target.attrs = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
        target.delete = view;
        view = finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = (TextView) view;
        // The layout id here is shipping, but the holder field is shipping_fee. The quoted text
        // uses the field name.
        view = finder.findRequiredView(source, R.id.shipping, "field 'shipping_fee'");
        target.shipping_fee = (TextView) view;
        view = finder.findRequiredView(source, R.id.counter, "field 'counter'");
        target.counter = (CounterView) view;
        view = finder.findRequiredView(source, R.id.selected, "field 'selected'");
        target.selected = view;
        view = finder.findRequiredView(source, R.id.market_price, "field 'market_price'");
        target.market_price = (TextView) view;
    }

    /**
     * Clears exactly the fields inject assigned and leaves the holder's checked flag untouched.
     */
    public static void reset(CartActivity.ViewHolder target) {
        target.body = null;
        target.source = null;
        target.store_logo = null;
        target.thumb = null;
        target.zhekou = null;
        target.title = null;
        target.attrs = null;
        target.delete = null;
        target.price = null;
        target.shipping_fee = null;
        target.counter = null;
        target.selected = null;
        target.market_price = null;
    }
}
