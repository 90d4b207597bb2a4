/*
 * Lists the brands of one category in a pull-to-refresh list. The category id and title come from
 * the launching intent's "cid" and "title" extras. The model fetches by that id, and each BRAND
 * response refreshes the adapter and switches load-more on or off. Refresh calls fetch again and
 * load-more calls fetchMore, both with the same id. Tapping a brand opens GoodsListActivity
 * filtered to that brand.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.BrandsListModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandsListActivity extends DrawerActivity implements
        BusinessResponse, XListView.IXListViewListener {

    private String categoryId;
    private XListView xListView;
    private LayoutInflater inflater;
    private BrandsListModel dataModel;
    private BrandsListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brands_list_activity);
        inflater = getLayoutInflater();

        Intent it = getIntent();
        setTitle(it.getStringExtra("title"));
        categoryId = it.getStringExtra("cid");
        xListView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a response reports more pages.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this, 1);

        // The model does not exist yet, so this call only resets the refresh and load-more state
        // and creates no adapter.
        setupListView();

        if (dataModel == null) {
            dataModel = new BrandsListModel(this);
            dataModel.addResponseListener(this);
            dataModel.fetch(categoryId);
        } else {
            dataModel.addResponseListener(this);
        }
    }

    /**
     * Runs at start-up and after every BRAND response. It ends any refresh or load-more in
     * progress and stamps the refresh time. On first use with a model, it attaches the adapter and
     * click listener; after that it only notifies the adapter of new data.
     */
    public void setupListView() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.setRefreshTime();
        if (dataModel != null) {
            if (adapter == null) {
                adapter = new BrandsListAdapter();
				xListView.setAdapter(adapter);
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getItemId returns the position, so for adapter rows the id indexes
						// dataModel.brands directly. Rows the ListView wraps around the adapter,
						// such as headers or footers, report a negative id and are skipped.
						if (0 <= id) {
							IBRAND brand = dataModel.brands.get((int) id);

							Intent it = new Intent(BrandsListActivity.this,
									GoodsListActivity.class);
							FILTER filter = new FILTER();
							filter.brand_id = brand.brand_id;
							try {
								it.putExtra("name", brand.name);
								it.putExtra("filter", filter.toJson().toString());
								startActivity(it);
							} catch (JSONException e) {
							}

						}
					}
				});
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class BrandsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataModel.brands.size();
        }

        @Override
        public IBRAND getItem(int position) {
            return dataModel.brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IBRAND item = getItem(position);

            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // Each row is inflated once, with its logo and name views cached in the tag.
                // Recycled rows only rebind the image and text.
                convertView = inflater.inflate(R.layout.brands_list_item, null);
                holder.logo = (WebImageView) convertView.findViewById(R.id.logo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.logo.setImageWithURL(BrandsListActivity.this, item.logo,
                    R.drawable.default_image_small);
            holder.name.setText(item.name);
            return convertView;
        }

    }

    private static class Holder {
        WebImageView logo;
        TextView name;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // The list is refreshed first. Then paginated.more sets the load-more state: 0 disables
        // it, and any other value enables it.
        if (url.endsWith(ProtocolConst.BRAND)) {
            setupListView();
            PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
			if (paginated.more == 0) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
        }
    }

    @Override
    public void onRefresh(int id) {
        dataModel.fetch(categoryId);
    }

    @Override
    public void onLoadMore(int id) {
        dataModel.fetchMore(categoryId);
    }

	@Override
	protected void onDestroy() {
		// Removing the listener keeps the model from delivering responses to this activity once it
		// is gone.
		dataModel.removeResponseListener(this);
		super.onDestroy();
	}
}
