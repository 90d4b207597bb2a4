/*
 * Shows orders in a pull-to-refresh list. onCreate sets up the XListView and an OrderModel,
 * registers this activity as the model's response listener, and requests the first page. When the
 * order-list reply arrives, OnMessageResponse ends the refresh animations, turns load-more on or
 * off from the model's paginated.more flag, and refreshes the adapter. The adapter reads
 * orderModel.orders directly. Each row offers pay, track or detail depending on the order state.
 * Returning from the pay or detail screen with the matching result code reloads the list.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.HomeActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.IORDER;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersActivity extends DrawerActivity implements BusinessResponse, XListView.IXListViewListener{

	/**
	 * Sent as the "from" extra when starting ToPayActivity.
	 */
	public static final String ORDERS_ACTIVITY = "orders_activity";
	/**
	 * onActivityResult uses these request codes to decide which child result code to check.
	 */
	public static final int request_pay = 1;
	public static final int request_order_detail = 2;

	@InjectView(R.id.listview)
	XListView listView;
	@InjectView(R.id.emptyview)
	View emptyview;

	@InjectView(R.id.gohome)
	View gohome;

	private LayoutInflater inflater;
	
	private OrderModel orderModel;
	private OrdersAdapter adapter;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orders_activity);
        this.setTitle("订单管理");
		
		inflater = this.getLayoutInflater();
		
		// Load-more starts disabled; OnMessageResponse enables it once the model reports further
		// pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime();
		// The id 1 is handed back to onRefresh and onLoadMore, which do not use it.
		listView.setXListViewListener(this, 1);
		
		orderModel = new OrderModel(this);
		// Registering before list() lets the first reply reach OnMessageResponse.
		orderModel.addResponseListener(this);
		
		orderModel.list();	

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_PAY from the pay screen or RESULT_REFRESH from the detail screen reloads the
		// list; any other result code leaves it unchanged.
		if (requestCode == request_pay) {
			if (resultCode == ToPayActivity.RESULT_PAY) {
				orderModel.list();
			}
		}
		else if (requestCode == request_order_detail) {
			if (resultCode == OrderDetailActivity.RESULT_REFRESH) {
				orderModel.list();
			}
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies for other URLs are ignored; endsWith matches the protocol path regardless of
		// what precedes it in the request URL.
		if (url.endsWith(ProtocolConst.ORDER_LIST)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime();
			// For example, more 0 disables pull-up loading, while any other value such as 1
			// enables it.
			if (orderModel.paginated.more == 0) {
				listView.setPullLoadEnable(false);
			}
			else {
				listView.setPullLoadEnable(true);
			}
			
			// The adapter is created lazily on the first list reply and reused for every later
			// one.
			if (adapter == null) {
				adapter = new OrdersAdapter();
				listView.setAdapter(adapter);
			}			
			adapter.notifyDataSetChanged();
			// The empty view is attached only when no orders came back; the ListView then shows it
			// whenever the adapter count is zero.
			if (orderModel.orders.size() < 1) {
				listView.setEmptyView(emptyview);
			}
		}
	}	

	@OnClick(R.id.gohome)
	void gohome() {
		Intent it = new Intent(this, HomeActivity.class);
		// NEW_TASK together with CLEAR_TASK discards the existing task, so pressing back from home
		// does not return here.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
	}
	
	// 下拉
	@Override
	public void onRefresh(int id) {
		orderModel.list();
	}

	// 上拉
	@Override
	public void onLoadMore(int id) {
		orderModel.listMore();
	}
	
	
	/**
	 * Reads orderModel.orders live, so notifyDataSetChanged must follow every model update.
	 */
	class OrdersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderModel.orders.size();
		}

		@Override
		public IORDER getItem(int position) {
			return orderModel.orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// The row is inflated without a parent, and the holder is stored as the tag so
				// recycled views skip the lookups.
				convertView = inflater.inflate(R.layout.orders_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final IORDER item = getItem(position);
			
			// One detail listener is shared by the detail area, the multi-goods strip and, for
			// refunded orders, the action button; can_cancel is true only for unpay orders.
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(OrdersActivity.this, OrderDetailActivity.class);
					it.putExtra("can_cancel", item.state.equals("unpay"));
					it.putExtra("order_id", item.order_id);
					startActivityForResult(it, request_order_detail);
					helper.trackEvent("orderslist", "click", "detail");
				}
			};

			holder.order_id.setText(item.order_id);
			holder.price.setText("￥" + item.total_price);
			holder.order_time.setText("下单时间：" + item.create_time);

			// 订单的三种状态
			if (item.state.equals("unpay")) {
				holder.status.setText("等待付款");
				holder.action.setText("去付款");
				// Payment starts for a result, so a successful pay reaches onActivityResult as
				// request_pay and reloads the list.
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(OrdersActivity.this, ToPayActivity.class);
						it.putExtra("order_id", item.order_id);
						it.putExtra("from", ORDERS_ACTIVITY);
						it.putExtra("order_price", item.total_price);
						it.putExtra("goods_count", item.total_goods_count);
	                    startActivityForResult(it, request_pay);
	                    helper.trackEvent("orderslist", "click", "pay");
					}

				});
			} else if (item.state.equals("pay")) {
				holder.status.setText("已付款");
				holder.action.setText("查物流");
				holder.action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tracking starts without a result request, so returning from it never
						// reloads the list.
						Intent it = new Intent(OrdersActivity.this, OrderTrackActivity.class);
						it.putExtra("order_id", item.order_id);
	                    startActivity(it);
	                    helper.trackEvent("orderslist", "click", "track_package");
					}

				});
			} else if (item.state.equals("refund")) {
				holder.status.setText("已退款");
				holder.action.setText("查看详情");
				holder.action.setOnClickListener(onClickListener);
			}
			
			holder.detail.setOnClickListener(onClickListener);
			holder.multiple_detail.setOnClickListener(onClickListener);

			// 商品展示区域：>1:显示多个的；否则显示一个的
			if (item.order_goods_list.size() > 1) {
				holder.single_detail.setVisibility(View.GONE);
				holder.multiple_detail.setVisibility(View.VISIBLE);
				// Clearing first stops a recycled row from keeping thumbnails of the order it
				// showed before.
				holder.multiple_detail.removeAllViews();
				for (IGOODS goods : item.order_goods_list) {
					View mView = inflater.inflate(
							R.layout.multiple_order_item, null);
					holder.multiple_detail.addView(mView);
					WebImageView img = (WebImageView)mView.findViewById(R.id.image);
					img.setImageWithURL(OrdersActivity.this, goods.img.thumb, R.drawable.default_image_small);
				}
			} else {
				holder.single_detail.setVisibility(View.VISIBLE);
				holder.multiple_detail.setVisibility(View.GONE);
				holder.goods_img.setImageWithURL(OrdersActivity.this, item.order_goods_list.get(0).img.thumb, R.drawable.default_image_small);
				holder.goods_name.setText(item.order_goods_list.get(0).goods_name);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		@InjectView(R.id.order_id)
		TextView order_id;

		@InjectView(R.id.status)
		TextView status;

		@InjectView(R.id.price)
		TextView price;

		@InjectView(R.id.order_time)
		TextView order_time;

		@InjectView(R.id.multiple_detail)
		LinearLayout multiple_detail;

		@InjectView(R.id.single_detail)
		View single_detail;

		@InjectView(R.id.detail)
		View detail;

		@InjectView(R.id.goods_img)
		WebImageView goods_img;

		@InjectView(R.id.goods_name)
		TextView goods_name;

		@InjectView(R.id.action)
		TextView action;

		/**
		 * Fills every annotated field from the row view through the generated injector.
		 */
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}	

}
