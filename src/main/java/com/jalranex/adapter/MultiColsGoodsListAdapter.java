/*
 * Lists goods in a list adapter that shows either one goods or two goods side by side in each row.
 * getCount and getItem map a row position onto the flat data list. getView inflates or recycles a
 * two-slot row layout, fills each slot from its goods, and wires clicks that open the detail
 * screen, start login, reserve, or toggle the collected flag. Reserve and collect callbacks change
 * the goods object itself and then call notifyDataSetChanged, so the row redraws from the updated
 * fields. ViewHolder caches a row's views, with one SubViewHolder for each slot.
 */
package com.jalranex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.component.ReservePopup;
import com.jalranex.fragment.HomeFragment;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.GoodDetailModel;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class MultiColsGoodsListAdapter extends BaseAdapter {
	Context context;

	/**
	 * Login screens are started through the fragment with this code, so their result comes back to
	 * the fragment's onActivityResult under 777.
	 */
	public static int REQUEST_CODE_LOGIN = 777;
	/**
	 * Holds the caller's list by reference, since the constructor and setData assign it without
	 * copying, so later changes to that list show after the next notifyDataSetChanged.
	 */
	List<IGOODS> data = new ArrayList<IGOODS>();
	/**
	 * True puts one goods in each row and false puts two; getCount, getItem and getView all read
	 * it, so changing it needs a redraw.
	 */
	boolean isSingleCol = false;
	LayoutInflater inflater;
	HomeFragment homeFragment;
	GoodDetailModel goodDetailModel;
	CollectListModel collectListModel;
	SESSION session;
	Helper helper;

	/**
	 * The fragment must be a HomeFragment or the cast throws ClassCastException, and it must
	 * already be attached, because the inflater, models and helper are all built from
	 * getActivity().
	 */
	public MultiColsGoodsListAdapter(Fragment fragment, List<IGOODS> data, Cols cols) {
		context = fragment.getActivity();
		homeFragment = (HomeFragment) fragment;
		this.data = data;
		inflater = LayoutInflater.from(context);
		// notify is false because no list can be observing the adapter while it is still being
		// constructed.
		setCols(cols, false);
		goodDetailModel = new GoodDetailModel(context);
		collectListModel = new CollectListModel(context);
		session = SESSION.getInstance();
		helper = new Helper(context);
	}

	/**
	 * Any value other than Cols.single means two columns, and cols must not be null. Pass notify
	 * as true once the adapter is shown, so the rows are rebuilt with the new count.
	 */
	public void setCols(Cols cols, boolean notify) {
		if (cols.equals(Cols.single)) {
			isSingleCol = true;
		} else {
			isSingleCol = false;
		}

		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void setData(List<IGOODS> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two-column rows round up: 5 goods give ceil(5 / 2f) = 3 rows, and the last row holds one
		// goods. The float division matters, because the integer 5 / 2 would give 2 and drop the
		// odd goods.
		return isSingleCol ? data.size() : (int) Math.ceil(data.size() / 2f);
	}

	@Override
	public List<IGOODS> getItem(final int position) {
		List<IGOODS> item = new ArrayList<IGOODS>();
		if (isSingleCol) {
			item.add(data.get(position));
		} else {
			item.add(data.get(position * 2));
			if (position * 2 + 1 < data.size())
				item.add(data.get(position * 2 + 1));
		}

		return item;
	}

	@Override
	public long getItemId(final int position) {
		// The row position serves as the id, so ids are not tied to goods and shift when the data
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		List<IGOODS> items = getItem(position);
		ViewHolder viewHolder;
		// A recycled view is reused only when its tag is a ViewHolder, and any other view gets the
		// layout inflated fresh. One layout serves both modes, and single mode hides the second
		// slot further down.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			Log.i("daogou", "recreate view ...");
			convertView = inflater.inflate(R.layout.n_goods_list_two_items, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For any valid position getItem returns at least one goods, so index 0 always exists.
		final IGOODS goods1 = items.get(0);
		// Every listener is set again on each bind, so a recycled row never keeps the click target
		// of the goods it showed before.
		viewHolder.item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodDetailActivity.class);
				intent.putExtra("good_id", Integer.valueOf(goods1.id));
				context.startActivity(intent);
			}
		});
		viewHolder.item1Holder.img.setImageWithURL(context, goods1.img.url, R.drawable.default_image_small);
		viewHolder.item1Holder.title.setText(goods1.goods_name);
		viewHolder.item1Holder.price.setText(goods1.shop_price);
		// The market price gets the rmb_flag string prefixed, while the shop price is shown
		// exactly as given.
		viewHolder.item1Holder.marketPrice.setText(context.getString(R.string.rmb_flag) + goods1.market_price);

		// reserved 0 shows the plain bell and any other value the red one; the popup's onAdd sets
		// 1 and redraws.
		if (goods1.reserved == 0) {
			viewHolder.item1Holder.reserve.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
					.getDrawable(R.drawable.ic_bell), null, null, null);
		} else {
			viewHolder.item1Holder.reserve.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.ic_bell_red), null, null, null);
		}

		if (goods1.collected == 0) {
			viewHolder.item1Holder.like.setImageResource(R.drawable.ic_n_like);
		} else {
			viewHolder.item1Holder.like.setImageResource(R.drawable.ic_n_liked);
		}

		// Anonymous listeners can capture only effectively final locals, and convertView may be
		// reassigned above, so this copy serves as the anchor for the reserve popup.
		final View finalConvertView = convertView;

		// goods_type picks the action button. yuding and tongzhi/normal show reserve with
		// different labels and hide add-to-cart, while any other type shows add-to-cart instead.
		// goods_type must not be null.
		if (goods1.goods_type.equals("yuding")) {
			viewHolder.item1Holder.reserve.setText("预定");
			viewHolder.item1Holder.reserve.setVisibility(View.VISIBLE);
			viewHolder.item1Holder.addToCart.setVisibility(View.GONE);

			viewHolder.item1Holder.reserve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the detail screen with its add dialog only when requestLogin returns
					// false.
					if (!helper.requestLogin(REQUEST_CODE_LOGIN)) {
						Intent it = new Intent(context, GoodDetailActivity.class);
						it.putExtra("auto_open_add_dialog", true);
						it.putExtra("good_id", Integer.valueOf(goods1.id));
						context.startActivity(it);
					}
				}
			});
		} else if (goods1.goods_type.equals("tongzhi") || goods1.goods_type.equals("normal")) {
			viewHolder.item1Holder.reserve.setText("到货通知");
			viewHolder.item1Holder.reserve.setVisibility(View.VISIBLE);
			viewHolder.item1Holder.addToCart.setVisibility(View.GONE);

			viewHolder.item1Holder.reserve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A uid that is null or empty counts as logged out, and the login screen is
					// then started through the fragment.
					if (session.uid == null || "".equals(session.uid)) // 若没有登录，前进到LoginActivity
					{
						Intent it = new Intent(context, LoginActivity.class);
						homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
					} else { // 已登录
						// The detail is fetched first because the popup is built from
						// goodDetailModel.goodDetail, which is read only inside onSuccess.
						// trackEvent runs on every logged-in click, independent of that callback.
						goodDetailModel.fetchGoodDetail(Integer.valueOf(goods1.id), new GoodDetailModel.GoodsDetailModelCallback() {
							@Override
							public void onSuccess() {
								ReservePopup popup = new ReservePopup(context, goodDetailModel.goodDetail);
								popup.setReserveListener(new ReservePopup.ReserveListener() {
									@Override
									public void onAdd() {
										// Changing the goods object and notifying redraws the row,
										// and the reserved check above then shows the red bell.
										goods1.reserved = 1;
										notifyDataSetChanged();
									}
								});
								popup.show(finalConvertView);
							}
						});
						helper.trackEvent("home", "click", "reserve");
					}
				}
			});
		} else {
			viewHolder.item1Holder.reserve.setVisibility(View.GONE);
			viewHolder.item1Holder.addToCart.setVisibility(View.VISIBLE);

			// Add-to-cart goes through the detail screen with auto_open_add_dialog set, and there
			// is no login check here.
			viewHolder.item1Holder.addToCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, GoodDetailActivity.class);
					it.putExtra("good_id", Integer.valueOf(goods1.id));
					it.putExtra("auto_open_add_dialog", true);
					context.startActivity(it);
				}
			});
		}

		viewHolder.item1Holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (session.uid == null || "".equals(session.uid)) // 若没有登录，前进到LoginActivity
				{
					Intent it = new Intent(context, LoginActivity.class);
					homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
				} else { // 已登录
					// The collected flag flips only after the server call succeeds. On failure the
					// redraw shows the unchanged state again. The onSuccess(int) variant is
					// ignored.
					if (goods1.collected == 0) {
						collectListModel._collectCreate(Integer.valueOf(goods1.id), new CollectListModel.CollectDataCallback() {
							@Override
							public void onSuccess() {
								goods1.collected = 1;
								notifyDataSetChanged();
							}

							@Override
							public void onSuccess(int type) {
							}

							@Override
							public void onFail(int error_code) {
								notifyDataSetChanged();
							}
						});
					} else {
						collectListModel._collectDelete(Integer.valueOf(goods1.id), new CollectListModel.CollectDataCallback() {
							@Override
							public void onSuccess() {
								goods1.collected = 0;
								notifyDataSetChanged();
							}

							@Override
							public void onSuccess(int type) {
							}

							@Override
							public void onFail(int error_code) {
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		});

		// hide all tags of a recycled view, then show the ones this goods has
		viewHolder.item1Holder.tag5.setVisibility(View.GONE);
		viewHolder.item1Holder.tag6.setVisibility(View.GONE);
		viewHolder.item1Holder.tag7.setVisibility(View.GONE);
		viewHolder.item1Holder.tag8.setVisibility(View.GONE);
		viewHolder.item1Holder.tag9.setVisibility(View.GONE);
		viewHolder.item1Holder.tag10.setVisibility(View.GONE);

		// A tag with mark_id 5 to 10 reveals its matching view and sets that view's title, and
		// other ids are ignored. When an id repeats, the last title wins. tags and each mark_id
		// must not be null.
		for (IGOODS.TAG tag : goods1.tags) {
			if (tag.mark_id.equals("5")) {
				viewHolder.item1Holder.tag5.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag5.setText(tag.title);
			}
			if (tag.mark_id.equals("6")) {
				viewHolder.item1Holder.tag6.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag6.setText(tag.title);
			}
			if (tag.mark_id.equals("7")) {
				viewHolder.item1Holder.tag7.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag7.setText(tag.title);
			}
			if (tag.mark_id.equals("8")) {
				viewHolder.item1Holder.tag8.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag8.setText(tag.title);
			}
			if (tag.mark_id.equals("9")) {
				viewHolder.item1Holder.tag9.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag9.setText(tag.title);
			}
			if (tag.mark_id.equals("10")) {
				viewHolder.item1Holder.tag10.setVisibility(View.VISIBLE);
				viewHolder.item1Holder.tag10.setText(tag.title);
			}
		}

		// Single mode hides slot two and the divider with GONE, so they take no space in the
		// layout.
		if (isSingleCol) {
			viewHolder.item2.setVisibility(View.GONE);
			viewHolder.split.setVisibility(View.GONE);
		} else {
			if (items.size() > 1) {
				viewHolder.item2.setVisibility(View.VISIBLE);
				viewHolder.split.setVisibility(View.VISIBLE);
				// Slot two repeats slot one's binding for the second goods, so a change to one
				// slot's behaviour must be made in both.
				final IGOODS goods2 = items.get(1);
				viewHolder.item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodDetailActivity.class);
						intent.putExtra("good_id", Integer.valueOf(goods2.id));
						context.startActivity(intent);
					}
				});
				viewHolder.item2Holder.img.setImageWithURL(context, goods2.img.url, R.drawable.default_image_small);
				viewHolder.item2Holder.title.setText(goods2.goods_name);
				viewHolder.item2Holder.price.setText(goods2.shop_price);
				viewHolder.item2Holder.marketPrice.setText(context.getString(R.string.rmb_flag) + goods2.market_price);

				if (goods2.reserved == 0) {
					viewHolder.item2Holder.reserve.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
							.getDrawable(R.drawable.ic_bell), null, null, null);
				} else {
					viewHolder.item2Holder.reserve.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
							.getDrawable(R.drawable.ic_bell_red), null, null, null);
				}

				if (goods2.collected == 0) {
					viewHolder.item2Holder.like.setImageResource(R.drawable.ic_n_like);
				} else {
					viewHolder.item2Holder.like.setImageResource(R.drawable.ic_n_liked);
				}

				if (goods2.goods_type.equals("yuding")) {
					viewHolder.item2Holder.reserve.setVisibility(View.VISIBLE);
					viewHolder.item2Holder.reserve.setText("预定");
					viewHolder.item2Holder.addToCart.setVisibility(View.GONE);

					viewHolder.item2Holder.reserve.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!helper.requestLogin(REQUEST_CODE_LOGIN)) {
								Intent it = new Intent(context, GoodDetailActivity.class);
								it.putExtra("auto_open_add_dialog", true);
								it.putExtra("good_id", Integer.valueOf(goods2.id));
								context.startActivity(it);
							}
						}
					});
				} else if (goods2.goods_type.equals("tongzhi") || goods2.goods_type.equals("normal")) {
					viewHolder.item2Holder.reserve.setVisibility(View.VISIBLE);
					viewHolder.item2Holder.reserve.setText("到货通知");
					viewHolder.item2Holder.addToCart.setVisibility(View.GONE);

					viewHolder.item2Holder.reserve.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (session.uid == null || "".equals(session.uid)) // 若没有登录，前进到LoginActivity
							{
								Intent it = new Intent(context, LoginActivity.class);
								homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
							} else { // 已登录
								goodDetailModel.fetchGoodDetail(Integer.valueOf(goods2.id),
										new GoodDetailModel.GoodsDetailModelCallback() {
											@Override
											public void onSuccess() {
												ReservePopup popup = new ReservePopup(context, goodDetailModel.goodDetail);
												popup.setReserveListener(new ReservePopup.ReserveListener() {
													@Override
													public void onAdd() {
														goods2.reserved = 1;
														notifyDataSetChanged();
													}
												});
												// The popup is anchored at the same row view that
												// slot one uses.
												popup.show(finalConvertView);
											}
										});
								helper.trackEvent("home", "click", "reserve");
							}
						}
					});
				} else {
					viewHolder.item2Holder.reserve.setVisibility(View.GONE);
					viewHolder.item2Holder.addToCart.setVisibility(View.VISIBLE);

					viewHolder.item2Holder.addToCart.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(context, GoodDetailActivity.class);
							it.putExtra("good_id", Integer.valueOf(goods2.id));
							it.putExtra("auto_open_add_dialog", true);
							context.startActivity(it);
						}
					});
				}

				viewHolder.item2Holder.like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (session.uid == null || "".equals(session.uid)) // 若没有登录，前进到LoginActivity
						{
							Intent it = new Intent(context, LoginActivity.class);
							homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
						} else { // 已登录
							if (goods2.collected == 0) {
								collectListModel._collectCreate(Integer.valueOf(goods2.id), new CollectListModel.CollectDataCallback() {
									@Override
									public void onSuccess() {
										goods2.collected = 1;
										notifyDataSetChanged();
									}

									@Override
									public void onSuccess(int type) {
									}

									@Override
									public void onFail(int error_code) {
										notifyDataSetChanged();
									}
								});
							} else {
								collectListModel._collectDelete(Integer.valueOf(goods2.id), new CollectListModel.CollectDataCallback() {
									@Override
									public void onSuccess() {
										goods2.collected = 0;
										notifyDataSetChanged();
									}

									@Override
									public void onSuccess(int type) {
									}

									@Override
									public void onFail(int error_code) {
										notifyDataSetChanged();
									}
								});
							}
						}
					}
				});

				// hide all tags of a recycled view, then show the ones this goods has
				viewHolder.item2Holder.tag5.setVisibility(View.GONE);
				viewHolder.item2Holder.tag6.setVisibility(View.GONE);
				viewHolder.item2Holder.tag7.setVisibility(View.GONE);
				viewHolder.item2Holder.tag8.setVisibility(View.GONE);
				viewHolder.item2Holder.tag9.setVisibility(View.GONE);
				viewHolder.item2Holder.tag10.setVisibility(View.GONE);

				// Runs after the reset above, so only the tags of this goods stay visible.
				for (IGOODS.TAG tag : goods2.tags) {
					if (tag.mark_id.equals("5")) {
						viewHolder.item2Holder.tag5.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag5.setText(tag.title);
					}
					if (tag.mark_id.equals("6")) {
						viewHolder.item2Holder.tag6.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag6.setText(tag.title);
					}
					if (tag.mark_id.equals("7")) {
						viewHolder.item2Holder.tag7.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag7.setText(tag.title);
					}
					if (tag.mark_id.equals("8")) {
						viewHolder.item2Holder.tag8.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag8.setText(tag.title);
					}
					if (tag.mark_id.equals("9")) {
						viewHolder.item2Holder.tag9.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag9.setText(tag.title);
					}
					if (tag.mark_id.equals("10")) {
						viewHolder.item2Holder.tag10.setVisibility(View.VISIBLE);
						viewHolder.item2Holder.tag10.setText(tag.title);
					}
				}
			} else {
				// In a two-column row with one goods, INVISIBLE hides the empty slot and the
				// divider but keeps their space in the layout.
				viewHolder.item2.setVisibility(View.INVISIBLE);
				viewHolder.split.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * setCols checks only for single, so two and any other value fall back to two columns.
	 */
	public enum Cols {
		single, two
	}

	/**
	 * Caches a row's two slot views and its divider. One is created for each inflated row and
	 * stored as that row's tag.
	 */
	static class ViewHolder {
		@InjectView(R.id.item1)
		View item1;
		@InjectView(R.id.item2)
		View item2;
		SubViewHolder item1Holder;
		SubViewHolder item2Holder;
		@InjectView(R.id.split)
		View split;

		public ViewHolder(View view) {
			// Injection must run first, because item1 and item2 stay null until it binds them and
			// the sub holders search inside them.
			ButterKnife.inject(this, view);
			// Each SubViewHolder injects against its own slot view, so the shared ids such as img
			// and title resolve separately to slot one's views and slot two's.
			item1Holder = new SubViewHolder(item1);
			item2Holder = new SubViewHolder(item2);
		}

		/**
		 * Holds the views of one goods slot. Every id is required, so a slot layout missing any of
		 * them fails at construction.
		 */
		static class SubViewHolder {

			@InjectView(R.id.img)
			WebImageView img;
			@InjectView(R.id.tag5)
			TextView tag5;
			@InjectView(R.id.tag6)
			TextView tag6;
			@InjectView(R.id.tag7)
			TextView tag7;
			@InjectView(R.id.tag8)
			TextView tag8;
			@InjectView(R.id.tag9)
			TextView tag9;
			@InjectView(R.id.tag10)
			TextView tag10;
			@InjectView(R.id.title)
			TextView title;
			@InjectView(R.id.price)
			TextView price;
			@InjectView(R.id.market_price)
			TextView marketPrice;
			@InjectView(R.id.reserve)
			TextView reserve;
			@InjectView(R.id.like)
			ImageView like;
			@InjectView(R.id.add_to_cart)
			TextView addToCart;

			public SubViewHolder(View view) {
				ButterKnife.inject(this, view);
				// The strike-through is set once for each holder created and stays on recycled
				// rows, since getView changes only the text.
				marketPrice.getPaint().setStrikeThruText(true);
			}
		}
	}

}
