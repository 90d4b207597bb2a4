package com.xiuyi.haitao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared test code: the API replacement on an ephemeral port, a fresh app state, waiting and screenshots. */
public final class TestSupport {
    public static ApiServer server;

    private TestSupport() {
    }

    /** Starts a freshly seeded API replacement, points the app at it and clears what the last test left in statics. */
    public static ApiServer startServer() throws Exception {
        stopServer();
        server = ApiServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putString("api", server.baseUrl()).commit();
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

    private static void reset(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Signs the demo user in on the server and stores the session as the app does after a login. */
    public static void login() throws Exception {
        JSONObject q = new JSONObject().put("name", "demo").put("password", "123456");
        JSONObject session = new JSONObject(server.call("user/signin", q)).getJSONObject("data").getJSONObject("session");
        SESSION.fromJson(session);
        SESSION.store(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (time moves on) until the condition holds; false after 15 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(15000, condition);
    }

    public static boolean waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that `from` started last, as the system would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first shown TextView in the activity's window whose text is `text`, or null. */
    public static TextView byText(Activity activity, String text) {
        return byText(activity.getWindow().getDecorView(), text);
    }

    private static TextView byText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Draws the activity's window into a PNG file (needs @GraphicsMode(NATIVE) for real pixels). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
