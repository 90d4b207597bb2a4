/*
 * Shows one topic, chosen by the "topic_id" extra, as a list of goods under a header with a cover
 * image, a title and a description. CollectionGoodsModel loads pages, and CollectListModel is
 * handed to the adapter. This activity listens to both, so OnMessageResponse handles three reply
 * kinds. Goods-list replies build a new adapter or update the current one, as chosen by
 * resetAdapter, which onRefresh and onLoadMore set. Favorite create and delete replies change the
 * icon of the adapter's currentFavBtn and show a toast. ShareSDK is started in onStart and stopped
 * in onStop.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.adapter.CollectionGoodsListAdapter;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.CollectionGoodsModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDetailActivity extends DrawerActivity implements BusinessResponse,
		XListView.IXListViewListener {

	private Bundle bundle;

	/**
	 * The cover height is about 33/98 of the screen width, computed once in onCreate.
	 */
	private int coverHeight;

	/**
	 * When true, the next goods-list reply builds a new adapter and fills the header. When false,
	 * it updates the current adapter's list. It starts true so the first reply builds the list.
	 */
	private boolean resetAdapter = true;

	private WebImageView cover;
	private TextView topicTitle, topicDesc;

	private XListView xListView;
	private CollectionGoodsListAdapter myAdapter;
	
	private CollectionGoodsModel dataModel;
	private CollectListModel collectListModel;
	
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.collection_detail_activity);
		this.setFloatCartEnable(true);
		
		// The launching intent must carry extras with "topic_id". getExtras() is used without a
		// null check.
		bundle = getIntent().getExtras();

		inflater = getLayoutInflater();

		int screenWidth = helper.getScreenWidth();
		// Integer division happens before the multiply. For example, a width of 1080 gives 1080 /
		// 98 = 11, and 11 * 33 = 363.
		coverHeight = screenWidth / 98 * 33;

		xListView = (XListView) findViewById(R.id.collection_goods);
		xListView.setPullLoadEnable(true);
		xListView.setRefreshTime();
		xListView.setXListViewListener(this, 1);

		dataModel = new CollectionGoodsModel(this, bundle.getString("topic_id"));
		dataModel.addResponseListener(this);
		dataModel.fetch();
		
		collectListModel = new CollectListModel(this);
		collectListModel.addResponseListener(this);
		
		// add head
		View header = inflater.inflate(R.layout.collection_detail_header, null);
		cover = (WebImageView) header.findViewById(R.id.cover);
		topicTitle = (TextView) header.findViewById(R.id.topic_title);
		topicDesc = (TextView) header.findViewById(R.id.topic_desc);

		// The header is added here, before setAdapter, which only runs when the first reply
		// arrives.
		xListView.addHeaderView(header);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, coverHeight);
		cover.setLayoutParams(lp);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A goods-list reply first stops the refresh and load-more indicators, whichever one
		// started the request.
		if (url.endsWith(ProtocolConst.collections)) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime();
			if (resetAdapter) {
				myAdapter = new CollectionGoodsListAdapter(this,
						dataModel.goodses,collectListModel);
				xListView.setAdapter(myAdapter);
				actionBar.setTitle(dataModel.topicInfo.title);
				topicTitle.setText(dataModel.topicInfo.title);
				topicDesc.setText(dataModel.topicInfo.description);
				cover.setImageWithURL(this, dataModel.topicInfo.topic_img,
						R.drawable.default_image_small);
			} else {
				// On load-more, the model's current list is handed to the existing adapter so the
				// new page shows without rebuilding the header.
				myAdapter.goodses = dataModel.goodses;
				myAdapter.notifyDataSetChanged();
			}

			PAGINATED paginated = PAGINATED.fromJson(jo
					.optJSONObject("paginated"));
			// more == 0 marks the last page, so pull-load is turned off.
			if (paginated.more == 0) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
		} else if(url.endsWith(ProtocolConst.COLLECTION_CREATE)){
			// The icon and toast change only when the adapter has recorded which favorite button
			// was pressed.
			if(myAdapter.currentFavBtn!=null){
				myAdapter.currentFavBtn.setImageResource(R.drawable.faved);
				Toast.makeText(this, "已加入关注", Toast.LENGTH_SHORT).show();
			}
		}else if(url.endsWith(ProtocolConst.COLLECT_DELETE_BY_GOODS_ID)){
			if(myAdapter.currentFavBtn!=null){
				myAdapter.currentFavBtn.setImageResource(R.drawable.notfaved);
				Toast.makeText(this, "已取消关注", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		resetAdapter = true;
		// The old goods are cleared before the reload, and with resetAdapter true the reply builds
		// a new adapter around the refreshed list.
		dataModel.goodses.clear();
		dataModel.fetch();
	}

	@Override
	public void onLoadMore(int id) {
		resetAdapter = false;
		// resetAdapter is false, so the reply to this request appends to the existing adapter and
		// does not rebuild it.
		dataModel.fetchMore();
	}

	@Override
	protected void onStop() {
		ShareSDK.stopSDK(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		// ShareSDK is started each time the screen becomes visible, matching the stopSDK call in
		// onStop.
		ShareSDK.initSDK(this);
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Both listeners are removed so neither model calls back into this activity after it is
		// destroyed.
		this.dataModel.removeResponseListener(this);
		this.collectListModel.removeResponseListener(this);
		this.resetAdapter = true;
		super.onDestroy();
	}
}
