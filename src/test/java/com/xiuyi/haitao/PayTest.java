/*
 * Robolectric tests for ToPayActivity paying an unpaid order or a booking deposit. The AliPay and
 * PayActivity classes each hold a static answerPaid switch that decides the payment outcome. Tests
 * set the switch to true for a successful payment, and tearDown resets both to false so the next
 * test starts unpaid. Each test logs in and loads the app config first, since the offered payment
 * methods come from it. payUnpaidOrder, state and unionpay are static, so they can be used outside
 * this class.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.GoodsTest.text;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.android.app.sdk.AliPay;
import com.braneza.ecmobile.activity.ToPayActivity;
import com.braneza.ecmobile.model.ConfigModel;
import com.jalranex.activity.ReservesActivity;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: pay an order or a booking through the Alipay and UnionPay stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
        TestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        AliPay.answerPaid(false);
        PayActivity.answerPaid(false);
        TestSupport.stopServer();
    }

    /** The seeded unpaid order, opened as the order list's "去付款" opens it. */
    static ToPayActivity payUnpaidOrder() throws Exception {
        // The loop keeps the last unpaid order; if there is none, o stays null and getString
        // throws.
        JSONArray orders = new JSONObject(TestSupport.server.call("order/list", TestSupport.session())).getJSONArray("data");
        JSONObject o = null;
        for (int i = 0; i < orders.length(); i++) {
            o = "unpay".equals(orders.getJSONObject(i).getString("state")) ? orders.getJSONObject(i) : o;
        }
        // The extras match what the order list sends, including the source screen, which decides
        // where the manage_orders item leads.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class).putExtra("order_id", o.getString("order_id"))
                .putExtra("from", "orders_activity").putExtra("order_price", o.getString("total_price"))
                .putExtra("goods_count", o.getString("total_goods_count"));
        ToPayActivity pay = TestSupport.launch(ToPayActivity.class, it);
        assertEquals("付款", pay.getTitle().toString());
        assertEquals(o.getString("order_id"), text(pay, R.id.order_id));
        // The price is expected with two decimals and the currency sign.
        assertEquals("￥724.00", text(pay, R.id.order_price));
        return pay;
    }

    static String state(Activity pay) throws Exception {
        // Reads the order's state from the server by the id shown on the pay screen.
        return new JSONObject(TestSupport.server.call("order/view", TestSupport.session().put("order_id", text(pay, R.id.order_id))))
                .getJSONObject("data").getString("state");
    }

    @Test
    public void alipayUnpaidThenPaid() throws Exception {
        final ToPayActivity pay = payUnpaidOrder();
        pay.findViewById(R.id.submit).performClick();
        // With answerPaid false, the payment reports a user cancel, and the method choices stay
        // visible for another try.
        assertTrue(waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payments).getVisibility());
        assertEquals("unpay", state(pay));

        AliPay.answerPaid(true);
        pay.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> "支付成功！".equals(text(pay, R.id.result))));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // After success, the method choices and the submit button are hidden, so the order cannot
        // be paid twice.
        assertEquals(View.GONE, pay.findViewById(R.id.payments).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.submit).getVisibility());
        assertEquals(ToPayActivity.RESULT_PAY, shadowOf(pay).getResultCode());
    }

    /** Chooses UnionPay, submits and runs the UnionPay screen the app starts, handing its answer back. */
    static void unionpay(ToPayActivity pay) throws Exception {
        pay.findViewById(R.id.unionpay).performClick();
        pay.findViewById(R.id.submit).performClick();
        // The payment screen is started for a result asynchronously after submit.
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals("00", request.getStringExtra("mode"));
        Activity sdk = TestSupport.next(pay);
        // Hands the payment screen's own result code and intent back, as the system would, so the
        // pay screen shows the matching toast.
        shadowOf(pay).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }

    @Test
    public void unionpayCancelledThenPaid() throws Exception {
        ToPayActivity pay = payUnpaidOrder();
        unionpay(pay);
        assertEquals(" 你已取消了本次订单的支付! ", ShadowToast.getTextOfLatestToast());
        assertEquals("unpay", state(pay));

        PayActivity.answerPaid(true);
        unionpay(pay);
        assertEquals(" 支付成功! ", ShadowToast.getTextOfLatestToast());
        assertEquals("支付成功！", text(pay, R.id.result));
        assertEquals(View.GONE, pay.findViewById(R.id.payments).getVisibility());
        // Because the screen was opened from the order list, manage_orders just finishes it.
        assertTrue(shadowOf(pay).clickMenuItem(R.id.manage_orders));
        assertTrue(pay.isFinishing()); // back to the order list it came from
    }

    @Test
    public void withCardPaymentAloneOfferedSubmitPaysByCard() throws Exception {
        // Removing Alipay from the loaded config before launch leaves the card option as the only
        // choice, so submit goes straight to the card screen.
        ConfigModel.getInstance(RuntimeEnvironment.getApplication()).config.payments.remove(ToPayActivity.ALIPAY);
        ToPayActivity pay = payUnpaidOrder();
        assertEquals(View.GONE, pay.findViewById(R.id.alipay).getVisibility());
        pay.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null));
        assertEquals(PayActivity.class.getName(), shadowOf(pay).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void payABookingsDeposit() throws Exception {
        JSONArray bookings = new JSONObject(TestSupport.server.call("user/reserve/list",
                TestSupport.session().put("type", "yuding"))).getJSONArray("data");
        JSONObject b = null;
        for (int i = 0; i < bookings.length(); i++) {
            // b keeps the last booking in state 10003 and stays null if there is none.
            b = "10003".equals(bookings.getJSONObject(i).getString("state")) ? bookings.getJSONObject(i) : b;
        }
        // A null order_id with a reserve_order_id makes the screen pay a booking, shown by its
        // title.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class).putExtra("order_id", (String) null)
                .putExtra("reserve_order_id", b.getString("reserve_order_id")).putExtra("order_price", "39.90")
                .putExtra("goods_count", "1");
        final ToPayActivity pay = TestSupport.launch(ToPayActivity.class, it);
        assertEquals("预定", pay.getTitle().toString());
        AliPay.answerPaid(true);
        pay.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> "支付成功！".equals(text(pay, R.id.result))));
        assertTrue(shadowOf(pay).clickMenuItem(R.id.manage_orders));
        // Without the order-list source, manage_orders opens the bookings screen instead of
        // finishing.
        assertEquals(ReservesActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookingsDepositWithoutTheServerSaysNetworkError() throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class).putExtra("order_id", (String) null)
                .putExtra("reserve_order_id", "1").putExtra("order_price", "39.90").putExtra("goods_count", "1");
        ToPayActivity pay = TestSupport.launch(ToPayActivity.class, it);
        // The server is stopped after launch, so only the submit request fails.
        TestSupport.stopServer();
        pay.findViewById(R.id.submit).performClick();
        // The loading dialog closes before the error toast is checked.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }
}
