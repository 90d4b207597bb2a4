/*
 * Holds the home page's timed-discount block: the remaining time as a string, plus a DISCOUNTGOODS
 * for each element of the "goods" array.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HOMEDISCOUNTS extends BaseProtocol
{
	public String remain_time;
	public ArrayList<DISCOUNTGOODS> goodses = new ArrayList<DISCOUNTGOODS>();

	public HOMEDISCOUNTS(JSONObject jo) throws JSONException{
		fromJson(jo);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		if (jo != null) {
			this.remain_time = jo.optString("remain_time");
			JSONArray jsonArray = jo.optJSONArray("goods");
			// Unlike in CATEGORYBRAND, the list is not cleared first, so each fromJson call
			// appends to goodses.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					goodses.add(new DISCOUNTGOODS(jsonObject));
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		return null;
	}
}
