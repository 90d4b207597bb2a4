/*
 * Drives the account screens end to end under Robolectric, against a test server started before
 * each test and stopped after it. Each test launches a screen, types into fields, clicks, and uses
 * waitFor for replies. It then checks toasts, field errors, finishing state and result codes. It
 * confirms the effect from outside the screens by reading the userInfo preferences or the shared
 * SESSION, or by calling the server directly.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.returnResult;
import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.type;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.braneza.BeeFramework.activity.StartActivity;
import com.braneza.ecmobile.activity.CommentsActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.ProfileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J39–J42, J44: log in, register, finish a third-party login, reset a password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * thirdPartyLoginBindsAnExistingAccount needs the weibo identity to be unknown when it starts,
     * although thirdPartyLoginCompletesANewAccount makes that identity known.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Reads the stored uid straight from the preferences, giving the empty string when the key is
     * absent.
     */
    private static String prefsUid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", "");
    }

    /** The uid the server signs this third-party identity in as, or null when it knows none. */
    private static String thirdpartUid(String type, String openid) throws Exception {
        JSONObject r = new JSONObject(server.call("user/thirdpart_signin", new JSONObject().put("type", type).put("openid", openid)));
        return r.has("data") ? r.getJSONObject("data").getJSONObject("session").getString("uid") : null;
    }

    /**
     * Opens the login screen, presses the given button and waits until that press starts another
     * screen, which the caller then reaches with next.
     */
    private static Activity loginScreenAnd(int clicked) throws Exception {
        final Activity login = launch(LoginActivity.class, new Intent());
        login.findViewById(clicked).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void loginShowsTheServersErrorThenReturnsOkAndTheWaitingScreenGoesOn() throws Exception {
        // The comment-more button of goods 1 needs a login, so pressing it opens the login screen
        // before the comments.
        final GoodDetailActivity detail = launch(GoodDetailActivity.class, new Intent().putExtra("good_id", 1));
        // Waits until the detail's first comment has loaded before pressing more.
        assertTrue(waitFor(() -> ((TextView) detail.findViewById(R.id.cmt_user)).length() > 0));
        detail.findViewById(R.id.cmt_more).performClick();
        final Activity login = next(detail);
        assertEquals(LoginActivity.class, login.getClass());

        type(login, R.id.name, "demo");
        type(login, R.id.password, "654321");
        login.findViewById(R.id.submit).performClick();
        // The wrong password 654321 must leave the login screen open and show the server's error
        // as a toast.
        assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "123456");
        login.findViewById(R.id.submit).performClick();
        // With 123456 the screen finishes with RESULT_OK and stores uid 1 in the preferences.
        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", prefsUid());
        // Handing the result back makes the waiting detail screen go on to the comments.
        returnResult(detail, login);
        assertEquals(CommentsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBoundThirdPartyIdentitySignsStraightIn() throws Exception {
        // The QQ identity seen here is already bound to uid 1, so one click signs in with no form.
        final Activity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_qq).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", SESSION.getInstance().uid);
    }

    @Test
    public void registerChecksTheFormThenSignsUpAndLogsIn() throws Exception {
        Activity login = loginScreenAnd(R.id.reg);
        final Activity reg = next(login);
        assertEquals("注册", reg.getTitle().toString());
        // An empty form is refused before any request is sent, so the toast is checked at once
        // without waiting.
        reg.findViewById(R.id.signup).performClick();
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.email, "new@example.com");
        type(reg, R.id.password, "abc");
        // The mismatched passwords abc and abd are also caught before any request, and the screen
        // stays open.
        type(reg, R.id.password2, "abd");
        reg.findViewById(R.id.signup).performClick();
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());

        type(reg, R.id.password2, "abc");
        reg.findViewById(R.id.signup).performClick();
        assertTrue(waitFor(reg::isFinishing));
        // The register screen reports, through its login extra, that it also signed the new
        // account in.
        assertTrue(shadowOf(reg).getResultIntent().getBooleanExtra("login", false));
        // A direct sign-in with the new credentials gives the uid the app should have stored.
        JSONObject in = new JSONObject(server.call("user/signin", new JSONObject().put("name", "new@example.com").put("password", "abc")));
        assertEquals(in.getJSONObject("data").getJSONObject("session").getString("uid"), prefsUid());
        // Passing the result to the login screen makes that screen finish with RESULT_OK too.
        returnResult(login, reg);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartyLoginCompletesANewAccount() throws Exception {
        // An unbound weibo identity leads to the completion form rather than to a sign-in.
        Activity login = loginScreenAnd(R.id.login_weibo);
        final Activity reg = next(login);
        assertEquals("完善信息", reg.getTitle().toString());
        // The completion form hides the plain signup button and uses thirdpart_signup instead.
        assertEquals(View.GONE, reg.findViewById(R.id.signup).getVisibility());
        type(reg, R.id.email, "weibo@example.com");
        type(reg, R.id.password, "abc");
        reg.findViewById(R.id.thirdpart_signup).performClick();
        // password2 is still empty, so the mismatch toast appears before any request is sent.
        assertEquals("密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password2, "abc");
        reg.findViewById(R.id.thirdpart_signup).performClick();
        assertTrue(waitFor(reg::isFinishing));
        returnResult(login, reg);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The server now maps the weibo identity to a new account, which must be the signed-in one
        // and not the existing uid 1.
        String uid = thirdpartUid("SinaWeibo", "SinaWeibo_user");
        assertEquals(uid, SESSION.getInstance().uid);
        assertFalse("1".equals(uid));
    }

    @Test
    public void thirdPartyLoginBindsAnExistingAccount() throws Exception {
        // Confirms that the weibo identity starts unbound, so the binding below is what maps it.
        assertNull(thirdpartUid("SinaWeibo", "SinaWeibo_user"));
        Activity login = loginScreenAnd(R.id.login_weibo);
        Activity reg = next(login);
        reg.findViewById(R.id.bind).performClick();
        final Activity bind = next(reg);
        assertEquals("绑定帐号", bind.getTitle().toString());
        // Empty fields are flagged as errors on the EditTexts themselves, not by toast.
        bind.findViewById(R.id.submit).performClick();
        assertEquals("邮箱不能为空", ((EditText) bind.findViewById(R.id.email)).getError().toString());
        assertEquals("密码不能为空", ((EditText) bind.findViewById(R.id.password)).getError().toString());

        type(bind, R.id.email, "demo@example.com");
        type(bind, R.id.password, "123456");
        bind.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(bind::isFinishing));
        // The bind result closes the completion screen too, and that screen's result then closes
        // the login screen.
        returnResult(reg, bind);
        assertTrue(reg.isFinishing());
        returnResult(login, reg);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // After binding, the weibo identity resolves to the demo account, uid 1, and the app is
        // signed in as that account.
        assertEquals("1", thirdpartUid("SinaWeibo", "SinaWeibo_user"));
        assertEquals("1", SESSION.getInstance().uid);
    }

    @Test
    public void resetPasswordNeedsAnEmailThenShowsTheMessage() throws Exception {
        final Activity reset = next(loginScreenAnd(R.id.forget_password));
        assertEquals("找回密码", reset.getTitle().toString());
        // Spaces alone count as empty, so the address is checked after trimming.
        type(reset, R.id.email, "  ");
        reset.findViewById(R.id.submit).performClick();
        assertEquals("邮箱不能为空", ((EditText) reset.findViewById(R.id.email)).getError().toString());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.form).getVisibility());

        type(reset, R.id.email, "nobody@example.com"); // not registered: the server refuses
        reset.findViewById(R.id.submit).performClick();
        // The refused request only closes the progress dialog; the form stays visible and no
        // message is shown.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.form).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.msg).getVisibility());

        type(reset, R.id.email, "demo@example.com");
        reset.findViewById(R.id.submit).performClick();
        // A registered address hides the form and shows the message view instead.
        assertTrue(waitFor(() -> reset.findViewById(R.id.msg).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, reset.findViewById(R.id.form).getVisibility());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndRestartsTheApp() throws Exception {
        // Signs in first so the profile shows the logout button; the sid is kept to check the
        // server side at the end.
        TestSupport.login();
        String sid = SESSION.getInstance().sid;
        Context app = RuntimeEnvironment.getApplication();
        // Getting the QZone platform gives ShareSDK a platform for the logout to clear, which the
        // empty platform list checks at the end.
        ShareSDK.getPlatform(app, "QZone");
        final Activity profile = launch(ProfileActivity.class, new Intent());
        assertTrue(waitFor(() -> profile.findViewById(R.id.logout).getVisibility() == View.VISIBLE));

        profile.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
        // The negative button cancels: after the wait, the uid is still stored and no screen has
        // started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is never true, so this just waits out the given limit.
        waitFor(500, () -> false);
        assertEquals("1", prefsUid());
        assertNull(shadowOf(profile).peekNextStartedActivity());

        profile.findViewById(R.id.logout).performClick();
        // Confirming signs out and restarts the app from StartActivity with the task cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null));
        Intent restart = shadowOf(profile).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The stored uid and the shared session's uid must both be emptied by the logout.
        assertEquals("", prefsUid());
        assertEquals("", SESSION.getInstance().uid);
        assertEquals(0, ShareSDK.getPlatformList(app).length);
        // The server now refuses the old sid, so the logout also ended the session on the server.
        JSONObject info = new JSONObject(server.call("user/info", new JSONObject().put("session",
                new JSONObject().put("uid", "1").put("sid", sid))));
        assertEquals(0, info.getJSONObject("status").getInt("succeed"));
    }
}
