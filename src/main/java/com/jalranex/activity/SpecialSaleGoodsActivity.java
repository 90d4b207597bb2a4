/*
 * Shows one special sale as a header with cover, title and description above a list of its goods.
 * The sale id and screen title come from the intent extras sid and title. SpecialSalesData loads
 * the sale and calls back onSuccess, which stops the list indicators, sets load-more from the more
 * flag, fills the header and creates or refreshes the adapter. The first load, pull to refresh and
 * an OK result for request 999 call loadItem with false; load-more calls it with true.
 */
package com.jalranex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.jalranex.adapter.SpecialSaleGoodsListAdapter;
import com.jalranex.model.SpecialSalesData;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

@SuppressWarnings("ALL")
public class SpecialSaleGoodsActivity extends DrawerActivity implements SpecialSalesData.SpecialSalesDataCallback, XListView.IXListViewListener {

    @InjectView(R.id.listview)
    XListView listView;

    private SpecialSaleGoodsListAdapter adapter;

    private SpecialSalesData specialSalesData;

    private String title;
    private String sid;

    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.special_sale_goods_activity);

        // Both extras are passed on to setTitle and loadItem without a check, so a missing extra
        // arrives there as null.
        title = getIntent().getStringExtra("title");
        sid = getIntent().getStringExtra("sid");

        setTitle(title);

        specialSalesData = new SpecialSalesData(this);
        specialSalesData.loadItem(sid, false, this);

        // Load-more stays off until onSuccess sees a non-zero more value.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this, 0);

        // Inflated without a parent and added as a list header; onSuccess finds the cover, title
        // and description views inside it.
        header = inflater.inflate(R.layout.collection_detail_header, null);
        listView.addHeaderView(header);
    }

    @Override
    public void onSuccess() {
        // Both indicators are stopped on every success, since the same callback answers a refresh
        // and a load-more.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();

        // A more value of 0 means the server has nothing further, so pulling up to load is
        // switched off; any other value turns it on.
        if (specialSalesData.itemPaginated.more == 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        WebImageView cover = (WebImageView) header.findViewById(R.id.cover);
        cover.setImageWithURL(this, specialSalesData.item.image, R.drawable.default_image_small);
        TextView title = (TextView) header.findViewById(R.id.topic_title);
        title.setText(specialSalesData.item.title);
        TextView desc = (TextView) header.findViewById(R.id.topic_desc);
        desc.setText(specialSalesData.item.description);

        // The adapter is built once over itemGoodsList, and later loads show only through
        // notifyDataSetChanged, so they rely on SpecialSalesData updating that same list object.
        if (adapter == null) {
            adapter = new SpecialSaleGoodsListAdapter(this, specialSalesData.itemGoodsList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(int id) {
        specialSalesData.loadItem(sid, false, this);
    }

    @Override
    public void onLoadMore(int id) {
        specialSalesData.loadItem(sid, true, this);
    }

    @Override
    protected void onDestroy() {
        adapter = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 999 with RESULT_OK triggers a reload; any other result is ignored.
        if (requestCode == 999
                && resultCode == RESULT_OK) {
            specialSalesData.loadItem(sid, false, this);
        }
    }
}
