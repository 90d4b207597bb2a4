/*
 * Tests where StartActivity routes on launch. Each test sets up the splash through Robolectric and
 * reads the class of the first activity it starts. The preference flags differ per test, and one
 * test has no server, so no config can arrive.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.braneza.BeeFramework.activity.StartActivity;
import com.jalranex.activity.GuideActivity;
import com.jalranex.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the start route from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * This builds the splash through setup, runs the looper until it starts something, and returns
     * that activity's class name.
     */
    private String nextScreen() throws Exception {
        final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        // Robolectric gives each test a fresh application, so no preference flags are set yet and
        // the guide comes first.
        assertEquals(GuideActivity.class.getName(), nextScreen());
    }

    @Test
    public void laterRunWithInterestsChosenGoesHome() throws Exception {
        // commit writes synchronously, so the splash reads both flags as false when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("show_guide", false).putBoolean("need_choose_interest", false).commit();
        assertEquals(HomeActivity.class.getName(), nextScreen());
    }

    @Test
    public void splashStaysWhileNoConfigHasCome() throws Exception {
        // With no server, the splash's config request cannot succeed.
        TestSupport.stopServer();
        final Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The false result here means the full four seconds passed and nothing was started.
        assertFalse(waitFor(4000, () -> shadowOf(start).peekNextStartedActivity() != null));
        assertTrue(!start.isFinishing());
    }
}
