/*
 * Holds one shipping address with an ID-card number and front and back card images. fromJson fills
 * it from a server JSON object, and toJson writes it back under the same keys, so a round trip
 * keeps the fields.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ADDRESS extends BaseProtocol
{
	public String address_id;
	public String province;
	public String area;
	public String city;
	public String street;
	public String zipcode;
	public String name;
	public String mobile;
	public boolean isDefault;
	public String idcard_no;
	public UPLOADED_IMAGE idcard_front;
	public UPLOADED_IMAGE idcard_back;

	public ADDRESS()
	{

	}
	public ADDRESS(JSONObject jo) throws JSONException{
		fromJson(jo);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		// A null object leaves every field as it was, and a missing string key becomes an empty
		// string through optString.
		if (jo != null) {
			address_id = jo.optString("address_id");
			province = jo.optString("province");
			area = jo.optString("area");
			city = jo.optString("city");
			street = jo.optString("street");
			zipcode = jo.optString("zipcode");
			name = jo.optString("name");
			mobile = jo.optString("mobile");
			// Only an integer 1 marks the default address; 0, 2 or a missing key all give false.
			isDefault = jo.optInt("default_address") == 1;
			idcard_no = jo.optString("idcard_no");
			idcard_front = new UPLOADED_IMAGE(jo.optJSONObject("idcard_front"));
			idcard_back = new UPLOADED_IMAGE(jo.optJSONObject("idcard_back"));
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		JSONObject jo = new JSONObject();
		jo.put("address_id", address_id);
		jo.put("province", province);
		jo.put("area", area);
		jo.put("city", city);
		jo.put("street", street);
		jo.put("zipcode", zipcode);
		jo.put("name", name);
		jo.put("mobile", mobile);
		// Written back as 1 or 0 to match the numeric flag that fromJson reads.
		jo.put("default_address",isDefault ? 1 : 0);
		jo.put("idcard_no",idcard_no);
		if(idcard_front != null)
			jo.put("idcard_front", idcard_front.toJson());
		if(idcard_back != null)
			jo.put("idcard_back", idcard_back.toJson());
		return jo;
	}
}
