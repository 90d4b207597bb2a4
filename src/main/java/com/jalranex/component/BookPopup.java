/*
 * Turns the add-to-cart popup into a booking popup: one button that opens order confirmation in
 * book mode, with the buy-now button and divider hidden and the description shown.
 */
package com.jalranex.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

public class BookPopup extends AddToCartPopup {
    @InjectView(R.id.yuding_desc)
    TextView yudingDesc;

    public BookPopup(Context context, IGOODS detail) {
        super(context, detail);
    }

    @Override
    public void setView() {
        super.setView();

        yudingDesc.setVisibility(View.VISIBLE);
        addToCartBtn.setText("立即预定");

        buyNowBtn.setVisibility(View.GONE);
        split.setVisibility(View.GONE);
    }

    @Override
    void setPrice() {
        if (selectedSKU != null) {
            price.setText("¥" + selectedSKU.shop_price);
            counter.setMax(selectedSKU.max_buy_number);
        } else {
            price.setText("该型号暂时无法预定，请选择其他型号");
        }
    }

    @Override
    void addToCart() {
        if (selectedSKU != null) {
            int quantity = counter.getCount();

            String sku_id = selectedSKU.sku_id;
            String goods_id = detail.id;
            Intent it = new Intent(context, ConfirmOrderActivity.class);
            it.putExtra("sku_id", sku_id);
            it.putExtra("goods_id", goods_id);
            it.putExtra("quantity", quantity);
            it.putExtra("mode", "book");

            context.startActivity(it);
            dismiss();
        } else {
            Toast.makeText(context, "您选择的型号暂时无法预定，请选择其他型号", Toast.LENGTH_SHORT).show();
        }

    }
}
