/*
 * Describes one cart change, an action name with a cart ID and quantity, read from and written to
 * JSON under the same three keys.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class CartUpdateAction extends BaseProtocol
{
	public String action;
	public int cart_id;
	public int quantity;
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		if (jo != null) {
			action = jo.optString("action");
			cart_id = jo.optInt("cart_id");
			// A missing quantity defaults to 1, while a missing cart_id gives 0.
			quantity = jo.optInt("quantity",1);
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put("action", action);
		jo.put("cart_id",cart_id);
		jo.put("quantity",quantity);
		return jo;
	}
	
}
