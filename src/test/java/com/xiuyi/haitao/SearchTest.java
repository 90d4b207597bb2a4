/*
 * Tests the search screen and the goods list it opens. Covered are keyword entry, the history and
 * hot words, a long-press goods id entry, and the list's category and brand filter popup. Outgoing
 * searches are checked through the started intent's filter extra, which carries JSON with the
 * keywords. Goods, hot words and brands arrive from the test server, so list contents are polled
 * with waitFor. An ActivityController is used wherever the test must pause and resume the search
 * screen, since the history is checked only after that.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.activity.SearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J16 search by keyword, hot word and history; J17 a goods list and its category/brand filter popup. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /**
     * Takes the next started intent, requires that it targets the goods list, and returns the
     * keywords field of its JSON filter extra. Each call consumes one intent.
     */
    private static String keywordsSearched(Activity from) throws Exception {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), it.getComponent().getClassName());
        return new JSONObject(it.getStringExtra("filter")).getString("keywords");
    }

    @Test
    public void searchByKeywordThenFromHistoryAndAHotWord() throws Exception {
        // setup() takes the activity to the resumed state, and holding the controller lets the
        // test pause and resume it later.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText input = (EditText) search.findViewById(R.id.editText);
        input.setText("连衣裙");
        // The keyboard's search action must start a search just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsListActivity results = (GoodsListActivity) next(search);
        ListView goods = (ListView) results.findViewById(R.id.goods_list);
        assertTrue(waitFor(() -> find(goods, "针织连衣裙") != null));
        assertEquals(2, rows(goods)); // four goods, two a row

        controller.pause().resume(); // back on the search screen
        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertTrue(waitFor(() -> find(history, "连衣裙") != null));
        // Tapping a history entry searches that keyword again.
        click(history, "连衣裙");
        assertEquals("连衣裙", keywordsSearched(search));

        View hotWords = search.findViewById(R.id.search_hotwords);
        assertTrue(waitFor(() -> find(hotWords, "奶粉") != null));
        // Hot words come from the server, hence the wait, and tapping one searches for that word.
        click(hotWords, "奶粉");
        assertEquals("奶粉", keywordsSearched(search));
    }

    @Test
    public void blankKeywordOnlyToasts() throws Exception {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.editText)).setText("   ");
        // Whitespace alone counts as a blank keyword.
        search.findViewById(R.id.search_button).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aGoodsIdOnLongPressOpensItsDetailAndOneThatIsNoNumberNothing() throws Exception {
        SearchActivity search = launch(SearchActivity.class, new Intent());
        // A long press on the search button opens a small window with an input field and a Go!
        // button. The input is taken as the first child of the button's parent, so this relies on
        // that layout order.
        search.findViewById(R.id.search_button).performLongClick();
        View go = find(TestSupport.topWindow(), "Go!");
        EditText id = (EditText) ((ViewGroup) go.getParent()).getChildAt(0);
        // Text that is not a number is ignored, and nothing is started.
        id.setText("abc");
        go.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        id.setText("3");
        go.performClick();
        assertEquals(3, shadowOf(search).getNextStartedActivity().getIntExtra("good_id", 0));
    }

    @Test
    public void historyKeepsTheFiveNewestKeywordsOnce() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText input = (EditText) search.findViewById(R.id.editText);
        // Take the searches a, b, a, c, d, e, f. The second a leaves the history as b, a instead
        // of moving a up. After f, the newest five are therefore f, e, d, c, b, and a, the oldest,
        // falls off. Each click also starts a goods list, which the test ignores.
        for (String keyword : new String[] {"a", "b", "a", "c", "d", "e", "f"}) {
            input.setText(keyword);
            search.findViewById(R.id.search_button).performClick();
        }
        controller.pause().resume();
        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertEquals(5, rows(history));
        StringBuilder shown = new StringBuilder();
        // getItemAtPosition reads the adapter's items, which are ordered newest first.
        for (int i = 0; i < 5; i++) {
            shown.append(history.getItemAtPosition(i));
        }
        assertEquals("fedcb", shown.toString());
    }

    @Test
    public void goodsListOfAFilterPagesAndIsNarrowedInThePopup() throws Exception {
        // The filter extra uses the same JSON form that the search screen sends, here holding only
        // a category id.
        GoodsListActivity page = launch(GoodsListActivity.class,
                new Intent().putExtra("filter", "{\"category_id\":\"1\"}").putExtra("name", "服饰鞋包"));
        ListView goods = (ListView) page.findViewById(R.id.goods_list);
        assertTrue(waitFor(() -> rows(goods) == 5)); // ten goods, two a row
        assertTrue(find(goods, "羊绒混纺大衣") != null);
        // Flinging the list loads the next page, which adds two rows.
        fling(goods);
        assertTrue(waitFor(() -> rows(goods) == 7));

        page.findViewById(R.id.filter_title).performClick();
        // The popup is taken from the application shadow's record of the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView tabs = (ListView) popup.getContentView().findViewById(R.id.tab);
        ListView brands = (ListView) popup.getContentView().findViewById(R.id.brands);
        assertTrue(waitFor(() -> find(brands, "Fjord") != null));
        // Choosing another category tab reloads the brand list with only that category's brands.
        click(tabs, "美妆个护");
        assertTrue(waitFor(() -> find(brands, "Heron") != null));
        assertTrue(find(brands, "Alder") == null);
        // Picking a brand closes the popup, reloads the goods narrowed to that brand, sets the
        // title to the brand's name and stores the brand's id in the page's filter.
        click(brands, "Heron");

        assertFalse(popup.isShowing());
        assertTrue(waitFor(() -> find(goods, "防晒乳") != null));
        assertEquals(1, rows(goods));
        assertEquals("Heron", page.getTitle().toString());
        assertEquals("8", page.filter.brand_id);
    }
}
