/*
 * Verifies when the app sends its login report to the test server. It is sent on home start only
 * if a session exists, and after a new account is signed up, but never for a plain sign-in.
 * Reports are read back from the server's admin/reports endpoint rather than intercepted in the
 * app. Because sending is asynchronous, each negative check first waits out a fixed period before
 * counting.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.activity.RegActivity;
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

/** E6: the "login" report at home start when signed in and after sign-up. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static JSONArray reports() throws Exception {
        return new JSONObject(server.call("admin/reports", null)).getJSONArray("data");
    }

    /**
     * Replaces the text of an EditText on the given screen, as if the user had typed it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void homeStartReportsOnlyASignedInUser() throws Exception {
        TestSupport.launch(HomeActivity.class, new Intent());
        // The condition never holds, so this waits out the full time before checking that a guest
        // start sent nothing.
        waitFor(1000, () -> false);
        assertEquals(0, reports().length());

        // The guest launch left zero reports, so after logging in, exactly one report must come
        // from the second launch.
        TestSupport.login();
        TestSupport.launch(HomeActivity.class, new Intent());
        assertTrue(waitFor(() -> reports().length() == 1));
        JSONObject r = reports().getJSONObject(0);
        assertEquals("1", r.getString("uid"));
        assertEquals("login", r.getString("action"));
        assertEquals("1.0", r.getString("category")); // the app's versionName
    }

    @Test
    public void signUpReportsButSignInDoesNot() throws Exception {
        Activity login = TestSupport.launch(LoginActivity.class, new Intent());
        type(login, R.id.name, "demo");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.submit).performClick();
        // The login screen finishes itself on success, which tells the test that sign-in completed
        // before it checks that no report was sent.
        assertTrue(waitFor(login::isFinishing));
        waitFor(1000, () -> false);
        assertEquals(0, reports().length());

        // A fresh login screen is launched because the first one has finished.
        Activity again = TestSupport.launch(LoginActivity.class, new Intent());
        again.findViewById(R.id.reg).performClick();
        Activity reg = TestSupport.next(again);
        assertTrue(reg instanceof RegActivity);
        type(reg, R.id.email, "new@example.com");
        type(reg, R.id.password, "abc123");
        type(reg, R.id.password2, "abc123");
        reg.findViewById(R.id.signup).performClick();
        assertTrue(waitFor(() -> reports().length() == 1));
        // The report carries the uid of the session that sign-up created, and that uid is not 1,
        // so the report cannot stem from the earlier sign-in.
        assertEquals(SESSION.getInstance().uid, reports().getJSONObject(0).getString("uid"));
        assertTrue(!"1".equals(SESSION.getInstance().uid));
    }
}
