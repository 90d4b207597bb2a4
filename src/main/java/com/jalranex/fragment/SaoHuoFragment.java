/*
 * Lists goods two per row from a SaoHuoData model, or shows a placeholder when the model has none.
 * The fragment is both the model's callback and the XListView's listener, so the first load,
 * pull-to-refresh and pull-up loading all end in onSuccess. That method switches between
 * placeholder and list, sets pull-up loading from paginated.more, and creates the adapter once per
 * view or notifies it. The adapter reads saoHuoData.goodsList directly at bind time, and a tap on
 * a cell opens GoodDetailActivity with that goods' id.
 */
package com.jalranex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.external.maxwin.view.XListView;
import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.model.SaoHuoData;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class SaoHuoFragment extends Fragment implements SaoHuoData.SaoHuoDataCallback, XListView.IXListViewListener {

	@InjectView(R.id.listview)
	XListView listView;

	@InjectView(R.id.comingsoon)
	View comingsoon;

	/**
	 * Stays null until a load with goods arrives for the current view. onDestroyView clears it, so
	 * the next view's list gets its own setAdapter call.
	 */
	private SaoHuoGoodsAdapter adapter;
	private SaoHuoData saoHuoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.saohuo_fragment, container, false);
		ButterKnife.inject(this, v);

		listView.setXListViewListener(this, 0);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setVisibility(View.GONE);

		saoHuoData = new SaoHuoData(getActivity());
		saoHuoData.load(false, this);

		return v;
	}

	@Override
	public void onDestroyView() {
		adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onSuccess() {
		// A load that ends while the view is gone leaves the adapter to the next view's load.
		if (getView() == null) {
			return;
		}
		// With no goods the placeholder is shown, and the list keeps whatever visibility it already
		// had; a refresh that emptied it still ends and tells the list its rows are gone.
		if (saoHuoData.goodsList.size() < 1) {
			comingsoon.setVisibility(View.VISIBLE);
			listView.stopRefresh();
			// After an empty first load no adapter exists yet, so there is nothing to notify.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			comingsoon.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.stopLoadMore();
			listView.stopRefresh();
			listView.setRefreshTime();
			// A more value of 0 turns off pull-up loading; any other value turns it on.
			if (saoHuoData.paginated.more == 0) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// The first non-empty load for each view installs the adapter; later loads only tell
			// it that goodsList changed.
			if (adapter == null) {
				adapter = new SaoHuoGoodsAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		saoHuoData.load(false, this);
	}

	@Override
	public void onLoadMore(int id) {
		saoHuoData.load(true, this);
	}

	/**
	 * Field names matter beyond injection: setMarks builds the tag field names as strings, so a
	 * renamed tag field silently stops showing tags.
	 */
	static class ViewHolder {

		@InjectView(R.id.image1)
		WebImageView image1;
		@InjectView(R.id.price1)
		TextView price1;
		@InjectView(R.id.market_price1)
		TextView market_price1;
		@InjectView(R.id.goods_title1)
		TextView goods_title1;
		@InjectView(R.id.atitle1)
		TextView atitle1;
		@InjectView(R.id.image2)
		WebImageView image2;
		@InjectView(R.id.price2)
		TextView price2;
		@InjectView(R.id.market_price2)
		TextView market_price2;
		@InjectView(R.id.goods_title2)
		TextView goods_title2;
		@InjectView(R.id.atitle2)
		TextView atitle2;

		@InjectView(R.id.item1tag5)
		TextView item1tag5;
		@InjectView(R.id.item1tag6)
		TextView item1tag6;
		@InjectView(R.id.item1tag7)
		TextView item1tag7;
		@InjectView(R.id.item1tag8)
		TextView item1tag8;
		@InjectView(R.id.item1tag9)
		TextView item1tag9;
		@InjectView(R.id.item1tag10)
		TextView item1tag10;
		@InjectView(R.id.item2tag5)
		TextView item2tag5;
		@InjectView(R.id.item2tag6)
		TextView item2tag6;
		@InjectView(R.id.item2tag7)
		TextView item2tag7;
		@InjectView(R.id.item2tag8)
		TextView item2tag8;
		@InjectView(R.id.item2tag9)
		TextView item2tag9;
		@InjectView(R.id.item2tag10)
		TextView item2tag10;

		@InjectView(R.id.item1)
		View item1;
		@InjectView(R.id.item2)
		View item2;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}

	class SaoHuoGoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Two goods per row, rounded up: 5 goods give ceil(2.5) = 3 rows, the last holding one
			// goods, and an empty list gives 0.
			return (int) Math.ceil(saoHuoData.goodsList.size() / 2f);
		}

		@Override
		public List<IGOODS> getItem(int position) {
			// Row p holds goods 2p and, when it exists, goods 2p+1. With 5 goods, row 2 gets only
			// index 4, since 5 is not below the size 5.
			List<IGOODS> items = new ArrayList<IGOODS>();
			items.add(saoHuoData.goodsList.get(position * 2));
			if (position * 2 + 1 < saoHuoData.goodsList.size())
				items.add(saoHuoData.goodsList.get(position * 2 + 1));
			return items;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Tag views are looked up by field name, e.g. "item1tag5"; unknown mark ids are ignored.
		void setMarks(List<IGOODS.TAG> tags, ViewHolder holder, int index) {
			// Tag views 5 to 10 of this cell are hidden first, because a reused row may still show
			// tags of goods bound to it earlier.
			for (int i = 5; i < 11; i++) {
				try {
					((TextView) holder.getClass().getDeclaredField("item" + index + "tag" + i).get(holder))
							.setVisibility(View.GONE);
				} catch (Exception e) {

				}
			}
			for (IGOODS.TAG tag : tags) {
				try {

					// With index 2 and mark_id 7 this resolves the field item2tag7 and shows it
					// with the tag's title.
					TextView tv = (TextView) holder.getClass().getDeclaredField("item" + index + "tag" + tag.mark_id)
							.get(holder);
					tv.setVisibility(View.VISIBLE);
					tv.setText(tag.title);

				} catch (Exception e) {

				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Rows are recycled: a new row gets a holder stored as its tag, and a reused row hands
			// that holder back.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.saohuo_list_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final List<IGOODS> items = getItem(position);
			final IGOODS goods1 = items.get(0);

			// Listeners are set on every bind, so a recycled row opens the goods it now shows, not
			// the goods captured earlier.
			holder.item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
					intent.putExtra("good_id", Integer.valueOf(goods1.id));
					getActivity().startActivity(intent);
				}
			});

			holder.image1.setImageWithURL(getActivity(), goods1.img.url, R.drawable.default_image_small);
			holder.price1.setText(goods1.shop_price);
			holder.market_price1.setText(goods1.market_price);
			holder.market_price1.getPaint().setStrikeThruText(true);
			holder.goods_title1.setText(goods1.goods_name);
			holder.atitle1.setText(goods1.activity_title);
			setMarks(goods1.tags, holder, 1);
			// A last row with a single goods makes the second cell INVISIBLE, which keeps its
			// space in the layout, instead of GONE.
			if (items.size() > 1) {
				// Set visible again because a recycled row may have hidden this cell for an
				// earlier one-goods row.
				holder.item2.setVisibility(View.VISIBLE);
				final IGOODS goods2 = items.get(1);
				holder.item2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
						intent.putExtra("good_id", Integer.valueOf(goods2.id));
						getActivity().startActivity(intent);
					}
				});
				holder.image2.setImageWithURL(getActivity(), goods2.img.url, R.drawable.default_image_small);
				holder.price2.setText(goods2.shop_price);
				holder.market_price2.setText(goods2.market_price);
				holder.market_price2.getPaint().setStrikeThruText(true);
				holder.goods_title2.setText(goods2.goods_name);
				holder.atitle2.setText(goods2.activity_title);
				setMarks(goods2.tags, holder, 2);

			} else
				holder.item2.setVisibility(View.INVISIBLE);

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
