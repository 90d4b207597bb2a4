/*
 * Binds every view of one goods cell into HomeXianHuoAdapter.ViewHolder.SubViewHolder. It looks up
 * each id in source through ButterKnife's finder and casts the view to the field's type, and reset
 * nulls those fields again.
 */
package com.jalranex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class HomeXianHuoAdapter$ViewHolder$SubViewHolder$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing from source, and each cast throws when the
     * view is of another class. The cell layout must therefore hold all thirteen ids with matching
     * view types.
     */
    public static void inject(ButterKnife.Finder finder, HomeXianHuoAdapter.ViewHolder.SubViewHolder target,
            Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img, "field 'img'");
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
        view = finder.findRequiredView(source, R.id.like, "field 'like'");
        target.like = (ImageView) view;
        view = finder.findRequiredView(source, R.id.stock, "field 'stock'");
        target.stock = (TextView) view;
        // The market_price id goes into the camel-case field marketPrice; the quoted text only
        // names the field in the failure message.
        view = finder.findRequiredView(source, R.id.market_price, "field 'marketPrice'");
        target.marketPrice = (TextView) view;
        view = finder.findRequiredView(source, R.id.add_to_cart, "field 'addToCart'");
        target.addToCart = (TextView) view;
    }

    /**
     * Drops all thirteen view references, in the same order they were bound.
     */
    public static void reset(HomeXianHuoAdapter.ViewHolder.SubViewHolder target) {
        target.img = null;
        target.tag5 = null;
        target.tag6 = null;
        target.tag7 = null;
        target.tag8 = null;
        target.tag9 = null;
        target.tag10 = null;
        target.title = null;
        target.price = null;
        target.like = null;
        target.stock = null;
        target.marketPrice = null;
        target.addToCart = null;
    }
}
