/*
 * Reads a FILTER and title from the intent, then lists SearchModel results through
 * GoodListActivityAdapter. SEARCH replies end the pull states, redraw the title, and either
 * reattach or refresh the adapter according to isSetAdapter. Refresh and load-more reuse the
 * current filter, which the popup may have replaced.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.adapter.GoodListActivityAdapter;
import com.braneza.ecmobile.component.CategoryFilterPopup;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.SearchModel;
import com.braneza.ecmobile.protocol.FILTER;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods of the "filter" extra (FILTER.toJson() as a String), two a row, titled by the "name"
 * extra. Tapping the title bar opens CategoryFilterPopup, which sets filter, titleString and
 * isSetAdapter and fetches through dataModel.
 */
public class GoodsListActivity extends DrawerActivity implements BusinessResponse,
        XListView.IXListViewListener {

    /**
     * Public so CategoryFilterPopup can replace it; refresh and load-more use whatever it holds
     * then.
     */
    public FILTER filter;
    public String titleString;
    /**
     * True when the next response starts a new list, so the adapter is set again (back to the top).
     */
    public boolean isSetAdapter = true;
    public SearchModel dataModel;

    private XListView xListView;
    private TextView titleView;
    private GoodListActivityAdapter adapter;
    private CategoryFilterPopup filterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_activity);

        // A missing or malformed extra falls back to an empty FILTER.
        try {
            filter = FILTER.fromJson(new JSONObject(getIntent().getStringExtra("filter")));
        } catch (Exception e) {
            filter = new FILTER();
        }
        titleString = getIntent().getStringExtra("name");
        // Title fallbacks in order: the "name" extra, the filter's keywords, then the literal.
        if (titleString == null) {
            titleString = filter.keywords != null ? filter.keywords : "商品列表";
        }

        titleView = (TextView) findViewById(R.id.filter_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once and reused on later taps.
                if (filterPopup == null) {
                    filterPopup = new CategoryFilterPopup(GoodsListActivity.this);
                }
                filterPopup.show(titleView);
            }
        });
        // Shown at once, before any results arrive.
        showTitle();

        xListView = (XListView) findViewById(R.id.goods_list);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this, 0);

        dataModel = new SearchModel(this);
        dataModel.addResponseListener(this);
        // Built on the model's own list, so later fetches show through notifyDataSetChanged. It is
        // created before the first fetch but attached only when the reply comes.
        adapter = new GoodListActivityAdapter(this, dataModel.goodsList);
        dataModel.fetchPreSearch(filter);
    }

    private void showTitle() {
        setTitle(titleString);
        titleView.setText(titleString + " ▾");
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if (url.endsWith(ProtocolConst.SEARCH)) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            xListView.setRefreshTime();
            // Redrawn because the popup may have changed titleString before this fetch.
            showTitle();
            if (isSetAdapter) {
                // Cleared first, so later pages only notify; the popup sets it again for a new
                // list.
                isSetAdapter = false;
                xListView.setAdapter(adapter);
                xListView.setEmptyView(findViewById(R.id.goods_empty));
            } else {
                adapter.notifyDataSetChanged();
            }
            // A null paginated or a more of 0 disables load-more.
            xListView.setPullLoadEnable(dataModel.paginated != null && dataModel.paginated.more != 0);
        }
    }

    @Override
    public void onRefresh(int id) {
        dataModel.fetchPreSearch(filter);
    }

    @Override
    public void onLoadMore(int id) {
        dataModel.fetchPreSearchMore(filter);
    }

    @Override
    protected void onDestroy() {
        dataModel.removeResponseListener(this);
        super.onDestroy();
    }
}
