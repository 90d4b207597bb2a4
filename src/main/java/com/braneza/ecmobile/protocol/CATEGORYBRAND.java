/*
 * Pairs a category with the list of brands under it, both parsed from one JSON object. The
 * constructor calls fromJson, which builds the nested CATEGORY from the "category" object and an
 * IBRAND for each element of the "brand" array.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CATEGORYBRAND extends BaseProtocol
{
	public CATEGORY category;
	public ArrayList<IBRAND> brands = new ArrayList<IBRAND>();

	public CATEGORYBRAND(JSONObject jo) throws JSONException{
		fromJson(jo);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		if (jo != null) {
			this.category = new CATEGORY(jo.optJSONObject("category"));
			JSONArray jsonArray = jo.optJSONArray("brand");
			// The list is cleared before filling, so calling fromJson again replaces the brands
			// instead of appending to them.
			brands.clear();
			if(jsonArray != null && jsonArray.length() > 0)
			{
				for (int i = 0; i < jsonArray.length(); i++) {
					brands.add(new IBRAND(jsonArray.getJSONObject(i)));
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		return null;
	}


	/**
	 * As an inner class, it is created through an enclosing CATEGORYBRAND instance, as fromJson
	 * does.
	 */
	public class CATEGORY extends BaseProtocol
	{
		public String cat_id;
		public String cat_name;

		public CATEGORY(JSONObject jo) throws JSONException{
			fromJson(jo);
		}
		@Override
		public void fromJson(JSONObject jo) throws JSONException {
			if (jo != null) {
				cat_id = jo.optString("cat_id");
				cat_name = jo.optString("cat_name");
			}
		}

		@Override
		public JSONObject toJson() throws JSONException {
			return null;
		}
	}
}
