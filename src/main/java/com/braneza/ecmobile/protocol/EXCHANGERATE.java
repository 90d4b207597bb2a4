/*
 * Holds a currency code, its rate and its display name as stored Model columns, converted from and
 * to JSON under the same keys.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class EXCHANGERATE extends Model {
    @Column(name = "currency")
	public String currency;

    @Column(name = "rate")
    public String rate;

    @Column(name = "name")
	public String name;
	
	public static EXCHANGERATE fromJson(JSONObject jsonObject) throws JSONException {
		// A null input yields null.
		EXCHANGERATE localItem = null;
		if (jsonObject != null) {
			localItem = new EXCHANGERATE();
			localItem.currency = jsonObject.optString("currency");
			// The rate is kept as the string the server sends, not parsed into a number.
			localItem.rate = jsonObject
					.optString("rate");
			localItem.name = jsonObject
					.optString("name");
		}
		return localItem;
	}

	public JSONObject toJson() throws JSONException
    {
    	JSONObject jo = new JSONObject();
    	jo.put("currency", currency);
    	jo.put("rate",rate);
    	jo.put("name", name);
		
        return jo;
    }
}
