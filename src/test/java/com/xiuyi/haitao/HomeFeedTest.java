/*
 * Robolectric tests that drive HomeActivity against the local test server and check the feed it
 * renders. Each test gets a fresh server from setUp, which tearDown stops. openHome launches the
 * activity and waits for a seeded goods title to appear. The cell, like and bell helpers then
 * locate a goods cell and read which drawable resource its icons came from. Tests change state on
 * the server directly through TestSupport.server.call, then pull, scroll or log in so the activity
 * refetches. Because loading is asynchronous, they poll with waitFor.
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
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.ecmobile.activity.CategoryDetailActivity;
import com.braneza.ecmobile.activity.CollectionDetailActivity;
import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.PreSaleGoodsListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J04 the home feed (banners, in-stock and reservable goods, refresh, more) and J05 its banners. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * Set by openHome and shared by the helpers below, so every test must call openHome before
     * using cell, like, bell or tap.
     */
    private HomeActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private void openHome() throws Exception {
        home = TestSupport.launch(HomeActivity.class, null);
        root = home.getWindow().getDecorView();
        // Asserting waitFor's result makes a feed that never loads fail here, rather than as a
        // null view in a later helper.
        assertTrue(waitFor(() -> find(root, "羊绒混纺大衣") != null));
    }

    /** The goods cell titled name. */
    private View cell(String name) {
        // Walks up from the view showing the text until it reaches the item1 or item2 container.
        // If no view shows the text, find yields null and getId throws.
        View cell = find(root, name);
        while (cell.getId() != R.id.item1 && cell.getId() != R.id.item2) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    private int like(String name) {
        // getCreatedFromResId gives the resource the drawable was inflated from, so callers
        // compare it with R.drawable ids to tell liked from not liked.
        return shadowOf(((ImageView) cell(name).findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedShowsGoodsRefreshesAndLoadsMore() throws Exception {
        // A session is needed before the collect/create call below, which sends it.
        TestSupport.login();
        openHome();
        assertNotNull(find(cell("羊绒混纺大衣"), "剩余：19"));
        // The seed has ten banners; the banner tests use positions 0 to 9.
        assertEquals(10, ((ViewPager) home.findViewById(R.id.banner)).getAdapter().getCount());
        assertEquals(R.drawable.ic_n_like, like("轻薄羽绒服"));

        // Marks goods 2 as collected on the server only, so the icon can turn liked only after the
        // refresh below refetches the feed.
        TestSupport.server.call("user/collect/create", new JSONObject().put("session", SESSION.getInstance().toJson()).put("goods_id", "2"));
        ListView list = (ListView) home.findViewById(R.id.listview);
        TestSupport.pull(list);
        assertTrue(waitFor(() -> like("轻薄羽绒服") == R.drawable.ic_n_liked));

        // scrollToEnd runs inside the predicate, so each poll scrolls again and loads one more
        // page until the later goods show.
        assertTrue(waitFor(() -> {
            TestSupport.scrollToEnd(list);
            return find(root, "益生菌粉") != null;
        }));
        assertNotNull(find(cell("益生菌粉"), "到货通知"));
        assertNotNull(find(cell("有机米粉"), "预定"));
    }

    @Test
    public void refreshAndMoreWithoutTheServerStop() throws Exception {
        openHome();
        ListView list = (ListView) home.findViewById(R.id.listview);
        // Stopping the server after the first load makes both the refresh and the load-more
        // requests fail.
        TestSupport.stopServer();
        TestSupport.pull(list);
        // Checks that the refresh indicator stops after the failed request instead of spinning.
        assertTrue(waitFor(() -> !TestSupport.refreshing(list)));
        TestSupport.scrollToEnd(list);
        assertTrue(waitFor(() -> find(root, "加载更多") != null));
    }

    @Test
    public void likeWhenLoggedOutLogsInAndRefetches() throws Exception {
        openHome();
        assertEquals(R.drawable.ic_n_like, like("羊绒混纺大衣"));
        // Liking while logged out goes through login; the assertion below needs the liked state
        // fetched after logIn completes.
        click(cell("羊绒混纺大衣").findViewById(R.id.like));
        TestSupport.logIn(home, 777);
        assertTrue(waitFor(() -> like("羊绒混纺大衣") == R.drawable.ic_n_liked));
    }

    private int bell(String name) {
        // Index 0 of getCompoundDrawables is the left drawable of the booking label, the bell
        // icon.
        return shadowOf(find(cell(name), "预定").getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void bookWhenLoggedOutLogsInAndRefetches() throws Exception {
        openHome();
        ListView list = (ListView) home.findViewById(R.id.listview);
        assertTrue(waitFor(() -> {
            // Drags upward by 30% of the list height from 80% down, repeated until the dress
            // appears. For example, with a height of 1000 the drag starts at 800 and moves up 300.
            TestSupport.drag(list, list.getHeight() * 0.8f, -list.getHeight() * 0.3f);
            return find(root, "针织连衣裙") != null;
        }));
        assertEquals(R.drawable.ic_bell, bell("针织连衣裙"));
        click(find(cell("针织连衣裙"), "预定"));
        TestSupport.logIn(home, 777);
        assertTrue(waitFor(() -> bell("针织连衣裙") == R.drawable.ic_bell_red)); // the user's own booking
    }

    private Intent tap(int index) {
        // getNextStartedActivity removes the intent it returns, so each tap is read once, and it
        // returns null if the tap started nothing.
        TestSupport.tapBanner(home, R.id.banner, index);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void bannersOpenWhatTheirActionNames() throws Exception {
        openHome();
        Intent it = tap(0);
        assertEquals(GoodDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(1, it.getIntExtra("good_id", 0));
        it = tap(1);
        assertEquals(GoodsListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("2", new JSONObject(it.getStringExtra("filter")).getString("category_id"));
        it = tap(2);
        assertEquals(CollectionDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("topic_id"));
        it = tap(3);
        assertEquals("连衣裙", new JSONObject(it.getStringExtra("filter")).getString("keywords"));
        it = tap(4);
        assertEquals("5", new JSONObject(it.getStringExtra("filter")).getString("brand_id"));
        assertEquals("Ember", it.getStringExtra("name"));
        it = tap(7);
        assertEquals(PreSaleGoodsListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("1", it.getStringExtra("psid"));
        assertEquals("春季新品预售", it.getStringExtra("title"));
        it = tap(8);
        assertEquals(TestSupport.server.baseUrl() + "shop&site=2", it.getStringExtra("weburl"));

        // Banners 5 and 6 start no activity; they switch the home screen to the content checked
        // below.
        TestSupport.tapBanner(home, R.id.banner, 5);
        assertTrue(waitFor(() -> find(root, "冬季大衣专场") != null));
        TestSupport.tapBanner(home, R.id.banner, 6);
        assertTrue(waitFor(() -> find(root, "轻暖上新") != null));
    }

    @Test
    public void bannerOfAnUnknownActionOpensItsPage() throws Exception {
        openHome();
        // Position 9 holds an action the app has no screen for, so its intent is launched as a
        // WebViewActivity to check that the URL actually loads.
        Intent it = tap(9);
        WebViewActivity web = TestSupport.launch(WebViewActivity.class, it);
        assertEquals(TestSupport.server.baseUrl() + "shop&site=3", ((WebView) web.findViewById(R.id.webview_webView)).getUrl());

        // The category screen has its own banner pager, which fills asynchronously, so the test
        // waits for a non-empty adapter before tapping.
        Intent cat = new Intent().putExtra("cid", "2").putExtra("title", "美妆个护");
        Activity channel = TestSupport.launch(CategoryDetailActivity.class, cat);
        assertTrue(waitFor(() -> {
            ViewPager p = (ViewPager) channel.findViewById(R.id.banners);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() > 0;
        }));
        TestSupport.tapBanner(channel, R.id.banners, 9);
        assertEquals(TestSupport.server.baseUrl() + "shop&site=3", shadowOf(channel).getNextStartedActivity().getStringExtra("weburl"));
    }
}
