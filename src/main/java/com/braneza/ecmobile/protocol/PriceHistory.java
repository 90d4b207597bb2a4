/*
 * Holds one price-history point of currency, price and time, each kept as a string. fromJson and
 * toJson use the same three keys, so a parsed object writes back the same keys.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格历史数据。
 * 
 */
public class PriceHistory extends Model {

	/**
	 * 货币类型。
	 */
    @Column(name = "currency")
	public String currency;

	/**
	 * 价格。
	 */
    @Column(name = "price")
	public String price;

	/**
	 * 时间。
	 */
    @Column(name = "time")
	public String time;

	public static PriceHistory fromJson(JSONObject jo) throws JSONException {
		if( jo == null ){
			return null;
		}
		PriceHistory ph = new PriceHistory();

		// Absent keys yield empty strings rather than null.
		ph.currency = jo.optString("currency");
		ph.price = jo.optString("price");
		ph.time = jo.optString("time");
		return ph;

	}
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();

		jo.put("currency", currency);
		jo.put("price", price);
		jo.put("time", time);
		return jo;
	}
}
