/*
 * Lists special sales under a banner header, loading from a SpecialSalesData model when the view
 * is created and on pull-to-refresh or pull-up load. Each load's callback runs handleData.
 * handleData ends the list's refresh and load indicators, sets pull-up loading from
 * paginated.more, creates or notifies the adapter, and rebinds the banner and its page indicator.
 * The adapter reads specialSales straight from the model, and a tap tracks the click through
 * Helper, then opens SpecialSaleGoodsActivity with the sale's title and id.
 */
package com.jalranex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.SpecialSaleGoodsActivity;
import com.jalranex.model.SpecialSalesData;
import com.jalranex.view.BannerView;
import com.jalranex.view.ScaleLayout;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.Helper;
import com.xiuyi.haitao.R;

public class SpecialSalesFragment extends Fragment implements XListView.IXListViewListener {

	@InjectView(R.id.listview)
	XListView listView;

	private SpecialSalesData specialSalesData;
	private SpecialsAdapter adapter;
	private ScaleLayout bannerWrapper;
	private Helper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.special_sales_layout, container, false);
		ButterKnife.inject(this, v);

		helper = new Helper(getActivity());

		// Inflated without a parent, so it gets no layout params from its XML root; the next lines
		// give it AbsListView params, which a list header needs.
		bannerWrapper = (ScaleLayout) inflater.inflate(R.layout.banner_wrapper, null);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		bannerWrapper.setLayoutParams(layoutParams);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 0);
		listView.addHeaderView(bannerWrapper);
		bannerWrapper.setHeightScale(0.78125);
		specialSalesData = new SpecialSalesData(getActivity());
		specialSalesData.load(false, new SpecialSalesData.SpecialSalesDataCallback() {

			@Override
			public void onSuccess() {
				handleData();
			}
		});

		((HomeActivity) getActivity()).setUpTabDisplayAction(v, listView);
		return v;
	}

	/**
	 * Shared end of all three loads; it expects the model to already hold the new specialSales,
	 * banners and paginated values.
	 */
	void handleData() {
		// A load that ends while the view is gone leaves the adapter to the next view's load.
		if (getView() == null) {
			return;
		}
		// Both indicators are stopped whichever load finished, since the callback does not say
		// which kind it was.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime();
		// A more value of 0 turns off pull-up loading; any other value turns it on.
		if (specialSalesData.paginated.more == 0) {
			listView.setPullLoadEnable(false);
		} else {
			listView.setPullLoadEnable(true);
		}
		// The first load for each view installs the adapter; later loads only notify it.
		if (adapter == null) {
			adapter = new SpecialsAdapter();
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The banner list is set again after every load, load-more included, and the indicator is
		// reattached to it.
		BannerView banner = (BannerView) bannerWrapper.findViewById(R.id.banner);
		banner.setBanners(specialSalesData.banners);
		CirclePageIndicator indicator = (CirclePageIndicator) bannerWrapper.findViewById(R.id.indicator);
		indicator.setViewPager(banner);

		View indicatorWrapper = bannerWrapper.findViewById(R.id.indicator_wrapper);
		// The indicator shows only for two or more banners: 0 or 1 banner hides it, and 2 shows
		// it.
		if (specialSalesData.banners.size() <= 1) {
			indicatorWrapper.setVisibility(View.GONE);
		} else {
			indicatorWrapper.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh(int id) {
		specialSalesData.load(false, new SpecialSalesData.SpecialSalesDataCallback() {

			@Override
			public void onSuccess() {
				handleData();
			}
		});
	}

	@Override
	public void onLoadMore(int id) {
		specialSalesData.load(true, new SpecialSalesData.SpecialSalesDataCallback() {

			@Override
			public void onSuccess() {
				handleData();
			}
		});
	}

	static class ViewHolder {

		@InjectView(R.id.image)
		WebImageView image;
		@InjectView(R.id.title)
		TextView title;
		@InjectView(R.id.zhekou)
		TextView zhekou;
		@InjectView(R.id.time)
		TextView time;

		@InjectView(R.id.imageWrapper)
		ScaleLayout imageWrapper;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}

	}

	/**
	 * Clearing the adapter makes the next view's first handleData call setAdapter on its new list,
	 * instead of notifying an adapter bound to the old list.
	 */
	@Override
	public void onDestroyView() {

		adapter = null;
		super.onDestroyView();
	}

	class SpecialsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only sales; ListView keeps the banner header outside the adapter, so
			// positions here start at the first sale.
			return specialSalesData.specialSales.size();
		}

		@Override
		public SpecialSalesData.SpecialSale getItem(int position) {
			return specialSalesData.specialSales.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.special_sales_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SpecialSalesData.SpecialSale item = getItem(position);
			holder.imageWrapper.setHeightScale(0.446875);
			holder.image.setImageWithURL(getActivity(), item.image, R.drawable.default_image_small);
			holder.title.setText(item.title);

			holder.time.setText(item.activity_time);

			holder.zhekou.setText(item.discount);

			// The listener is replaced on each bind, so a recycled row opens the sale it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(getActivity(), SpecialSaleGoodsActivity.class);
					it.putExtra("title", item.title);
					it.putExtra("sid", item.special_sale_id);
					helper.trackEvent("special_sale", "click", item.title);
					startActivity(it);
				}
			});
			return convertView;
		}

	}

	/**
	 * Calls HomeActivity.showTab on every resume; the cast throws if another activity hosts this
	 * fragment.
	 */
	@Override
	public void onResume() {
		((HomeActivity) getActivity()).showTab();
		super.onResume();
	}
}
