/*
 * Reads a region's id and name from JSON; a null object gives null, and missing keys give empty
 * strings.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONObject;

/**
 * A province, city or county of the address picker.
 */
public class REGIONS {

	public String id;
	public String name;

	public static REGIONS fromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		REGIONS region = new REGIONS();
		region.id = jo.optString("id");
		region.name = jo.optString("name");
		return region;
	}
}
