/*
 * Shows the shipping history of one order. onCreate takes order_id from the Intent, registers this
 * activity as the OrderModel listener and requests tracking. When the ORDER_TRACK reply arrives,
 * OnMessageResponse attaches TracksAdapter, which reads orderModel.tracks on every call. The first
 * row is highlighted with a red dot and active text colour, and the other rows are gray.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.TRACK;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTrackActivity extends DrawerActivity implements BusinessResponse{
	LayoutInflater inflater;
	OrderModel orderModel;
	TracksAdapter adapter;
	
	String order_id;

	@InjectView(R.id.listview)
	ListView listView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_track_activity);
        
        inflater = getLayoutInflater();
        setTitle("物流信息");
        
        order_id = getIntent().getStringExtra("order_id");
    	orderModel = new OrderModel(this);
    	// The listener is registered before track() so the reply reaches OnMessageResponse.
    	orderModel.addResponseListener(this);

        orderModel.track(order_id);
    }
    

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if(url.endsWith(ProtocolConst.ORDER_TRACK)){
			// The adapter is created on the first reply and then reused. Calling setAdapter again
			// rebinds the list to the current tracks.
			if(adapter == null){
				adapter = new TracksAdapter();
			}
			listView.setAdapter(adapter);
		}
	}
	
	class TracksAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The count is read from orderModel.tracks each time, so the adapter must not be
			// attached before the ORDER_TRACK reply.
			return orderModel.tracks.size();
		}

		@Override
		public TRACK getItem(int position) {
			return orderModel.tracks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// The holder is kept in the view tag so recycled rows skip the view lookups.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.order_track_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}

			TRACK item = getItem(position);
			
			holder.status.setText(item.context);
			holder.time.setText(item.time);
			
			// Both branches set the dot and the text colour, so a recycled row never keeps the
			// first row's highlight.
			if(position == 0){
				holder.dot.setImageResource(R.drawable.dot_red);
				holder.status.setTextColor(getResources().getColor(R.color.tab_text_active));
			}
			else{
				holder.dot.setImageResource(R.drawable.dot_gray);
				holder.status.setTextColor(getResources().getColor(R.color.filter_text_color));
			}
			
			
			return convertView;
		}
	}
	
	static class ViewHolder {
        @InjectView(R.id.status)
        TextView status;
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.dot)
        ImageView dot;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
