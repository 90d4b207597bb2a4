/*
 * Drives the address list and the add or edit form end to end against a local test server that
 * setUp starts and logs into. Each test reaches the list from the profile screen, or launches it
 * directly in pick mode, and waits until the list shows the expected number of rows. It then acts
 * on rows and on the form, checking both what the screen shows and what the server's
 * address_book/list returns. addresses() reads that list with the session id filled in by login,
 * so it only works after setUp. Rows are looked up again after each change because the list is
 * drawn anew.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.returnResult;
import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.type;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ecmobile.activity.ManageAddressActivity;
import com.braneza.ecmobile.activity.NewAddressActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

/** J46 manage addresses, J47 add or edit an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The server is started before login because login talks to that server, so every test begins
     * with a session.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        // Paired with startServer in setUp, so each test gets its own server run.
        TestSupport.stopServer();
    }

    /**
     * Asks the server directly, bypassing the app, with uid fixed at "1" and the current sid, so
     * the array is the logged-in user's addresses in the server's order.
     */
    private static JSONArray addresses() throws Exception {
        JSONObject q = new JSONObject().put("session", new JSONObject().put("uid", "1").put("sid", SESSION.getInstance().sid));
        return new JSONObject(server.call("address_book/list", q)).getJSONArray("data");
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ManageAddressActivity fromProfile() throws Exception {
        // Opens the list the way a user would, through the profile screen's my-addresses entry,
        // and returns the activity that click started.
        Activity profile = launch(ProfileActivity.class, new Intent());
        profile.findViewById(R.id.my_addresses).performClick();
        return (ManageAddressActivity) next(profile);
    }

    private static View rowWhenShown(final Activity manage, final int rows) throws Exception {
        final ListView list = (ListView) manage.findViewById(R.id.listview);
        // Waits until the adapter reports exactly rows items and the ListView has laid out as many
        // children, so getChildAt is never read before drawing; with rows 2 it returns child index
        // 1, the second address.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows));
        return list.getChildAt(rows - 1);
    }

    /** Taps a region field and picks the named region from the list the server sent. */
    private static void pick(Activity form, int field, String name) throws Exception {
        // The tap is expected to fetch the region names and then show a chooser.
        form.findViewById(field).performClick();
        // A ProgressDialog is also an AlertDialog, so the latest dialog may be a loading spinner;
        // the wait skips it until a real item list is showing.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Chooses by label, not by position, using the label's index among the dialog items; a
        // missing name gives index -1.
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(name));
    }

    @Test
    public void theListShowsTheServersAddressesSetsADefaultAndDeletesAfterConfirming() throws Exception {
        ManageAddressActivity manage = fromProfile();
        assertEquals("地址管理", manage.getTitle().toString());
        View second = rowWhenShown(manage, 2);
        JSONObject held = addresses().getJSONObject(1);
        assertEquals(held.getString("name"), text(second, R.id.name));
        // The address line runs the province, city, district and street together with no
        // separator, as the edit test's expected text also shows.
        assertEquals("广东省深圳市南山区科技园2号", text(second, R.id.address));
        assertEquals(held.getString("idcard_no"), text(second, R.id.idcard));
        assertEquals(held.getString("mobile"), text(second, R.id.phone));
        assertEquals(View.GONE, second.findViewById(R.id.is_default).getVisibility());

        // In normal mode a tap on the row body sets the default rather than returning the address
        // as pick mode does.
        second.findViewById(R.id.main).performClick();
        // Polled on the server first and then on the screen, since the change arrives
        // asynchronously.
        assertTrue(waitFor(() -> addresses().getJSONObject(1).getInt("default_address") == 1));
        assertTrue(waitFor(() -> rowWhenShown(manage, 2).findViewById(R.id.is_default).getVisibility() == View.VISIBLE));

        rowWhenShown(manage, 2).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        // The negative button is the cancel side of the confirmation.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition never holds, so this is a plain pause that gives any delete sent by
        // mistake time to reach the server before the count is checked.
        waitFor(500, () -> false);
        assertEquals(2, addresses().length());

        rowWhenShown(manage, 2).findViewById(R.id.delete).performClick();
        // Confirming the delete; rowWhenShown with 1 then waits for the list to shrink to one row
        // before its name is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("张三", text(rowWhenShown(manage, 1), R.id.name));
        assertEquals(1, addresses().length());
    }

    @Test
    public void pickModeReturnsTheTappedAddress() throws Exception {
        // Launched directly with pickMode; the title switches to the picker's.
        Activity manage = launch(ManageAddressActivity.class, new Intent().putExtra("pickMode", true));
        assertEquals("选择地址", manage.getTitle().toString());
        // In pick mode the same tap ends the activity with RESULT_PICKED and the tapped address
        // id, instead of setting a default.
        rowWhenShown(manage, 2).findViewById(R.id.main).performClick();
        assertTrue(manage.isFinishing());
        assertEquals(ManageAddressActivity.RESULT_PICKED, shadowOf(manage).getResultCode());
        assertEquals(addresses().getJSONObject(1).getString("address_id"), shadowOf(manage).getResultIntent().getStringExtra("address_id"));
    }

    @Test
    public void aNewAddressChecksEachFieldThenSavesWithRegionsAndAnIdPhoto() throws Exception {
        ManageAddressActivity manage = fromProfile();
        // The rows are awaited first so the list has finished loading before the form opens.
        rowWhenShown(manage, 2);
        shadowOf(manage).clickMenuItem(R.id.menu_add_address);
        final Activity form = next(manage);
        assertEquals("新增收货地址", form.getTitle().toString());

        form.findViewById(R.id.save).performClick();
        // fields and errors are parallel arrays: each index pairs a view id with the label used in
        // its error, e.g. index 3 is the province with 省份不能为空.
        int[] fields = {R.id.name, R.id.phone, R.id.idcard, R.id.province, R.id.city, R.id.county, R.id.street, R.id.zipcode};
        String[] errors = {"姓名", "手机号码", "身份证号码", "省份", "城市", "县/区", "详细地址", "邮编"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(errors[i] + "不能为空", ((TextView) form.findViewById(fields[i])).getError().toString());
        }
        // The city needs a province and the county needs both; each refusal is a toast, not a
        // field error.
        form.findViewById(R.id.city).performClick();
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.county).performClick();
        assertEquals("请先选择省份和城市", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.province, "广东省");
        pick(form, R.id.city, "广州市");
        pick(form, R.id.county, "天河区");
        type(form, R.id.name, "王五");
        type(form, R.id.phone, "13700000000");
        type(form, R.id.idcard, "440101199303033456");
        type(form, R.id.street, "天河路3号");
        type(form, R.id.zipcode, "510000");

        // A real 8 by 8 PNG is written into the app cache so the picker result points at a
        // readable file to upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        form.findViewById(R.id.idcard_front_wrapper).performClick();
        // The photo area starts a GET_CONTENT picker; receiveResult hands back the file URI as if
        // a user had chosen it.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the upload the idcard_front view is INVISIBLE, so it still keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, form.findViewById(R.id.idcard_front).getVisibility());

        form.findViewById(R.id.save).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals(NewAddressActivity.RESULT_NEW, shadowOf(form).getResultCode());
        // The new address follows the two existing ones, at index 2.
        JSONObject saved = addresses().getJSONObject(2);
        // On the server, area holds the city and city holds the county, so joining them in this
        // order reads province, city, county.
        assertEquals("广东省 广州市 天河区 天河路3号 510000", saved.getString("province") + " " + saved.getString("area") + " "
                + saved.getString("city") + " " + saved.getString("street") + " " + saved.getString("zipcode"));
        // The image URL points at the local test server, so the photo was uploaded there.
        assertTrue(saved.getJSONObject("idcard_front").getString("image_url").startsWith("http://127.0.0.1:"));
        // Hands the form's result back to the list, which must then show the new name in a third
        // row.
        returnResult(manage, form);
        assertEquals("王五", text(rowWhenShown(manage, 3), R.id.name));
    }

    @Test
    public void editingLoadsTheAddressAndSavesTheChange() throws Exception {
        ManageAddressActivity manage = fromProfile();
        rowWhenShown(manage, 2).findViewById(R.id.edit).performClick();
        final Activity form = next(manage);
        assertEquals("编辑收货地址", form.getTitle().toString());
        assertTrue(waitFor(() -> "李四".equals(((TextView) form.findViewById(R.id.name)).getText().toString())));
        assertEquals("深圳市", ((TextView) form.findViewById(R.id.city)).getText().toString());
        assertEquals("南山区", ((TextView) form.findViewById(R.id.county)).getText().toString());
        pick(form, R.id.province, "广东省"); // the loaded ones picked again: city and county can then be changed
        pick(form, R.id.city, "深圳市");
        pick(form, R.id.county, "南山区");

        // Only the street changes; the server's area stays 深圳市, so the picked-again regions were
        // saved unchanged.
        type(form, R.id.street, "科技园5号");
        form.findViewById(R.id.save).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("科技园5号", addresses().getJSONObject(1).getString("street"));
        assertEquals("深圳市", addresses().getJSONObject(1).getString("area"));
        returnResult(manage, form);
        // Waits for the list to show the new street in the joined address line.
        assertTrue(waitFor(() -> "广东省深圳市南山区科技园5号".equals(text(rowWhenShown(manage, 2), R.id.address))));
    }
}
