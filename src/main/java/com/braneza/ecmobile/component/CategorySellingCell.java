/*
 * Shows one product category as a row of up to five cells. The first cell holds the category's
 * name, description and image, and the next four hold its first goods. bindData stores the
 * CATEGORYGOODS and posts a message 30 ms later, and the handler then runs bindDataDelay.
 * bindDataDelay looks up the child views, reads image and network settings from the "userInfo"
 * preferences to choose an image URL, and fills and shows the cells. Clicking the category cell
 * opens GoodsListActivity with a JSON filter. Clicking a goods cell opens GoodDetailActivity with
 * that good's id.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.protocol.CATEGORYGOODS;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;

import org.json.JSONException;

public class CategorySellingCell extends LinearLayout {
	/**
	 * Context from the constructor. It is used to read preferences, load images and start
	 * activities from the click listeners.
	 */
	Context mContext;
	
	/**
	 * The five cell containers. Cell one is the category; cells two to five are goods 0 to 3 of
	 * the category's list.
	 */
	private LinearLayout good_cell_one;
	private LinearLayout good_cell_two;
	private LinearLayout good_cell_three;
	private LinearLayout good_cell_four;
	private LinearLayout good_cell_five;
	
	private WebImageView good_cell_photo_one;
	private WebImageView good_cell_photo_two;
	private WebImageView good_cell_photo_three;
	private WebImageView good_cell_photo_four;
	private WebImageView good_cell_photo_five;
	
	private TextView good_cell_name_one;
	private TextView good_cell_name_two;
	private TextView good_cell_name_three;
	private TextView good_cell_name_four;
	private TextView good_cell_name_five;
	
	/**
	 * Only the goods cells have a price view. The category cell shows a description instead.
	 */
	private TextView good_cell_price_two;
	private TextView good_cell_price_three;
	private TextView good_cell_price_four;
	private TextView good_cell_price_five;
	
	/**
	 * Category description, shown in the category cell next to its name.
	 */
	private TextView good_cell_desc;
	
	int count = 0;

	/**
	 * Fetched again on every bind, so a preference change is picked up the next time a row is
	 * bound.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	
	/**
	 * Two-argument constructor used when the view is inflated from XML. Children are not attached
	 * yet at this point, so view lookup is left to init.
	 */
	public CategorySellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * Set by bindData, then read by bindDataDelay and by the category click listener at click
	 * time. It is null until bindData runs, and bindDataDelay dereferences it.
	 */
	CATEGORYGOODS categorygoods;
	
	/**
	 * Each lookup runs only while its field is still null, so findViewById is skipped on later
	 * binds. A view missing from the layout stays null and is searched for again on the next call.
	 */
	void init(){
		if(good_cell_one == null)
			good_cell_one = (LinearLayout) findViewById(R.id.good_cell_one);
		if(good_cell_two == null)
			good_cell_two = (LinearLayout) findViewById(R.id.good_cell_two);
		if(good_cell_three == null)
			good_cell_three = (LinearLayout) findViewById(R.id.good_cell_three);
		if(good_cell_four == null)
			good_cell_four = (LinearLayout) findViewById(R.id.good_cell_four);
		if(good_cell_five == null)
			good_cell_five = (LinearLayout) findViewById(R.id.good_cell_five);
		
		if(good_cell_photo_one == null)
			good_cell_photo_one = (WebImageView) findViewById(R.id.good_cell_photo_one);
		if(good_cell_photo_two == null)
			good_cell_photo_two = (WebImageView) findViewById(R.id.good_cell_photo_two);
		if(good_cell_photo_three == null)
			good_cell_photo_three = (WebImageView) findViewById(R.id.good_cell_photo_three);
		if(good_cell_photo_four == null)
			good_cell_photo_four = (WebImageView) findViewById(R.id.good_cell_photo_four);
		if(good_cell_photo_five == null)
			good_cell_photo_five = (WebImageView) findViewById(R.id.good_cell_photo_five);
		
		if(good_cell_name_one == null)
			good_cell_name_one = (TextView) findViewById(R.id.good_cell_name_one);
		if(good_cell_name_two == null)
			good_cell_name_two = (TextView) findViewById(R.id.good_cell_name_two);
		if(good_cell_name_three == null)
			good_cell_name_three = (TextView) findViewById(R.id.good_cell_name_three);
		if(good_cell_name_four == null)
			good_cell_name_four = (TextView) findViewById(R.id.good_cell_name_four);
		if(good_cell_name_five == null)
			good_cell_name_five = (TextView) findViewById(R.id.good_cell_name_five);
		
		if(good_cell_price_two == null)
			good_cell_price_two = (TextView) findViewById(R.id.good_cell_price_two);
		if(good_cell_price_three == null)
			good_cell_price_three = (TextView) findViewById(R.id.good_cell_price_three);
		if(good_cell_price_four == null)
			good_cell_price_four = (TextView) findViewById(R.id.good_cell_price_four);
		if(good_cell_price_five == null)
			good_cell_price_five = (TextView) findViewById(R.id.good_cell_price_five);
		
		if(good_cell_desc == null)
			good_cell_desc = (TextView) findViewById(R.id.good_cell_desc);
	}

	/**
	 * A Handler built without a Looper attaches to the thread that creates the view, so
	 * bindDataDelay runs there. Any message, whatever its what value, triggers a bind.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			bindDataDelay();
		}

	};

	public void bindDataDelay()
	{
		init();
		
		// goods must be non-null, because its size() is read below.
		ArrayList<SIMPLEGOODS> listData = categorygoods.goods ;
		shared = mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		editor = shared.edit();
		
//		item一 显示类别信息
		final CATEGORYGOODS category = categorygoods;
		// Defaults to "mind" when unset. Any value other than "high" or "low" falls through to the
		// network-type branch.
		String imageType = shared.getString("imageType", "mind");
		// A recycled row first hides every cell; only the cells filled below are shown again, so
		// none keeps a previous category's text, image or click target.
		good_cell_one.setVisibility(View.INVISIBLE);
		good_cell_two.setVisibility(View.INVISIBLE);
		good_cell_three.setVisibility(View.INVISIBLE);
		good_cell_four.setVisibility(View.INVISIBLE);
		good_cell_five.setVisibility(View.INVISIBLE);
		// The category cell is only filled, shown and made clickable when the category has a name.
		if(category.name!=null){
			good_cell_one.setVisibility(View.VISIBLE);
			good_cell_name_one.setText(categorygoods.name);
			good_cell_desc.setText(categorygoods.desc);
			count++;
			good_cell_photo_one.setVisibility(View.VISIBLE);
			// All branches for the category image load the same categorygoods.img URL, so the
			// image settings do not change what cell one shows.
			if(imageType.equals("high")){
				good_cell_photo_one.setImageWithURL(mContext,categorygoods.img,R.drawable.default_image);
			}else if(imageType.equals("low")){
				good_cell_photo_one.setImageWithURL(mContext,categorygoods.img,R.drawable.default_image);
			}else{
				String netType = shared.getString("netType", "wifi");
				if(netType.equals("wifi")){
					good_cell_photo_one.setImageWithURL(mContext,categorygoods.img,R.drawable.default_image);
				}else{
					good_cell_photo_one.setImageWithURL(mContext,categorygoods.img,R.drawable.default_image);
				}
			}
			
			
			// The listener reads the categorygoods field at click time, not category. After a
			// rebind, a click opens the newest category.
			good_cell_one.setOnClickListener(new OnClickListener(){
		
				@Override
				public void onClick(View v) {

					// The filter carries the category id as a string. If toJson throws, the
					// activity still starts, but without a "filter" extra.
					Intent it = new Intent(mContext, GoodsListActivity.class);
					FILTER filter = new FILTER();
					filter.category_id = String.valueOf(categorygoods.id);
					try {
						it.putExtra("filter", filter.toJson().toString());
					} catch (JSONException e) {
						
					}
					it.putExtra("name", categorygoods.name);
					mContext.startActivity(it);
					
				}
				
			});
		}
		
		
		// Cells two to five map to goods 0 to 3. Nesting means a cell is only filled when every
		// earlier one is, and goods past the fourth are ignored. A cell without an item stays hidden.
		if (listData.size() > 0) {
			good_cell_two.setVisibility(View.VISIBLE);
			final SIMPLEGOODS goodTwo = listData.get(0);
			// The image is only loaded when img, thumb and small are all present; otherwise the
			// default image shows. Click target, name and price are set either way.
			if (goodTwo != null&&goodTwo.img!=null&&goodTwo.img.thumb!=null&&goodTwo.img.small!=null){
				
				if(imageType.equals("high")){
					good_cell_photo_two.setImageWithURL(mContext,goodTwo.img.thumb,R.drawable.default_image);
				}else if(imageType.equals("low")){
					good_cell_photo_two.setImageWithURL(mContext,goodTwo.img.small,R.drawable.default_image);
				}else{
					// netType defaults to "wifi" when unset. Only the exact string "wifi" selects
					// thumb; every other value selects small.
					String netType = shared.getString("netType", "wifi");
					if(netType.equals("wifi")){
						good_cell_photo_two.setImageWithURL(mContext,goodTwo.img.thumb,R.drawable.default_image);
					}else{
						good_cell_photo_two.setImageWithURL(mContext,goodTwo.img.small,R.drawable.default_image);
					}
				}
				
			} else {
				// Resets the photo explicitly, so a reused row does not keep the image of an
				// earlier good.
				good_cell_photo_two.setImageResource(R.drawable.default_image);
			}
			good_cell_two.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,
							GoodDetailActivity.class);
					// goodTwo is a final local captured now, so this cell keeps opening the same
					// good even after the field is rebound.
					it.putExtra("good_id", goodTwo.id);
					mContext.startActivity(it);

				}

			});
			good_cell_name_two.setText(goodTwo.name);
			// The price view shows goods_original_price as given, with no formatting.
			good_cell_price_two.setText(goodTwo.goods_original_price);
			
			// Example: with 2 goods, cells two and three are filled. Cells four and five stay
			// invisible from the reset at the top of this method.
			if(listData.size()>1){
				good_cell_three.setVisibility(View.VISIBLE);
				final SIMPLEGOODS goodThree = listData.get(1);
				if (goodThree != null&&goodThree.img!=null&&goodThree.img.thumb!=null&&goodThree.img.small!=null){
					if(imageType.equals("high")){
						good_cell_photo_three.setImageWithURL(mContext,goodThree.img.thumb,R.drawable.default_image);
					}else if(imageType.equals("low")){
						good_cell_photo_three.setImageWithURL(mContext,goodThree.img.small,R.drawable.default_image);
					}else{
						String netType = shared.getString("netType", "wifi");
						if(netType.equals("wifi")){
							good_cell_photo_three.setImageWithURL(mContext,goodThree.img.thumb,R.drawable.default_image);
						}else{
							good_cell_photo_three.setImageWithURL(mContext,goodThree.img.small,R.drawable.default_image);
						}
					}
				} else {
					good_cell_photo_three.setImageResource(R.drawable.default_image);
				}
				good_cell_three.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext,
								GoodDetailActivity.class);
						it.putExtra("good_id", goodThree.id);
						mContext.startActivity(it);

					}

				});
				good_cell_name_three.setText(goodThree.name);
				good_cell_price_three.setText(goodThree.goods_original_price);
				if(listData.size()>2){
					good_cell_four.setVisibility(View.VISIBLE);
					final SIMPLEGOODS goodFour = listData.get(2);
					if (goodFour != null&&goodFour.img!=null&&goodFour.img.thumb!=null&&goodFour.img.small!=null){
						if(imageType.equals("high")){
							good_cell_photo_four.setImageWithURL(mContext,goodFour.img.thumb,R.drawable.default_image);
						}else if(imageType.equals("low")){
							good_cell_photo_four.setImageWithURL(mContext,goodFour.img.small,R.drawable.default_image);
						}else{
							String netType = shared.getString("netType", "wifi");
							if(netType.equals("wifi")){
								good_cell_photo_four.setImageWithURL(mContext,goodFour.img.thumb,R.drawable.default_image);
							}else{
								good_cell_photo_four.setImageWithURL(mContext,goodFour.img.small,R.drawable.default_image);
							}
						}
					} else {
						good_cell_photo_four.setImageResource(R.drawable.default_image);
					}
					good_cell_four.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext,
									GoodDetailActivity.class);
							it.putExtra("good_id", goodFour.id);
							mContext.startActivity(it);

						}

					});
					good_cell_name_four.setText(goodFour.name);
					good_cell_price_four.setText(goodFour.goods_original_price);
					// With 6 goods, this is the last cell filled. Goods at index 4 and above are
					// never shown.
					if(listData.size()>3){
						good_cell_five.setVisibility(View.VISIBLE);
						final SIMPLEGOODS goodFive = listData.get(3);
						if (goodFive != null&&goodFive.img!=null&&goodFive.img.thumb!=null&&goodFive.img.small!=null) {
							if(imageType.equals("high")){
								good_cell_photo_five.setImageWithURL(mContext,goodFive.img.thumb,R.drawable.default_image);
							}else if(imageType.equals("low")){
								good_cell_photo_five.setImageWithURL(mContext,goodFive.img.small,R.drawable.default_image);
							}else{
								String netType = shared.getString("netType", "wifi");
								if(netType.equals("wifi")){
									good_cell_photo_five.setImageWithURL(mContext,goodFive.img.thumb,R.drawable.default_image);
								}else{
									good_cell_photo_five.setImageWithURL(mContext,goodFive.img.small,R.drawable.default_image);
								}
							}
						} else {
							good_cell_photo_five.setImageResource(R.drawable.default_image);
						}
						good_cell_five.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent it = new Intent(mContext,
										GoodDetailActivity.class);
								it.putExtra("good_id", goodFive.id);
								mContext.startActivity(it);

							}

						});
						good_cell_name_five.setText(goodFive.name);
						good_cell_price_five.setText(goodFive.goods_original_price);
					}
				}
			}
		}
	}

	/**
	 * Safe to call repeatedly. Removing the pending message first means a burst of calls within 30
	 * ms leads to a single bind with the newest data.
	 */
	public void bindData(CATEGORYGOODS categorygoods)
	{
		
		this.categorygoods = categorygoods;
		
		mHandler.removeMessages(0);
		// The 30 ms delay defers view lookup and filling until after the current message, by which
		// time inflated children are in place.
		mHandler.sendEmptyMessageDelayed(0, 30);
		
	}

}
