/*
 * Repurposes the add-to-cart popup as a notification signup: the main button sends the goods id,
 * chosen SKU and quantity to ReserveData, and a successful reply notifies the listener and closes
 * the popup.
 */
package com.jalranex.component;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalranex.model.ReserveData;
import com.braneza.ecmobile.protocol.IGOODS;

public class ReservePopup extends AddToCartPopup implements ReserveData.ReserveDataCallback {

    private ReserveData reserveData;

    private ReserveListener listener;

    public ReservePopup(Context context, IGOODS detail) {
        super(context, detail);
    }

    @Override
    public void setView() {
        super.setView();

        addToCartBtn.setText("加入通知");

        buyNowBtn.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
    }

    @Override
    void setPrice() {
        if (selectedSKU == null) {
            price.setText("缺货");
        } else {
            price.setText("¥" + selectedSKU.shop_price);
            counter.setMax(selectedSKU.max_buy_number);
        }
    }

    @Override
    void addToCart() {
        if (selectedSKU == null) {
            Toast.makeText(context, "您选择的商品缺货", Toast.LENGTH_SHORT).show();
            return;
        }

        int quantity = counter.getCount();

        String sku_id = selectedSKU.sku_id;
        if (reserveData == null) {
            reserveData = new ReserveData(context);
        }
        // This popup is the callback, so the result arrives at onSuccess or onFail.
        reserveData.add(detail.id, sku_id, quantity, this);
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onAdd();
        }
        dismiss();
    }

    @Override
    public void onFail(int errorCode) {

    }

    public void setReserveListener(ReserveListener listener) {
        this.listener = listener;
    }

    public interface ReserveListener {
        public void onAdd();
    }
}
