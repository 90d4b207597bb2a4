/*
 * Holds one goods attribute (its name, value ID and value), parsed from a JSON object by the
 * constructor.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ATTRIBUTE extends BaseProtocol{

	public String attr_name;
    public String attr_value_id;
	public String attr_value;

	public ATTRIBUTE(JSONObject jsonObject) throws JSONException{
        fromJson(jsonObject);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		if (jo != null) {
			this.attr_name = jo.optString("attr_name");
            this.attr_value_id = jo.optString("attr_value_id");
			// Unlike the two optional keys above, attr_value is read with getString, so a missing
			// key throws JSONException out of the constructor.
			this.attr_value = jo.getString("attr_value");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}
}
