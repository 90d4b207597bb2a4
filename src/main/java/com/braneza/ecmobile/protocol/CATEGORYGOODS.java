/*
 * Parses one home-page category block from JSON, reading the category's text fields and turning
 * each element of its goods array into a SIMPLEGOODS.
 */
package com.braneza.ecmobile.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category block of the home page: the category (img is a picture URL) and some of its goods.
 */
public class CATEGORYGOODS {

	public String id;
	public String name;
	public String desc;
	public String img;
	public ArrayList<SIMPLEGOODS> goods = new ArrayList<SIMPLEGOODS>();

	/**
	 * A null object gives null, absent strings become empty strings through optString, and a
	 * missing goods array leaves goods empty. A goods element that is not an object throws
	 * JSONException.
	 */
	public static CATEGORYGOODS fromJson(JSONObject jo) throws JSONException {
		if (jo == null) {
			return null;
		}
		CATEGORYGOODS item = new CATEGORYGOODS();
		item.id = jo.optString("id");
		item.name = jo.optString("name");
		item.desc = jo.optString("desc");
		item.img = jo.optString("img");
		JSONArray ja = jo.optJSONArray("goods");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			item.goods.add(SIMPLEGOODS.fromJson(ja.getJSONObject(i)));
		}
		return item;
	}
}
