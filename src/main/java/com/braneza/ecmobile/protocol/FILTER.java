/*
 * Carries a goods search filter in both directions: fromJson reads the three fields, and toJson
 * writes them back for a request.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods search: keywords, category and brand, each optional (null fields are left out).
 */
public class FILTER {

	public String keywords;
	public String category_id;
	public String brand_id;

	/**
	 * Never returns null; a null object gives a filter whose fields are all null.
	 */
	public static FILTER fromJson(JSONObject jo) {
		FILTER filter = new FILTER();
		if (jo != null) {
			// The null fallback keeps an absent key null rather than the empty string, so toJson
			// leaves that key out again.
			filter.keywords = jo.optString("keywords", null);
			filter.category_id = jo.optString("category_id", null);
			filter.brand_id = jo.optString("brand_id", null);
		}
		return filter;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		// put with a null value removes the key, so only fields that are set reach the request.
		jo.put("keywords", keywords);
		jo.put("category_id", category_id);
		jo.put("brand_id", brand_id);
		return jo;
	}
}
