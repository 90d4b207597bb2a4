/*
 * Shows reserves of the tongzhi kind in a pull-to-refresh XListView. ReserveData fetches them and
 * calls onSuccess, which ends the pull animations, enables load-more only when more pages remain,
 * and shows the empty page when there are no rows. The adapter shares reserveData, so later pages
 * need only a notify. The first load and pull-to-refresh call list with false, and load-more calls
 * it with true.
 */
package com.jalranex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.jalranex.model.ReserveData;
import com.braneza.ecmobile.adapter.ReservesTongzhiListAdapter;
import com.braneza.ecmobile.component.Helper;
import com.xiuyi.haitao.R;

public class ReserveTongzhiFragment extends Fragment implements ReserveData.ReserveDataCallback, XListView.IXListViewListener {
    @InjectView(R.id.listview)
    XListView listView;

    @InjectView(R.id.null_pager)
    View nullPager;

    /**
     * Public so that a subclass's onCreateView can set it.
     */
    public ReserveData reserveData;

    public Helper helper;
    private ReservesTongzhiListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reserves_tongzhi_list, null);
        ButterKnife.inject(this, v);

        helper = new Helper(getActivity());
        reserveData = new ReserveData(getActivity());

        // The id 0 given here is passed back to onRefresh and onLoadMore.
        listView.setXListViewListener(this, 0);
        // Load-more stays off until a response reports further pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested once the view exists, so the callback finds listView and nullPager bound.
        reserveData.list(false, "tongzhi", this);
    }

    @Override
    public void onSuccess() {
        // Both are stopped because either a refresh or a load-more may have started this request.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();
        // more == 0 means the server has no further pages, so pulling up is disabled.
        if (reserveData.paginated.more == 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // The adapter is created once per view and shares reserveData, so later responses only
        // need a notify.
        if (adapter == null) {
            adapter = new ReservesTongzhiListAdapter(getActivity(), "tongzhi", reserveData, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The empty-state page shows only when the adapter has no rows.
        if(adapter.getCount() == 0){
            nullPager.setVisibility(View.VISIBLE);
        }else{
            nullPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(int errorCode) {

    }

    @Override
    public void onDestroyView() {
        // A recreated view has a new list view and a new reserveData, so the next onSuccess builds
        // a fresh adapter for them.
        adapter = null;
        super.onDestroyView();
    }


    @Override
    public void onRefresh(int id) {
        reserveData.list(false, "tongzhi", this);
    }

    @Override
    public void onLoadMore(int id) {
        reserveData.list(true, "tongzhi", this);
    }
}
