/*
 * Robolectric tests for the sites tab, the shop navigator and the lightning-buy button in the
 * in-app browser, all run against the seeded API server that TestSupport starts before each test
 * and stops after it. The navigator test taps a grid cell and then a category, and compares the
 * "weburl" extra of the started intent with a URL built by shop(). The helper buyFrom loads the
 * config, opens a WebViewActivity on a shop URL, fires onPageStarted by hand and taps the button
 * once it shows. The buy tests then read the started intent or the latest toast. One test lowers
 * the model's max_try through reflection and stops the server so it can reach the failure path.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.click;
import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.ecmobile.component.OneClickBuy;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.model.OneClickBuyModel;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.SitesActivity;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J08 the lightning-buy sites and the shop navigator, J09 one-click buy from a shop page. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @Before
    public void setUp() throws Exception {
        // startServer also clears the app's static singletons, so no state from the last test
        // reaches this one.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * The query is appended as it is, so extra parameters ride along: shop("1&goods_id=7") gives
     * baseUrl + "shop&site=1&goods_id=7".
     */
    private static String shop(String query) {
        return TestSupport.server.baseUrl() + "shop&site=" + query;
    }

    @Test
    public void sitesTabAndNavigatorOpenShops() throws Exception {
        HomeActivity home = TestSupport.launch(HomeActivity.class, null);
        click(home.findViewById(R.id.tab4));
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        // The grid fills only when the server answers; the seeded data gives eight cells.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        // Child 1 is the second cell, which the test expects to open site 2.
        click(grid.getChildAt(1));
        // getNextStartedActivity also removes the intent from the home shadow's queue.
        assertEquals(shop("2"), shadowOf(home).getNextStartedActivity().getStringExtra("weburl"));

        SitesActivity sites = TestSupport.launch(SitesActivity.class, new Intent());
        assertEquals("海淘导航", sites.getTitle().toString());
        ListView list = (ListView) sites.findViewById(R.id.nav_listview);
        // find matches only shown TextViews, so this waits until the row has been laid out on
        // screen.
        assertTrue(waitFor(() -> find(list, "服饰美妆") != null));
        // The loop climbs to the list's direct child, which is the row. The findViewById below
        // then searches only that row and reaches its nav_cat1, not the first row's.
        View second = (View) find(list, "服饰美妆").getParent();
        while (second.getParent() != list) {
            second = (View) second.getParent();
        }
        click(second.findViewById(R.id.nav_cat1));
        Intent web = shadowOf(sites).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(shop("3"), web.getStringExtra("weburl"));
        assertEquals("海淘导航", web.getStringExtra("webtitle"));
    }

    /** Opens a shop page in the app's browser as it starts loading, and taps the lightning-buy button. */
    private WebViewActivity buyFrom(String url) throws Exception {
        // The config is loaded first, as the splash would do, because the page's buy button
        // depends on it.
        ConfigModel config = ConfigModel.getInstance(RuntimeEnvironment.getApplication());
        config.getConfig();
        assertTrue(waitFor(() -> config.config != null));
        WebViewActivity page = TestSupport.launch(WebViewActivity.class, new Intent().putExtra("weburl", url));
        WebView web = (WebView) page.findViewById(R.id.webview_webView);
        assertEquals(url, web.getUrl());
        // The shadow WebView loads nothing, so the start of the page load is reported to the
        // activity's client by hand.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        View button = page.findViewById(R.id.button);
        // waitFor runs the main looper while the page decides to show the button.
        assertTrue(waitFor(() -> button.getVisibility() == View.VISIBLE));
        click(button);
        return page;
    }

    @Test
    public void oneClickBuyOpensTheGoodsEachTimeAndAFailedOneClosesItsProgress() throws Exception {
        WebViewActivity page = buyFrom(shop("1&goods_id=7"));
        // peek leaves the intent in the queue, so the next line can take it.
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The goods_id of 7 in the URL comes back as the int extra good_id.
        assertEquals(7, detail.getIntExtra("good_id", 0));

        // a buy here takes two polls: at most three a buy leaves room for the next one's own two
        Field buy = WebViewActivity.class.getDeclaredField("oneClickBuy");
        // These fields form the chain from the page's oneClickBuy to its model and then to
        // max_try. setAccessible opens all three at once.
        Field model = OneClickBuy.class.getDeclaredField("oneClickBuyModel");
        Field max = OneClickBuyModel.class.getDeclaredField("max_try");
        AccessibleObject.setAccessible(new Field[] {buy, model, max}, true);
        // This sets max_try only on this page's model instance.
        max.setInt(model.get(buy.get(page)), 3);
        click(page.findViewById(R.id.button));
        // getNextStartedActivity returns null until a start is queued, so this polls and consumes
        // the intent in one step.
        assertTrue(waitFor(() -> shadowOf(page).getNextStartedActivity() != null));

        // With the server gone, the next buy's requests fail.
        TestSupport.stopServer();
        click(page.findViewById(R.id.button));
        assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        // A failed buy must dismiss the progress dialog it showed, as well as showing the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void oneClickBuyOnAShopHomePageSaysItIsNoGoods() throws Exception {
        // This URL has no goods_id, so the page is a shop's home page.
        buyFrom(shop("1"));
        assertTrue(waitFor(() -> "处理失败或当前页面不是一个商品".equals(ShadowToast.getTextOfLatestToast())));
    }
}
