/*
 * Shows one order's details and goods, and lets the user pay, view shipping, or cancel. onCreate
 * reads order_id and can_cancel from the launching Intent and asks OrderModel to load the order.
 * Nothing is drawn until OnMessageResponse gets the ORDER_VIEW reply; it then fills the header
 * from orderModel.currentOrder, attaches the goods adapter and chooses the bottom action from the
 * order state. A completed payment or an ORDER_DELETE reply ends the screen with RESULT_REFRESH.
 * The header and OrderGoodsAdapter both read the shared currentOrder, so neither may run before
 * that reply.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.ATTRIBUTE;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends DrawerActivity implements BusinessResponse{
	/**
	 * Returned to the caller after payment or cancellation. It differs from RESULT_OK (-1) and
	 * RESULT_CANCELED (0).
	 */
	public static final int RESULT_REFRESH = -11;
	/**
	 * Request code for ToPayActivity, checked again in onActivityResult.
	 */
	public static final int REQUEST_PAY = 10;

	/**
	 * Sent as the "from" extra when ToPayActivity is opened from the pay action.
	 */
	public static final String ORDER_DETAIL_ACTIVITY = "OrderDetailActivity";
	
	/**
	 * Read from the "can_cancel" extra, defaulting to false, and only used to decide whether the
	 * cancel menu is inflated.
	 */
	private boolean can_cancel = false;
	private LayoutInflater inflater;
	private OrderModel orderModel;
	private OrderGoodsAdapter adapter;
	private String order_id;

	@InjectView(R.id.listview)
	ListView listView;
	
	@InjectView(R.id.action)
	TextView action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        inflater = getLayoutInflater();
		
		can_cancel = getIntent().getBooleanExtra("can_cancel", false);
		order_id = getIntent().getStringExtra("order_id");
		
		setTitle("订单详情");
		
		orderModel = new OrderModel(this);
		// The listener is registered before view() is called, so the ORDER_VIEW reply is delivered
		// to OnMessageResponse.
		orderModel.addResponseListener(this);
		orderModel.view(order_id);
    }
    
    /**
     * Called on the ORDER_VIEW reply, once currentOrder is loaded; every field below dereferences
     * it.
     */
    void initListView(){
    	View header = inflater.inflate(R.layout.order_detail_list_header, null);
    	// The header is added before setAdapter, which ListView requires on older Android
    	// versions.
    	listView.addHeaderView(header);
    	
    	TextView order_status = (TextView) header.findViewById(R.id.order_status);
    	// This local TextView hides the order_id field inside this method.
    	TextView order_id = (TextView) header.findViewById(R.id.order_id);
    	TextView order_total_price = (TextView) header.findViewById(R.id.order_total_price);
    	TextView order_goods_price = (TextView) header.findViewById(R.id.order_goods_price);
    	TextView order_shipping_price = (TextView) header.findViewById(R.id.order_shipping_price);
    	TextView user_name = (TextView) header.findViewById(R.id.user_name);
    	TextView mobile = (TextView) header.findViewById(R.id.mobile);
    	TextView address = (TextView) header.findViewById(R.id.address);
    	TextView idcard = (TextView) header.findViewById(R.id.idcard);
    	TextView notes = (TextView) header.findViewById(R.id.notes);
    	
    	order_status.setText(orderModel.getStatus(orderModel.currentOrder.state));
    	order_id.setText(orderModel.currentOrder.order_id);
    	// Prices get a "￥" prefix and are shown exactly as stored, with no number formatting.
    	order_total_price.setText("￥"+orderModel.currentOrder.total_price);
    	order_goods_price.setText("￥"+orderModel.currentOrder.total_goods_price);
    	order_shipping_price.setText("￥"+orderModel.currentOrder.total_retransfer_fee);
    	user_name.setText(orderModel.currentOrder.name);
    	mobile.setText(orderModel.currentOrder.mobile);
    	address.setText(orderModel.currentOrder.address);
    	idcard.setText("身份证号："+orderModel.currentOrder.idcard_no);
    	// An empty notes string is shown as "无". A null notes value would throw at equals.
    	notes.setText(orderModel.currentOrder.notes.equals("") ? "无" :orderModel.currentOrder.notes);
    	
    	if(adapter == null){
    		adapter = new OrderGoodsAdapter();
    	}
    	listView.setAdapter(adapter);
    }
    

	/**
	 * Produces one row per entry of currentOrder.order_goods_list, reading the list on every call
	 * rather than keeping a copy.
	 */
	class OrderGoodsAdapter  extends BaseAdapter{
		@Override
		public int getCount() {
			return orderModel.currentOrder.order_goods_list.size();
		}

		@Override
		public IGOODS getItem(int position) {
			return orderModel.currentOrder.order_goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// The row view and its holder are created once and kept in the view tag; recycled
			// views reuse the holder instead of looking the widgets up again.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.order_detail_goods_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final IGOODS item = getItem(position);
			holder.goods_img.setImageWithURL(OrderDetailActivity.this, item.img.thumb, R.drawable.default_image_small);
			holder.goods_name.setText(item.goods_name);
			holder.store_logo.setImageWithURL(OrderDetailActivity.this, item.store_logo, R.drawable.default_image_small);
			holder.quantity.setText("数量："+item.quantity);

			// The listener is replaced on every bind and captures this row's item, so a recycled
			// view opens the good it currently shows.
			holder.main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent it = new Intent(OrderDetailActivity.this, GoodDetailActivity.class);
					// The goods id is sent as an Integer extra under "good_id".
					it.putExtra("good_id", Integer.valueOf(item.id));
					startActivity(it);
				}
			});
			
			// Joins the attribute values with ", " and adds no trailing separator. For example,
			// "Red" and "XL" give "Red, XL", and an empty list gives "".
			String attrStr = "";
			int size = item.attributes.size();
			for(int i=0;i<size;++i){
				ATTRIBUTE attr = item.attributes.get(i);
				if(i+1 == size)
					attrStr += attr.attr_value;
				else
					attrStr += attr.attr_value+", ";
			}
			
			holder.attrs.setText(attrStr);
			

			return convertView;
		}
	}
	
	static class ViewHolder {
        @InjectView(R.id.main)
        View main;
		@InjectView(R.id.goods_img)
		WebImageView goods_img;
        @InjectView(R.id.goods_name)
        TextView goods_name;
        @InjectView(R.id.store_logo)
        WebImageView store_logo;
        @InjectView(R.id.quantity)
        TextView quantity;
        @InjectView(R.id.attrs)
        TextView attrs;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies are told apart by URL suffix: ORDER_VIEW builds the screen and ORDER_DELETE
		// closes it.
		if(url.endsWith(ProtocolConst.ORDER_VIEW)){
			initListView();
			// "unpay" offers payment and "pay" offers shipping tracking. Any other state hides the
			// action's parent view.
			if(orderModel.currentOrder.state.equals("unpay")){
				action.setText("立即付款");
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(OrderDetailActivity.this, ToPayActivity.class);
						it.putExtra("order_id", order_id);
						it.putExtra("from", ORDER_DETAIL_ACTIVITY);
						it.putExtra("order_price", orderModel.currentOrder.total_price);
						it.putExtra("goods_count", orderModel.currentOrder.total_goods_count);
						// The outcome comes back through onActivityResult under REQUEST_PAY.
						startActivityForResult(it, REQUEST_PAY);
						helper.trackEvent("order", "pay", "pay");//track
					}
				});
			}
			else if(orderModel.currentOrder.state.equals("pay")){
				action.setText("查看物流");
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent it = new Intent(OrderDetailActivity.this, OrderTrackActivity.class);
						it.putExtra("order_id", order_id);
						startActivity(it);
						helper.trackEvent("order", "track", "track");//track
					}
				});	
			}
			else{
				((View)action.getParent()).setVisibility(View.GONE);
			}
		}
		else if(url.endsWith(ProtocolConst.ORDER_DELETE)){
			// A successful delete reports RESULT_REFRESH so the caller can reload its order list.
			setResult(RESULT_REFRESH);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_PAY from the payment request closes this screen. Any other result, such as
		// backing out of payment, leaves it open.
		if(requestCode == REQUEST_PAY && resultCode == ToPayActivity.RESULT_PAY){
			setResult(RESULT_REFRESH);
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without can_cancel no menu is inflated, so the cancel item never appears.
		if(can_cancel)
			getMenuInflater().inflate(R.menu.order_detail_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if ( item.getItemId() == R.id.cancel ) {
			// order_id is read again from the Intent before delete, and the reply returns as
			// ORDER_DELETE.
			order_id = getIntent().getStringExtra("order_id");
			orderModel.delete(order_id);
			// Returning true marks the cancel item as handled; other items go to the superclass.
			ret = true;
		}
		else
			ret = super.onOptionsItemSelected(item);
		
		return ret;
	}
	
}
