/*
 * Tests the topics list, a topic's goods opened from a channel banner, and the coupon goods
 * fragment, all against the seeded server. Each test counts rows, then flings to the end and
 * checks that load-more appended the next page. The topics list goes from 5 to 6, the topic from
 * 10 to 11 and the coupons from 10 to 12. The coupon test also marks a good as a favourite and
 * reads the user's favourites back from the server.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.TestSupport.find;
import static com.xiuyi.haitao.TestSupport.fling;
import static com.xiuyi.haitao.TestSupport.launch;
import static com.xiuyi.haitao.TestSupport.next;
import static com.xiuyi.haitao.TestSupport.rows;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.braneza.ecmobile.activity.CategoryDetailActivity;
import com.braneza.ecmobile.activity.CollectionDetailActivity;
import com.braneza.ecmobile.activity.CollectionsActivity;
import com.braneza.ecmobile.fragment.CouponFragment;
import com.braneza.ecmobile.protocol.SESSION;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14 topics and a topic's goods; J15 coupon goods. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void topicsPageOnAndOpenOne() throws Exception {
        CollectionsActivity topics = launch(CollectionsActivity.class, new Intent());
        assertEquals("品牌街", topics.getSupportActionBar().getTitle());
        ListView list = (ListView) topics.findViewById(R.id.collections);
        // The first page holds 5 topics; flinging to the end asks for the next page, which adds
        // one more.
        assertTrue(waitFor(() -> rows(list) == 5));
        fling(list);
        assertTrue(waitFor(() -> rows(list) == 6));

        // The row scrolled away during the fling, and find only matches shown views, so the list
        // goes back to the top first.
        list.setSelection(0);
        assertTrue(waitFor(() -> find(list, "通勤包袋") != null));
        TestSupport.click(list, "通勤包袋");
        // The topic id travels as a string extra.
        assertEquals("2", shadowOf(topics).getNextStartedActivity().getStringExtra("topic_id"));
    }

    @Test
    public void topicFromABannerShowsItsGoodsPageByPage() throws Exception {
        CategoryDetailActivity channel = launch(CategoryDetailActivity.class,
                new Intent().putExtra("cid", "1").putExtra("title", "服饰鞋包"));
        assertTrue(waitFor(() -> channel.findViewById(R.id.banners) != null)); // headers come with the answer
        ViewPager banners = (ViewPager) channel.findViewById(R.id.banners);
        // The pager gets its adapter only when the banner data has arrived.
        assertTrue(waitFor(() -> banners.getAdapter() != null));
        banners.setCurrentItem(2, false); // the third banner leads to topic 1
        // shownPage stays null until the pager has scrolled and laid out the new page.
        assertTrue(waitFor(() -> shownPage(banners) != null));
        shownPage(banners).performClick();

        // next builds the topic screen from the intent that the banner tap started.
        CollectionDetailActivity topic = (CollectionDetailActivity) next(channel);
        ListView list = (ListView) topic.findViewById(R.id.collection_goods);
        // The first page gives 10 goods, and a fling adds one more.
        assertTrue(waitFor(() -> rows(list) == 10));
        assertEquals("冬日暖衣", topic.getSupportActionBar().getTitle());
        assertTrue(find(list, "保暖又好看的外套") != null);
        assertTrue(find(list, "羊绒混纺大衣") != null);
        fling(list);
        assertTrue(waitFor(() -> rows(list) == 11));
    }

    /**
     * Requiring scrollX > 0 rules out the first page, so this finds only a page past index 0.
     * After the jump to index 2, a null result means the jump has not been laid out yet.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getScrollX() > 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Nothing in the app hosts CouponFragment, so it runs in a plain FragmentActivity. */
    @Test
    public void couponGoodsPageOnAndFavourite() throws Exception {
        // Favouriting needs a signed-in session, so login fills the SESSION singleton first.
        TestSupport.login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for findViewById right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CouponFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.collection_goods);
        assertTrue(waitFor(() -> rows(list) == 10));
        View row = find(list, "真皮托特包");
        // The loop climbs to the row, so the favbtn found belongs to this good's row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.favbtn).performClick();
        assertTrue(waitFor(() -> "已加入关注".equals(ShadowToast.getTextOfLatestToast())));
        // This session holds only uid and sid. The server is asked directly, not through the app,
        // and the response text is used as the failure message.
        JSONObject session = new JSONObject().put("uid", SESSION.getInstance().uid).put("sid", SESSION.getInstance().sid);
        String favs = TestSupport.server.call("user/collect/list", new JSONObject().put("session", session));
        assertTrue(favs, favs.contains("真皮托特包"));

        fling(list);
        // The next coupon page adds two rows, giving 12.
        assertTrue(waitFor(() -> rows(list) == 12));
    }
}
