/*
 * Fetches one category's brands a page at a time and keeps them in brands. fetch and fetchMore
 * share load, which differs only in three things: whether the list is cleared on reply, whether
 * the page after the held items is asked for, and whether a dialog blocks the screen. The page to
 * ask for comes from brands.size(), so fetchMore should follow a fetch whose reply has arrived.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brands of one category, paged ("0" = the hot brands). The request is {category_id,
 * pagination}; "data" is an array of IBRAND and "paginated" sits at the top level.
 */
public class BrandsListModel extends BaseModel {

	/**
	 * Grows with each fetchMore reply and is cleared in place by a fetch reply.
	 */
	public List<IBRAND> brands = new ArrayList<IBRAND>();

	public BrandsListModel(Context context) {
		super(context);
	}

	/**
	 * Loads the first page, replacing brands.
	 */
	public void fetch(String cid) {
		load(cid, false);
	}

	/**
	 * Appends the next page, without a progress dialog.
	 */
	public void fetchMore(String cid) {
		load(cid, true);
	}

	private void load(String cid, final boolean more) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				BrandsListModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						JSONArray data = jo.optJSONArray("data");
						// A first page replaces the list and a later page is appended. Two replies
						// for the same later page would therefore both be appended.
						if (!more) brands.clear();
						for (int i = 0; data != null && i < data.length(); i++) {
							brands.add(new IBRAND(data.getJSONObject(i)));
						}
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		PAGINATION pagination = new PAGINATION();
		// PAGINATION is given the count already held, so the request asks for the page after those
		// brands. A first page keeps PAGINATION's defaults.
		if (more) pagination.next(brands.size());
		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			request_json_object.put("category_id", cid);
			request_json_object.put("pagination", pagination.toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		cb.url(ProtocolConst.BRAND).type(JSONObject.class).params(params);

		if (more) {
			// Later pages load without a dialog, so scrolling is not blocked.
			aq.ajax(cb);
		} else {
			ProgressDialog pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
			aq.progress(pd).ajax(cb);
			pd.setContentView(R.layout.progress_dialog);
		}
	}
}
