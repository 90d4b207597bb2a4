/*
 * Robolectric tests for a signed-in user's orders: the order list, one order's detail, cancelling
 * an unpaid order and tracking a paid one. setUp logs in, so every server call and screen uses
 * that session. Expected values come from the server's own order list, not from constants, so the
 * tests follow whatever the seed holds. orders opens the list and waits for rows, and row maps an
 * order id to its row. TestSupport.next follows the activity a click started. The tall-screen
 * qualifier gives the list room to lay out more rows at once.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braneza.ecmobile.activity.OrderDetailActivity;
import com.braneza.ecmobile.activity.OrderTrackActivity;
import com.braneza.ecmobile.activity.OrdersActivity;
import com.braneza.ecmobile.activity.ToPayActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.HomeActivity;
import com.xiuyi.haitao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J32-J35: my orders, one order's detail, cancelling an unpaid order, tracking a shipment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrdersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The signed-in user's orders on the server, newest first (the seed: unpay, pay, refund). */
    private static JSONArray serverOrders() throws Exception {
        JSONObject q = new JSONObject().put("session", SESSION.getInstance().toJson());
        return new JSONObject(server.call("order/list", q)).getJSONArray("data");
    }

    /**
     * Returns the first order in the server's list with that state; a missing state fails the test
     * with an AssertionError.
     */
    private static JSONObject order(String state) throws Exception {
        JSONArray all = serverOrders();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("state").equals(state)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no " + state + " order");
    }

    private static Activity orders() throws Exception {
        Activity a = TestSupport.launch(OrdersActivity.class, new Intent());
        // The refund order is the last seeded one, so its id showing means the list has loaded.
        // The wait is not asserted; a timeout surfaces in the later find calls.
        waitFor(() -> find(a, order("refund").getString("order_id")) != null);
        return a;
    }

    /** The row of an order in the list. */
    private static View row(Activity a, String orderId) {
        // The id text sits two levels below the row, so this depends on the row layout's nesting.
        return (View) find(a, orderId).getParent().getParent();
    }

    @Test
    public void myOrdersShowEachOrderWithTheActionOfItsState() throws Exception {
        Activity a = orders();
        JSONObject unpay = order("unpay"), pay = order("pay"), refund = order("refund");
        View r = row(a, unpay.getString("order_id"));
        assertEquals("￥" + unpay.getString("total_price"), ((TextView) r.findViewById(R.id.price)).getText().toString());
        assertEquals("下单时间：" + unpay.getString("create_time"), ((TextView) r.findViewById(R.id.order_time)).getText().toString());
        assertEquals("等待付款", ((TextView) r.findViewById(R.id.status)).getText().toString());
        assertEquals(unpay.getJSONArray("order_goods_list").getJSONObject(0).getString("goods_name"),
                ((TextView) r.findViewById(R.id.goods_name)).getText().toString());
        assertEquals("已付款", ((TextView) row(a, pay.getString("order_id")).findViewById(R.id.status)).getText().toString());
        assertEquals("已退款", ((TextView) row(a, refund.getString("order_id")).findViewById(R.id.status)).getText().toString());

        // On an unpaid row the action button goes straight to payment, carrying the id and total.
        r.findViewById(R.id.action).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(unpay.getString("order_id"), it.getStringExtra("order_id"));
        assertEquals(unpay.getString("total_price"), it.getStringExtra("order_price"));
    }

    @Test
    public void noOrdersShowTheEmptyViewThatLeadsHome() throws Exception {
        JSONObject q = new JSONObject().put("email", "new@example.com").put("password", "abc123");
        // Signing up a new user and adopting its session gives an account with no orders.
        SESSION.fromJson(new JSONObject(server.call("user/signup", q)).getJSONObject("data").getJSONObject("session"));
        Activity a = TestSupport.launch(OrdersActivity.class, new Intent());
        View empty = a.findViewById(R.id.emptyview);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        a.findViewById(R.id.gohome).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), it.getComponent().getClassName());
        // Both flags are expected, so home replaces the whole task instead of stacking on the
        // orders screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, it.getFlags());
    }

    @Test
    public void orderDetailShowsTheOrderFromTheServer() throws Exception {
        Activity a = orders();
        JSONObject unpay = order("unpay");
        row(a, unpay.getString("order_id")).findViewById(R.id.detail).performClick();
        Activity d = TestSupport.next(a);
        assertTrue(d instanceof OrderDetailActivity);
        assertTrue(waitFor(() -> find(d, "未付款") != null));
        assertNotNull(find(d, unpay.getString("order_id")));
        assertNotNull(find(d, "￥" + unpay.getString("total_price")));
        assertNotNull(find(d, "身份证号：" + unpay.getString("idcard_no")));
        assertNotNull(find(d, unpay.getString("name")));
        assertNotNull(find(d, "无"));
        // Goods lines may arrive after the header fields, so the test polls for them separately.
        assertTrue(waitFor(() -> find(d, unpay.getJSONArray("order_goods_list").getJSONObject(0).getString("goods_name")) != null));
        assertEquals("立即付款", ((TextView) d.findViewById(R.id.action)).getText().toString());
        d.findViewById(R.id.action).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(unpay.getString("order_id"), pay.getStringExtra("order_id"));
        assertEquals(unpay.getString("total_price"), pay.getStringExtra("order_price"));
        assertEquals(unpay.getString("total_goods_count"), pay.getStringExtra("goods_count"));
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirstThenRemovesIt() throws Exception {
        Activity a = orders();
        String id = order("unpay").getString("order_id");
        row(a, id).findViewById(R.id.detail).performClick();
        Activity d = TestSupport.next(a);
        waitFor(() -> find(d, "未付款") != null);

        find(d, "取消订单").performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认取消订单吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A predicate that is never true just waits out the timeout, so a cancel sent wrongly on
        // "no" would have reached the server before the count below.
        waitFor(1000, () -> false);
        // All three seeded orders are still present.
        assertEquals(3, serverOrders().length());
        assertFalse(d.isFinishing());

        find(d, "取消订单").performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(d::isFinishing));
        assertEquals(2, serverOrders().length());
        assertEquals(OrderDetailActivity.RESULT_REFRESH, shadowOf(d).getResultCode());
        // The list started the detail for a result, so the refresh code is handed back with that
        // intent; the list then reloads without the cancelled order.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, OrderDetailActivity.RESULT_REFRESH, null);
        assertTrue(waitFor(() -> find(a, id) == null));
    }

    @Test
    public void aPaidOrderOffersNoCancelButItsTrack() throws Exception {
        Activity a = orders();
        String id = order("pay").getString("order_id");
        row(a, id).findViewById(R.id.detail).performClick();
        Activity d = TestSupport.next(a);
        assertTrue(waitFor(() -> find(d, "已付款") != null));
        assertNull(find(d, "取消订单"));
        find(d, "查看物流").performClick();
        Intent it = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderTrackActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(id, it.getStringExtra("order_id"));
    }

    @Test
    public void aPaidOrdersTrackShowsTheServersTimeline() throws Exception {
        Activity a = orders();
        JSONObject pay = order("pay");
        // On a paid row the action button opens tracking directly, without the detail screen.
        row(a, pay.getString("order_id")).findViewById(R.id.action).performClick();
        Activity t = TestSupport.next(a);
        assertTrue(t instanceof OrderTrackActivity);
        // The timeline is fetched from the server so the first two entries' text can be matched on
        // screen.
        JSONArray track = new JSONObject(server.call("order/track", new JSONObject()
                .put("session", SESSION.getInstance().toJson()).put("order_id", pay.getString("order_id")))).getJSONArray("data");
        assertTrue(waitFor(() -> find(t, track.getJSONObject(0).getString("context")) != null));
        assertNotNull(find(t, track.getJSONObject(1).getString("context")));
    }
}
