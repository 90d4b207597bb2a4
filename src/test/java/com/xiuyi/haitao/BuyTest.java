/*
 * Exercises the purchase flows of the goods detail screen against the test server: adding to the
 * cart with chosen attributes and a count, out-of-stock and minimum-count checks, an arrival
 * notice, a direct buy and a booking. Each test opens a goods by id, works the add popup found as
 * the top window, and logs in when the app asks. It then checks the next screen the app starts and
 * the server's cart, reserve or order data read through TestSupport.server.call. choose() relies
 * on the popup's attrs layout: one child per attribute group, each holding a values spinner.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.GoodsTest.open;
import static com.xiuyi.haitao.GoodsTest.text;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.braneza.ecmobile.activity.ToPayActivity;
import com.jalranex.activity.GoodDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J23–J26: add to cart, arrival notice, direct buy, booking. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Picks value `pos` of the popup's attribute spinner `group` and lets the selection reach the popup. */
    static void choose(View popup, int group, int pos) throws Exception {
        // group indexes the children of attrs and pos the spinner entry; an index past the end
        // makes getChildAt return null and this line throw.
        final Spinner s = (Spinner) ((ViewGroup) popup.findViewById(R.id.attrs)).getChildAt(group).findViewById(R.id.values);
        s.setSelection(pos);
        waitFor(() -> !s.isLayoutRequested()); // the selection reaches the popup after the next layout
    }

    @Test
    public void addToCartWithAttributesAndQuantity() throws Exception {
        // auto_open_add_dialog makes the detail screen open the add popup by itself; the wait
        // looks for a window that has a counter.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("good_id", 1)
                .putExtra("auto_open_add_dialog", true);
        GoodDetailActivity a = TestSupport.launch(GoodDetailActivity.class, it);
        assertTrue(waitFor(() -> TestSupport.topWindow().findViewById(R.id.counter) != null));
        final View popup = TestSupport.topWindow();
        choose(popup, 1, 1); // 驼色 M: 3 in stock
        assertEquals("¥899.0", text(popup, R.id.price));
        // Two taps from the starting count of 1 give 3, matching the 3 in stock.
        popup.findViewById(R.id.jia).performClick();
        popup.findViewById(R.id.jia).performClick();
        popup.findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> "已成功加入购物车".equals(ShadowToast.getTextOfLatestToast())));
        // The popup closes on success, so some other window is now on top.
        assertTrue(TestSupport.topWindow() != popup);
        String cart = TestSupport.server.call("cart/list", TestSupport.session());
        // The cart is checked as raw JSON text, with the text itself as the failure message; sku
        // 102 is what the chosen attributes resolve to.
        assertTrue(cart, cart.contains("\"sku_id\":\"102\",\"quantity\":3"));
        // The detail screen's number view catches up with the new count of 3.
        assertTrue(waitFor(() -> "3".equals(text(a, R.id.number))));
    }

    @Test
    public void outOfStockCombinationAndCountBelowOne() throws Exception {
        GoodDetailActivity a = open(1);
        a.findViewById(R.id.addtocart).performClick();
        View popup = TestSupport.topWindow();
        choose(popup, 1, 2); // 驼色 L: none in stock
        assertEquals("缺货", text(popup, R.id.price));
        // With none in stock the price reads 缺货 and ok is refused by a toast.
        popup.findViewById(R.id.ok).performClick();
        assertEquals("您选择的商品目前缺货", ShadowToast.getTextOfLatestToast());
        // Decreasing from 1 is refused and the count stays at 1.
        popup.findViewById(R.id.jian).performClick();
        assertEquals("不能小于1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(popup, R.id.num));
    }

    @Test
    public void arrivalNoticeAfterLogin() throws Exception {
        GoodDetailActivity a = open(8);
        // The first tap while logged out asks for a login; after signIn a second tap opens the
        // popup.
        a.findViewById(R.id.reserve).performClick();
        TestSupport.signIn(a);
        a.findViewById(R.id.reserve).performClick();
        View popup = TestSupport.topWindow();
        assertEquals("加入通知", text(popup, R.id.ok));
        popup.findViewById(R.id.jia).performClick(); // none in stock: the goods' limit, not the stock, bounds the count
        assertEquals("2", text(popup, R.id.num));
        popup.findViewById(R.id.ok).performClick();
        assertTrue(waitFor(() -> "已加入通知".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestSupport.topWindow() != popup);
        JSONObject notice = new JSONObject(TestSupport.server.call("user/reserve/list", TestSupport.session().put("type", "tongzhi")))
                .getJSONArray("data").getJSONObject(3);
        assertEquals("801", notice.getString("sku_id"));
        assertEquals(2, notice.getInt("quantity"));
    }

    @Test
    public void directBuyLogsInThenPlacesTheOrder() throws Exception {
        GoodDetailActivity a = open(7);
        a.findViewById(R.id.addtocart).performClick();
        View popup = TestSupport.topWindow();
        popup.findViewById(R.id.jia).performClick();
        // ok2 is the direct-buy button: logged out it is refused with 请先登录, and after signIn the
        // confirm screen starts with sku 701 and quantity 2.
        popup.findViewById(R.id.ok2).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        TestSupport.signIn(a);
        Intent confirm = shadowOf(a).peekNextStartedActivity();
        assertEquals("701", confirm.getStringExtra("sku_id"));
        assertEquals(2, confirm.getIntExtra("quantity", 0));

        final Activity c = TestSupport.next(a);
        // Waits for the total and the default address to load before submitting.
        assertTrue(waitFor(() -> text(c, R.id.total_price).equals("合计：￥618.00")));
        assertTrue(waitFor(() -> text(c, R.id.address).startsWith("张三")));
        ((EditText) c.findViewById(R.id.notes)).setText("请尽快发货");
        // Submitting starts ToPayActivity with the order id and price; the server's order view,
        // read with that id, must carry the same total and the notes typed above.
        c.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(ToPayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject order = new JSONObject(TestSupport.server.call("order/view",
                TestSupport.session().put("order_id", pay.getStringExtra("order_id")))).getJSONObject("data");
        assertEquals("618.00", order.getString("total_price"));
        assertEquals("请尽快发货", order.getString("notes"));
        assertEquals("618.00", pay.getStringExtra("order_price"));
    }

    @Test
    public void bookAReservableGoods() throws Exception {
        TestSupport.loadConfig();
        GoodDetailActivity a = open(4);
        a.findViewById(R.id.buy).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        TestSupport.signIn(a);
        // As with the arrival notice, the first tap asks for a login.
        a.findViewById(R.id.buy).performClick();
        View popup = TestSupport.topWindow();
        assertEquals("立即预定", text(popup, R.id.ok));
        // Entry 1 of the first attribute group, M, which resolves to sku 402.
        choose(popup, 0, 1); // M
        popup.findViewById(R.id.ok).performClick();
        Intent book = shadowOf(a).peekNextStartedActivity();
        // mode "book" makes the confirm and pay screens handle a booking.
        assertEquals("book", book.getStringExtra("mode"));
        assertEquals("402", book.getStringExtra("sku_id"));

        final Activity c = TestSupport.next(a);
        assertTrue(waitFor(() -> text(c, R.id.address).startsWith("张三")));
        c.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
        Activity pay = TestSupport.next(c);
        // The pay screen speaks of a booking: its title, its order id label and its prompt to pay
        // the deposit.
        assertEquals("预定", pay.getTitle().toString());
        assertEquals("预定单号：", text(pay, R.id.order_id_label));
        assertEquals("请立即支付定金，以完成预定", text(pay, R.id.result));
        String bookings = TestSupport.server.call("user/reserve/list", TestSupport.session().put("type", "yuding"));
        // Matched as raw JSON text, so it needs reserve_order_id to be followed directly by state
        // in the server's output.
        assertTrue(bookings.contains("\"reserve_order_id\":\"" + text(pay, R.id.order_id) + "\",\"state\":\"10003\""));
    }
}
