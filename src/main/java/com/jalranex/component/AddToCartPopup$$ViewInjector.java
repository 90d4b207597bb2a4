/*
 * Binds the popup's layout views to the fields of an AddToCartPopup and wires its two action
 * buttons to addToCart and buyNow; reset clears those fields again.
 */
package com.jalranex.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.view.CounterView;
import com.xiuyi.haitao.R;

/**
 * ButterKnife 自动生成的view注入器
 */
public class AddToCartPopup$$ViewInjector {

    /**
     * Each lookup fails with the quoted description if the id is absent from source, so the layout
     * passed in must contain all six ids; target is final because the click listeners below
     * capture it.
     */
    public static void inject(ButterKnife.Finder finder, final AddToCartPopup target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.attrs, "field 'attrs'");
        target.attrs = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.price, "field 'price'");
        target.price = (TextView) view;
        view = finder.findRequiredView(source, R.id.counter, "field 'counter'");
        target.counter = (CounterView) view;
        // The ok view is both stored as addToCartBtn and given the listener, so the field and the
        // handler refer to the same button.
        view = finder.findRequiredView(source, R.id.ok, "field 'addToCartBtn' and method 'addToCart'");
        target.addToCartBtn = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.addToCart();
                    }
                });
        view = finder.findRequiredView(source, R.id.ok2, "field 'buyNowBtn' and method 'buyNow'");
        target.buyNowBtn = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View p0) {
                        target.buyNow();
                    }
                });
        view = finder.findRequiredView(source, R.id.split, "field 'split'");
        target.split = view;
    }

    /**
     * Only nulls the fields; the click listeners set in inject stay attached to their views.
     */
    public static void reset(AddToCartPopup target) {
        target.attrs = null;
        target.price = null;
        target.counter = null;
        target.addToCartBtn = null;
        target.buyNowBtn = null;
        target.split = null;
    }
}
