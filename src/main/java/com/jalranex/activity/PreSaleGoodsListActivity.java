package com.jalranex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.jalranex.adapter.PreSaleGoodsAdapter;
import com.jalranex.model.PreSaleData;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

/**
 * Lists the goods of one pre-sale, given by the "psid" extra. A header shows that pre-sale's
 * cover, title and description.
 */
public class PreSaleGoodsListActivity extends DrawerActivity
        implements XListView.IXListViewListener, PreSaleData.PreSaleDataCallback {

    @InjectView(R.id.listview)
    XListView listView;

    private PreSaleGoodsAdapter adapter;

    private PreSaleData preSaleData;
    private String psid;

    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.presale_goods_list_activity);

        String title = getIntent().getStringExtra("title");
        psid = getIntent().getStringExtra("psid");

        if (title == null) {
            title = getString(R.string.app_name);
        }
        setTitle(title);

        setFloatCartEnable(true);

        listView.setXListViewListener(this, 0);
        // Load-more stays off until a response reports whether more pages exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        header = inflater.inflate(R.layout.presale_goodslist_header, null);
        // The header is added before any adapter is set. The adapter is set later, in onSuccess.
        listView.addHeaderView(header);

        preSaleData = new PreSaleData(this);
        // The first load and pull-to-refresh pass false. Only onLoadMore passes true.
        preSaleData.loadGoodsList(psid, false, this);
    }

    @Override
    public void onRefresh(int id) {
        preSaleData.loadGoodsList(psid, false, this);
    }

    @Override
    public void onLoadMore(int id) {
        preSaleData.loadGoodsList(psid, true, this);
    }

    @Override
    public void onSuccess() {
        // Both stop calls run, so the load ends whichever gesture started it.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();

        // more == 0 means there are no further pages. Any other value enables pull-to-load.
        if (preSaleData.paginated.more == 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        WebImageView cover = (WebImageView) header.findViewById(R.id.cover);
        cover.setImageWithURL(this, preSaleData.preSaleItem.image, R.drawable.default_image_small);

        TextView title = (TextView) header.findViewById(R.id.topic_title);
        title.setText(preSaleData.preSaleItem.title);

        TextView desc = (TextView) header.findViewById(R.id.topic_desc);
        desc.setText(preSaleData.preSaleItem.description);

        // Later loads only notify the adapter, so the list passed here must stay the one that
        // preSaleData updates.
        if (adapter == null) {
            adapter = new PreSaleGoodsAdapter(this, preSaleData.goodsList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 2 with RESULT_OK reloads the first page.
        if (requestCode == PreSaleGoodsAdapter.REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            preSaleData.loadGoodsList(psid, false, this);
        }
    }
}
