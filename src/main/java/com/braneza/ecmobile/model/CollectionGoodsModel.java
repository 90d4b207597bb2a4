/*
 * Pages through a topic's goods. fetch and fetchMore both go to load, which posts the topic id and
 * page. On a successful reply, load replaces topicInfo with the parsed topic and copies its goods
 * into goodses, so topicInfo holds only the latest page while goodses builds up across fetchMore
 * calls. collectionId must be set, by the constructor or directly, before fetching.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.COLLECTIONGOODS;
import com.braneza.ecmobile.protocol.COLLECTIONSITEM;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods of one topic. The reply's "data" is the topic (a COLLECTIONSITEM) whose "goods" are
 * the page asked for; the paginated object sits at the top level.
 */
public class CollectionGoodsModel extends BaseModel {

	/**
	 * Sent as topic_id. JSONObject.put with a null value leaves the key out, so an unset id sends
	 * no topic_id.
	 */
	public String collectionId;
	/**
	 * Public and read on every load, so changing it sends later requests elsewhere.
	 */
	public String url = ProtocolConst.collections;
	/**
	 * Replaced by each successful reply, so its goodses hold only the newest page.
	 */
	public COLLECTIONSITEM topicInfo;
	public ArrayList<COLLECTIONGOODS> goodses = new ArrayList<COLLECTIONGOODS>();

	public CollectionGoodsModel(Context context) {
		super(context);
	}

	public CollectionGoodsModel(Context context, String topicId) {
		super(context);
		this.collectionId = topicId;
	}

	/**
	 * Loads the first page, replacing goodses in place (adapters keep the same list).
	 */
	public void fetch() {
		load(false);
	}

	/**
	 * Appends the next page, without a progress dialog.
	 */
	public void fetchMore() {
		load(true);
	}

	/**
	 * Sends {session (only with a sid), topic_id, pagination}.
	 */
	private void load(final boolean more) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CollectionGoodsModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						topicInfo = COLLECTIONSITEM.fromJson(jo.optJSONObject("data"));
						if (!more) goodses.clear();
						// Copies the page rather than keeping topicInfo's list, so the next reply
						// replacing topicInfo leaves goodses intact.
						goodses.addAll(topicInfo.goodses);
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		PAGINATION pagination = new PAGINATION();
		// The next page starts after the goods already held.
		if (more) pagination.next(goodses.size());
		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A guest with no sid sends no session at all rather than an empty one.
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
			request_json_object.put("topic_id", collectionId);
			request_json_object.put("pagination", pagination.toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		cb.url(url).type(JSONObject.class).params(params);

		if (more) {
			// Later pages load without blocking the screen.
			aq.ajax(cb);
		} else {
			ProgressDialog pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
			aq.progress(pd).ajax(cb);
			pd.setContentView(R.layout.progress_dialog);
		}
	}
}
