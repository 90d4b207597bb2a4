/*
 * Shows one category's page for the "cid" and "title" intent extras: a pull-to-refresh list of
 * goods below three header views (banners, hot brands, a goods-list heading). onCreate creates a
 * CategoryDetailModel and starts the fetch. Each reply whose URL ends with CATEGORYDETAIL goes
 * through OnMessageResponse to setupListView. The first such reply adds the headers and the
 * adapter, and later replies only notify the adapter. Refresh and load-more call the model again
 * with the same cid, and pull-load is switched on or off from the reply's paginated.more. Taps
 * open goods detail, brand or category goods lists, or a brand list, each with a tracking event.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.adapter.BannerPagerAdapter;
import com.braneza.ecmobile.model.CategoryDetailModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.CATEGORYDETAILGOODS;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailActivity extends DrawerActivity implements BusinessResponse, XListView.IXListViewListener {

	private CategoryDetailModel dataModel;
	private GoodsListAdapter adapter;
	private XListView xListView;
	private LayoutInflater inflater;
	private String cid,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inflater is needed later by addHeaderViews and by the adapter's getView, both of
		// which run after this point.
		this.inflater = this.getLayoutInflater();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_detail_activity);
		Intent it = this.getIntent();
		this.cid = it.getStringExtra("cid");
		this.title = it.getStringExtra("title");
		
		this.setTitle(this.title);
		this.setFloatCartEnable(true);
		
		this.xListView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a reply reports more pages through paginated.more.
		this.xListView.setPullLoadEnable(false);
		this.xListView.setRefreshTime();
		// The id passed here is not read by onRefresh or onLoadMore in this class.
		this.xListView.setXListViewListener(this, 1);

		// The model does not exist yet at this point, so this call only resets the list's refresh
		// and load-more indicators. Headers and the adapter are built when the first reply
		// arrives.
		setupListView();

		// On a new instance the field is still null, so the model is created here and the first
		// fetch starts. Its reply comes back through OnMessageResponse.
		if (dataModel == null) {
			dataModel = new CategoryDetailModel(this);
			dataModel.addResponseListener(this);
			dataModel.fetch(this.cid);
		} else{
			dataModel.addResponseListener(this);
		}

	}
	
	/**
	 * Stops the list's loading indicators, then builds or refreshes the list. It runs on every
	 * category-detail reply.
	 */
	public void setupListView(){
		xListView.stopLoadMore();
		xListView.stopRefresh();
		xListView.setRefreshTime();
		if (dataModel != null) {
			// A null adapter means this is the first reply. Header views are added before
			// setAdapter, as ListView on older Android requires. Banner and brand headers are
			// filled from the model as it stands now and are not rebuilt on later replies.
			if(adapter==null){
				addHeaderViews();
				adapter = new GoodsListAdapter();
				xListView.setAdapter(adapter);
				xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// header rows report a negative id
						if(id>=0){
							// getItemId returns the adapter position, so id indexes goodses
							// directly, while position also counts the header rows.
							final CATEGORYDETAILGOODS goods = dataModel.goodses.get((int)id);
							Intent it = new Intent(CategoryDetailActivity.this,GoodDetailActivity.class);
							it.putExtra("good_id", Integer.valueOf(goods.goods_id));
							startActivity(it);
							
							 helper.trackEvent("goodsdetail", "view_from_categorydetail", goods.goods_id);
						}
					}
				});
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void addHeaderViews(){
		// The three header layouts are inflated without a parent. The order of the addHeaderView
		// calls sets their order on screen, top to bottom.
		View bannersView = this.inflater.inflate(R.layout.banners_view, null);
		View hotBrandsView = this.inflater.inflate(R.layout.category_brands, null);
		View goodsListHeader = this.inflater.inflate(R.layout.home_categorygoods_header, null);
		
		xListView.addHeaderView(bannersView);
		xListView.addHeaderView(hotBrandsView);
		xListView.addHeaderView(goodsListHeader);
		
		ImageView glhIcon = (ImageView)goodsListHeader.findViewById(R.id.icon);
		glhIcon.setImageResource(R.drawable.gift);
		goodsListHeader.findViewById(R.id.subtitle).setVisibility(View.GONE);
		goodsListHeader.findViewById(R.id.border_bottom).setVisibility(View.VISIBLE);
		TextView glhTitle = (TextView)goodsListHeader.findViewById(R.id.title);
		glhTitle.setText("精选商品");
		glhTitle.setTypeface(Typeface.DEFAULT);
		glhTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		TextView glhMore = (TextView)goodsListHeader.findViewById(R.id.more);
		glhMore.setVisibility(View.VISIBLE);
		glhMore.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the full goods list filtered by this category. If toJson throws,
						// the "filter" extra is left out and the activity still starts.
						Intent intent = new Intent(CategoryDetailActivity.this, GoodsListActivity.class);
						FILTER f = new FILTER();
						f.category_id = CategoryDetailActivity.this.cid;

						try {
							intent.putExtra("filter", f.toJson().toString());
						} catch (JSONException e) {
						}
						
						intent.putExtra("name", CategoryDetailActivity.this.title);

						CategoryDetailActivity.this.startActivity(intent);
						
						helper.trackEvent("categorydetail","click", "more_goods");
					}
				});

		ViewGroup indicators = (ViewGroup)bannersView.findViewById(R.id.pager);
		ViewPager viewPager = (ViewPager) bannersView.findViewById(R.id.banners);
		// The banner pager gets the model's banner list as loaded by the first reply, together
		// with the view found under R.id.pager.
		BannerPagerAdapter pagerAdapter= new BannerPagerAdapter(this, viewPager,this.dataModel.banners ,indicators);
		viewPager.setAdapter(pagerAdapter);
		
		
		TextView hotBrandsTitle = (TextView)hotBrandsView.findViewById(R.id.title);
		hotBrandsTitle.setText("今日大牌");
		hotBrandsView.findViewById(R.id.icon).setVisibility(View.VISIBLE);
		hotBrandsView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
		View hotBrandsMore = hotBrandsView.findViewById(R.id.more);
		//今日大牌更多
		hotBrandsMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CategoryDetailActivity.this,BrandsListActivity.class);
				it.putExtra("title", CategoryDetailActivity.this.title);
				it.putExtra("cid", CategoryDetailActivity.this.cid);
				startActivity(it);
				helper.trackEvent("categorydetail","click", "more_brands");
			}
		});
		// Brand i goes into the view whose R.id field is named "brand" + (i+1). For example, three
		// brands fill brand1, brand2 and brand3. If that field is missing or any other step
		// throws, the catch skips that brand without a message.
		for(int i=0;i<this.dataModel.brands.size();i++){
		    // This is final so the click listener below can capture the brand for this slot.
		    final IBRAND brand = this.dataModel.brands.get(i);
		    try {
				// brand image views are named brand1, brand2, ... in R.id
				int viewId = R.id.class.getField("brand"+(i+1)).getInt(null);
				WebImageView img = (WebImageView)hotBrandsView.findViewById(viewId);
				img.setImageWithURL(this, brand.logo, R.drawable.default_image_small);
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(CategoryDetailActivity.this,GoodsListActivity.class);

					    FILTER f = new FILTER();
					    f.brand_id = brand.brand_id;
					    // startActivity sits inside the try, so a toJson failure means no
					    // navigation. The tracking event below still fires.
					    try {
							it.putExtra("name", brand.name);
					    	it.putExtra("filter",f.toJson().toString());
							startActivity(it);
						} catch (JSONException e) {
						}
					    helper.trackEvent("categorydetail", "click_brand", brand.name);
					}});
			} catch (Exception e) {
			}
		   
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Replies for other URLs are ignored here.
		if (url.endsWith(ProtocolConst.CATEGORYDETAIL)) {
			setupListView();
			PAGINATED paginated = PAGINATED.fromJson(jo == null ? null : jo.optJSONObject("paginated"));
			// more == 0 marks the last page, so pull-load is turned off and onLoadMore is not
			// offered again until a reply reports more.
			if (paginated.more == 0) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		}
	}

	/**
	 * Caches the child views of a recycled row so getView does not look them up again.
	 */
	public static class GoodsListViewHolder {

		WebImageView img;
		TextView title;
		TextView price;
	}
	
	/**
	 * Reads dataModel.goodses directly, so a change to that list shows only after
	 * notifyDataSetChanged.
	 */
	public class GoodsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModel.goodses.size();
		}

		@Override
		public CATEGORYDETAILGOODS getItem(int position) {
			return dataModel.goodses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, and the item click handler relies on this to index
			// goodses.
			return position;
		}

		@Override
		public View getView(int i, View v, ViewGroup vg) {
			
			final CATEGORYDETAILGOODS goods = this.getItem(i);
			
			GoodsListViewHolder holder = null;
			// A null v means there is no recycled row: inflate one and attach a new holder.
			// Otherwise reuse the holder stored in the tag.
			if (v == null) {
				holder = new GoodsListViewHolder();
				v = inflater.inflate(R.layout.goods_list_item, null);
				holder.img = (WebImageView) v.findViewById(R.id.img);
				holder.title = (TextView) v.findViewById(R.id.title);
				holder.price = (TextView) v.findViewById(R.id.price);
				v.setTag(holder);
			} else {
				holder = (GoodsListViewHolder) v.getTag();
			}
			holder.img.setImageWithURL(CategoryDetailActivity.this, goods.img.thumb, R.drawable.default_image_small);
			holder.title.setText(goods.name);
			// The price shown is goods_original_price.
			holder.price.setText(goods.goods_original_price);
			return v;
		}

	}

	@Override
	public void onRefresh(int id) {
		// Reloads from the model with the same category id, and the reply rebuilds the list
		// through setupListView.
		dataModel.fetch(this.cid);
		
	}

	@Override
	public void onLoadMore(int id) {
		// Asks the model for the next page of this category. The reply then refreshes the adapter
		// through setupListView.
		dataModel.fetchMore(this.cid);
		
	}
	
	@Override
	protected void onDestroy() {
		// The listener is removed first, so replies that arrive after the screen is gone no longer
		// reach this activity.
		dataModel.removeResponseListener(this);
		super.onDestroy();
	}

}
