/*
 * Robolectric tests for the interest chooser, reached in two ways. On a first run, StartActivity
 * asks for it with startActivityForResult. Later, the home drawer does the same. Each test
 * launches the chooser with the intent that was asked for, so its extras decide the title and
 * whether the skip control shows. Selections are checked on the server through chosen, and the
 * chooser's result code is handed back to the asking activity by hand.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.click;
import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import com.braneza.BeeFramework.activity.StartActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.InterestChooserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J02: choosing interests on the first run and later from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The tag names the server holds as chosen by this guest. */
    private static String chosen() throws Exception {
        // Called with a null body, so the list belongs to the guest the app is using, not a
        // signed-in user.
        JSONArray tags = new JSONObject(TestSupport.server.call("user/tag/list", null)).getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tags.length(); i++) {
            // Each tagged name gets a trailing space and trim removes the last one. For example,
            // three chosen tags give "A B C"; none chosen gives an empty string.
            out.append(tags.getJSONObject(i).getInt("tagged") == 1 ? tags.getJSONObject(i).getString("tag_name") + " " : "");
        }
        return out.toString().trim();
    }

    private static GridView grid(Activity chooser) throws Exception {
        GridView grid = (GridView) chooser.findViewById(R.id.gridView);
        // Eight children means the adapter has laid out every category, so getChildAt is safe up
        // to index 7.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        return grid;
    }

    @Test
    public void firstRunChoosesThreeAndGoesHome() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE);
        // With the guide off, StartActivity goes straight to asking for interests.
        prefs.edit().putBoolean("show_guide", false).commit();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity asks asynchronously; peek leaves the request in place for
        // getNextStartedActivityForResult to take.
        assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null));
        IntentForResult asked = shadowOf(start).getNextStartedActivityForResult();
        Activity chooser = TestSupport.launch(InterestChooserActivity.class, asked.intent);
        assertEquals("请选择您的兴趣", chooser.getTitle().toString());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.ignore).getVisibility());
        GridView grid = grid(chooser);
        // Selects the first three cells, whose names appear in grid order in the expected string
        // below.
        for (int i = 0; i < 3; i++) {
            click(grid.getChildAt(i));
        }
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.selected).getVisibility());
        click(chooser.findViewById(R.id.confirm));
        assertTrue(waitFor(chooser::isFinishing));
        assertEquals("女装 箱包 护肤", chosen());

        // Hands the chooser's result back to StartActivity as the system would. That result is
        // what makes it start HomeActivity and clear the flag read below.
        shadowOf(start).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), null);
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The default of true means a false here proves the flag was written.
        assertFalse(prefs.getBoolean("need_choose_interest", true));
    }

    @Test
    public void fromTheDrawerFewerThanThreeAsksForMore() throws Exception {
        ActivityController<HomeActivity> ctl = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = ctl.get();
        // Waiting for the drawer's list ensures the entry clicked below has been filled.
        assertTrue(waitFor(() -> home.drawer.findViewById(R.id.listview).getVisibility() == View.VISIBLE));
        TestSupport.openDrawer(home);
        click(find(home.drawer, "我的兴趣"));
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        // Pausing home mirrors it being covered by the chooser; it is resumed after the result
        // arrives.
        ctl.pause();
        Activity chooser = TestSupport.launch(InterestChooserActivity.class, asked.intent);
        assertEquals("我的兴趣", chooser.getTitle().toString());
        assertEquals(View.INVISIBLE, chooser.findViewById(R.id.ignore).getVisibility());
        GridView grid = grid(chooser);
        click(grid.getChildAt(4));
        click(grid.getChildAt(5));
        click(chooser.findViewById(R.id.confirm));
        assertEquals("为了给您提供更好的服务体验，请至少选择3个分类 ^_^",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(chooser.isFinishing());
        // Confirming with two picks saves nothing, so the server still reports no tags.
        assertEquals("", chosen());

        click(grid.getChildAt(6));
        click(chooser.findViewById(R.id.confirm));
        assertTrue(waitFor(chooser::isFinishing));
        assertEquals("母婴 保健 运动", chosen());
        // Dialogs are counted before the result, so the check below sees exactly one new dialog, a
        // progress dialog, shown when home resumes.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(home).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), null);
        ctl.resume();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }
}
