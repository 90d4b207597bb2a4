/*
 * Lets the user write a comment on the goods id passed in the intent, attach uploaded images, and
 * post it. The add-image button opens a content picker. The chosen URI is uploaded through
 * FileUploadModel, and each upload response appends an image record and a thumbnail view. The post
 * menu item builds a COMMENT and sends it with CommentsModel. When the add response arrives, the
 * activity sets RESULT_OK and finishes; otherwise the result stays RESULT_CANCELED.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.braneza.ecmobile.model.CommentsModel;
import com.braneza.ecmobile.model.FileUploadModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.COMMENT;
import com.braneza.ecmobile.protocol.UPLOADED_IMAGE;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPublishActivity extends DrawerActivity implements BusinessResponse {
    private CommentsModel commentsModel;
    private FileUploadModel fileUploadModel;
    private String goods_id;
    @InjectView(R.id.editText) EditText comment;
    /**
     * Holds images in upload order, one per successful upload response; it is the list attached to
     * the posted comment.
     */
    private List<UPLOADED_IMAGE> uploaded_images = new ArrayList<UPLOADED_IMAGE>();
    /**
     * Not initialized here, so it holds the int default 0 unless assigned elsewhere.
     */
    public static int REQUEST_CODE_PICK_IMAGE;
    @InjectView(R.id.add_image) View addImageBtn;
    @InjectView(R.id.images) MultipleLinesLayout images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_publish_activity);
        // Set up front so leaving without posting reports a cancel; CommentsActivity reloads its
        // list only on RESULT_OK.
        setResult(RESULT_CANCELED);
        goods_id = getIntent().getStringExtra("goods_id");
        commentsModel = new CommentsModel(this, goods_id);
        commentsModel.addResponseListener(this);

        fileUploadModel = new FileUploadModel(this);
        fileUploadModel.addResponseListener(this);
        setTitle("写评论");
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_GET_CONTENT);
                it.setType("image/*");
                startActivityForResult(it, REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    /**
     * Returns null and shows an error on the text field when the trimmed text is empty, for
     * example input made only of spaces. Images are attached only when at least one upload has
     * finished; otherwise the images field keeps COMMENT's default.
     */
    COMMENT buildComment() {
        COMMENT cmt = null;
        String content = comment.getEditableText().toString().trim();
        if ("".equals(content)) {
            comment.setError("评论内容不能为空");
        } else {
            cmt = new COMMENT();
            cmt.content = content;
            cmt.goods_id = goods_id;
            if (uploaded_images.size() > 0) {
                cmt.images = uploaded_images;
            }
        }
        return cmt;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // A successful post ends this screen at once, so later upload responses are not expected.
        if (url.endsWith(ProtocolConst.COMMENTS_ADD)) {
            setResult(RESULT_OK);
            finish();
        } else if (url.endsWith(ProtocolConst.FILE_UPLOAD)) {
            // A new record is built from the model's uploadedImage, so the list entry is a
            // separate object from the one the model holds.
            UPLOADED_IMAGE img = new UPLOADED_IMAGE();
            img.image_file = fileUploadModel.uploadedImage.image_file;
            img.image_url = fileUploadModel.uploadedImage.image_url;
            img.image_thumb = fileUploadModel.uploadedImage.image_thumb;
            uploaded_images.add(img);
            Log.i("daogou", img.toJson().toString());
            View imgWrapper = inflater.inflate(R.layout.comment_image_thumb, null);
            // The index equals the number of earlier uploads, so thumbnails stay in upload order
            // ahead of any other children of the layout. On the third upload, for example, the
            // index is 2.
            images.addView(imgWrapper, uploaded_images.size() - 1);
            WebImageView imgView = (WebImageView)imgWrapper.findViewById(R.id.main);
            imgView.setImageWithURL(this, img.image_url, R.drawable.default_image_small);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are uploaded one URI at a time; a cancelled pick does nothing.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            fileUploadModel.upload(uri, "comments", "image");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.comments_publish_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post) {
            // Re-reads the goods id from the intent before the comment is built.
            goods_id = getIntent().getStringExtra("goods_id");
            COMMENT cmt = buildComment();
            if (cmt != null) {
                commentsModel.add(cmt);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
