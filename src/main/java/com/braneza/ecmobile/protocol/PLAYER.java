/*
 * Parses a banner object, including its nested photo, into a PLAYER.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONObject;

/**
 * A banner: its picture and what a tap opens (action with action_id, keyword or url).
 */
public class PLAYER {

	public PHOTO photo;
	public String action;
	public int action_id;
	public String description;
	public String keyword;
	public String url;

	public static PLAYER fromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		PLAYER player = new PLAYER();
		// PHOTO.fromJson never returns null, so photo is set even when the banner has no picture.
		player.photo = PHOTO.fromJson(jo.optJSONObject("photo"));
		player.action = jo.optString("action");
		// A missing or non-numeric action_id gives 0.
		player.action_id = jo.optInt("action_id");
		player.description = jo.optString("description");
		player.keyword = jo.optString("keyword");
		player.url = jo.optString("url");
		return player;
	}
}
