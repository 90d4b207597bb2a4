/*
 * Holds the mode and IDs read from the intent, and three data sources. OrderModel and AddressModel
 * reply through OnMessageResponse; ReserveData and the single-SKU calls reply through their own
 * callbacks. The address list drives showAddress, and ManageAddressActivity results feed it a
 * picked ID. Every successful placement ends in toPay, which starts ToPayActivity and closes this
 * screen.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.component.AjaxCallback;
import com.jalranex.model.ReserveData;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms an order before it is placed, in one of four forms told apart by the extras: cart
 * lines ("cart_ids", started for result), one SKU ("sku_id", "quantity"), a booking (also
 * "goods_id", "mode" = "book") or the rest of a booking ("reserve_order_id", "mode" =
 * "book_pay_full"). Shows the server's prices, takes the address and notes, places the order and
 * hands it to ToPayActivity.
 */
public class ConfirmOrderActivity extends DrawerActivity implements BusinessResponse {

    /**
     * Matched in onActivityResult to pick out the address picker's reply.
     */
    public static final int REQUEST_PICK_ADDRESS = 1;
    public static final String MODE_BOOK = "book";
    public static final String MODE_BOOK_PAY_FULL = "book_pay_full";

    private String mode;
    private String[] cartIds;
    private String skuId;
    private String goodsId;
    private int quantity;
    private String reserveOrderId;

    private OrderModel orderModel;
    private ReserveData reserveData;
    private AddressModel addressModel;
    private ADDRESS address;
    /**
     * A one-shot choice from the picker; showAddress consumes it and clears it.
     */
    private String pickedAddressId;

    private TextView addressView;
    private TextView goodsPriceView;
    private TextView feeView;
    private TextView totalView;
    private EditText notesInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_activity);
        setTitle("确认订单");

        Intent it = getIntent();
        mode = it.getStringExtra("mode");
        cartIds = it.getStringArrayExtra("cart_ids");
        skuId = it.getStringExtra("sku_id");
        goodsId = it.getStringExtra("goods_id");
        // A missing quantity extra counts as one item.
        quantity = it.getIntExtra("quantity", 1);
        reserveOrderId = it.getStringExtra("reserve_order_id");

        addressView = (TextView) findViewById(R.id.address);
        goodsPriceView = (TextView) findViewById(R.id.total_goods_price);
        feeView = (TextView) findViewById(R.id.total_shipping_price);
        totalView = (TextView) findViewById(R.id.total_price);
        notesInput = (EditText) findViewById(R.id.notes);
        findViewById(R.id.address_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(ConfirmOrderActivity.this, ManageAddressActivity.class);
                // Asks ManageAddressActivity to return a chosen address rather than only manage
                // them.
                pick.putExtra("pickMode", true);
                startActivityForResult(pick, REQUEST_PICK_ADDRESS);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        orderModel = new OrderModel(this);
        // Registered before any request so the checkout and placeOrder replies reach
        // OnMessageResponse.
        orderModel.addResponseListener(this);
        reserveData = new ReserveData(this);

        // In this mode addressModel stays null and showAddress never runs; onDestroy and submit
        // both allow for that.
        if (MODE_BOOK_PAY_FULL.equals(mode)) {
            // The address was given with the booking.
            setTitle("支付余款");
            findViewById(R.id.address_bar).setVisibility(View.GONE);
            notesInput.setVisibility(View.GONE);
            // The prices stay empty if this fails, since onFail does nothing.
            reserveData.calculateRestPrice(reserveOrderId, new ReserveData.ReserveDataCallback() {
                @Override
                public void onSuccess() {
                    ReserveData.RestPriceResult r = reserveData.restPriceResult;
                    showPrices(r.total_goods_price, r.total_retransfer_fee, r.total_price);
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
            return;
        }

        addressModel = new AddressModel(this);
        addressModel.addResponseListener(this);
        // Its ADDRESS_LIST reply calls showAddress, which fills the address bar.
        addressModel.list();

        if (cartIds != null) {
            // The cart's own sums show until the server's arrive.
            showPrices(Helper.toFixed(it.getDoubleExtra("total_goods_price", 0)),
                    Helper.toFixed(it.getDoubleExtra("total_shipping_price", 0)),
                    Helper.toFixed(it.getDoubleExtra("total_price", 0)));
            // The ORDER_CHECKOUT reply replaces these interim prices with the server's through
            // showCheckoutInfo.
            orderModel.checkout(cartIds);
        } else if (MODE_BOOK.equals(mode)) {
            // Nothing prices a booking before it is made; ToPayActivity shows its deposit.
            setTitle("确认预定");
            findViewById(R.id.prices).setVisibility(View.GONE);
            notesInput.setVisibility(View.GONE);
        } else {
            // The single-SKU path answers through this callback, not through OnMessageResponse.
            orderModel.checkoutPrice(skuId, quantity, new AjaxCallback() {
                @Override
                public void onSuccess() {
                    showCheckoutInfo();
                }
            });
        }
    }

    private void showCheckoutInfo() {
        OrderModel.CheckoutInfo info = orderModel.checkoutInfo;
        showPrices(info.total_goods_price, info.total_retransfer_fee, info.total_price);
    }

    private void showPrices(String goodsPrice, String fee, String total) {
        String rmb = getString(R.string.rmb_flag);
        goodsPriceView.setText("商品总价：" + rmb + goodsPrice);
        feeView.setText("运费：" + rmb + fee);
        totalView.setText("合计：" + rmb + total);
    }

    /**
     * Shows the picked address if still there, else the one shown before, else the default, else
     * the first.
     */
    private void showAddress() {
        // Preference order: the just-picked ID, then the ID shown before this reload, then none.
        // Example: a picked ID of a deleted address matches nothing here, so the default is used.
        String wanted = pickedAddressId != null ? pickedAddressId : address != null ? address.address_id : null;
        address = null;
        for (ADDRESS a : addressModel.addresses) {
            // A null wanted ID matches no row. With duplicate IDs, the last match wins.
            if (a.address_id.equals(wanted)) {
                address = a;
            }
        }
        for (ADDRESS a : addressModel.addresses) {
            // The address == null check makes the first default in the list win.
            if (address == null && a.isDefault) {
                address = a;
            }
        }
        if (address == null && addressModel.addresses.size() > 0) {
            address = addressModel.addresses.get(0);
        }
        // Cleared so a later reload without a new pick keeps the shown address instead of
        // reapplying an old pick.
        pickedAddressId = null;

        if (address == null) {
            addressView.setText("请选择收货地址");
        } else {
            // The city is left out when it equals the string tested.
            addressView.setText(address.name + "  " + address.mobile + "\n" + address.province
                    + address.area + ("其他".equals(address.city) ? "" : address.city) + address.street);
        }
    }

    private void submit() {
        // Paying the rest of a booking needs no address. Every other branch below reads
        // address.address_id, which this check keeps non-null.
        if (!MODE_BOOK_PAY_FULL.equals(mode) && address == null) {
            Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Read in every mode but sent only for cart and single-SKU orders.
        String notes = notesInput.getText().toString();

        if (cartIds != null) {
            // The ORDER_BUY reply is what calls toPay, through OnMessageResponse.
            orderModel.placeOrder(cartIds, address.address_id, notes);
        } else if (MODE_BOOK.equals(mode)) {
            reserveData.book(goodsId, skuId, address.address_id, quantity, new ReserveData.ReserveDataCallback() {
                @Override
                public void onSuccess() {
                    ReserveData.BookResult r = reserveData.bookResult;
                    // A booking has no order ID yet, so only the reserve ID goes on.
                    toPay(null, r.reserve_order_id, r.total_price, r.total_goods_count);
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        } else if (MODE_BOOK_PAY_FULL.equals(mode)) {
            reserveData.pay(reserveOrderId, new ReserveData.ReserveDataCallback() {
                @Override
                public void onSuccess() {
                    ReserveData.PayResult r = reserveData.payResult;
                    // Paying the rest yields a real order, so the reserve ID is dropped.
                    toPay(r.order_id, null, r.total_price, r.total_goods_count);
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        } else {
            orderModel.singleGoodsPlaceOrder(skuId, quantity, address.address_id, notes, new AjaxCallback() {
                @Override
                public void onSuccess() {
                    toPay(orderModel.orderId, null, orderModel.totalPrice, orderModel.totalGoodsCount);
                }
            });
        }
    }

    /**
     * The order exists now: payment goes on in ToPayActivity, and a caller from the cart is told.
     */
    private void toPay(String orderId, String reserveId, String price, String count) {
        // Exactly one of orderId and reserveId is non-null, depending on the branch that called.
        Intent it = new Intent(this, ToPayActivity.class);
        it.putExtra("order_id", orderId)
                .putExtra("reserve_order_id", reserveId)
                .putExtra("order_price", price)
                .putExtra("goods_count", count);
        startActivity(it);
        // Set before finish so a caller that started this screen for result gets RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Matched by suffix because the URL is the full address built by BeeQuery.getAbsoluteUrl.
        if (url.endsWith(ProtocolConst.ADDRESS_LIST)) {
            showAddress();
        } else if (url.endsWith(ProtocolConst.ORDER_CHECKOUT)) {
            showCheckoutInfo();
        } else if (url.endsWith(ProtocolConst.ORDER_BUY)) {
            toPay(orderModel.orderId, null, orderModel.totalPrice, orderModel.totalGoodsCount);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Addresses may have been added, deleted or picked there, so the list is read again.
        if (requestCode == REQUEST_PICK_ADDRESS) {
            // Any other result keeps the current choice, and the list is still reloaded below.
            if (resultCode == ManageAddressActivity.RESULT_PICKED) {
                pickedAddressId = data.getStringExtra("address_id");
            }
            addressModel.list();
        }
    }

    @Override
    protected void onDestroy() {
        // addressModel is null in the pay-the-rest mode, hence the check.
        orderModel.removeResponseListener(this);
        if (addressModel != null) {
            addressModel.removeResponseListener(this);
        }
        super.onDestroy();
    }
}
