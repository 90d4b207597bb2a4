/*
 * Holds one picture's three URLs as read from a JSON object.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONObject;

/**
 * One picture in three sizes.
 */
public class PHOTO {

	public String url;
	public String thumb;
	public String small;

	/**
	 * A missing picture (null) gives a PHOTO with null URLs, so img.url never throws.
	 */
	public static PHOTO fromJson(JSONObject jo) {
		PHOTO photo = new PHOTO();
		if (jo != null) {
			// When the object is present, a missing size comes back as the empty string rather
			// than null.
			photo.url = jo.optString("url");
			photo.thumb = jo.optString("thumb");
			photo.small = jo.optString("small");
		}
		return photo;
	}
}
