/*
 * Represents one brand-street topic. The static fromJson copies its title, times, keywords and
 * images into annotated columns and builds a COLLECTIONGOODS for each element of the "goods"
 * array. toJson writes only the eight column values, and the goods list has no column annotation,
 * so the goods are kept neither in the JSON output nor in Model storage.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌街
 */
public class COLLECTIONSITEM extends Model
{
	@Column(name = "description")
	public String description; //品牌街简介
	@Column(name = "start_time")
	public String start_time;
	@Column(name = "end_time")
	public String end_time;
	@Column(name = "keywords")
	public String keywords;
	@Column(name = "title")
	public String title;
	@Column(name = "topic_id")
	public String topic_id;
	@Column(name = "topic_img")
	public String topic_img;
	@Column(name = "title_img")
	public String title_img;
	/**
	 * Filled only by fromJson; it starts empty for every new instance.
	 */
	public ArrayList<COLLECTIONGOODS> goodses = new ArrayList<COLLECTIONGOODS>();

	public static COLLECTIONSITEM fromJson(JSONObject jsonObject) throws JSONException {
		// Stays null when the input is null, so callers get null rather than an empty topic.
		COLLECTIONSITEM localItem = null;
		if (jsonObject != null) {
			localItem = new COLLECTIONSITEM();
			localItem.description = jsonObject.optString("description");
			localItem.start_time = jsonObject.optString("start_time");
			localItem.end_time = jsonObject.optString("end_time");
			localItem.keywords = jsonObject.optString("keywords");
			localItem.title = jsonObject.optString("title");
			localItem.topic_id = jsonObject.optString("topic_id");
			localItem.topic_img = jsonObject.optString("topic_img");
			localItem.title_img = jsonObject.optString("title_img");

			JSONArray jsonArray = jsonObject.optJSONArray("goods");
			// An absent or empty array leaves goodses empty, and each element must be a JSON
			// object or getJSONObject throws.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					COLLECTIONGOODS goods = new COLLECTIONGOODS(jsonObject2);
					localItem.goodses.add(goods);
				}
			}
		}
		return localItem;
	}

	public JSONObject toJson() throws JSONException
    {
    	JSONObject jo = new JSONObject();
    	jo.put("description", description);
    	jo.put("start_time", start_time);
		jo.put("end_time", end_time);
		jo.put("keywords", keywords);
		jo.put("title", title);
		jo.put("topic_id", topic_id);
		jo.put("topic_img", topic_img);
		jo.put("title_img", title_img);
		
        return jo;
    }
}
