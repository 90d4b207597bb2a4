/*
 * Shows reserves of the yuding kind in the same way as its parent, but with its own layout,
 * adapter and request tag. Every step that names a kind is overridden, so its parent's tongzhi
 * requests are never sent. Its own adapter field replaces the parent's private one, which stays
 * null here.
 */
package com.jalranex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalranex.model.ReserveData;
import com.braneza.ecmobile.adapter.ReservesYudingListAdapter;
import com.braneza.ecmobile.component.Helper;
import com.xiuyi.haitao.R;

public class ReserveYudingFragment extends ReserveTongzhiFragment {

    /**
     * The parent's adapter is private and of another type, so this class keeps its own.
     */
    private ReservesYudingListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.reserves_yuding_list, null);
        ButterKnife.inject(this, v);

        helper = new Helper(getActivity());
        reserveData = new ReserveData(getActivity());

        listView.setXListViewListener(this, 0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super is not called, because the parent's onViewCreated would also request the tongzhi
        // list.
        reserveData.list(false, "yuding", this);
    }

    @Override
    public void onSuccess() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();
        if (reserveData.paginated.more == 0) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        if (adapter == null) {
            // Shares reserveData with the adapter, so later pages only need notifyDataSetChanged.
            adapter = new ReservesYudingListAdapter(getActivity(), "yuding", reserveData, this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter.getCount() == 0) {
            nullPager.setVisibility(View.VISIBLE);
        } else {
            nullPager.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(int errorCode) {

    }

    @Override
    public void onDestroyView() {
        // A rebuilt view gets a new list view and new data, so the next onSuccess must create a
        // new adapter.
        adapter = null;
        super.onDestroyView();
    }


    @Override
    public void onRefresh(int id) {
        reserveData.list(false, "yuding", this);
    }

    @Override
    public void onLoadMore(int id) {
        // true asks for the next page, which is added to the same reserveData.
        reserveData.list(true, "yuding", this);
    }
}
