/*
 * One test runs a path from a search hot word into the in-app browser. Because the shadow WebView
 * loads nothing, the test drives the page's WebViewClient by hand and counts the shadow's reload
 * and goBack calls. It checks that the refresh item hides while a page loads and shows once
 * loading ends, and that refresh reloads the page. It also checks that a followed link loads in
 * the same view, and that back steps through history before the home button finishes the page.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.ecmobile.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J18: a web page inside the app, its refresh menu and back navigation. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static boolean refreshShown(WebViewActivity page) {
        // This reads the options menu that Robolectric keeps for the activity.
        return shadowOf(page).getOptionsMenu().findItem(R.id.refresh).isVisible();
    }

    @Test
    public void linkHotWordOpensThePageWithRefreshAndBack() throws Exception {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        View hotWords = search.findViewById(R.id.search_hotwords);
        assertTrue(waitFor(() -> find(hotWords, "Harbor Lane") != null));
        TestSupport.click(hotWords, "Harbor Lane");
        WebViewActivity page = (WebViewActivity) next(search);
        WebView web = (WebView) page.findViewById(R.id.webview_webView);
        ShadowWebView engine = shadowOf(web);
        // The hot word leads to the shop page of site 2.
        String url = TestSupport.server.baseUrl() + "shop&site=2";
        assertEquals(url, engine.getLastLoadedUrl());
        assertEquals("Harbor Lane", page.getSupportActionBar().getTitle());

        assertTrue(waitFor(() -> !refreshShown(page))); // the spinner while it loads
        engine.getWebViewClient().onPageFinished(web, url); // this host's WebView loads nothing itself
        assertTrue(waitFor(() -> refreshShown(page)));
        // clickMenuItem goes through the activity's onOptionsItemSelected.
        shadowOf(page).clickMenuItem(R.id.refresh);
        assertEquals(1, engine.getReloadInvocations());

        String link = url + "&goods_id=9";
        // true means the client took the link itself and loaded it into the same view.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, engine.getLastLoadedUrl());
        engine.setCanGoBack(true); // the link made history
        // With history present, back calls goBack and the activity stays open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(page.isFinishing());
        engine.setCanGoBack(false);
        // With no history left, the home button finishes the page.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}
