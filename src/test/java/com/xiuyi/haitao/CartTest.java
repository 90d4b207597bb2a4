/*
 * Drives the cart screen end to end against the server that TestSupport starts for each test.
 * Helpers seed the cart through the server API (put), read it back without going through the UI
 * (serverCart), launch the screen and wait for its rows (openCart, row), and answer confirmation
 * dialogs (answer). placeOrder completes a checkout on the confirm screen and feeds its result
 * back to the cart. Each test taps rows and buttons, then checks both the totals on screen and the
 * cart or orders held by the server, so a change on either side is caught.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.GoodsTest.text;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.activity.ToPayActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.CartActivity;
import com.jalranex.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J29–J30: view and edit the cart; check out selected lines to an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server per test means carts, sessions and orders never carry over from one test
        // to the next.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Puts quantity of a SKU in the cart of the app's session (a guest session is kept as the app keeps it). */
    static void put(String skuId, int quantity) throws Exception {
        // Adding through the API rather than the UI lets each test start from a known cart; the
        // response carries the session the server used for the call.
        JSONObject out = new JSONObject(TestSupport.server.call("cart/add",
                TestSupport.session().put("sku_id", skuId).put("quantity", quantity))).getJSONObject("data");
        SESSION.fromJson(out.getJSONObject("session"));
        // Storing the returned session means a screen launched later sends the same session and
        // lists the lines added here; a guest gets its session from the first call.
        SESSION.store(RuntimeEnvironment.getApplication());
    }

    static JSONArray serverCart() throws Exception {
        // Reads the cart straight from the server, so assertions check what was persisted rather
        // than what the list happens to show.
        return new JSONObject(TestSupport.server.call("cart/list", TestSupport.session()))
                .getJSONObject("data").getJSONObject("cart_data").getJSONArray("cart_goods_list");
    }

    static CartActivity openCart(final int lines) throws Exception {
        final CartActivity cart = TestSupport.launch(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        final ListView list = (ListView) cart.findViewById(R.id.xlistview);
        // The adapter holds one item more than there are lines, so 2 lines give a count of 3.
        // Waiting for more than `lines` laid-out children also makes sure row(cart, i) finds every
        // line; the h1000dp qualifier keeps the screen tall enough for that.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == lines + 1 && list.getChildCount() > lines));
        return cart;
    }

    static View row(Activity cart, int i) {
        // getChildAt counts laid-out children, so index i is the i-th line only while the list
        // sits at its top, as it does in these tests.
        return ((ListView) cart.findViewById(R.id.xlistview)).getChildAt(i);
    }

    static void answer(String message, int button) throws Exception {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message first makes sure the click goes to the expected dialog and not to
        // an older one.
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
    }

    @Test
    public void viewSelectAndDeleteLines() throws Exception {
        TestSupport.login();
        put("102", 2);
        put("701", 1);
        CartActivity cart = openCart(2);
        View first = row(cart, 0);
        assertEquals("羊绒混纺大衣", text(first, R.id.title));
        // 1798.00 covers the two units put for SKU 102; the 90.00 shipping is shown on its own
        // line.
        assertEquals("￥1798.00", text(first, R.id.price));
        assertEquals("运费: ￥90.00", text(first, R.id.shipping));
        assertEquals("2", text(first, R.id.num));
        // No line is selected when the screen opens, so the total starts at zero.
        assertEquals("￥0.00", text(cart, R.id.total_price));
        first.findViewById(R.id.body).performClick();
        // Selecting the row adds both its price and its shipping: 1798.00 + 90.00 = 1888.00.
        assertEquals("￥1888.00", text(cart, R.id.total_price));

        row(cart, 1).findViewById(R.id.delete).performClick();
        answer("确认删除吗？", DialogInterface.BUTTON_NEGATIVE);
        // Cancelling must leave both lines on the server.
        assertEquals(2, serverCart().length());
        row(cart, 1).findViewById(R.id.delete).performClick();
        answer("确认删除吗？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, serverCart().length());
        // One line left plus the extra adapter item gives a count of 2.
        assertTrue(waitFor(() -> ((ListView) cart.findViewById(R.id.xlistview)).getAdapter().getCount() == 2));
        // The deleted line was never selected, so the total stays at the first line's 1888.00.
        assertEquals("￥1888.00", text(cart, R.id.total_price));
    }

    @Test
    public void emptyCartLeadsHome() throws Exception {
        final CartActivity cart = TestSupport.launch(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        assertTrue(waitFor(() -> cart.findViewById(R.id.emptyview).isShown()));
        cart.findViewById(R.id.button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkOutSelectedLinesToAnOrder() throws Exception {
        TestSupport.login();
        put("102", 2);
        put("701", 1);
        final CartActivity cart = openCart(2);
        cart.findViewById(R.id.submit).performClick();
        // Submitting with no line selected only shows a toast and starts nothing.
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());

        // The server lists lines in the same order as the rows, so index 0 is the first row's line
        // and index 1 the second's.
        String keep = serverCart().getJSONObject(0).getString("cart_id");
        String buy = serverCart().getJSONObject(1).getString("cart_id");
        row(cart, 1).findViewById(R.id.body).performClick();
        // After jia the total is 618.00, exactly twice the 309.00 that one unit of SKU 701 comes
        // to in guestCheckoutLogsInFirst.
        row(cart, 1).findViewById(R.id.jia).performClick();
        assertEquals("￥618.00", text(cart, R.id.total_price));
        cart.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null));
        Intent confirm = shadowOf(cart).peekNextStartedActivityForResult().intent;
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Only the selected line's cart id goes to the confirm screen; the unselected line must
        // stay in the cart.
        assertArrayEquals(new String[] {buy}, confirm.getStringArrayExtra("cart_ids"));
        assertEquals(618.0, confirm.getDoubleExtra("total_price", 0), 0.001);

        placeOrder(cart, "合计：￥618.00");
        assertTrue(waitFor(() -> ((ListView) cart.findViewById(R.id.xlistview)).getAdapter().getCount() == 2));
        assertEquals(1, serverCart().length());
        assertEquals(keep, serverCart().getJSONObject(0).getString("cart_id"));
        // After the order only the unselected line remains, and the reload leaves nothing
        // selected, so the total is back to zero.
        assertEquals("￥0.00", text(cart, R.id.total_price));
    }

    /** Runs the confirm screen `cart` started: waits for the server's total, submits, and hands its result back. */
    static Activity placeOrder(Activity cart, final String total) throws Exception {
        // The request intent is taken before moving on, so the result can later be delivered for
        // exactly that request.
        Intent request = shadowOf(cart).peekNextStartedActivityForResult().intent;
        final Activity c = TestSupport.next(cart);
        // The confirm screen loads its total and address from the server; submitting before both
        // arrive would send an incomplete form.
        assertTrue(waitFor(() -> text(c, R.id.total_price).equals(total) && text(c, R.id.address).startsWith("张三")));
        c.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(c::isFinishing));
        assertEquals(ToPayActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Robolectric does not pass results between activities by itself, so the result code is
        // delivered by hand; that is what makes the cart reload.
        shadowOf(cart).receiveResult(request, shadowOf(c).getResultCode(), null);
        return c;
    }

    @Test
    public void guestCheckoutLogsInFirst() throws Exception {
        // Without a login, put gets a guest session from the server.
        put("701", 1);
        final CartActivity cart = openCart(1);
        row(cart, 0).findViewById(R.id.body).performClick();
        cart.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> shadowOf(cart).peekNextStartedActivityForResult() != null));
        // A guest's checkout starts the login screen for a result instead of the confirm screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).peekNextStartedActivity().getComponent().getClassName());
        // After sign-in the checkout continues to the confirm screen that placeOrder then drives.
        TestSupport.signIn(cart);
        placeOrder(cart, "合计：￥309.00");
        assertTrue(waitFor(() -> cart.findViewById(R.id.emptyview).isShown()));
        // The order is looked up under the signed-in session, which shows the guest's line ended
        // up in that user's order.
        assertTrue(TestSupport.server.call("order/list", TestSupport.session()).contains("\"total_price\":\"309.00\""));
    }
}
