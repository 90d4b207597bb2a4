/*
 * Drives the profile screen and the screens it opens under Robolectric, against a test server that
 * each test starts and stops. It checks which activity every entry launches, both with and without
 * a session. Navigation is observed through the shadow's record of started intents. Server data is
 * fetched directly through server.call, so what the screen shows can be compared with what the
 * server holds. TestSupport.login must run before a screen is launched for that screen to see a
 * signed-in session. The contact and about tests never log in.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ecmobile.activity.ContactActivity;
import com.braneza.ecmobile.activity.FavlistActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.activity.ManageAddressActivity;
import com.braneza.ecmobile.activity.OrdersActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.AboutActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.InterestChooserActivity;
import com.jalranex.activity.ProfileActivity;
import com.jalranex.activity.ReservesActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J43 the personal centre, J45 my favourites, J48 contact and about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Clicks the view with the given id and returns the class name of the activity that click
     * started. getNextStartedActivity removes the intent it returns, so consecutive calls each see
     * only their own click's intent. If the click started nothing, getComponent is called on null
     * and the test fails with a NullPointerException.
     */
    private static String started(Activity from, int clicked) {
        from.findViewById(clicked).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Reads the favourites straight from the server for uid 1 with the current session's sid,
     * bypassing the UI. This lets the assertions compare the list screen with server state before
     * and after a delete.
     */
    private static JSONArray favourites() throws Exception {
        JSONObject q = new JSONObject().put("session", new JSONObject().put("uid", "1").put("sid", SESSION.getInstance().sid));
        return new JSONObject(server.call("user/collect/list", q)).getJSONArray("data");
    }

    @Test
    public void loggedOutTheEntriesLeadToLoginWithoutAToast() throws Exception {
        Activity profile = launch(ProfileActivity.class, new Intent());
        assertEquals("个人中心", profile.getTitle().toString());
        // Each of these entries needs a session, so when signed out every one must open the login
        // screen instead of its own target.
        for (int entry : new int[] {R.id.profile_cover, R.id.my_fav, R.id.my_orders, R.id.my_addresses, R.id.my_reserves}) {
            assertEquals(LoginActivity.class.getName(), started(profile, entry));
        }
        // A redirect to login must not come with a toast; null means no toast was shown at any
        // point in this test.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The interest chooser is the one entry that opens without a session.
        assertEquals(InterestChooserActivity.class.getName(), started(profile, R.id.my_interest));
        assertEquals(View.GONE, profile.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void loggedInItShowsTheServersUserAndOpensEachEntry() throws Exception {
        TestSupport.login();
        final Activity profile = launch(ProfileActivity.class, new Intent());
        // The logout button becoming visible is the signal that the user fetched from the server
        // has been applied to the screen. Reading the name before that would race the request.
        assertTrue(waitFor(() -> profile.findViewById(R.id.logout).getVisibility() == View.VISIBLE));
        assertEquals("demo", ((TextView) profile.findViewById(R.id.profile_head_name)).getText().toString());
        assertEquals(FavlistActivity.class.getName(), started(profile, R.id.my_fav));
        assertEquals(OrdersActivity.class.getName(), started(profile, R.id.my_orders));
        assertEquals(ManageAddressActivity.class.getName(), started(profile, R.id.my_addresses));
        assertEquals(ReservesActivity.class.getName(), started(profile, R.id.my_reserves));
        assertEquals(ContactActivity.class.getName(), started(profile, R.id.contact_us));
    }

    @Test
    public void favouritesListTheServersGoodsOpenOneAndDeleteOne() throws Exception {
        TestSupport.login();
        final Activity profile = launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.my_fav).performClick();
        final Activity favs = next(profile);
        final ListView list = (ListView) favs.findViewById(R.id.fav_list);
        JSONArray held = favourites();
        // The list holds two child views besides the favourites, with child 0 before the first
        // favourite. So 2 + 3 children means at least three favourites are laid out.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() >= 2 + 3));
        // Child 1 shows server entry 0 and child 3 shows server entry 2, so rows follow the
        // server's order.
        View first = list.getChildAt(1);
        assertEquals(held.getJSONObject(0).getString("goods_name"), ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals(held.getJSONObject(2).getString("goods_name"), ((TextView) list.getChildAt(3).findViewById(R.id.name)).getText().toString());

        // Tapping a row opens the goods detail, passing that favourite's server id as good_id.
        first.performClick();
        Intent detail = shadowOf(favs).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(held.getJSONObject(0).getInt("id"), detail.getIntExtra("good_id", 0));

        // The row's own delete button must remove the favourite on the server and shrink the
        // adapter. The adapter count also includes the two extra views, so 2 + 2 means two
        // favourites are left.
        first.findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 + 2));
        assertEquals(2, favourites().length());
        // Once the first favourite is gone, the former second one moves up to child 1.
        assertEquals(held.getJSONObject(1).getString("goods_name"), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void contactUsFallsBackToCopyingWhenNoOutsideAppIsThere() throws Exception {
        Activity profile = launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.contact_us).performClick();
        Activity contact = next(profile);
        assertEquals("联系我们", contact.getTitle().toString());
        // The contact screen copies its details to the system clipboard, so the clipboard text is
        // read back after each tap to see what was copied.
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);

        // With no other app present to take the mail, qq1 or weixin action, each of these taps
        // takes the copy path and shows a dialog.
        contact.findViewById(R.id.contact_mail).performClick();
        assertEquals("邮箱地址已复制到剪贴板", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(contact.getString(R.string.contact_mail), clip.getText().toString());

        contact.findViewById(R.id.contact_qq1).performClick();
        AlertDialog qq = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QQ号已复制", shadowOf(qq).getMessage().toString());
        // The text is already copied when the dialog shows; pressing the negative button does not
        // undo it.
        qq.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(contact.getString(R.string.contact_qyqq), clip.getText().toString());

        contact.findViewById(R.id.contact_weixin).performClick();
        AlertDialog wx = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信号已复制", shadowOf(wx).getMessage().toString());
        // Even the positive button starts no activity here, as the null check below shows, so only
        // the copy remains.
        wx.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(contact.getString(R.string.weixin_id), clip.getText().toString());
        assertNull(shadowOf(contact).getNextStartedActivity());

        contact.findViewById(R.id.contact_weibo).performClick();
        // The weibo entry behaves differently: it starts a view intent carrying the weibo_url
        // string directly. The shadow records that intent whether or not anything could handle it.
        Intent weibo = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        assertEquals(contact.getString(R.string.weibo_url), weibo.getDataString());
    }

    @Test
    public void aboutHostsTheSameContactPage() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // On the home screen, showAboutFragment starts a separate AboutActivity, which next() then
        // returns as the started activity.
        home.showAboutFragment();
        Activity about = next(home);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("关于我们", about.getTitle().toString());
        // The about page carries the same contact_qq1 view, and tapping it produces the same copy
        // dialog as on the contact screen.
        about.findViewById(R.id.contact_qq1).performClick();
        assertEquals("QQ号已复制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
