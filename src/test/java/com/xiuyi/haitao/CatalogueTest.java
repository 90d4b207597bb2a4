/*
 * Checks the catalogue screens (a category's channel page, the brand lists and the sub-category
 * pages) against the server that TestSupport runs for each test. Each test launches or navigates
 * to a screen, waits for rows to arrive from the server, pages with fling or refreshes with pull,
 * then taps an entry. opensGoodsList checks the intent that tap produced, which is where every
 * browse path ends. The no-network test stops the server partway through to check that rows
 * already loaded survive a failed load.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.click;
import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.fling;
import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.rows;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ecmobile.activity.AllBrandsActivity;
import com.braneza.ecmobile.activity.BrandsListActivity;
import com.braneza.ecmobile.activity.CategoryDetailActivity;
import com.braneza.ecmobile.activity.CategoryListActivity;
import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.activity.SecondCategoryActivity;
import com.braneza.ecmobile.protocol.CATEGORYBRAND;
import com.jalranex.activity.HomeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J11–J13: a category's channel page, brands, sub-categories. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and stopping it in tearDown is harmless even after a test
        // has already stopped it.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** Asserts that from started the goods list with this filter (JSON) and title. */
    static void opensGoodsList(Activity from, String filter, String name) throws Exception {
        // getNextStartedActivity consumes the intent, so each tap must be checked exactly once and
        // in order.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), it.getComponent().getClassName());
        // Both sides are parsed through JSONObject, so differences in spacing or formatting in the
        // filter string do not fail the match.
        assertEquals(new JSONObject(filter).toString(), new JSONObject(it.getStringExtra("filter")).toString());
        assertEquals(name, it.getStringExtra("name"));
    }

    @Test
    public void categoryChannelFromTheDrawer() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Pressing the menu key is what opens the drawer on the home screen.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        View decor = home.getWindow().getDecorView();
        // A 1x1 bitmap is enough because the draw only needs a target to advance the drawer; its
        // pixels are never read.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The drawer slides open in draw passes, which this host runs only when asked.
        assertTrue(waitFor(() -> {
            decor.draw(frame);
            return find(home.drawer, "服饰鞋包") != null;
        }));
        click(home.drawer, "服饰鞋包");
        // next(home) returns the activity that the drawer item started.
        CategoryDetailActivity page = (CategoryDetailActivity) next(home);
        assertEquals("服饰鞋包", page.getTitle().toString());

        ListView list = (ListView) page.findViewById(R.id.listview);
        // The first page holds ten goods rows.
        assertTrue(waitFor(() -> rows(list) == 10));
        list.setSelection(list.getHeaderViewsCount()); // scrolls down to the goods
        assertTrue(waitFor(() -> find(list, "羊绒混纺大衣") != null));
        assertEquals(10, ((ViewGroup) page.findViewById(R.id.pager)).getChildCount()); // a dot a banner
        fling(list);
        // Flinging to the end loads the next page; a count of 13 means three more goods came back.
        assertTrue(waitFor(() -> rows(list) == 13));

        page.findViewById(R.id.brand2).performClick();
        // The brand shortcut opens the goods list filtered by that brand's id and titled with its
        // name.
        opensGoodsList(page, "{\"brand_id\":\"2\"}", "Bellflower");
    }

    @Test
    public void withoutTheNetworkTheChannelKeepsItsGoodsAndSaysSo() throws Exception {
        // Launched directly with the extras the drawer would pass, skipping the home screen.
        CategoryDetailActivity page = launch(CategoryDetailActivity.class, new Intent().putExtra("cid", "1").putExtra("title", "服饰鞋包"));
        ListView list = (ListView) page.findViewById(R.id.listview);
        assertTrue(waitFor(() -> rows(list) == 10));
        // Stopping the server after the first page makes the next page load fail.
        TestSupport.stopServer();
        fling(list);
        assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(find(list, "正在加载...")); // the failed load ends
        list.setSelection(0);
        assertTrue(waitFor(() -> list.getFirstVisiblePosition() <= 1)); // the pull header has no height yet
        // Counting toasts now lets the wait below tell a new toast apart from the error toast
        // already shown.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.pull(list);
        // Adapter position 0 is the pull header, and its first child is the label that shows the
        // refresh state.
        TextView pulled = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        // The refresh has ended once another toast has appeared and the label no longer reads
        // "正在刷新...".
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts && !pulled.getText().toString().equals("正在刷新...")));
        // The failed refresh keeps the ten goods that were already loaded.
        assertEquals(10, rows(list));
    }

    @Test
    public void allBrandsThenTheBrandsOfACategoryAndTheHotBrands() throws Exception {
        AllBrandsActivity all = launch(AllBrandsActivity.class, new Intent());
        ListView list = (ListView) all.findViewById(R.id.listview);
        assertTrue(waitFor(() -> find(list, "服饰鞋包") != null));
        // Three rows, one of which is the hot-brands row whose link is clicked further down.
        assertEquals(3, rows(list));

        View row = find(list, "服饰鞋包");
        // Climbing to the list's direct child limits the next click to this category's own "更多"
        // link.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        click(row, "更多");
        BrandsListActivity ofCategory = (BrandsListActivity) next(all);
        ListView brands = (ListView) ofCategory.findViewById(R.id.listview);
        // The category's own brand list shows six brands.
        assertTrue(waitFor(() -> rows(brands) == 6));
        assertTrue(find(brands, "Alder") != null);

        click(list, "更多"); // the first one is 热门品牌's
        BrandsListActivity hot = (BrandsListActivity) next(all);
        assertEquals("热门品牌", hot.getTitle().toString());
        ListView hotList = (ListView) hot.findViewById(R.id.listview);
        assertTrue(waitFor(() -> rows(hotList) == 10));
        fling(hotList);
        // One more fling loads the remaining two hot brands.
        assertTrue(waitFor(() -> rows(hotList) == 12));
        click(hotList, "Alder");
        // Tapping a brand name opens its goods list with brand_id in the filter.
        opensGoodsList(hot, "{\"brand_id\":\"1\"}", "Alder");

        // a row recycled for a category without brands shows none of the last one's
        ListAdapter categories = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Building row 0 first gives a view already filled with item 0's brands, ready to be
        // reused.
        View recycled = categories.getView(0, null, list);
        ((CATEGORYBRAND) categories.getItem(1)).brands.clear();
        // Item 1's brands were cleared in the adapter's own data, so the reused view must hide
        // brand1 rather than keep item 0's brand.
        assertEquals(View.GONE, categories.getView(1, recycled, list).findViewById(R.id.brand1).getVisibility());
    }

    @Test
    public void categoryListShowsTheChildrenWithTheirBrands() throws Exception {
        CategoryListActivity page = launch(CategoryListActivity.class,
                new Intent().putExtra("cid", "1").putExtra("name", "服饰鞋包"));
        // The title comes from the "name" extra and is set before anything loads.
        assertEquals("服饰鞋包", page.getSupportActionBar().getTitle());
        ListView list = (ListView) page.findViewById(R.id.category_list);
        assertTrue(waitFor(() -> find(list, "箱包") != null));
        // Two child categories are listed.
        assertEquals(2, rows(list));
        assertTrue(find(list, "Bellflower") != null); // 女装's second brand

        click(list, "箱包");
        // A child category opens the goods list filtered by its own category_id.
        opensGoodsList(page, "{\"category_id\":\"12\"}", "箱包");
    }

    @Test
    public void secondCategoryTabsShowThirdLevelAndBrands() throws Exception {
        SecondCategoryActivity page = launch(SecondCategoryActivity.class,
                new Intent().putExtra("title", "服饰鞋包").putExtra("cid", "1"));
        ListView tabs = (ListView) page.findViewById(R.id.tab);
        GridView brands = (GridView) page.findViewById(R.id.brands);
        assertTrue(waitFor(() -> find(tabs, "全部服饰鞋包") != null));
        // Three tabs, the first being the entry that covers the whole top category.
        assertEquals(3, tabs.getCount());
        // Before a tab is picked, the brand grid shows the top category's six brands.
        assertEquals(6, brands.getCount());

        click(tabs, "女装");
        View cats = page.findViewById(R.id.cats);
        assertTrue(waitFor(() -> find(cats, "连衣裙") != null));
        // Picking a tab narrows the brand grid to that child's four brands.
        assertEquals(4, brands.getCount());
        click(cats, "连衣裙");
        // A third-level entry opens the goods list with its own category_id.
        opensGoodsList(page, "{\"category_id\":\"111\"}", "连衣裙");
        // Searching the whole decor view finds the link wherever it sits on the page.
        click(page.getWindow().getDecorView(), "更多品牌");
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), more.getComponent().getClassName());
        // The brand list is titled with the tab that was picked, not with the top category.
        assertEquals("女装", more.getStringExtra("title"));
    }
}
