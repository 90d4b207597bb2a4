/*
 * Browses the home screen's special sales and saohuo tabs and a pre-sale list against the test
 * server, finding rows by their visible text. setUp launches HomeActivity and waits for a known
 * goods title, so every test starts with the first tab loaded. row() scrolls a list until a text
 * appears and climbs to the list child that holds it, and fav() reads which drawable a row's fav
 * button shows. Tests also empty the server's goods, stop the server or switch tabs mid-load, then
 * check the lists and toasts that follow.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.click;
import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J06 special sales, J07 the saohuo tab, J10 a pre-sale's goods. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        home = TestSupport.launch(HomeActivity.class, null);
        assertTrue(waitFor(() -> find(home.getWindow().getDecorView(), "羊绒混纺大衣") != null));
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** The row (list child) holding the text, found after scrolling the list to it. */
    private static View row(Activity a, String text) throws Exception {
        // A ListView only creates children for rows on screen, so off-screen text can't be found
        // without scrolling.
        ListView list = (ListView) a.findViewById(R.id.listview);
        assertTrue(waitFor(() -> {
            // Moves the selection one position at a time and runs the main looper briefly after
            // each step so new rows get laid out, stopping as soon as the text shows.
            for (int p = 0; p < list.getCount() && find(list, text) == null; p++) {
                list.setSelection(p);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            return find(list, text) != null;
        }));
        View v = find(list, text);
        // Climbs from the matching view to the list's direct child, the whole row; the wait above
        // ensures the match is inside the list.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int fav(View row) {
        // Tells the icons apart by the resource they were created from, e.g. R.drawable.notfaved
        // before a fav and R.drawable.faved after.
        return shadowOf(((ImageView) row.findViewById(R.id.favbtn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void specialSaleGoodsAndFavAfterLogin() throws Exception {
        click(home.findViewById(R.id.tab2));
        View sale = row(home, "美妆节");
        assertNotNull(find(sale, "6折起"));
        click(sale);
        Activity goods = TestSupport.next(home);
        assertEquals("美妆节", goods.getTitle().toString());
        View row = row(goods, "保湿精华液");
        assertNotNull(find(goods.findViewById(R.id.listview), "美妆节，6折起"));
        assertNotNull(find(row, "5.9折"));
        assertEquals(R.drawable.notfaved, fav(row));

        // Tapping fav while logged out leads to a login; afterwards the row is looked up again,
        // since the earlier View may no longer be the one shown.
        click(row.findViewById(R.id.favbtn));
        TestSupport.logIn(goods, 999);
        assertTrue(waitFor(() -> fav(row(goods, "保湿精华液")) == R.drawable.faved));
    }

    @Test
    public void saohuoShowsGoodsAndLoadsMore() throws Exception {
        click(home.findViewById(R.id.tab3));
        View row = row(home, "轻暖上新");
        assertNotNull(find(row, "499.00"));
        click(find(row, "轻薄羽绒服"));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes the goods' id to the detail screen as good_id.
        assertEquals(2, detail.getIntExtra("good_id", 0));
        ListView list = (ListView) home.findViewById(R.id.listview);
        // Keeps scrolling to the end until goods from a later page appear.
        assertTrue(waitFor(() -> {
            TestSupport.scrollToEnd(list);
            return find(list, "复合维生素") != null;
        }));
    }

    @Test
    public void saohuoRefreshedEmptyShowsComingSoon() throws Exception {
        click(home.findViewById(R.id.tab3));
        row(home, "轻暖上新");
        ((Map<?, ?>) field(field(TestSupport.server, "store"), "goods")).clear(); // the server has no goods left
        ListView list = (ListView) home.findViewById(R.id.listview);
        // With the server's goods emptied just above, a pull refresh brings nothing back: the
        // coming-soon view shows, refreshing ends and the list has no rows.
        TestSupport.pull(list);
        assertTrue(waitFor(() -> home.findViewById(R.id.comingsoon).isShown() && !TestSupport.refreshing(list)));
        assertEquals(0, TestSupport.rows(list));
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, so the
        // field must be declared there; setAccessible lets a private one be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void tabsLeftWhileLoadingShowTheirListsOnReturn() throws Exception {
        // performClick rather than click, so the three tab switches follow one another at once and
        // both lists are requested and then left before they arrive.
        home.findViewById(R.id.tab2).performClick();
        home.findViewById(R.id.tab3).performClick();
        home.findViewById(R.id.tab1).performClick(); // before either list has come
        // A condition that never holds makes this a pause of 1000 while tab 1 is showing, giving
        // both responses time to arrive.
        waitFor(1000, () -> false);
        click(home.findViewById(R.id.tab2));
        row(home, "美妆节");
        click(home.findViewById(R.id.tab3));
        row(home, "轻暖上新");
    }

    @Test
    public void saohuoWithoutTheServerSaysNetworkError() throws Exception {
        // With the server stopped before the tab is opened, its request fails.
        TestSupport.stopServer();
        click(home.findViewById(R.id.tab3));
        assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void preSaleGoodsFavAfterLoginAndReserve() throws Exception {
        // A tap on the home banner opens the pre-sale list checked below.
        TestSupport.tapBanner(home, R.id.banner, 7);
        Activity presale = TestSupport.next(home);
        assertEquals("春季新品预售", presale.getTitle().toString());
        View row = row(presale, "针织连衣裙");
        assertNotNull(find(presale.findViewById(R.id.listview), "支付10%定金锁定名额，到货后支付余款。"));
        assertNotNull(find(row, "预计30天内到货"));
        assertNotNull(find(row(presale, "真丝印花连衣裙"), "149.00"));

        // The fav is tapped while logged out; after logging in, the wait checks for a faved icon
        // on the 真丝印花连衣裙 row.
        click(row(presale, "针织连衣裙").findViewById(R.id.favbtn));
        TestSupport.logIn(presale, 2);
        assertTrue(waitFor(() -> fav(row(presale, "真丝印花连衣裙")) == R.drawable.faved));

        // Reserve opens a popup window rather than an activity, so the wait looks at the latest
        // popup and its content.
        click(row(presale, "帆布双肩包").findViewById(R.id.reserve));
        assertTrue(waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && find(popup.getContentView(), "加入通知") != null;
        }));
    }
}
