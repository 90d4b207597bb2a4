/*
 * Lists CollectListModel's goodsList through FavAdapter. COLLECT_LIST replies end the pull states,
 * create or refresh the adapter, and turn load-more on or off. Deletes go through the model's own
 * callback and update the list in place.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's favourites, with pull-to-refresh and load-more. A row opens the goods; its delete
 * button removes it from the favourites.
 */
public class FavlistActivity extends DrawerActivity implements BusinessResponse,
        XListView.IXListViewListener {

    private XListView xListView;
    private CollectListModel dataModel;
    private FavAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favlist_activity);
        setTitle("我的收藏");

        xListView = (XListView) findViewById(R.id.fav_list);
        // Stays off until a reply reports more pages.
        xListView.setPullLoadEnable(false);
        // The id 0 comes back as the argument of onRefresh and onLoadMore.
        xListView.setXListViewListener(this, 0);

        dataModel = new CollectListModel(this);
        dataModel.addResponseListener(this);

        // The first page; its reply arrives as COLLECT_LIST.
        dataModel.list(false);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (url.endsWith(ProtocolConst.COLLECT_LIST)) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            xListView.setRefreshTime();
            // The adapter and empty view are attached only at the first reply, so the empty view
            // cannot show before any data has loaded.
            if (adapter == null) {
                adapter = new FavAdapter();
                xListView.setAdapter(adapter);
                xListView.setEmptyView(findViewById(R.id.fav_empty));
            } else {
                adapter.notifyDataSetChanged();
            }
            // A null paginated or a more of 0 disables load-more.
            xListView.setPullLoadEnable(dataModel.paginated != null && dataModel.paginated.more != 0);
        }
    }

    @Override
    public void onRefresh(int id) {
        // Refresh asks for the first page again with list(false).
        dataModel.list(false);
    }

    @Override
    public void onLoadMore(int id) {
        // Load-more is the list(true) request.
        dataModel.list(true);
    }

    @Override
    protected void onDestroy() {
        dataModel.removeResponseListener(this);
        super.onDestroy();
    }

    private class FavAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Read live from the model, so notifyDataSetChanged reflects whatever the model now
            // holds.
            return dataModel.goodsList.size();
        }

        @Override
        public IGOODS getItem(int position) {
            return dataModel.goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation, so every field below is reset on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.favlist_item, null);
            }
            // Final so the listeners below capture this row's item. A null img passes a null URL,
            // which leaves the default image showing.
            final IGOODS item = getItem(position);
            ((WebImageView) convertView.findViewById(R.id.img)).setImageWithURL(FavlistActivity.this,
                    item.img == null ? null : item.img.thumb, R.drawable.default_image_small);
            ((TextView) convertView.findViewById(R.id.name)).setText(item.goods_name);
            ((TextView) convertView.findViewById(R.id.price)).setText(getString(R.string.rmb_flag) + item.shop_price);

            // Reassigned on every bind, because a recycled row would otherwise still open the item
            // it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(FavlistActivity.this, GoodDetailActivity.class);
                    // The string id is passed on as an Integer extra.
                    it.putExtra("good_id", Integer.valueOf(item.id));
                    startActivity(it);
                }
            });
            convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is dropped only after the server confirms. A failure leaves it in
                    // place.
                    dataModel._collectDelete(Integer.valueOf(item.id), new CollectListModel.CollectDataCallback() {
                        @Override
                        public void onSuccess() {
                            // Changes the model's own list, which getCount reads, then redraws.
                            dataModel.goodsList.remove(item);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(int type) {
                        }

                        @Override
                        public void onFail(int errorCode) {
                        }
                    });
                }
            });
            return convertView;
        }
    }
}
