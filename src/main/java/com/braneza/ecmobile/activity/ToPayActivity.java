/*
 * Shows a placed order or reservation that awaits payment, lets the user pick Alipay or UnionPay,
 * and starts the chosen payment. onCreate reads the order details from the launching intent, shows
 * only the payment methods the shared config lists, and switches to reserve mode when a reserve
 * order id is present. Submitting sends the order through orderModel, whose reply arrives in
 * OnMessageResponse, or through reserveData, whose reply arrives in onSuccess; both hand the
 * returned signed data to a payment SDK. Alipay results return on aliPayHandler, UnionPay results
 * through onActivityResult, and a success sets RESULT_PAY for the caller.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.android.app.sdk.AliPay;
import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.ReservesActivity;
import com.jalranex.model.ReserveData;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.CONFIG;
import com.braneza.ecmobile.protocol.Result;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPayActivity extends DrawerActivity implements BusinessResponse, ReserveData.ReserveDataCallback {

    public static final String ALIPAY = "alipay";
    public static final String UNIONPAY = "unionpay";
    /**
     * Mode argument for the UnionPay SDK; both UnionPay calls below pass UNIONPAY_PRODUCT.
     */
    public static final String UNIONPAY_DEBUG = "01";
    public static final String UNIONPAY_PRODUCT = "00";
    public static final String UNIONPAY_RESULT_SUCCESS = "success";
    public static final String UNIONPAY_RESULT_FAIL = "fail";
    public static final String UNIONPAY_RESULT_CANCEL = "cancel";
    private OrderModel orderModel;
    private Handler aliPayHandler;
    /**
     * ALIPAY_RESULT is a Handler message code and RESULT_PAY an activity result code; they share
     * the value 1 but are used with different APIs.
     */
    public static final int ALIPAY_RESULT = 1;
    public static final int RESULT_PAY = 1;
    public static final int RESULT_NOT_PAY = 0;

    @InjectView(R.id.order_id) TextView order_id_view;

    @InjectView(R.id.payments) View payments;
    @InjectView(R.id.result) TextView resultText;
    @InjectView(R.id.alipay) View alipayBtn;
    @InjectView(R.id.alipay_img) View alipay_img;
    @InjectView(R.id.alipay_selected) View alipay_selected;
    @InjectView(R.id.unionpay) View unionpayBtn;
    @InjectView(R.id.unionpay_img) View unionpay_img;
    @InjectView(R.id.unionpay_selected) View unionpay_selected;

    @InjectView(R.id.submit) View submit;
    @InjectView(R.id.order_price) TextView order_price_view;
    @InjectView(R.id.goods_count) TextView goods_count_view;
    @InjectView(R.id.order_id_label) TextView orderIdLabel;

    private String order_id;
    private String reserve_order_id;
    /**
     * Alipay is preselected; alipay() and unionpay() are the only writers, and submit() reads it.
     */
    private String selectedPayment = ALIPAY;
    private String order_price;
    private String goods_count;

    private ReserveData reserveData;
    /**
     * True only when the intent carried reserve_order_id; reserveData is then non-null, and submit
     * routes through it instead of orderModel.
     */
    private boolean isReserveOrder = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_pay_activity);
        setTitle("下单成功");

        final CONFIG config = ConfigModel.getInstance(this).config;

        // Each method's button is shown only when its name appears in config.payments.
        if (config.payments.contains(ALIPAY))
            alipayBtn.setVisibility(View.VISIBLE);
        else {
            alipayBtn.setVisibility(View.GONE);
            // Alipay is the default choice; without it, card payment is chosen.
            unionpay();
        }

        if (config.payments.contains(UNIONPAY))
            unionpayBtn.setVisibility(View.VISIBLE);
        else
            unionpayBtn.setVisibility(View.GONE);

        setResult(RESULT_NOT_PAY);

        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        reserve_order_id = intent.getStringExtra("reserve_order_id");
        order_price = intent.getStringExtra("order_price");
        goods_count = intent.getStringExtra("goods_count");

        Log.i("daogou", "order id: " + this.order_id);
        Log.i("daogou", "reserve_order_id: " + this.reserve_order_id);

        // When both ids are present, the reserve id set below replaces this text and reserve mode
        // wins.
        if (order_id != null) {
            order_id_view.setText(order_id);
        }

        if (reserve_order_id != null) {
            order_id_view.setText(reserve_order_id);
            orderIdLabel.setText("预定单号：");
            resultText.setText("请立即支付定金，以完成预定");
            setTitle("预定");
            isReserveOrder = true;
            reserveData = new ReserveData(this);
        }
        order_price_view.setText(getString(R.string.rmb_flag) + order_price);
        goods_count_view.setText(goods_count + "件");

        String from = this.getIntent().getStringExtra("from");
        // Coming from the order list or order detail replaces the title and prompt, even in
        // reserve mode, because this check runs after the reserve setup.
        if ("orders_activity".equals(from) || "OrderDetailActivity".equals(from)) {
            setTitle("付款");
            resultText.setText("请选择支付方式");
        }

        orderModel = new OrderModel(this);
        // Registers this activity so OnMessageResponse receives orderModel's server replies.
        orderModel.addResponseListener(this);

        // Built on the UI thread in onCreate, so handleMessage runs there and may update views
        // even though the Alipay call that sends to it runs on a worker thread.
        aliPayHandler = new Handler() {

            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case ALIPAY_RESULT: {
                        // msg.obj holds the raw string returned by AliPay.pay; Result parses it
                        // into a status text, shown as a toast, and a status code.
                        Result result = new Result((String) msg.obj);

                        result.parseResult();

                        Toast.makeText(ToPayActivity.this, result.resultStatus, Toast.LENGTH_SHORT).show();

                        // Only code "9000" counts as success: the method list and submit button
                        // are hidden so submit can no longer be pressed, and RESULT_PAY is
                        // reported.
                        if (result.resultStatusCode.equals("9000")) {
                            payments.setVisibility(View.GONE);
                            resultText.setText("支付成功！");
                            setResult(RESULT_PAY);
                            submit.setVisibility(View.GONE);
                            helper.trackEvent("pay", "success", "alipay");
                        } else {
                            setResult(RESULT_NOT_PAY);
                            helper.trackEvent("pay", "fail", "alipay");
                        }
                    }
                    break;

                }

            }
        };

        // Replaces the RESULT_NOT_PAY set above; only a later payment callback changes it again.
        setResult(RESULT_OK);
    }

    @OnClick(R.id.order_detail)
    void showDetail() {
    }

    @OnClick(R.id.alipay)
    void alipay() {
        // Highlights Alipay and clears the UnionPay highlight; unionpay() does the reverse, so
        // exactly one method looks selected.
        alipay_img.setBackgroundResource(R.drawable.cart_item_selected_bg);
        alipay_selected.setVisibility(View.VISIBLE);
        unionpay_img.setBackgroundResource(R.drawable.cart_item_bg);
        unionpay_selected.setVisibility(View.GONE);
        selectedPayment = ALIPAY;
    }

    @OnClick(R.id.unionpay)
    void unionpay() {
        alipay_img.setBackgroundResource(R.drawable.cart_item_bg);
        alipay_selected.setVisibility(View.GONE);
        unionpay_img.setBackgroundResource(R.drawable.cart_item_selected_bg);
        unionpay_selected.setVisibility(View.VISIBLE);
        selectedPayment = UNIONPAY;
    }

    @OnClick(R.id.submit)
    void submit() {
        // Reserve orders go through reserveData.placeOrder with this activity as callback,
        // answered in onSuccess; ordinary orders go through orderModel.pay, answered in
        // OnMessageResponse. Only ordinary orders log a click event.
        if (selectedPayment.equals(ALIPAY)) {
            if (isReserveOrder) {
                reserveData.placeOrder(reserve_order_id, ALIPAY, this);
            } else {
                orderModel.pay(order_id, ALIPAY);
                helper.trackEvent("pay", "click", "alipay");
            }
        } else if (selectedPayment.equals(UNIONPAY)) {
            if (isReserveOrder) {
                reserveData.placeOrder(reserve_order_id, UNIONPAY, this);
            } else {
                orderModel.pay(order_id, UNIONPAY);
                helper.trackEvent("pay", "click", "unionpay");
            }
        }
    }

    /**
     * When opened from the order list, finishing simply returns there; otherwise the order list is
     * started before finishing so the user lands on it.
     */
    public void manageOrders() {
        String from = this.getIntent().getStringExtra("from");

        if ("orders_activity".equals(from)) {
            this.finish();
        } else {
            Intent it = new Intent(this, OrdersActivity.class);
            startActivity(it);
            setResult(RESULT_OK);
            this.finish();
        }

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Only the place-order reply starts a payment; service and sign_data are read from
        // orderModel at that moment.
        if (url.endsWith(ProtocolConst.ORDER_PLACE)) {
            if (orderModel.service.equals(ALIPAY)) {
                // AliPay.pay returns its result string only when done, so it runs on a new thread
                // to keep the UI thread free; the result is posted to aliPayHandler as an
                // ALIPAY_RESULT message.
                new Thread() {
                    public void run() {

                        AliPay alipay = new AliPay(ToPayActivity.this, aliPayHandler);

                        String result = alipay.pay(orderModel.sign_data);

                        Message msg = new Message();
                        msg.what = ALIPAY_RESULT;
                        msg.obj = result;
                        aliPayHandler.sendMessage(msg);
                    }
                }.start();
            } else if (orderModel.service.equals(UNIONPAY)) {
                // UnionPay opens its own PayActivity, and its outcome comes back in
                // onActivityResult as a pay_result extra.
                UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, orderModel.sign_data, UNIONPAY_PRODUCT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no returned intent the method leaves without changing the result code.
        if (data == null) {
            return;
        }
        String payResult = data.getExtras().getString("pay_result");
        // Starts from RESULT_NOT_PAY so fail, cancel and any unrecognized value all report unpaid;
        // only success upgrades it to RESULT_PAY.
        setResult(RESULT_NOT_PAY);
        if (payResult.equalsIgnoreCase(UNIONPAY_RESULT_SUCCESS)) {
            payments.setVisibility(View.GONE);
            resultText.setText("支付成功！");
            Toast.makeText(this, " 支付成功! ", Toast.LENGTH_SHORT).show();
            setResult(RESULT_PAY);
            submit.setVisibility(View.GONE);
            helper.trackEvent("pay", "success", "unionpay");
        } else if (payResult.equalsIgnoreCase(UNIONPAY_RESULT_FAIL)) {
            Toast.makeText(this, " 支付失败! ", Toast.LENGTH_SHORT).show();
            helper.trackEvent("pay", "fail", "unionpay");
        } else if (payResult.equalsIgnoreCase(UNIONPAY_RESULT_CANCEL)) {
            Toast.makeText(this, " 你已取消了本次订单的支付! ", Toast.LENGTH_SHORT).show();
            // A cancellation is tracked under the same fail event as a failure.
            helper.trackEvent("pay", "fail", "unionpay");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.to_pay_activity_menu, menu);

        // Reserve mode relabels the manage item, and onOptionsItemSelected then sends it to the
        // reservation list.
        if (reserve_order_id != null) {
            menu.findItem(R.id.manage_orders).setTitle("预定管理");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than manage_orders fall through to the parent; manage_orders is always
        // reported as handled.
        boolean result = true;

        if (item.getItemId() == R.id.manage_orders) {
            if (reserve_order_id != null) {
                Intent it = new Intent(this, ReservesActivity.class);
                startActivity(it);
                this.finish();

            } else {
                manageOrders();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onSuccess() {
        // Mirrors OnMessageResponse but reads service and sign_data from reserveData; reserveData
        // exists only in reserve mode, the only mode in which submit passes this activity to
        // placeOrder.
        if (reserveData.service.equals(ALIPAY)) {
            new Thread() {
                public void run() {

                    AliPay alipay = new AliPay(ToPayActivity.this, aliPayHandler);

                    String result = alipay.pay(reserveData.sign_data);

                    Message msg = new Message();
                    msg.what = ALIPAY_RESULT;
                    msg.obj = result;
                    aliPayHandler.sendMessage(msg);
                }
            }.start();
        } else if (reserveData.service.equals(UNIONPAY)) {
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, reserveData.sign_data, UNIONPAY_PRODUCT);
        }
    }

    @Override
    public void onFail(int code) {

    }
}
