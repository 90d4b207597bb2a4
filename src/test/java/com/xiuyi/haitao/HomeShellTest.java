/*
 * Robolectric tests for HomeActivity's shell: bottom tabs, drawer entries, action-bar items, the
 * float bar's buttons and the exit confirmation. Every test runs against a fresh local server.
 * Navigation is checked by popping the next started intent through started, so each click is
 * matched to exactly one intent. A click that starts nothing makes started return null.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.click;
import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ecmobile.activity.SearchActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.CartActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.ProfileActivity;
import com.jalranex.activity.ReservesActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J03: the home shell — tabs, drawer, action-bar menu, float bar and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private String started() {
        Intent it = shadowOf(home).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void tabsDrawerMenuAndFloatBar() throws Exception {
        TestSupport.login();
        // The cart is filled before launch, so the badge's first fetch already reads 3.
        TestSupport.server.call("cart/add", new JSONObject().put("session", SESSION.getInstance().toJson())
                .put("sku_id", "101").put("quantity", 3));
        home = TestSupport.launch(HomeActivity.class, null);
        View root = home.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(root, "羊绒混纺大衣") != null));
        TextView badge = (TextView) home.findViewById(R.id.number);
        // The badge is filled by an asynchronous cart request, so the test polls until it is shown
        // before reading its text.
        assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("3", badge.getText().toString());

        click(home.findViewById(R.id.tab2));
        assertTrue(waitFor(() -> find(root, "冬季大衣专场") != null));
        click(home.findViewById(R.id.tab3));
        assertTrue(waitFor(() -> find(root, "轻暖上新") != null));
        click(home.findViewById(R.id.tab4));
        // Tab 4 shows an eight-cell grid; counting children waits until the adapter has laid them
        // all out.
        assertTrue(waitFor(() -> ((GridView) home.findViewById(R.id.gridView)).getChildCount() == 8));
        click(home.findViewById(R.id.tab1));
        assertTrue(waitFor(() -> find(root, "羊绒混纺大衣") != null));

        View drawer = home.drawer;
        TestSupport.openDrawer(home);
        click(find(drawer, "个人中心"));
        assertEquals(ProfileActivity.class.getName(), started());
        TestSupport.openDrawer(home);
        // This drawer entry leads to the same eight-cell grid as tab 4.
        click(find(drawer, "闪电购"));
        assertTrue(waitFor(() -> ((GridView) home.findViewById(R.id.gridView)).getChildCount() == 8));
        // _7days returns to tab 1; the next assertion checks its list position, not only that the
        // feed is shown.
        click(home.findViewById(R.id._7days));
        assertTrue(waitFor(() -> find(root, "羊绒混纺大衣") != null));
        // tab 1 opens scrolled to the in-stock section
        assertTrue(waitFor(() -> ((ListView) home.findViewById(R.id.listview)).getFirstVisiblePosition() == 2));

        // clickMenuItem goes through the activity's options-item handling, so each item's intent
        // can be popped by started.
        shadowOf(home).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), started());
        shadowOf(home).clickMenuItem(R.id.menu_reserve);
        assertEquals(ReservesActivity.class.getName(), started());
        shadowOf(home).clickMenuItem(R.id.menu_profile);
        assertEquals(ProfileActivity.class.getName(), started());

        click(home.findViewById(R.id.cart));
        assertEquals(CartActivity.class.getName(), started());
        click(home.findViewById(R.id.yuding));
        assertEquals(ReservesActivity.class.getName(), started());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        home = TestSupport.launch(HomeActivity.class, null);
        // Back is sent as a key event so it reaches the activity's key handling, which shows the
        // dialog instead of finishing.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出应用吗？", shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses; the second back press must open a new dialog,
        // fetched again by getLatestAlertDialog.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }
}
