/*
 * Checks the push setup triggered by starting the home screen. Registration writes a token into
 * the xgpush shared preferences, plus an account when a user is signed in. For a signed-in user
 * the token is also sent to the test server, and its admin/pushes endpoint lists what arrived. The
 * last test delivers a message through the push service class and polls the log to see that the
 * receiver handled it. Launching HomeActivity starts all of this, so every assertion follows a
 * launch.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.jalranex.activity.HomeActivity;
import com.jalranex.receiver.IXGPushReceiver;
import com.tencent.android.tpush.service.XGPushService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** E1, E2: the push receiver and push registration at home start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences registration writes to; they are read after launch to see what it
     * stored.
     */
    private final SharedPreferences xg = app.getSharedPreferences("xgpush", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Lists every token report the test server received, read back from the server's own record.
     */
    private static JSONArray pushes() throws Exception {
        return new JSONObject(server.call("admin/pushes", null)).getJSONArray("data");
    }

    @Test
    public void aGuestRegistersAnonymouslyAndReportsNoToken() throws Exception {
        TestSupport.launch(HomeActivity.class, new Intent());
        assertNotNull(xg.getString("token", null));
        assertNull(xg.getString("account", null));
        // The condition never holds, so this only waits out the full time. That gives a report
        // that should not be sent the chance to arrive before the count is checked.
        waitFor(1000, () -> false);
        assertEquals(0, pushes().length());
    }

    @Test
    public void aSignedInUserRegistersHisAccountAndTheTokenReachesTheServer() throws Exception {
        TestSupport.login();
        TestSupport.launch(HomeActivity.class, new Intent());
        // For a signed-in user the registered account is stored alongside the token.
        assertEquals("hzb_user_1", xg.getString("account", null));
        assertTrue(waitFor(() -> pushes().length() == 1));
        JSONObject p = pushes().getJSONObject(0);
        assertEquals("1", p.getString("uid"));
        assertEquals("android", p.getString("platform"));
        // The token reported to the server must be exactly the one kept locally.
        assertEquals(xg.getString("token", null), p.getString("token"));
    }

    @Test
    public void theReceiverHomeEnablesTakesADeliveredMessage() throws Exception {
        TestSupport.launch(HomeActivity.class, new Intent());
        // The receiver component must be enabled once HomeActivity has started.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, IXGPushReceiver.class)));
        // The receiver logs each message under the daogou tag as "push:", the action and the text.
        // The log is polled because the handling runs asynchronously and returns nothing to the
        // test.
        XGPushService.deliver(app, "新品到货");
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("daogou").stream()
                .anyMatch(l -> l.msg.equals("push: " + XGPushService.ACTION_PUSH_MESSAGE + " 新品到货"))));
    }
}
