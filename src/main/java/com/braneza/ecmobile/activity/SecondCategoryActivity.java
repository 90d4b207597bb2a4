/*
 * Shows one second-level category, taken from the "title" and "cid" extras, as a vertical tab list
 * of its child categories. Beside the tabs it shows third-level category chips and a brand grid
 * for the selected tab. dataModel loads the whole category, and its TOPCATEGORY reply prepends an
 * "all" entry, builds the tabs and fills chips and brands for the whole category. Picking another
 * tab makes tabModel fetch that child, and its reply is applied only while that tab is still
 * selected. Both models call back into this activity through OnMessageResponse and are
 * unregistered in onDestroy.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.ExpandableGridView;
import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.braneza.ecmobile.model.CategoryListModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.IBRAND;
import com.xiuyi.haitao.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondCategoryActivity extends DrawerActivity implements BusinessResponse
{

	private CategoryListModel dataModel;
	private CategoryListModel tabModel;
	private LayoutInflater inflater;
	private ScrollView scrollView;
	private MultipleLinesLayout thirdCategorys;
	private View moreBrandsBtn;
	private ExpandableGridView brandsView;
	private ListView listView;
	/**
	 * Position of the highlighted tab; 0 is the "all" entry once it has been inserted.
	 */
	private int selectedTab = 0;
	private TabAdapter adapter;
	
	private String title;
	private String cid;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Taken before super.onCreate; the tab, chip and brand views are all inflated through it.
		inflater = this.getLayoutInflater();
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.second_category_activity);
		
		Intent it = this.getIntent();
		title = it.getStringExtra("title");
		cid = it.getStringExtra("cid");
		
		actionBar.setTitle(title);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		thirdCategorys = (MultipleLinesLayout) findViewById(R.id.cats);
		moreBrandsBtn = findViewById(R.id.more);
		
		brandsView = (ExpandableGridView)findViewById(R.id.brands);
		brandsView.setExpanded(true);
		brandsView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid's adapter is always the BrandsAdapter installed by setCategoryBrands.
				BrandsAdapter brandsAdapter = (BrandsAdapter)brandsView.getAdapter();
				final IBRAND brand = brandsAdapter.getItem(position);
				
				Intent it = new Intent(SecondCategoryActivity.this,GoodsListActivity.class);
				FILTER filter = new FILTER();
				filter.brand_id = brand.brand_id;
				try {
					it.putExtra("name", brand.name);
					it.putExtra("filter", filter.toJson().toString());
					startActivity(it);
				} catch (JSONException e) {}
			}
		});

		
		listView = (ListView)findViewById(R.id.tab);
		setupListView();

		if (dataModel == null)
		{
			dataModel = new CategoryListModel(this);
			dataModel.addResponseListener(this);

			dataModel.fetchData(cid,null);
		}
		else
			dataModel.addResponseListener(this);
		
		if(tabModel == null){
			tabModel = new CategoryListModel(this);
		}
		
		// tabModel serves tab switches. Its reply is matched in OnMessageResponse by a url
		// ending in "thirdCategory".
		tabModel.addResponseListener(this);
		
    }
    
    /**
     * On a fresh instance, the call in onCreate runs before dataModel exists and does nothing, so
     * the adapter and click listener are first built when the top category reply arrives. Later
     * calls only redraw.
     */
    private void setupListView(){
    	if(dataModel != null){
			if(adapter == null){		
		    	adapter = new TabAdapter();
		    	listView.setAdapter(adapter);
		    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item ids equal positions (see getItemId), so tapping the tab that is
						// already selected does nothing.
						if(selectedTab != (int)id){
    						CATEGORYITEM item = adapter.getItem((int)id);
							selectedTab = (int)id;
    						// The highlight moves at once, while chips and brands keep the
    						// previous tab's content until the fetch reply arrives.
    						adapter.notifyDataSetChanged();
    						
    						// the "all" tab shares the top category's cid
    						if(item.cid == cid){
    							setThirdCategorys(dataModel.data);
		    					setCategoryBrands(dataModel.data);
    						}
    						else{
    							tabModel.fetchData(item.cid,"thirdCategory");
    						}
    					}
					}
		    		
		    	});
			}
			else{
				adapter.notifyDataSetChanged();
			}
		}
    }
    
    @Override
    protected void onDestroy(){
    	dataModel.removeResponseListener(this);
    	tabModel.removeResponseListener(this);
    	super.onDestroy();
    }
    
	/**
	 * The flag records that an "all" entry was already prepended, so showing the same data again
	 * does not add a second one. Example: "Shoes" with children [A, B] becomes [全部Shoes, A, B],
	 * and every chip opens the goods list filtered by its own cid, with its name as "name".
	 */
	public void setThirdCategorys(final CATEGORYITEM data){
		if(!data.flag){
    		final CATEGORYITEM all = new CATEGORYITEM();
    		all.cid = data.cid;
    		all.name = "全部" + data.name;
    		data.children.add(0, all);
    		data.flag = true;
    	}
        	
		// Old chips are dropped first so each call shows only this category's children.
		thirdCategorys.removeAllViews();		
		for(int i=0;i<data.children.size();i++){
			final CATEGORYITEM item = data.children.get(i);
			FrameLayout view = (FrameLayout) inflater.inflate(R.layout.grey_corner_text, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(item.name);
			tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(SecondCategoryActivity.this,GoodsListActivity.class);
					FILTER filter = new FILTER();
					filter.category_id = item.cid;
					try {
						it.putExtra("filter", filter.toJson().toString());
					} catch (JSONException e) {}
					it.putExtra("name", item.name);
					startActivity(it);
				}
			});
			thirdCategorys.addView(view);
		}
	}
    
	/**
	 * Replaces the brand grid with one built from data.brands and points the "more" button at
	 * BrandsListActivity for this category. The scroll view is then shown and reset to the top.
	 */
	public void setCategoryBrands(final CATEGORYITEM data){
		BrandsAdapter brandsAdapter = new BrandsAdapter(data.brands);
		brandsView.setAdapter(brandsAdapter);
		moreBrandsBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent it = new Intent(SecondCategoryActivity.this,BrandsListActivity.class);
				it.putExtra("title", data.name);
				it.putExtra("cid", data.cid);
				startActivity(it);
			}
		});
		
		scrollView.setVisibility(View.VISIBLE);
		scrollView.scrollTo(0, 0);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
    {
		// The "all" entry uses the cid and title from the intent. Setting the flag here keeps
		// setThirdCategorys from inserting it a second time.
		if( url.endsWith(ProtocolConst.TOPCATEGORY) ){
			final CATEGORYITEM all = new CATEGORYITEM();
    		all.cid = cid;
    		all.name = "全部" + title;
    		dataModel.data.children.add(0, all);
    		dataModel.data.flag = true;
			
    		
			setupListView();
			setThirdCategorys(dataModel.data);
			setCategoryBrands(dataModel.data);
		}
		else if(url.endsWith("thirdCategory") && tabModel.data.cid.equals(adapter.getItem(selectedTab).cid)){
			setThirdCategorys(tabModel.data);
			setCategoryBrands(tabModel.data);
		}
    }
    
    private class TabAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads dataModel.data live, so the count includes the "all" entry at position 0.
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
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				view = inflater.inflate(R.layout.vertical_tab, null);
				
			}
			TextView text = (TextView) view.findViewById(R.id.text);
			CATEGORYITEM child = getItem(position);
			text.setText(child.name);
			
			View border = view.findViewById(R.id.border_right);
			// The selected row colours both its text and its right border white, and the other
			// rows use mainbg and the border colour.
			if(selectedTab == position){
				text.setBackgroundColor(getResources().getColor(R.color.TextColorWhite));
				border.setBackgroundColor(getResources().getColor(R.color.TextColorWhite));
			}
			else{
				text.setBackgroundColor(getResources().getColor(R.color.mainbg));
				border.setBackgroundColor(getResources().getColor(R.color.border));
			}
			
			return view;
		}
    }
    
    private class BrandsAdapter extends BaseAdapter{
    	private List<IBRAND> brands;
    	
    	public BrandsAdapter(List<IBRAND> brands){
    		// Keeps the given list itself; getCount and getItem read it directly.
    		this.brands = brands;
    	}
    	
		@Override
		public int getCount() {
			return brands.size();
		}

		@Override
		public IBRAND getItem(int position) {
			return brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.ibrand, null);
			}
			
			WebImageView img = (WebImageView) convertView.findViewById(R.id.img);
			IBRAND item = getItem(position);
			// Only the logo is bound, with default_image_small shown when no image is available.
			img.setImageWithURL(SecondCategoryActivity.this,item.logo,R.drawable.default_image_small);
			
			return convertView;
		}
    }
}
