/*
 * Shared helpers for the Robolectric tests. startServer must run in @Before and stopServer in
 * @After, because the static server field is what shop URLs and direct server.call checks read.
 * startServer also nulls the app's static singletons and resets flags through reflection, so each
 * test starts clean. UI helpers such as click, type, drag and fling act as a user would and let
 * the main looper run. waitFor polls a condition while the looper and real time both advance,
 * which gives background requests time to answer. The login helpers either store a server session
 * directly or go through LoginActivity and hand its result back to the caller.
 */
package com.xiuyi.haitao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Shared test code: the API replacement on an ephemeral port, a fresh app state, waiting and screenshots. */
public final class TestSupport {
    /**
     * Holds the running server; it is null between tests and after stopServer.
     */
    public static ApiServer server;

    private TestSupport() {
    }

    /** Starts a freshly seeded API replacement, points the app at it and clears what the last test left in statics. */
    public static ApiServer startServer() throws Exception {
        // Stopping first means that a second call within one test replaces the running server
        // instead of leaving it running.
        stopServer();
        // Port 0 lets the system pick a free port; baseUrl carries whichever port was picked.
        server = ApiServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the base URL before any screen starts, so the app reads this server's
        // address.
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("api", server.baseUrl()).commit();
        // Setting these singleton instances to null makes their next getInstance build new
        // objects. The flags below go back to the fixed values given here.
        reset("com.braneza.ecmobile.protocol.SESSION", "instance", null);
        reset("com.braneza.ecmobile.model.ConfigModel", "instance", null);
        reset("com.jalranex.model.CartCount", "instance", null);
        reset("com.jalranex.model.ReportData", "instance", null);
        reset("com.jalranex.fragment.HomeTabFragment", "selectedTab", 1);
        reset("com.jalranex.fragment.HomeFragment", "refreshData", false);
        reset("com.jalranex.fragment.HomeFragment", "resetAdapter", false);
        reset("com.jalranex.activity.HomeActivity", "needRestorePage", false);
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Looks up a static field by class name, opens it even if it is private, and sets it. A boxed
     * value such as 1 or false is unboxed into a primitive field. A renamed class or field throws
     * here, which fails every test's setup.
     */
    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Signs the demo user in on the server and stores the session as the app does after a login. */
    public static void login() throws Exception {
        // These are the same demo credentials that signIn types.
        JSONObject q = new JSONObject().put("name", "demo").put("password", "123456");
        // server.call returns the response as JSON text; the session sits under data.session.
        JSONObject session = new JSONObject(server.call("user/signin", q)).getJSONObject("data").getJSONObject("session");
        // fromJson fills the singleton before store persists it, so the order matters.
        SESSION.fromJson(session);
        SESSION.store(RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in as a user does on the LoginActivity that `from` (or one of its fragments) started for result: types
     * demo / 123456, submits, and hands the login screen's result back to `from`. Returns that result code.
     */
    public static int signIn(Activity from) throws Exception {
        // Robolectric records a started-for-result intent in both queues. The plain queue is
        // drained as well, so a later getNextStartedActivity on from does not return the login
        // intent.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        Activity login = launch(LoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.name)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        click(login.findViewById(R.id.submit));
        // The login screen finishes only after the server answers; waitFor keeps the looper
        // running until then.
        waitFor(login::isFinishing);
        int code = shadowOf(login).getResultCode();
        // The original request intent is passed back, so the shadow can match it to its request
        // code.
        shadowOf(from).receiveResult(asked.intent, code, shadowOf(login).getResultIntent());
        return code;
    }

    /** signIn(from), after checking that `from` asked for the login screen with this request code. */
    public static void logIn(Activity from, int request) throws Exception {
        // peek leaves the request in place for signIn to take.
        ShadowActivity.IntentForResult asked = shadowOf(from).peekNextStartedActivityForResult();
        // The support library puts a fragment's index in the upper 16 bits of the request code, so
        // masking recovers the fragment's own code. For example, 0x10005 masks to 5.
        if (asked == null || (asked.requestCode & 0xffff) != request
                || !asked.intent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            throw new AssertionError("no login asked for with request " + request);
        }
        signIn(from);
    }

    /** Runs the main looper (time moves on) until the condition holds; false after 15 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(15000, condition);
    }

    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time, while each round advances the looper by 50 ms. The
        // condition is checked only after idling, and a timeout returns false rather than
        // throwing.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            // The real sleep gives background threads time to deliver their answers.
            Thread.sleep(10);
        }
        return false;
    }

    /** Loads the app config the way the splash does (ConfigModel), for screens that read it. */
    public static void loadConfig() throws Exception {
        final ConfigModel config = ConfigModel.getInstance(RuntimeEnvironment.getApplication());
        config.getConfig();
        waitFor(() -> config.config != null);
    }

    /** The app's session as a request's "session" field, for server.call(...). */
    public static JSONObject session() throws Exception {
        return new JSONObject().put("session", SESSION.getInstance().toJson());
    }

    /** The topmost window's view: a shown popup or dialog, else the activity's decor. */
    public static View topWindow() {
        // Windows are listed in the order they were added, so the last one is the newest. An empty
        // list makes get(-1) throw.
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start, resume and visible. A null intent, as
        // ShopsTest passes, lets Robolectric supply a default one.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that `from` started last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        // This consumes the intent and loads the class named in its component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types text into a field as the keyboard does, replacing what it holds (so an error shown on it clears). */
    public static void type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        // Focus and selectAll make commitText replace the whole content. Sending the text through
        // the input connection follows the keyboard's path, and a cursor position of 1 puts the
        // cursor after the text.
        field.requestFocus();
        field.selectAll();
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /** Hands the result `callee` set back to `caller`, which started it for a result, as the system does. */
    public static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE) for real pixels). */
    public static void screenshot(Activity activity, File file) throws Exception {
        // This lets pending layout and drawing run first.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the size at least 1x1, because createBitmap throws for a zero size when
        // the root has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This creates any missing output folders.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown view under root (depth first) whose text is text; null if none. */
    public static TextView find(View root, String text) {
        // isShown is false when the view or any ancestor is hidden or detached, so hidden copies
        // are skipped. The search checks a view before its children.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition skips views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the view showing text: its nearest clickable view, or else the list row holding it. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // The climb stops at a clickable view or at a direct child of an AdapterView. A list row's
        // taps go through its AdapterView rather than through the row's own listener.
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // This gives the item click the row's position and id, as a real tap would.
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    /** Flings the list to its end, as a swipe up does (lists with more pages load the next). */
    public static void fling(ListView list) {
        // 100000 px is far past any list's length, so the list ends at its bottom. The scroll
        // animates only while the looper runs, as it does in waitFor.
        list.smoothScrollBy(100000, 300);
    }

    /** The list's own rows, without its header and footer views. */
    public static int rows(ListView list) {
        // For example, 12 items with one header and one footer give 10 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the view, or the nearest ancestor that listens for taps, then lets the main looper run. */
    public static void click(View v) {
        // The climb stops at the first view with a listener. If none has one, it stops at the top
        // view and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // This runs the tasks that the tap posted and that are due now.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the drawer as a user does (the Menu key) and draws frames until it has slid open. */
    public static void openDrawer(final com.jalranex.activity.DrawerActivity a) throws Exception {
        // Only a key-down event is sent.
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Drawing a frame moves the drawer's slide animation on. A 1x1 canvas is enough
            // because the pixels are never kept.
            a.getWindow().getDecorView().draw(canvas);
            return a.drawerLayout.isDrawerOpen(a.drawer);
        });
    }

    /** Drags a finger slowly down the view from y to y + dy (negative: up), and lets go. */
    public static void drag(View v, float y, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        // All events share x = 50 and are spaced 100 ms apart. Ten moves cover dy in tenths: for y
        // = 10 and dy = 400 the moves go 50, 90, up to 410, and the finger lifts at t + 1100.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 50, y + dy, 0));
        // This lets the effects of the release run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Pulls the list down from its top, as a user asks for a refresh. */
    public static void pull(android.widget.ListView list) {
        // The drag starts 10 px below the list's top and pulls down 400 px.
        drag(list, 10, 400);
    }

    /** Whether the pull-to-refresh list's header (its first) still shows a refresh running. */
    public static boolean refreshing(ListView list) {
        // getView builds the adapter's first view again, and its first child's text is read. The
        // prefix checked is the one the header shows while a refresh runs.
        View header = list.getAdapter().getView(0, null, list);
        return ((TextView) ((ViewGroup) header).getChildAt(0)).getText().toString().startsWith("正在刷新");
    }

    /** Swipes the list up until its end shows (where load-more starts). */
    public static void scrollToEnd(android.widget.ListView list) {
        // There are at most 30 swipes. Each drags from 80% of the list's height up by 60%, and the
        // loop stops once the last item, counting headers and footers, is visible.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.8f, -list.getHeight() * 0.6f);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Swipes the banner pager pagerId to page index and taps that page. */
    public static void tapBanner(Activity a, int pagerId, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(pagerId);
        // false jumps without animation, so the scroll has settled after one idle.
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The page on screen is the one whose left edge sits at the pager's scroll offset.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                click(pager.getChildAt(c));
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }
}
