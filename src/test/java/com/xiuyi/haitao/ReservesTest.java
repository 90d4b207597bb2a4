/*
 * Exercises the two tabs of the reserves screen, notices and bookings, against the test server.
 * Each test logs in through reserves(), switches to a tab and waits until the first server item is
 * shown. It then acts on rows located by their goods name. After every action the server state is
 * read again through list() and booking(), so the UI and the server are checked separately.
 * Buttons that need confirmation are tried with the negative button first, to show nothing
 * changes, and then with the positive one.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.activity.ToPayActivity;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.ReservesActivity;
import com.jalranex.fragment.ReserveTongzhiFragment;
import com.xiuyi.haitao.R;

import java.util.ArrayList;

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

/** J36-J38: my arrival notices, cancelling or deleting a booking, paying a booking's balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ReservesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The user's notices ("tongzhi") or bookings ("yuding") on the server. */
    private static JSONArray list(String type) throws Exception {
        // Sends the current session and the list type, returning the server's data array.
        JSONObject q = new JSONObject().put("session", SESSION.getInstance().toJson()).put("type", type);
        return new JSONObject(server.call("user/reserve/list", q)).getJSONArray("data");
    }

    /**
     * Returns the first booking whose state code equals the given one, or null if none has it.
     * After an action, a null result shows that the booking has left that state.
     */
    private static JSONObject booking(String state) throws Exception {
        JSONArray all = list("yuding");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("state").equals(state)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The row showing a goods' name. */
    private static View row(Activity a, String name) {
        // Finds the text view showing the name and climbs three parents to reach the row, so this
        // relies on the name sitting exactly three levels deep. A name that is not on screen makes
        // find return null, and this line then throws.
        return (View) find(a, name).getParent().getParent().getParent();
    }

    private static void click(Activity a, String name, int button) {
        row(a, name).findViewById(button).performClick();
    }

    private static AlertDialog dialog(String message) {
        // Takes the latest dialog of any kind and fails unless its message matches, so a wrong
        // confirmation is caught before any button is pressed.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    /**
     * Logs in, opens the reserves screen, switches to the given tab and waits until the first
     * server item of that tab's type appears. tab1 means notices and any other id means bookings,
     * so callers always get a loaded list.
     */
    private static Activity reserves(int tab) throws Exception {
        TestSupport.login();
        Activity a = TestSupport.launch(ReservesActivity.class, new Intent());
        a.findViewById(tab).performClick();
        String first = list(tab == R.id.tab1 ? "tongzhi" : "yuding").getJSONObject(0).getString("goods_name");
        assertTrue(waitFor(() -> find(a, first) != null));
        return a;
    }

    @Test
    public void loggedOutTheNoticesAskForLoginFirst() throws Exception {
        Activity a = TestSupport.launch(ReservesActivity.class, new Intent());
        // Signed out, the screen shows a toast, starts login for a result and finishes itself.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticesShowTheServersListAndCancelOnlyAfterConfirming() throws Exception {
        Activity a = reserves(R.id.tab1);
        JSONObject n = list("tongzhi").getJSONObject(0);
        View r = row(a, n.getString("goods_name"));
        // Each row shows the server's price, plus the quantity after a label prefix.
        assertEquals(n.getString("shop_price"), ((TextView) r.findViewById(R.id.shop_price)).getText().toString());
        assertEquals("数量: " + n.getInt("quantity"), ((TextView) r.findViewById(R.id.quantity)).getText().toString());
        assertEquals("取消通知", ((TextView) r.findViewById(R.id.cancel)).getText().toString());

        r.findViewById(R.id.cancel).performClick();
        dialog("确定取消通知吗？").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(1000, () -> false);
        // The server holds three notices at the start, and declining the dialog keeps all three.
        assertEquals(3, list("tongzhi").length());

        r.findViewById(R.id.cancel).performClick();
        dialog("确定取消通知吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the row, shows a toast and leaves two notices on the server.
        assertTrue(waitFor(() -> find(a, n.getString("goods_name")) == null));
        assertEquals("已取消通知", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list("tongzhi").length());
    }

    @Test
    public void bookingsAreCancelledOrDeletedByTheirState() throws Exception {
        Activity a = reserves(R.id.tab2);
        // A booking's state code decides what its row's button does; the codes are used exactly as
        // the server sends them.
        String paid = booking("10004").getString("goods_name"), refunded = booking("10002").getString("goods_name");
        // A row in state 10007 shows its state message and hides its cancel button.
        assertNotNull(find(a, booking("10007").getString("state_msg")));
        assertEquals(View.GONE, row(a, booking("10007").getString("goods_name")).findViewById(R.id.cancel).getVisibility());

        // A booking in state 10004 asks for confirmation first; declining leaves it in that state.
        click(a, paid, R.id.cancel);
        dialog("确定取消预定吗？取消后已付定金会退还到您的示例商城账户中").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(1000, () -> false);
        assertNotNull(booking("10004"));

        click(a, paid, R.id.cancel);
        dialog("确定取消预定吗？取消后已付定金会退还到您的示例商城账户中").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> booking("10004") == null));
        // After a confirmed cancel the row stays, but its status text changes and the booking
        // leaves state 10004 on the server.
        assertTrue(waitFor(() -> ((TextView) row(a, paid).findViewById(R.id.goods_status)).getText().equals("退款中")));

        // A booking in state 10002 is removed with a single tap and no dialog, and its row
        // disappears.
        click(a, refunded, R.id.cancel);
        assertTrue(waitFor(() -> find(a, refunded) == null));
        assertNull(booking("10002"));
        // the waiting-for-deposit row (now in a recycled view) cancels its own booking, and only it
        int left = list("yuding").length();
        click(a, booking("10003").getString("goods_name"), R.id.cancel);
        assertTrue(waitFor(() -> booking("10003") == null));
        // The count is taken just before this tap, so only this tap's effect is measured.
        assertEquals(left - 1, list("yuding").length());
    }

    @Test
    public void theBalanceGoesThroughConfirmOrderToPay() throws Exception {
        ConfigModel config = ConfigModel.getInstance(RuntimeEnvironment.getApplication());
        config.getConfig(); // as StartActivity does at the app's start
        // The config request runs asynchronously, so the test waits until config is filled in
        // before opening a booking.
        assertTrue(waitFor(() -> config.config != null));
        Activity a = reserves(R.id.tab2);
        JSONObject b = booking("10006");
        // For a booking in state 10006, the same cancel button opens the confirm order screen for
        // paying the balance instead of cancelling.
        click(a, b.getString("goods_name"), R.id.cancel);
        Activity c = TestSupport.next(a);
        assertTrue(c instanceof ConfirmOrderActivity);
        // The expected balance is requested from the server directly using the booking's
        // reserve_order_id. The screen's total only has to end with that number, because the shown
        // text has more in front of it.
        JSONObject rest = new JSONObject(server.call("user/reserve/calculate_pay_price", new JSONObject()
                .put("session", SESSION.getInstance().toJson()).put("reserve_order_id", b.getString("reserve_order_id")))).getJSONObject("data");
        TextView total = c.findViewById(R.id.total_price);
        assertTrue(waitFor(() -> total.getText().toString().endsWith(rest.getString("total_price"))));

        c.findViewById(R.id.submit).performClick();
        // The pay screen starts only after the submit completes, so the test waits for the started
        // intent instead of reading it at once.
        assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
        Activity p = TestSupport.next(c);
        assertTrue(p instanceof ToPayActivity);
        JSONObject order = new JSONObject(server.call("order/list", new JSONObject().put("session", SESSION.getInstance().toJson())))
                .getJSONArray("data").getJSONObject(0); // the balance's order, placed by user/reserve/pay
        // The new order's total equals the computed balance, and the pay screen shows the order's
        // id and the total with a currency sign.
        assertEquals(rest.getString("total_price"), order.getString("total_price"));
        assertNotNull(find(p, order.getString("order_id")));
        assertNotNull(find(p, "￥" + rest.getString("total_price")));
    }

    @Test
    public void theBalanceWithoutTheServerSaysNetworkError() throws Exception {
        // Stopping the server before launch makes every request from the confirm screen fail.
        TestSupport.stopServer();
        Intent it = new Intent().putExtra("mode", "book_pay_full").putExtra("reserve_order_id", "1");
        TestSupport.launch(ConfirmOrderActivity.class, it);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2)); // the drawer's categories' and the balance's
        // The balance's failure comes last, so its error text is the latest toast.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedViewsShowTheirLists() throws Exception {
        Activity a = reserves(R.id.tab1);
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        // The fragments are copied first, so the detach and attach transactions cannot change the
        // list while it is being walked.
        for (Fragment f : new ArrayList<>(fm.getFragments())) {
            if (f instanceof ReserveTongzhiFragment) { // and ReserveYudingFragment
                // Detaching and then attaching with commitNow destroys and rebuilds the fragment's
                // view at once. The lists must then load again into the new views.
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        // The first item of both the notices and the bookings lists must reappear.
        for (String type : new String[] {"tongzhi", "yuding"}) {
            String first = list(type).getJSONObject(0).getString("goods_name");
            assertTrue(waitFor(() -> find(a, first) != null));
        }
    }
}
