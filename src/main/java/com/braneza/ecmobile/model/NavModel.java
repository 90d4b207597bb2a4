/*
 * Loads the navigation categories without a progress dialog and keeps them in navcats, with loaded
 * recording whether any load has succeeded. navCatsCache lets a screen reuse a finished load
 * instead of fetching again.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.NAVCAT;
import com.braneza.ecmobile.protocol.STATUS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The site navigation: categories of shop sites. The request has no parameters and "data" is an
 * array of NAVCAT. Listeners are notified after every reply, failed or not, so a waiting screen
 * can always stop waiting.
 */
public class NavModel extends BaseModel {

	/**
	 * Cleared and refilled only on success, so a failed reply keeps the previous categories.
	 */
	public List<NAVCAT> navcats = new ArrayList<NAVCAT>();
	/**
	 * Stays true once set; a later failure does not reset it.
	 */
	private boolean loaded;

	public NavModel(Context context) {
		super(context);
	}

	/**
	 * The categories once a load has succeeded, null before.
	 */
	public List<NAVCAT> navCatsCache() {
		return loaded ? navcats : null;
	}

	public void fetchNavCats() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				NavModel.this.callback(url, jo, status);
				try {
					// A reply with no body gives a null status instead of failing, so the
					// listeners below still run.
					STATUS responseStatus = jo == null ? null : STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus != null && responseStatus.succeed == 1) {
						JSONArray data = jo.optJSONArray("data");
						navcats.clear();
						for (int i = 0; data != null && i < data.length(); i++) {
							navcats.add(NAVCAT.fromJson(data.getJSONObject(i)));
						}
						loaded = true;
					} else if (responseStatus != null) {
						showMessage(responseStatus.error_desc);
					}
					// Listeners can't tell from this call alone whether navcats changed.
					// navCatsCache returns non-null once any load has succeeded.
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {}
			}
		};
		cb.url(ProtocolConst.NAVS).type(JSONObject.class);
		aq.ajax(cb);
	}
}
