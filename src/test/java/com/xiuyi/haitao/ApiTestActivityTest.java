/*
 * Checks the screen that sets the API address: it starts with the address last saved, refuses a
 * blank entry, and on a valid one saves it and restarts the app from a new task. A first server is
 * started only to record its address and is then stopped, so a second server on a free port is the
 * only one that can answer. Reaching the guide screen after the restart shows that requests went
 * to the new address.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.braneza.BeeFramework.activity.StartActivity;
import com.braneza.ecmobile.activity.ApiTestActivity;
import com.jalranex.activity.GuideActivity;
import com.xiuyi.haitao.R;
import com.xiuyi.haitao.server.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E5: ApiTestActivity sets the API address the next start uses. */
@RunWith(RobolectricTestRunner.class)
public class ApiTestActivityTest {
    /**
     * A second server besides TestSupport's; tearDown stops it separately when a test has started
     * it.
     */
    private ApiServer other;

    @After
    public void tearDown() {
        TestSupport.stopServer();
        if (other != null) {
            other.stop();
        }
    }

    private static String saved() {
        // The saved API address from the "test" preferences, or null when none was stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).getString("api", null);
    }

    @Test
    public void theSavedAddressIsWhereTheNextStartSendsItsRequests() throws Exception {
        String gone = TestSupport.startServer().baseUrl();
        TestSupport.stopServer(); // the saved address now answers nothing
        // Port 0 lets the system choose a free port, read back through baseUrl.
        other = ApiServer.start(0);

        Activity a = TestSupport.launch(ApiTestActivity.class, new Intent());
        EditText url = a.findViewById(R.id.url);
        assertEquals(gone, url.getText().toString());
        // Spaces alone count as empty: nothing is saved and the screen stays open.
        url.setText("  ");
        a.findViewById(R.id.confirm).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(gone, saved());
        assertFalse(a.isFinishing());

        url.setText(other.baseUrl());
        a.findViewById(R.id.confirm).performClick();
        assertEquals(other.baseUrl(), saved());
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).peekNextStartedActivity();
        // Both flags together start the app in a new task and clear the old one, so the restart
        // runs from scratch.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        Activity start = TestSupport.next(a);
        assertTrue(start instanceof StartActivity);
        // the splash moves on only once the config has come from the new address
        assertTrue(waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
        assertEquals(GuideActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
