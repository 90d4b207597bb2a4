/*
 * Lists the comments on the goods id passed in the intent, using CommentsModel for loading, paging
 * and deleting. Each list response stops the spinners, turns load-more on or off from
 * commentsPaginated.more, shows the empty view when there are no comments, and creates the adapter
 * once or notifies it. Posting opens CommentPublishActivity for a result. Both a successful post
 * and a delete response set RESULT_CODE_NEW_COMMENT for the caller and reload the first page. Rows
 * show a delete button only on the signed-in user's own comments, and tapping a thumbnail opens
 * the full-size image pager.
 */
package com.braneza.ecmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.braneza.ecmobile.model.CommentsModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.COMMENT;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.UPLOADED_IMAGE;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends DrawerActivity implements BusinessResponse, XListView.IXListViewListener {

    private LayoutInflater inflater;
    private CommentsModel commentsModel;
    private String goods_id;
    @InjectView(R.id.listview) XListView listView;
    @InjectView(R.id.emptyview) View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);
        inflater = getLayoutInflater();
        setTitle("商品评论");

        listView.setRefreshTime();
        // Load-more stays off until the first response shows, through its "more" flag, that
        // another page exists.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 1);
        goods_id = getIntent().getStringExtra("goods_id");
        commentsModel = new CommentsModel(this, goods_id);
        commentsModel.addResponseListener(this);
        commentsModel.list();
    }

    /**
     * Request code used when opening CommentPublishActivity; onActivityResult matches on it.
     */
    public static int REQUEST_CODE_WRITE_COMMENT = 8;
    /**
     * Result this activity returns to its caller after a comment is added or deleted, so the
     * caller can refresh its own comment data.
     */
    public static int RESULT_CODE_NEW_COMMENT = 7;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CommentPublishActivity sets RESULT_OK only after the server accepts the post; a cancel
        // leaves this list unchanged.
        if (requestCode == REQUEST_CODE_WRITE_COMMENT && resultCode == RESULT_OK) {
            setResult(RESULT_CODE_NEW_COMMENT);
            commentsModel.list();
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if(url.endsWith(ProtocolConst.COMMENTS_LIST)) {
            listView.stopLoadMore();
            listView.stopRefresh();
            listView.setRefreshTime();
            if(commentsModel.commentsPaginated.more == 0) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // The empty view is attached only when the list is empty. Once set, it stays set, and
            // XListView can show it again whenever the adapter becomes empty.
            if (commentsModel.comments.size() < 1) {
                listView.setEmptyView(emptyView);
            }
            // The adapter is created on the first response and only notified after that. It reads
            // commentsModel.comments directly, so refresh, load-more and delete all go through the
            // same list.
            if (adapter == null) {
                adapter = new CommentsAdapter();
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (url.endsWith(ProtocolConst.COMMENTS_DELETE)) {
            // A delete response does not remove the row directly. The first page is reloaded
            // instead, and the list response rebinds the adapter.
            setResult(RESULT_CODE_NEW_COMMENT);
            commentsModel.list();
        }
    }

    /**
     * Null until the first COMMENTS_LIST response arrives.
     */
    private CommentsAdapter adapter;

    public void onRefresh(int id) {
        commentsModel.list();
    }

    public void onLoadMore(int id) {
        // The model appends the next page; the response handler notifies the same adapter.
        commentsModel.listMore();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.comments_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post) {
            goods_id = getIntent().getStringExtra("goods_id");
            Intent it = new Intent(this, CommentPublishActivity.class);
            it.putExtra("goods_id", goods_id);
            startActivityForResult(it, REQUEST_CODE_WRITE_COMMENT);
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Holds one comment row's views; the row stores it in its tag so recycled rows skip the
     * lookup.
     */
    static class ViewHolder {
        @InjectView(R.id.username) TextView username;
        @InjectView(R.id.comment) TextView comment;
        @InjectView(R.id.delete) View delete;
        @InjectView(R.id.images) MultipleLinesLayout images;
        public ViewHolder(final View v) {
            ButterKnife.inject(this, v);
        }
    }

    class CommentsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commentsModel.comments.size();
        }

        @Override
        public COMMENT getItem(int position) {
            return commentsModel.comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is created once per inflated row and reused when the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.comment_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final COMMENT cmt = getItem(position);
            holder.username.setText(cmt.user_name);
            holder.comment.setText(cmt.content);
            // Only the signed-in session user's own comments get a visible delete button; other
            // rows hide it with GONE so it takes no space.
            if (cmt.user_id.equals(SESSION.getInstance().uid)) {
                holder.delete.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind, so the dialog deletes the comment this
                // row shows now.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(CommentsActivity.this)
                                .setTitle("提示")
                                .setMessage("确定删除这条评论吗？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the delete request is sent here; the list changes
                                        // when the COMMENTS_DELETE response triggers a reload.
                                        commentsModel.delete(cmt.id);
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            if (cmt.images != null && cmt.images.size() > 0) {
                // Clears thumbnails left by a comment this recycled row showed before, so images
                // from different comments do not pile up.
                holder.images.removeAllViews();
                holder.images.setVisibility(View.VISIBLE);
                final List<UPLOADED_IMAGE> images = cmt.images;
                for (int i = 0; i < images.size(); i++) {
                    UPLOADED_IMAGE img = images.get(i);
                    View v = inflater.inflate(R.layout.comment_image_thumb, null);
                    holder.images.addView(v);
                    WebImageView imageView = (WebImageView) v.findViewById(R.id.main);
                    // The row shows the thumbnail URL; the pager opened on tap receives the
                    // full-size image_url values.
                    imageView.setImageWithURL(CommentsActivity.this, img.image_thumb, R.drawable.default_image_small);

                    // Copies the loop index into a final local so each listener knows which
                    // thumbnail was tapped.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes every image of this comment along with the tapped index.
                            // Tapping the second of three thumbnails, for example, sends
                            // img_position 1 and three URLs.
                            Intent it = new Intent(CommentsActivity.this, LargeImageViewPagerActivity.class);
                            it.putExtra("img_position", finalI);
                            List<String> urls = new ArrayList<String>();
                            for (UPLOADED_IMAGE uim : images) {
                                urls.add(uim.image_url);
                            }
                            it.putExtra("img_urls", urls.toArray(new String[images.size()]));
                            startActivity(it);
                        }
                    });
                }
            } else {
                // Comments without images hide the container so recycled rows don't show another
                // comment's thumbnails.
                holder.images.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
