/*
 * Lists brand categories, built from data that AllBrandsModel fetches. onCreate creates the model,
 * registers this activity as its listener and starts the fetch. A matching response reaches
 * OnMessageResponse, which calls setupListView. That method adds a banner pager and a
 * recommended-brands grid as headers, then attaches an adapter where each row shows one category
 * with up to eight brand logos. Logo slots are found by building the names brand1 to brand8 and
 * looking them up by reflection. Tapping a category's more link opens BrandsListActivity, and
 * tapping a logo opens GoodsListActivity filtered to that brand.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.adapter.BannerPagerAdapter;
import com.braneza.ecmobile.model.AllBrandsModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.CATEGORYBRAND;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.IBRAND;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class AllBrandsActivity extends DrawerActivity implements
        BusinessResponse {

    private ListView listView;
    private LayoutInflater inflater;
    private AllBrandsModel dataModel;
    private AllBrandsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_brands_activity);

        inflater = getLayoutInflater();

        actionBar.setTitle("全部品牌");

        listView = (ListView) findViewById(R.id.listview);
        // A new activity instance always takes this branch. The listener is registered before
        // fetch, so the response is delivered to OnMessageResponse.
        if (dataModel == null) {
            dataModel = new AllBrandsModel(this);
            dataModel.addResponseListener(this);
            dataModel.fetch();
        } else {
            dataModel.addResponseListener(this);
        }
        setupListView();
    }

    private void addHeaderViews() {
        View bannersView = inflater.inflate(R.layout.banners_view, null);
        // The recommended grid reuses the category_brands layout that every adapter row uses, so
        // the title, more and brand1 to brand8 ids exist in both.
        View hotBrandsView = inflater.inflate(R.layout.category_brands, null);
        listView.addHeaderView(bannersView);
        listView.addHeaderView(hotBrandsView);

        // banners
        ViewGroup indicators = (ViewGroup) bannersView.findViewById(R.id.pager);
        ViewPager viewPager = (ViewPager) bannersView.findViewById(R.id.banners);
        viewPager.setAdapter(new BannerPagerAdapter(this, viewPager,
                dataModel.banners, indicators));

        // hot brands
        TextView title = (TextView) hotBrandsView.findViewById(R.id.title);
        title.setText("热门品牌");
        View more = hotBrandsView.findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(AllBrandsActivity.this,
						BrandsListActivity.class);
				it.putExtra("title", "热门品牌");
				// cid is sent as the string "0", matching the getStringExtra call
				// BrandsListActivity uses to read it.
				it.putExtra("cid", "0");
				startActivity(it);
            }
        });
		// Recommended brand i goes into the view whose R.id field is named brand(i+1); for
		// example, i = 2 looks up R.id.brand3. If the field or view is missing, an exception is
		// thrown and caught, and that brand is skipped.
		for (int i = 0; i < dataModel.recommendBrands.size(); i++) {
			final IBRAND brand = dataModel.recommendBrands.get(i);
			try {
				int id = R.id.class.getField("brand" + (i + 1)).getInt(null);
				WebImageView img = (WebImageView) hotBrandsView.findViewById(id);
				img.setImageWithURL(this, brand.logo,
						R.drawable.default_image_small);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(AllBrandsActivity.this,
								GoodsListActivity.class);
						// The filter carries only brand_id. It travels as a JSON string under
						// "filter", with the brand name under "name". If toJson throws, no
						// activity is started.
						FILTER filter = new FILTER();
						filter.brand_id = brand.brand_id;
						try {
							it.putExtra("name", brand.name);
							it.putExtra("filter", filter.toJson().toString());
							startActivity(it);
						} catch (JSONException e) {
						}
					}
				});
			} catch (Exception ex) {
			}
		}
    }

    private void setupListView() {
        // Until the model holds at least one category, no headers or adapter are attached.
        if (dataModel == null || dataModel.categorybrands.size() < 1) {
            return;
        }
        addHeaderViews();
        // The adapter is created once. It reads dataModel.categorybrands live rather than keeping
        // its own list.
        if (adapter == null) {
            adapter = new AllBrandsAdapter();
        }
        listView.setAdapter(adapter);
    }

    private class AllBrandsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataModel.categorybrands.size();
        }

        @Override
        public CATEGORYBRAND getItem(int position) {
            return dataModel.categorybrands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CATEGORYBRAND item = getItem(position);

            Holder holder;
            // Rows are recycled. A new row caches its views in a Holder tag, and a recycled row
            // reuses that tag, which is why every logo slot is reset further down.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.category_brands, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.more = (TextView) convertView.findViewById(R.id.more);
                holder.brand1 = (WebImageView) convertView
                        .findViewById(R.id.brand1);
                holder.brand2 = (WebImageView) convertView
                        .findViewById(R.id.brand2);
                holder.brand3 = (WebImageView) convertView
                        .findViewById(R.id.brand3);
                holder.brand4 = (WebImageView) convertView
                        .findViewById(R.id.brand4);
                holder.brand5 = (WebImageView) convertView
                        .findViewById(R.id.brand5);
                holder.brand6 = (WebImageView) convertView
                        .findViewById(R.id.brand6);
                holder.brand7 = (WebImageView) convertView
                        .findViewById(R.id.brand7);
                holder.brand8 = (WebImageView) convertView
                        .findViewById(R.id.brand8);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText(item.category.cat_name);
            // The listener is replaced on every bind, so a recycled row opens the category it now
            // shows, with cat_name as title and cat_id as cid.
            holder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(AllBrandsActivity.this,
                            BrandsListActivity.class);
                    it.putExtra("title", item.category.cat_name);
                    it.putExtra("cid", item.category.cat_id);
                    startActivity(it);
                }
            });
            // i lives outside the loop because its final value, the count of slots filled, is
            // where the hiding pass starts.
            int i = 0;
            if (item.brands.size() > 0) {
                for (i = 0; i < item.brands.size(); i++) {
                    final IBRAND brand = item.brands.get(i);
                    try {
                        // Brand i is read from the Holder field brand(i+1). From i = 8 on, no such
                        // field exists, the exception is swallowed and the brand is not shown.
                        // VISIBLE is set again because a recycled row may have hidden this slot.
                        Field field = Holder.class.getDeclaredField("brand"
                                + (i + 1));
                        WebImageView img = (WebImageView) field.get(holder);
                        img.setVisibility(View.VISIBLE);
                        img.setImageWithURL(AllBrandsActivity.this, brand.logo,
                                R.drawable.default_image_small);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(AllBrandsActivity.this,
                                        GoodsListActivity.class);
                                FILTER filter = new FILTER();
								filter.brand_id = brand.brand_id;
								try {
									it.putExtra("name", brand.name);
									it.putExtra("filter", filter.toJson().toString());
									startActivity(it);
								} catch (JSONException e) {
								}
							}
						});
						
                    } catch (Exception ex) {

                    }
                }
            }
            // hide the unused brand slots of a recycled view, all of them for a category without brands
            if (i < 8) {
                // For example, with 3 brands i arrives as 3, and brand4 through brand8 are set
                // GONE. With eight or more brands, i is at least 8 and nothing is hidden.
                for (; i < 8; i++) {
                    try {
                        Field field = Holder.class.getDeclaredField("brand"
                                + (i + 1));
                        WebImageView img = (WebImageView) field.get(holder);
                        img.setVisibility(View.GONE);
                    } catch (Exception ex) {

                    }
                }
            }
            return convertView;
        }

    }

    /**
     * The brandN field names are what getView's reflection lookups build, so renaming them would
     * leave slots empty.
     */
    private static class Holder {
        TextView title;
        TextView more;
        WebImageView brand1;
        WebImageView brand2;
        WebImageView brand3;
        WebImageView brand4;
        WebImageView brand5;
        WebImageView brand6;
        WebImageView brand7;
        WebImageView brand8;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        // Only responses whose URL ends with ProtocolConst.BRAND rebuild the list; all others are
        // ignored.
        if (url.endsWith(ProtocolConst.BRAND)) {
            setupListView();
        }
    }

    @Override
    protected void onDestroy() {
        dataModel.removeResponseListener(this);
        super.onDestroy();
    }
}
