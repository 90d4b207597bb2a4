// Starts the program on its host, Robolectric: the API replacement on a free port, then the launcher StartActivity,
// following splash -> guide -> interests -> home as a user would and saving a PNG of each screen under target/screens/.
// Run it with the README's start command (surefire runs it only when asked by name).
package com.xiuyi.haitao.server;

import static com.xiuyi.haitao.TestSupport.screenshot;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.braneza.BeeFramework.activity.StartActivity;
import com.xiuyi.haitao.R;
import com.xiuyi.haitao.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shot(start, "1-start");
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        final Activity guide = TestSupport.next(start);
        shot(guide, "2-guide");
        View pager = guide.findViewById(R.id.viewpager);
        for (int page = 0; page < 3; page++) {
            swipeLeft(pager);
        }
        final Activity interests = TestSupport.next(guide);
        final GridView grid = (GridView) interests.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() >= 3);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        shot(interests, "3-interests");
        interests.findViewById(R.id.confirm).performClick();
        waitFor(() -> interests.isFinishing());
        shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivityForResult().intent,
                shadowOf(interests).getResultCode(), null);
        final Activity home = TestSupport.next(guide);
        final ListView feed = (ListView) home.findViewById(R.id.listview);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 3);
        shot(home, "4-home");
        System.out.println("Screens saved under " + new File("target/screens").getAbsolutePath());
        TestSupport.stopServer();
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f, right = view.getWidth() * 0.9f, left = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - (right - left) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, left, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    private static void shot(Activity activity, String name) throws Exception {
        screenshot(activity, new File("target/screens/" + name + ".png"));
    }
}
