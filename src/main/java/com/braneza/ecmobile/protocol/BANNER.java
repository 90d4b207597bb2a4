/*
 * Carries one banner's ID, name, image, description and link, parsed from JSON in the constructor.
 * A null object leaves all five fields null, while missing keys become empty strings.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BANNER extends BaseProtocol
{
	public String banner_id;
	public String name;
	public String image;
	public String description;
	public String url;

	public BANNER(JSONObject jo) throws JSONException{
		fromJson(jo);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		if (jo != null) {
			banner_id = jo.optString("banner_id");
			name = jo.optString("name");
			image = jo.optString("image");
			description = jo.optString("description");
			url = jo.optString("url");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		return null;
	}
}
