/*
 * Shows the sub-categories of the category given by the "cid" intent extra, titled with the "name"
 * extra. onCreate starts a RootCategoryListModel fetch, and a reply whose URL ends with
 * MORECATEGORY attaches the adapter, which reads dataModel.data.children. Each row shows a name,
 * an image, up to two brand links and a "more" link. Row taps and brand taps open
 * GoodsListActivity with a JSON category or brand filter. "More" opens BrandsListActivity for that
 * child category, and every tap logs a tracking event through helper.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.RootCategoryListModel;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.braneza.ecmobile.protocol.FILTER;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends DrawerActivity implements BusinessResponse {

	private ClAdapter clAdapter;
	private RootCategoryListModel dataModel;
	private ListView listView;
	private String cid;

	private String name;
	
	/**
	 * Created in onCreate and used only to send tracking events from the click handlers.
	 */
	private Helper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dataModel = new RootCategoryListModel(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list_activity);
		
		helper = new Helper(this);
		
		Intent it = this.getIntent();
		this.cid = it.getStringExtra("cid");
		this.name = it.getStringExtra("name");
		
		actionBar.setTitle(this.name);
		
		listView = (ListView)findViewById(R.id.category_list);
		
		// The listener is registered before the fetch starts, so the reply reaches
		// OnMessageResponse.
		dataModel.addResponseListener(this);
		dataModel.fetchData(this.cid);
	}
	
	/**
	 * Runs on each MORECATEGORY reply. It keeps one adapter instance but sets it again, which
	 * makes the ListView reread the children. The click listener is replaced each time.
	 */
	void setClAdapter(){
		if(clAdapter==null){
			clAdapter = new ClAdapter();
		}
		listView.setAdapter(clAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no header rows and getItemId returning position, id is the index into
				// children.
				CATEGORYITEM item = dataModel.data.children.get((int)id);
				Intent intent = new Intent(CategoryListActivity.this, GoodsListActivity.class);
				FILTER f = new FILTER();
				// The row's child category id becomes the filter. If toJson throws, the "filter"
				// extra is left out and the list opens without it.
				f.category_id = item.cid;

				try {
					intent.putExtra("filter", f.toJson().toString());
				} catch (JSONException e) {
				}
				
				intent.putExtra("name", item.name);

				CategoryListActivity.this.startActivity(intent);
				
				helper.trackEvent("categorylist","click", item.name);
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.MORECATEGORY)) {
				setClAdapter();
		}
	}
	
	@Override
	protected void onDestroy() {
		dataModel.removeResponseListener(this);
		super.onDestroy();
	}

	class ViewHolder{
		TextView name;
		WebImageView img;
		TextView brand1;
		TextView brand2;
		TextView brandMore;
		View brands;
		View split1;
		View split2;
	}
	
	/**
	 * Every method reads dataModel.data.children, so the adapter must not be set before a reply
	 * has filled the model.
	 */
	class ClAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dataModel.data.children.size();
		}

		@Override
		public CATEGORYITEM getItem(int position) {
			return dataModel.data.children.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row and holder are created. Otherwise the cached
			// holder is reused.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.root_category_item, null);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.img = (WebImageView)convertView.findViewById(R.id.img);
				holder.brand1 = (TextView)convertView.findViewById(R.id.brand1);
				holder.brand2 = (TextView)convertView.findViewById(R.id.brand2);
				holder.brandMore = (TextView)convertView.findViewById(R.id.brand_more);
				
				holder.brands = convertView.findViewById(R.id.brands);
				holder.split1 = convertView.findViewById(R.id.split1);
				holder.split2 = convertView.findViewById(R.id.split2);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final CATEGORYITEM item = this.getItem(position);
			
			holder.name.setText(item.name);
			holder.img.setImageWithURL(CategoryListActivity.this, item.img, R.drawable.default_image_small);
			// Rows are recycled, so visibility is set in both branches. Without that, a row could
			// keep the brand strip from the item it showed before. No brands hides the whole
			// strip.
			if(item.brands.size()<1){
				holder.brands.setVisibility(View.GONE);
			}else{
				holder.brands.setVisibility(View.VISIBLE);
				
				holder.brand1.setText(item.brands.get(0).name);
				// A new listener is set on each bind so it captures this row's item and not the
				// one the recycled view showed before.
				holder.brand1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(CategoryListActivity.this,GoodsListActivity.class);

					    FILTER f = new FILTER();
					    f.brand_id = item.brands.get(0).brand_id;
					    try {
							it.putExtra("name", item.brands.get(0).name);
							it.putExtra("filter",f.toJson().toString());
							startActivity(it);
						} catch (JSONException e) {
						}
						
						helper.trackEvent("categorylist","click_brand", item.brands.get(0).name);
					}});
				// With one brand, the second link and its separator split2 are hidden. For
				// example, brands of size 1 show only brand1, and size 2 or more shows brand1 and
				// brand2.
				if(item.brands.size()<2){
					holder.brand2.setVisibility(View.GONE);
					holder.split2.setVisibility(View.GONE);
				}else{
					holder.brand2.setVisibility(View.VISIBLE);
					holder.split2.setVisibility(View.VISIBLE);
					holder.brand2.setText(item.brands.get(1).name);
					holder.brand2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(CategoryListActivity.this,GoodsListActivity.class);

						    FILTER f = new FILTER();
						    f.brand_id = item.brands.get(1).brand_id;
						    try {
								it.putExtra("name", item.brands.get(1).name);
								it.putExtra("filter",f.toJson().toString());
								startActivity(it);
							} catch (JSONException e) {
							}
							
							helper.trackEvent("categorylist","click_brand", item.brands.get(1).name);
						}});
				}
			}
			
			// "More" opens the brand list for this child category, passing its name as the title
			// and its cid.
			holder.brandMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(CategoryListActivity.this,BrandsListActivity.class);
					it.putExtra("title", item.name);
					it.putExtra("cid", item.cid);
					startActivity(it);
					
					helper.trackEvent("categorylist","click_brand", "more");
				}
			});
			
			return convertView;
		}
		
	}

}
