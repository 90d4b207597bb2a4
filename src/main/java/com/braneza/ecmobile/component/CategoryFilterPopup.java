/*
 * Drop-down filter with category tabs on the left and, for the selected tab, a brand list on the
 * right. show() requests top categories and opens the popup. The top-category reply builds the tab
 * list and requests brands for the selected tab, and the brand reply fills the brand list. Picking
 * a brand writes a category or brand filter into the GoodsListActivity that must be the context,
 * starts its search and closes the popup. Both models report to OnMessageResponse, which tells
 * them apart by URL suffix.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.model.CategoryListModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.braneza.ecmobile.protocol.IBRAND;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFilterPopup implements BusinessResponse {

	private Context context;
	/**
	 * Used for dp-to-pixel conversion and event tracking.
	 */
	private Helper helper;

	private LayoutInflater inflater;

	private ListView tabsListView;
	private ListView brandsListView;

	private CategoryListModel dataModel;
	/**
	 * Separate model for brands, so a brand reply does not overwrite the tab data held by
	 * dataModel.
	 */
	private CategoryListModel brandsModel;

	private TabsAdapter tabsAdapter;
	private BrandsAdapter brandsAdapter;

	/**
	 * Passed with every brand fetch and matched against the end of the response URL to recognise
	 * brandsModel replies.
	 */
	private String brandsUrl = "brandsUrl";

	public PopupWindow popupWindow;

	/**
	 * Index into dataModel.data.children; starts at 0 and persists across shows of the popup.
	 */
	private int selectedTab = 0;

	public CategoryFilterPopup(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		helper = new Helper(context);

		inflater = LayoutInflater.from(context);
		View categoryFilterView = inflater.inflate(R.layout.brand_category, null);

		popupWindow = new PopupWindow(categoryFilterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because PopupWindow needs one on older Android versions to
		// dismiss on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

		tabsListView = (ListView) categoryFilterView.findViewById(R.id.tab);
		brandsListView = (ListView) categoryFilterView.findViewById(R.id.brands);

		dataModel = new CategoryListModel(context);
		dataModel.addResponseListener(this);

		brandsModel = new CategoryListModel(context);
		brandsModel.addResponseListener(this);
	}

	public void show(View title) {
		// Showing again while already visible does nothing.
		if (popupWindow == null || popupWindow.isShowing())
			return;

		// Top categories are requested again on every show; the reply then only refreshes the
		// existing tab adapter.
		dataModel.fetchData("0", null);

		// Anchors the popup under the title view, offset down by 1dp converted to pixels.
		popupWindow.showAsDropDown(title, 0, helper.dp2px(1.0f));

		helper.trackEvent("categoryFilter", "show", "show");
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.TOPCATEGORY)) {
			// Only the first top-category reply builds the adapter, its listener and the initial
			// brand fetch; later replies repaint the tabs without fetching brands again.
			if (tabsAdapter == null) {
				tabsAdapter = new TabsAdapter();
				tabsListView.setAdapter(tabsAdapter);
				tabsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The id equals the position, so tapping the tab already selected is a
						// no-op; otherwise highlights are repainted and brands for the new tab are
						// fetched.
						if (selectedTab != id) {
							selectedTab = (int) id;
							tabsAdapter.notifyDataSetChanged();
							brandsModel.fetchData(tabsAdapter.getItem(selectedTab).cid, brandsUrl);
							helper.trackEvent("categoryFilter", "click_tab", tabsAdapter.getItem(selectedTab).name);
						}
					}
				});
				brandsModel.fetchData(tabsAdapter.getItem(selectedTab).cid, brandsUrl);
			} else {
				tabsAdapter.notifyDataSetChanged();
			}
		} else if (url.endsWith(brandsUrl)) {
			// Prepends a "whole category" entry named after the selected tab and carrying its cid
			// as fakeId. A first entry that already has a fakeId counts as that entry, so it is
			// not added twice; for example [A, B] with no fakeId becomes [tab, A, B].
			if (brandsModel.data.brands.size() < 1 || brandsModel.data.brands.get(0).fakeId == null) {
				IBRAND defaultItem = new IBRAND();
				defaultItem.name = tabsAdapter.getItem(selectedTab).name;
				defaultItem.fakeId = tabsAdapter.getItem(selectedTab).cid;
				brandsModel.data.brands.add(0, defaultItem);
			}

			if (brandsAdapter == null) {
				brandsAdapter = new BrandsAdapter();
				brandsListView.setAdapter(brandsAdapter);
				brandsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Keywords are always cleared; an entry with a fakeId filters by that
						// category and drops the brand, any other entry filters by its brand_id
						// and drops the category.
						IBRAND b = brandsAdapter.getItem((int) id);
						((GoodsListActivity) context).filter.keywords = null;
						if (b.fakeId != null) {
							((GoodsListActivity) context).filter.category_id = b.fakeId;
							((GoodsListActivity) context).filter.brand_id = null;
						} else {
							((GoodsListActivity) context).filter.category_id = null;
							((GoodsListActivity) context).filter.brand_id = b.brand_id;
						}
						((GoodsListActivity) context).titleString = b.name;
						((GoodsListActivity) context).isSetAdapter = true;
						((GoodsListActivity) context).dataModel.fetchPreSearch(((GoodsListActivity) context).filter);
						if (popupWindow.isShowing())
							popupWindow.dismiss();
						helper.trackEvent("categoryFilter", "click_brand", b.name);
					}
				});
			} else {
				brandsAdapter.notifyDataSetChanged();
			}
			// Scrolls the brand list back to the top after each brand reply.
			brandsListView.setSelection(0);
		}
	}

	/**
	 * Tab rows read dataModel.data.children directly, so notifyDataSetChanged picks up the latest
	 * reply.
	 */
	private class TabsAdapter extends BaseAdapter {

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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vertical_tab, null);
			}
			TextView text = (TextView) convertView.findViewById(R.id.text);
			text.setText(getItem(position).name);
			View border = convertView.findViewById(R.id.border_right);
			// The selected tab and its right border are painted white; other tabs get the main
			// background and the border color.
			if (selectedTab == position) {
				text.setBackgroundResource(R.color.TextColorWhite);
				border.setBackgroundResource(R.color.TextColorWhite);
			} else {
				text.setBackgroundResource(R.color.mainbg);
				border.setBackgroundResource(R.color.border);
			}
			return convertView;
		}
	}

	/**
	 * Brand rows read brandsModel.data.brands directly, including the prepended default entry.
	 */
	private class BrandsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandsModel.data.brands.size();
		}

		@Override
		public IBRAND getItem(int position) {
			return brandsModel.data.brands.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout's root is cast to a TextView when the name is set, so it must be one.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.text_listview_item, null);
			}
			((TextView) convertView).setText(getItem(position).name);
			return convertView;
		}

	}
}
