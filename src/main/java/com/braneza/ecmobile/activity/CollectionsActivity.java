/*
 * Shows a paginated, pull-to-refresh list of collections served by CollectionsModel, and opens a
 * detail screen when a row is tapped. onCreate sets up the XListView, registers this activity as
 * the model's response listener and starts the first fetch. Each collections response turns
 * load-more on or off from the paginated "more" flag, stops both list spinners, and then either
 * installs a fresh adapter or notifies the current one. Which of those two happens depends on
 * resetAdapter: onRefresh sets it true and onLoadMore sets it false. The adapter reads
 * collectionsModel.collections directly, so the model's list is the only copy of the rows.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.CollectionsModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.COLLECTIONSITEM;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsActivity extends DrawerActivity implements BusinessResponse, XListView.IXListViewListener {
    private LayoutInflater inflater;
    private CollectionsModel collectionsModel;
    private MyListAdapter myListAdapter;
    private XListView myListView;
    /**
     * Starts true so the first response installs an adapter; myListAdapter is null until then.
     */
    private boolean resetAdapter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collections_activity);
        inflater = getLayoutInflater();
        actionBar.setTitle("品牌街");
        myListView = (XListView) findViewById(R.id.collections);
        myListView.setPullLoadEnable(true);
        myListView.setRefreshTime();
        // Registers this activity as the listener for both pull-to-refresh and load-more; the id
        // passed here comes back to onRefresh and onLoadMore but is ignored.
        myListView.setXListViewListener(this, 1);
        collectionsModel = new CollectionsModel(this);
        collectionsModel.addResponseListener(this);
        collectionsModel.fetch();
        int screenWidth = helper.getScreenWidth();
        // Integer division happens before the multiply, so the height is slightly rounded down: a
        // 1080-pixel-wide screen gives 1080 / 98 = 11, then 11 * 33 = 363. A width below 98 gives
        // 0.
        coverHeight = screenWidth / 98 * 33;
    }

    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The model may report other endpoints to this listener, so only URLs ending with the
        // collections path are handled.
        if (url.endsWith(ProtocolConst.collections)) {
            PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
            // A "more" value of 0 means the server has no further page, so load-more is switched
            // off. Any other value keeps it on.
            if (paginated.more == 0) {
                myListView.setPullLoadEnable(false);
            } else {
                myListView.setPullLoadEnable(true);
            }
            // Both spinners are stopped because this response cannot tell whether a refresh or a
            // load-more started it.
            myListView.stopLoadMore();
            myListView.stopRefresh();
            myListView.setRefreshTime();
            // After a refresh a new adapter is installed, which redraws the list from the top.
            // After load-more only a notify is sent, so the scroll position is kept.
            if (this.resetAdapter) {
                myListAdapter = new MyListAdapter();
                this.myListView.setAdapter(myListAdapter);
            } else {
                myListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class Holder {
        View container;
        WebImageView img;
        TextView title;
    }

    private class MyListAdapter extends BaseAdapter {
        public int getCount() {
            return collectionsModel.collections.size();
        }

        public Object getItem(int i) {
            return collectionsModel.collections.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;

            // The cover's layout params are set only when a row is first inflated. Recycled rows
            // keep the params they already have, all built from the same coverHeight.
            if (view == null) {
                view = inflater.inflate(R.layout.collections_item, null);
                holder = new Holder();

                holder.img = (WebImageView) view.findViewById(R.id.cover);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, coverHeight);
                holder.img.setLayoutParams(lp);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.container = view.findViewById(R.id.container);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Kept final so the click listener opens the item bound at this moment, not one bound
            // later.
            final COLLECTIONSITEM item = collectionsModel.collections.get(i);
            holder.img.setImageWithURL(CollectionsActivity.this, item.topic_img, R.drawable.default_image_small);
            holder.title.setText(item.title);
            // A new listener replaces the old one on each bind, so a recycled row opens the item
            // it now shows.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(CollectionsActivity.this, CollectionDetailActivity.class);
                    it.putExtra("topic_id", item.topic_id);
                    it.putExtra("topic_img", item.topic_img);
                    it.putExtra("topic_title", item.title);
                    it.putExtra("topic_desc", item.description);
                    startActivity(it);
                    // The tracking event is sent after startActivity and carries the topic id as
                    // its label.
                    helper.trackEvent("topicdetail", "view_from_topicslist", item.topic_id);
                }
            });
            return view;
        }
    }

    public void onRefresh(int id) {
        // Tells the next response to rebuild the adapter rather than append to it.
        resetAdapter = true;
        collectionsModel.fetch();
    }

    public void onLoadMore(int id) {
        // Tells the next response to keep the current adapter and only notify it of the rows the
        // model appended.
        resetAdapter = false;
        collectionsModel.fetchMore();
    }

    /**
     * Stays 0 until onCreate computes it from the screen width. getView reads it as the cover
     * height when it inflates a row.
     */
    private int coverHeight = 0;
}
