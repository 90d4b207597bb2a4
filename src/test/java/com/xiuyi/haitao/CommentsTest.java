/*
 * Tests the comment list and the comment composer, both reached from a goods' detail page.
 * Comments are seeded and checked directly through the server API (comments), so what a screen
 * shows can be compared with what the server holds; row skips the list's pull header to reach
 * comment i. Screens opened for a result hand their result code back to the detail page by hand,
 * and the detail page then reloads its comment preview. pickPhoto feeds a photo through the
 * content resolver, so the upload path runs without a real picker.
 */
package com.xiuyi.haitao;

import static com.xiuyi.haitao.GoodsTest.open;
import static com.xiuyi.haitao.GoodsTest.text;
import static com.xiuyi.haitao.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.braneza.ecmobile.activity.CommentPublishActivity;
import com.braneza.ecmobile.activity.CommentsActivity;
import com.braneza.ecmobile.activity.LargeImageViewPagerActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.jalranex.activity.GoodDetailActivity;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J27–J28: read, view and delete comments; write one with a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    static String comments(String goodsId) throws Exception {
        // No session is sent, so the call lists every user's comments on the goods.
        return TestSupport.server.call("comments/list", new JSONObject().put("goods_id", goodsId));
    }

    /** The list row of comment i (the pull header sits before it). */
    static View row(Activity a, int i) {
        return ((ListView) a.findViewById(R.id.listview)).getChildAt(i + 1);
    }

    @Test
    public void readViewPhotosAndDeleteMyOwn() throws Exception {
        // Image URLs point at the server's /img/ path, built here from the same base URL the app
        // uses.
        String img = TestSupport.server.baseUrl().replace("/?url=", "/img/");
        GoodDetailActivity detail = open(1);
        // While logged out, the comments link starts the login screen first.
        detail.findViewById(R.id.cmt_more).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        TestSupport.signIn(detail);
        // Added after sign-in under the same session, so this comment is the user's own, and the
        // list, which loads later, includes it.
        TestSupport.server.call("comments/add", TestSupport.session().put("comment", new JSONObject().put("goods_id", "1")
                .put("content", "附图").put("images", new JSONArray().put(new JSONObject().put("image_url", img + "goods1_1.png")
                        .put("image_thumb", img + "goods1.png")).put(new JSONObject().put("image_url", img + "goods1_2.png")
                        .put("image_thumb", img + "goods1.png")))));

        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals("1", request.getStringExtra("goods_id"));
        final CommentsActivity list = (CommentsActivity) TestSupport.next(detail);
        // Waiting for the second row means the list has loaded; row 0 is the newly added comment
        // and sits above the older "值得购买。".
        assertTrue(waitFor(() -> row(list, 1) != null && text(row(list, 1), R.id.comment).equals("值得购买。")));
        assertEquals("附图", text(row(list, 0), R.id.comment));
        // The third comment belongs to another user, so it has no delete button.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.delete).getVisibility());

        ViewGroup photos = (ViewGroup) row(list, 0).findViewById(R.id.images);
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo opens the viewer at index 1.
        photos.getChildAt(1).findViewById(R.id.main).performClick();
        Intent large = shadowOf(list).getNextStartedActivity();
        assertEquals(LargeImageViewPagerActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(1, large.getIntExtra("img_position", -1));
        // The viewer gets the full-size image_url values, not the thumbnails.
        assertArrayEquals(new String[] {img + "goods1_1.png", img + "goods1_2.png"}, large.getStringArrayExtra("img_urls"));

        row(list, 1).findViewById(R.id.delete).performClick();
        CartTest.answer("确定删除这条评论吗？", DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the comment on the server.
        assertTrue(comments("1").contains("值得购买。"));
        row(list, 1).findViewById(R.id.delete).performClick();
        CartTest.answer("确定删除这条评论吗？", DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the comment from both the server and the list.
        assertTrue(waitFor(() -> !comments("1").contains("值得购买。") && !text(row(list, 1), R.id.comment).equals("值得购买。")));

        list.finish();
        // Passing the result back makes the detail page reload its preview, which now shows the
        // newest comment.
        shadowOf(detail).receiveResult(request, shadowOf(list).getResultCode(), null);
        assertTrue(waitFor(() -> text(detail, R.id.cmt_content).equals("附图")));
    }

    @Test
    public void writeACommentWithAPhoto() throws Exception {
        final GoodDetailActivity detail = open(2);
        // Goods 2 has no comments yet, so the link offers to write one.
        assertEquals("写评论", text(detail, R.id.cmt_more));
        detail.findViewById(R.id.cmt_more).performClick();
        // Sign-in comes first; after it, the composer is started for a result.
        TestSupport.signIn(detail);
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        final CommentPublishActivity write = (CommentPublishActivity) TestSupport.next(detail);
        EditText input = (EditText) write.findViewById(R.id.editText);
        input.setText("  ");
        assertTrue(shadowOf(write).clickMenuItem(R.id.post));
        // Input made only of spaces is rejected with an error on the field, so whitespace counts
        // as empty.
        assertEquals("评论内容不能为空", input.getError().toString());

        pickPhoto(write);
        final ViewGroup images = (ViewGroup) write.findViewById(R.id.images);
        // The uploaded photo adds a child to the images row, which holds one child beforehand, as
        // aPhotoThatCannotBeSentSaysSo shows.
        assertTrue(waitFor(() -> images.getChildCount() == 2));

        input.setText("很好看");
        shadowOf(write).clickMenuItem(R.id.post);
        assertTrue(waitFor(write::isFinishing));
        // The composer's result code makes the detail page reload and show the new comment.
        shadowOf(detail).receiveResult(request, shadowOf(write).getResultCode(), null);
        assertTrue(waitFor(() -> text(detail, R.id.cmt_content).equals("很好看")));
        JSONObject c = new JSONObject(comments("2")).getJSONArray("data").getJSONObject(0);
        // The comment is stored under the signed-in user's name.
        assertEquals("demo", c.getString("user_name"));
        // The photo was uploaded and came back attached to the comment as an image URL.
        assertTrue(c.getJSONArray("images").getJSONObject(0).getString("image_url").endsWith(".png"));
    }

    /** Taps add-image and hands back a picked photo, which the screen then uploads. */
    private static void pickPhoto(Activity write) {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The resolver serves these bytes whenever the screen opens the picked URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0}));
        write.findViewById(R.id.add_image).performClick();
        // Add-image asks for content with ACTION_GET_CONTENT and waits for a result.
        Intent pick = shadowOf(write).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A RESULT_OK reply carrying the URI as its data is what the screen treats as the picked
        // photo.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    @Test
    public void aPhotoThatCannotBeSentSaysSo() throws Exception {
        TestSupport.login();
        Activity write = TestSupport.launch(CommentPublishActivity.class, new Intent().putExtra("goods_id", "2"));
        // The server is stopped after the screen opens, so only the upload can fail.
        TestSupport.stopServer();
        pickPhoto(write);
        assertTrue(waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast())));
        // The failed photo adds nothing, leaving the images row with its one starting child.
        assertEquals(1, ((ViewGroup) write.findViewById(R.id.images)).getChildCount());
    }
}
