/*
 * Shows the home feed: a banner header above one list made of four sections, a header and goods
 * list for xianhuo, then the same for yuding. HomeData loads the content. Each success callback
 * runs setupListView, which builds the sections on first use and afterwards only notifies the
 * adapter, and refreshHeader, which feeds the banners to the header. Pull-to-refresh and load-more
 * call back into this fragment through XListView. Two static flags let other screens request a
 * one-shot adapter rebuild and a refetch on the next onResume.
 */
package com.jalranex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalranex.activity.HomeActivity;
import com.jalranex.adapter.HomeSectionHeaderAdapter;
import com.jalranex.adapter.HomeXianHuoAdapter;
import com.jalranex.adapter.MultiColsGoodsListAdapter;
import com.jalranex.adapter.SectionListAdapter;
import com.jalranex.model.HomeData;
import com.jalranex.view.BannerView;
import com.jalranex.view.ScaleLayout;
import com.xiuyi.haitao.R;

public class HomeFragment extends Fragment implements XListView.IXListViewListener {

    @InjectView(R.id.listview)
    XListView listView;

    /**
     * Null means the sections have not been built for the current list view: setupListView builds
     * them then, and scrollToXianhuo defers its scroll until it does.
     */
    private SectionListAdapter adapter;
    private HomeData homeData;
    private LayoutInflater inflater;

    private MultiColsGoodsListAdapter xianhuoAdapter;
    private HomeSectionHeaderAdapter xianhuoHeaderAdapter;

    private MultiColsGoodsListAdapter yudingAdapter;
    private HomeSectionHeaderAdapter yudingHeaderAdapter;

    private ViewHolder headerViewHolder;

    /**
     * Static, so the flags are shared by every instance and can be set before any HomeFragment
     * exists. onResume clears each one after acting on it.
     */
    private static boolean refreshData = false;
    private static boolean resetAdapter = false;
    private boolean pendingScrollToXianhuo = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_n_fragment, container, false);
        ButterKnife.inject(this, v);
        this.inflater = inflater;
        homeData = new HomeData(getActivity());
        // The header is added before fetchData can set an adapter, so it is in place when the list
        // is first filled.
        setupHeader();
        listView.setXListViewListener(this, 0);
        fetchData();
        getHomeActivity().setUpTabDisplayAction(v, listView);
        return v;
    }

    public void scrollToXianhuo() {
        // List positions count header views too, so adding or removing headers changes which row
        // position 2 is. A view whose sections are not built yet (the tab was just switched to)
        // scrolls once they are.
        if (adapter == null) {
            pendingScrollToXianhuo = true;
        } else {
            listView.setSelection(2);
        }
    }

    public static void setRefreshData(boolean refresh) {
        refreshData = refresh;
    }

    void setupHeader() {
            View header = inflater.inflate(R.layout.home_header, null);
        listView.addHeaderView(header);
        headerViewHolder = new ViewHolder(header);
        headerViewHolder.bannerWrapper.setHeightScale(0.78125);
    }

    HomeActivity getHomeActivity() {
        return (HomeActivity) getActivity();
    }

    void refreshHeader() {
        headerViewHolder.mainBanner.setBanners(homeData.mainBanners);
        headerViewHolder.indicator.setViewPager(headerViewHolder.mainBanner);
        // With 0 or 1 banners there is nothing to page between, so the indicator wrapper is
        // hidden; 2 or more banners show it.
        if (homeData.mainBanners.size() <= 1) {
            headerViewHolder.indicatorWrapper.setVisibility(View.GONE);
        } else {
            headerViewHolder.indicatorWrapper.setVisibility(View.VISIBLE);
        }
    }

    public void fetchData() {
        // A failed initial load changes nothing on screen.
        homeData.initLoad(new HomeData.HomeDataCallback() {
            @Override
            public void onSuccess() {
                setupListView();
                refreshHeader();
            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    void setupListView() {
        // Both loading indicators are stopped here, so whichever of refresh or load-more led to
        // this success is ended.
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setRefreshTime();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        // Load-more is offered only while the paging data reports more pages (more != 0). It is
        // switched off first so that a last page disables it.
        if (homeData.paginated.more != 0) {
            listView.setPullLoadEnable(true);
        }

        // The section adapters keep the lists homeData held when they were built. The notify
        // branch therefore shows new data only if HomeData updates those same lists.
        if (adapter == null) {
            xianhuoAdapter = new HomeXianHuoAdapter(this, homeData.xianhuo_goodses);
            yudingAdapter = new MultiColsGoodsListAdapter(this, homeData.yuding_goodses, MultiColsGoodsListAdapter.Cols.two);

            xianhuoHeaderAdapter = new HomeSectionHeaderAdapter(inflater.inflate(R.layout.home_xianhuo_header, null));
            yudingHeaderAdapter = new HomeSectionHeaderAdapter(inflater.inflate(R.layout.home_yuding_header, null));

            adapter = new SectionListAdapter();
            adapter.addSection(xianhuoHeaderAdapter);
            adapter.addSection(xianhuoAdapter);
            adapter.addSection(yudingHeaderAdapter);
            adapter.addSection(yudingAdapter);

            listView.setAdapter(adapter);
            // A scroll requested before the sections existed is carried out now, after setAdapter,
            // so position 2 refers to the new rows.
            if (pendingScrollToXianhuo) {
                pendingScrollToXianhuo = false;
                listView.setSelection(2);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(int id) {
        // On failure only the refresh indicator is stopped; on success setupListView stops it.
        homeData.load(false, true, false, new HomeData.HomeDataCallback() {
            @Override
            public void onSuccess() {
                setupListView();
                refreshHeader();
            }

            @Override
            public void onFail(int errorCode) {
                listView.stopRefresh();
            }
        });
    }

    @Override
    public void onLoadMore(int id) {
        homeData.loadMore(new HomeData.HomeDataCallback() {
            @Override
            public void onSuccess() {
                // Load-more refreshes only the list and leaves the banners as they are.
                setupListView();
            }

            @Override
            public void onFail(int errorCode) {
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter means the next setupListView, after a new view is created and
        // fetched, builds fresh sections and attaches them to the new list. Without this, it would
        // only notify an adapter tied to the old list.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the login request defined by MultiColsGoodsListAdapter returns RESULT_OK, the feed
        // is reloaded.
        if (requestCode == MultiColsGoodsListAdapter.REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                fetchData();
            }
        }
    }

    public static void setResetAdapter(boolean reset) {
        resetAdapter = reset;
    }

    @Override
    public void onResume() {
        ((HomeActivity) getActivity()).showTab();
        super.onResume();
        // The adapter is cleared before any refetch, so a fetch started just below rebuilds the
        // sections. If only resetAdapter is set, the rebuild waits for the next successful load,
        // and scrollToXianhuo defers until then.
        if (resetAdapter) {
            adapter = null;
            resetAdapter = false;
        }
        if (refreshData) {
            fetchData();
            refreshData = false;
        }
    }


    /**
     * Holds the banner header's views, created once per list view in setupHeader.
     */
    static class ViewHolder {
        @InjectView(R.id.banner)
        BannerView mainBanner;
        @InjectView(R.id.banner_wrapper)
        ScaleLayout bannerWrapper;
        @InjectView(R.id.indicator_wrapper)
        View indicatorWrapper;
        @InjectView(R.id.indicator)
        CirclePageIndicator indicator;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
