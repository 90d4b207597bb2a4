/*
 * Tests the JsInterface that WebViewActivity registers under "HzbMobileApp", and links that open
 * WebViewActivity. fromPage runs each bridge call on its own thread, as page JavaScript would,
 * then takes the screen the call started. The cart call is also checked against the server's cart
 * list. The second test checks that a browsable view link resolves to WebViewActivity. It then
 * checks that a link onto the server shows the buy button, and that another site's page gets
 * neither the bridge nor the button.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.server;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.component.JsInterface;
import com.braneza.ecmobile.protocol.SESSION;
import com.jalranex.activity.CartActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.xiuyi.haitao.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E3, E4: the JavaScript bridge HzbMobileApp and WebViewActivity opened by a link. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static WebView webView(Activity a) {
        return (WebView) a.findViewById(R.id.webview_webView);
    }

    /** Runs a bridge call as JavaScript does, off the main thread, and returns the screen it started. */
    private static Intent fromPage(Activity page, Runnable call) throws Exception {
        // Joining the thread makes sure the call has returned before the wait starts; waitFor then
        // runs the looper until the started screen shows up.
        Thread t = new Thread(call);
        t.start();
        t.join();
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theBridgeOfAGoodsPageAnswersEachCall() throws Exception {
        Intent open = new Intent().putExtra("weburl", server.baseUrl() + "goods_detail&goods_id=3").putExtra("webtitle", "真丝印花连衣裙");
        Activity page = TestSupport.launch(WebViewActivity.class, open);
        // This returns the object registered under that name on the page's WebView.
        JsInterface js = (JsInterface) shadowOf(webView(page)).getJavascriptInterface("HzbMobileApp");

        // addToCart and viewDetail open the same goods screen and differ only in the
        // auto_open_add_dialog flag.
        Intent it = fromPage(page, () -> js.addToCart("3"));
        assertEquals(GoodDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(3, it.getIntExtra("good_id", 0));
        assertTrue(it.getBooleanExtra("auto_open_add_dialog", false));

        it = fromPage(page, () -> js.viewDetail("3"));
        assertEquals(3, it.getIntExtra("good_id", 0));
        assertFalse(it.getBooleanExtra("auto_open_add_dialog", false));

        // addSkuToCart adds the sku on the server and then opens the cart with that sku selected.
        it = fromPage(page, () -> js.addSkuToCart("301", 2));
        assertEquals(CartActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("301", it.getStringExtra("select_sku"));
        // The cart is read straight from the server with the app's session, and its first item is
        // taken.
        JSONObject cart = new JSONObject(server.call("cart/list", new JSONObject().put("session", SESSION.getInstance().toJson())))
                .getJSONObject("data").getJSONObject("cart_data").getJSONArray("cart_goods_list").getJSONObject(0);
        assertEquals("301", cart.getString("sku_id"));
        assertEquals(2, cart.getInt("quantity"));

        it = fromPage(page, () -> js.directBuy("301", 1));
        assertEquals(ConfirmOrderActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("301", it.getStringExtra("sku_id"));
        assertEquals(1, it.getIntExtra("quantity", 0));

        // finish is also called off the main thread; waitFor runs the looper until the activity
        // finishes.
        new Thread(js::finish).start();
        assertTrue(waitFor(page::isFinishing));

        // a page of another site that the goods page leads to gets no bridge
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "http://www.shop.example/goods/3.html");
        assertNull(shadowOf(webView(page)).getJavascriptInterface("HzbMobileApp"));
    }

    @Test
    public void aShopLinkOpensItsPageInTheWebView() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/goods/3.html"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity uses the manifest that Robolectric loads for the app.
        assertEquals(WebViewActivity.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);

        // the app's first screen: no splash ran, so the page fetches the config and then offers one-click buy on a supported site
        Activity supported = TestSupport.launch(WebViewActivity.class, new Intent(link).setData(Uri.parse(server.baseUrl() + "goods_detail&goods_id=3")));
        assertTrue(waitFor(() -> supported.findViewById(R.id.button).getVisibility() == View.VISIBLE));

        Activity page = TestSupport.launch(WebViewActivity.class, link);
        WebView web = webView(page);
        assertEquals("http://www.shop.example/goods/3.html", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("HzbMobileApp"));
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        // The condition is always false, so this just runs the looper for 1.5 s to give the page
        // time to react before the button is checked.
        waitFor(1500, () -> false);
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.button).getVisibility());
    }
}
