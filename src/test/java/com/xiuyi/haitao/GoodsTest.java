/*
 * Opens a goods' detail page by id and checks it against the server's goods data, then exercises
 * its side panels, outside links, favourite toggle and share. open waits until the title is
 * filled, so every test starts on a loaded page. The text helpers read views from a whole window,
 * and the same helper also reads popups obtained through TestSupport.topWindow. Favourites are
 * checked on the server after each toggle, so the icon and the stored state must agree.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.jalranex.activity.GoodDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19–J22: a goods' detail, its price context and outside pages, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps favourites and sign-ins from leaking between tests.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static GoodDetailActivity open(int id) throws Exception {
        // The id goes in as an int extra named "good_id".
        Intent it = new Intent(RuntimeEnvironment.getApplication(), GoodDetailActivity.class).putExtra("good_id", id);
        final GoodDetailActivity a = TestSupport.launch(GoodDetailActivity.class, it);
        // An empty title means the server's goods has not arrived yet.
        assertTrue(waitFor(() -> text(a, R.id.title).length() > 0));
        return a;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Going through the decor view finds views anywhere in the window, not only in the content
        // layout.
        return text(a.getWindow().getDecorView(), id);
    }

    static int likeIcon(Activity a) {
        // Reads which drawable resource the icon was created from, which is how tests tell liked
        // from not liked.
        return shadowOf(((ImageView) a.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheServersGoods() throws Exception {
        // The goods is fetched from the server directly, so the expected values follow whatever
        // goods 1 holds.
        JSONObject g = new JSONObject(TestSupport.server.call("goods", new JSONObject().put("goods_id", 1))).getJSONObject("data");
        GoodDetailActivity a = open(1);
        assertEquals(g.getString("goods_name"), text(a, R.id.title));
        assertEquals(g.getString("shop_price"), text(a, R.id.price));
        assertEquals(g.getString("zhekou_price") + "折", text(a, R.id.zhekou));
        assertEquals(g.getString("goods_retransfer_fee"), text(a, R.id.zhuanyunfei));
        assertEquals("￥" + g.getString("market_price"), text(a, R.id.guonei_price));
        assertEquals(g.getString("summary"), text(a, R.id.detail_sum));
        assertEquals(g.getJSONArray("comments").getJSONObject(0).getString("content"), text(a, R.id.cmt_content));
        assertEquals("查看更多", text(a, R.id.cmt_more));
        // The rate loads after the goods, so the test waits for it.
        assertTrue(waitFor(() -> text(a, R.id.this_rate).equals("6.21")));
        assertEquals(View.GONE, a.findViewById(R.id.reserve).getVisibility());
        a.findViewById(R.id.title).performLongClick();
        // A long press on the title shows the goods id in a toast.
        assertEquals("商品id: 1", ShadowToast.getTextOfLatestToast());

        // Goods 4 is a reservation item: its buy button reads "立即预定" and the btns row is hidden.
        GoodDetailActivity yuding = open(4);
        assertEquals("立即预定", text(yuding, R.id.buy));
        assertEquals(View.GONE, yuding.findViewById(R.id.btns).getVisibility());
        // With no comments, the user line says there are none.
        assertEquals("还没有评论", text(yuding, R.id.cmt_user));
    }

    @Test
    public void rateSheetFeeRuleAndOutsidePages() throws Exception {
        GoodDetailActivity a = open(1);
        a.findViewById(R.id.rate).performClick();
        final View sheet = TestSupport.topWindow();
        // The sheet lists four exchange rates once they have loaded.
        assertTrue(waitFor(() -> ((ViewGroup) sheet.findViewById(R.id.exchanges)).getChildCount() == 4));
        View usd = ((ViewGroup) sheet.findViewById(R.id.exchanges)).getChildAt(0);
        assertEquals("美元 人民币 6.21", text(usd, R.id.rate_from) + " " + text(usd, R.id.rate_to) + " " + text(usd, R.id.rate_rate));
        sheet.findViewById(R.id.close_button).performClick();
        // Closing dismisses the sheet, so a different window ends up on top.
        assertTrue(waitFor(() -> TestSupport.topWindow() != sheet));

        a.findViewById(R.id.tui).performClick();
        View tui = TestSupport.topWindow();
        assertEquals("多退少不补", text(tui, R.id.title));
        // The body text comes from the app's own string resource.
        assertEquals(a.getString(R.string.duo_tui_shao_bu_bu),
                ((TextView) ((ViewGroup) tui.findViewById(R.id.content)).getChildAt(0)).getText().toString());

        // The compare link searches for the goods name, percent-encoded in the query.
        a.findViewById(R.id.bijia).performClick();
        assertEquals("http://m.etao.com/search/search.php?q=%E7%BE%8A%E7%BB%92%E6%B7%B7%E7%BA%BA%E5%A4%A7%E8%A1%A3", web(a)); // 羊绒混纺大衣
        a.findViewById(R.id.link).performClick();
        // The shop link replaces the base URL's empty "url" parameter with the shop page plus site
        // and goods_id.
        assertEquals(TestSupport.server.baseUrl().replace("?url=", "?url=shop&site=1&goods_id=1"), web(a));
        a.findViewById(R.id.detail_more).performClick();
        // Appending directly to the base URL relies on it ending in "?url=", so the path becomes
        // that parameter's value.
        assertEquals(TestSupport.server.baseUrl() + "goods_detail&goods_id=1", web(a));
    }

    static String web(Activity a) {
        // The next started intent is consumed, so each link is checked once and in order.
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("weburl");
    }

    @Test
    public void likeLoggedOutLogsInFirstThenTogglesOnTheServer() throws Exception {
        GoodDetailActivity a = open(1);
        a.findViewById(R.id.like).performClick();
        // While logged out, tapping like only prompts the user and starts the login screen.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, TestSupport.signIn(a));
        assertTrue(waitFor(() -> likeIcon(a) == R.drawable.ic_n_liked)); // the detail reloads: goods 1 is the user's favourite

        a.findViewById(R.id.like).performClick();
        assertTrue(waitFor(() -> likeIcon(a) == R.drawable.ic_n_like));
        // Each toggle is checked on the server, not only on the icon.
        assertFalse(favourites().contains("\"goods_id\":\"1\""));
        a.findViewById(R.id.like).performClick();
        assertTrue(waitFor(() -> likeIcon(a) == R.drawable.ic_n_liked));
        assertTrue(favourites().contains("\"goods_id\":\"1\""));
    }

    static String favourites() throws Exception {
        // Sent with the session, so the call lists the signed-in user's favourites.
        return TestSupport.server.call("user/collect/list", TestSupport.session());
    }

    @Test
    public void shareFromTheMenu() throws Exception {
        TestSupport.loadConfig();
        GoodDetailActivity a = open(1);
        // clickMenuItem returns true only when the activity handled the share item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.share));
        assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
