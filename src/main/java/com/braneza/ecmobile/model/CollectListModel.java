/*
 * Handles the favourites. list pages through the user's saved goods, and the create and delete
 * calls add or remove one goods by id. All four create and delete entry points go to collect,
 * passing only a path, a type code and an optional callback. list keeps goodsList and paginated
 * from each successful reply, while collect stores nothing.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds goods to and removes them from the user's favourites. collectCreate/collectDelete report
 * to the listeners; _collectCreate/_collectDelete report to the given callback instead.
 */
public class CollectListModel extends BaseModel {

	public CollectListModel(Context context) {
		super(context);
	}

	/**
	 * On success both onSuccess() and onSuccess(type) run, type 1 after a create and 0 after a
	 * delete; on failure onFail gets the error_code, or the HTTP code when it is not 200.
	 */
	public interface CollectDataCallback {
		void onSuccess();

		void onSuccess(int type);

		void onFail(int errorCode);
	}

	public void collectCreate(int goodsId) {
		// Type 1 marks a create; with a null callback, only the listeners hear of the result.
		collect(ProtocolConst.COLLECTION_CREATE, goodsId, 1, null);
	}

	public void collectDelete(int goodsId) {
		// Deletes by goods id, not by a favourite's own id; type 0 marks a delete.
		collect(ProtocolConst.COLLECT_DELETE_BY_GOODS_ID, goodsId, 0, null);
	}

	public void _collectCreate(int goodsId, CollectDataCallback callback) {
		collect(ProtocolConst.COLLECTION_CREATE, goodsId, 1, callback);
	}

	public void _collectDelete(int goodsId, CollectDataCallback callback) {
		collect(ProtocolConst.COLLECT_DELETE_BY_GOODS_ID, goodsId, 0, callback);
	}

	/**
	 * Replaced or appended to by list(), which works out the next page from its size.
	 */
	public ArrayList<IGOODS> goodsList = new ArrayList<IGOODS>();
	/**
	 * Taken from the last successful list reply, whichever page that was.
	 */
	public PAGINATED paginated;

	/**
	 * The user's favourites: sends {session, pagination}; "data" is an array of goods that replaces
	 * goodsList, or with more is appended to it. Notifies the listeners on success.
	 */
	public void list(final boolean more) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CollectListModel.this.callback(url, jo, status);
				// A reply with no body stops here after the base class has seen it, and the
				// listeners are not told.
				if (jo == null) {
					return;
				}
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						JSONArray data = jo.optJSONArray("data");
						paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
						if (!more) {
							goodsList.clear();
						}
						for (int i = 0; data != null && i < data.length(); i++) {
							goodsList.add(new IGOODS(data.getJSONObject(i)));
						}
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {
				}
			}
		};

		PAGINATION pagination = new PAGINATION();
		if (more) {
			// Asks for the page after the goods already held; a first page keeps PAGINATION's
			// defaults.
			pagination.next(goodsList.size());
		}
		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			request_json_object.put("session", SESSION.getInstance().toJson());
			request_json_object.put("pagination", pagination.toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());

		cb.url(ProtocolConst.COLLECT_LIST).type(JSONObject.class).params(params);
		if (more) {
			// Later pages load without the blocking dialog.
			aq.ajax(cb);
		} else {
			ProgressDialog pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
			aq.progress(pd).ajax(cb);
			pd.setContentView(R.layout.progress_dialog);
		}
	}

	/**
	 * Sends {session, goods_id}. Only the status of the reply is read.
	 */
	private void collect(String path, int goodsId, final int type, final CollectDataCallback callback) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				CollectListModel.this.callback(url, jo, status);
				// A non-200 HTTP code is reported before the body is read, so the parse below only
				// runs for 200 replies. For example, a 500 gives onFail(500) and no message.
				if (status.getCode() != 200) {
					if (callback != null) callback.onFail(status.getCode());
					return;
				}
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						// Listeners and callback are exclusive: when a callback is passed,
						// OnMessageResponse is never called.
						if (callback == null) {
							OnMessageResponse(url, jo, status);
						} else {
							callback.onSuccess();
							callback.onSuccess(type);
						}
					} else {
						showMessage(responseStatus.error_desc);
						// error_desc is shown in both modes; a callback also receives the server's
						// error_code.
						if (callback != null) callback.onFail(responseStatus.error_code);
					}
				} catch (JSONException e) {
					// An unparsable status still reaches the callback, as onFail(-1), so the
					// caller always hears back.
					if (callback != null) callback.onFail(-1);
				}
			}
		};

		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			request_json_object.put("session", SESSION.getInstance().toJson());
			request_json_object.put("goods_id", goodsId);
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());

		// Every create or delete blocks the screen with a dialog, however it reports.
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(path).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
}
