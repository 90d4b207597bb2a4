/*
 * Binds the payment screen's views onto a ToPayActivity and wires its clicks. inject looks up each
 * view by id in source through the ButterKnife finder and stores it in the matching
 * package-visible field, casting to TextView where the field needs it. It also attaches listeners
 * that forward clicks to the activity's alipay, unionpay, submit and showDetail methods. reset
 * later clears the stored fields so the activity drops its view references.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class ToPayActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.braneza.ecmobile.activity.ToPayActivity target, Object source) {
        View view;
        // Every lookup is required: the quoted description names the field or method in the error
        // the finder raises when the id is missing from source.
        view = finder.findRequiredView(source, R.id.order_id, "field 'order_id_view'");
        target.order_id_view = (TextView) view;
        view = finder.findRequiredView(source, R.id.payments, "field 'payments'");
        target.payments = view;
        view = finder.findRequiredView(source, R.id.result, "field 'resultText'");
        target.resultText = (TextView) view;
        // The alipay view is both stored and made clickable; a click calls target.alipay(), which
        // switches the selected payment method to Alipay.
        view = finder.findRequiredView(source, R.id.alipay, "field 'alipayBtn' and method 'alipay'");
        target.alipayBtn = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0) {
                        target.alipay();
                    }
                });
        view = finder.findRequiredView(source, R.id.alipay_img, "field 'alipay_img'");
        target.alipay_img = view;
        view = finder.findRequiredView(source, R.id.alipay_selected, "field 'alipay_selected'");
        target.alipay_selected = view;
        view = finder.findRequiredView(source, R.id.unionpay, "field 'unionpayBtn' and method 'unionpay'");
        target.unionpayBtn = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0) {
                        target.unionpay();
                    }
                });
        view = finder.findRequiredView(source, R.id.unionpay_img, "field 'unionpay_img'");
        target.unionpay_img = view;
        view = finder.findRequiredView(source, R.id.unionpay_selected, "field 'unionpay_selected'");
        target.unionpay_selected = view;
        // The submit view starts the payment, so its listener forwards to target.submit(), which
        // reads whichever method alipay() or unionpay() last selected.
        view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
        target.submit = view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0) {
                        target.submit();
                    }
                });
        view = finder.findRequiredView(source, R.id.order_price, "field 'order_price_view'");
        target.order_price_view = (TextView) view;
        view = finder.findRequiredView(source, R.id.goods_count, "field 'goods_count_view'");
        target.goods_count_view = (TextView) view;
        view = finder.findRequiredView(source, R.id.order_id_label, "field 'orderIdLabel'");
        target.orderIdLabel = (TextView) view;
        // order_detail has no field; it is looked up only to attach the showDetail click handler,
        // so reset has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.order_detail, "method 'showDetail'");
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    public void onClick(
                            android.view.View p0) {
                        target.showDetail();
                    }
                });
    }

    /**
     * Nulls the same thirteen fields inject assigned; the click listeners set on the views are not
     * removed here.
     */
    public static void reset(com.braneza.ecmobile.activity.ToPayActivity target) {
        target.order_id_view = null;
        target.payments = null;
        target.resultText = null;
        target.alipayBtn = null;
        target.alipay_img = null;
        target.alipay_selected = null;
        target.unionpayBtn = null;
        target.unionpay_img = null;
        target.unionpay_selected = null;
        target.submit = null;
        target.order_price_view = null;
        target.goods_count_view = null;
        target.orderIdLabel = null;
    }
}
