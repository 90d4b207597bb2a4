/*
 * Fetches the search screen's hot words with a request that sends no parameters. On a successful
 * status it replaces the contents of the public trends list and notifies listeners through
 * OnMessageResponse. A failed status keeps the old list and notifies no one.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.TREND;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hot words of the search screen. The request has no parameters and "data" is an array of
 * TREND.
 */
public class TrendsModel extends BaseModel {

	/**
	 * fetchData fills this list in place, so any holder of the list sees each refresh.
	 */
	public List<TREND> trends = new ArrayList<TREND>();

	public TrendsModel(Context context) {
		super(context);
	}

	public void fetchData() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The base callback runs first, for every reply, before the status is checked.
				TrendsModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						JSONArray data = jo.optJSONArray("data");
						// The list is cleared only after a success, so a failed fetch keeps the
						// previous words; a missing data array leaves the list empty.
						trends.clear();
						for (int i = 0; data != null && i < data.length(); i++) {
							trends.add(TREND.fromJson(data.getJSONObject(i)));
						}
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {}
			}
		};
		cb.url(ProtocolConst.TRENDS).type(JSONObject.class);
		aq.ajax(cb);
	}
}
