/*
 * Coupon goods list: CouponsModel supplies pages of goods to an XListView through
 * CollectionGoodsListAdapter, and CollectListModel, handed to the adapter, carries follow and
 * unfollow requests. Both models report to OnMessageResponse, which branches on the URL suffix.
 * resetAdapter ties each request to its response: refresh sets it so the next coupons response
 * builds a new adapter, while load-more clears it so the response only swaps the list into the
 * existing adapter.
 */
package com.braneza.ecmobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.fragment.BaseFragment;
import com.braneza.ecmobile.adapter.CollectionGoodsListAdapter;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.CouponsModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends BaseFragment implements XListView.IXListViewListener {
    private View view;
    private boolean resetAdapter = true;
    private CollectionGoodsListAdapter myAdapter;
    private XListView xListView;
    private CouponsModel dataModel;
    private CollectListModel collectListModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collection_detail_activity, null);
        ((TextView)view.findViewById(R.id.top_view_text)).setText("海淘优惠");
        view.findViewById(R.id.top_view_back_wrapper).setVisibility(View.GONE);
        xListView = (XListView) view.findViewById(R.id.collection_goods);
        xListView.setPullLoadEnable(true);
        xListView.setRefreshTime();
        // The id 1 comes back as the id argument of onRefresh and onLoadMore, which ignore it.
        xListView.setXListViewListener(this, 1);

        // Models survive view recreation, so they are built only once; the listener is added on
        // each view creation and removed in onDestroyView so callbacks are not doubled.
        if (dataModel == null)
            dataModel = new CouponsModel(getActivity());

        dataModel.addResponseListener(this);
        dataModel.fetch();


        if(collectListModel == null)
            collectListModel = new CollectListModel(getActivity());
        collectListModel.addResponseListener(this);

        return view;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (url.endsWith(ProtocolConst.COUPONS)) {
            // Whichever gesture started the request, both indicators are stopped.
            xListView.stopRefresh();
            xListView.stopLoadMore();
            xListView.setRefreshTime();

            if (resetAdapter) {
                myAdapter = new CollectionGoodsListAdapter(getActivity(), dataModel.goodses, collectListModel);
                myAdapter.statsCat = "coupons";
                xListView.setAdapter(myAdapter);
            } else {
                myAdapter.goodses = dataModel.goodses;
                myAdapter.notifyDataSetChanged();
            }

            PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
            // A more value of 0 turns off pull-to-load; any other value turns it back on.
            if (paginated.more == 0) {
                xListView.setPullLoadEnable(false);
            } else {
                xListView.setPullLoadEnable(true);
            }

        } else if (url.endsWith(ProtocolConst.COLLECTION_CREATE)) {
            // currentFavBtn is the icon the adapter last acted on; the response only changes it
            // when one is recorded.
            if (myAdapter.currentFavBtn != null) {
                myAdapter.currentFavBtn.setImageResource(R.drawable.faved);
                Toast.makeText(getActivity(), "已加入关注", Toast.LENGTH_SHORT).show();
            }
        } else if (url.endsWith(ProtocolConst.COLLECT_DELETE_BY_GOODS_ID)) {
            if (myAdapter.currentFavBtn != null) {
                myAdapter.currentFavBtn.setImageResource(R.drawable.notfaved);
                Toast.makeText(getActivity(), "已取消关注", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh(int id) {
        resetAdapter = true;
        // Cleared first so the refreshed response replaces the list rather than extending it. The
        // adapter shows this same list, so it is told at once.
        dataModel.goodses.clear();
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
        dataModel.fetch();
    }

    @Override
    public void onLoadMore(int id) {
        resetAdapter = false;
        dataModel.fetchMore();
    }

    @Override
    public void onDestroyView() {
        dataModel.removeResponseListener(this);
        collectListModel.removeResponseListener(this);
        // Reset so the first response after the view is recreated attaches a new adapter to the
        // new list view.
        resetAdapter = true;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // ShareSDK is started in onStart and stopped here, matching the fragment's visible period.
        ShareSDK.stopSDK(getActivity());
        super.onStop();
    }

    @Override
    public void onStart() {
        ShareSDK.initSDK(getActivity());
        super.onStart();
    }
}
