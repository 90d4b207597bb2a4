/*
 * Holds one order read from a server JSON object. fromJson copies the recipient, timing, state and
 * total fields as strings, then builds order_goods_list by parsing each element of that array as
 * an IGOODS. Every line item therefore gets the same field fallbacks and per-unit fee division
 * that IGOODS applies.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单对象.
 * 
 */

public class IORDER extends BaseProtocol{
	/**
	 * 订单的 ID。
	 */
	public String order_id;
	/**
	 * 订单的名字。
	 */
	public String name;
	/**
	 * 订单的zipcode。
	 */
	public String zipcode;
	/**
	 * 订单的mobile。
	 */
	public String mobile;
	/**
	 * 订单的address。
	 */
	public String address;
	/**
	 * 订单的时间。
	 */
	public String create_time;
	/**
	 * 订单的状态。
	 */
	public String state;
	/**
	 * 订单的总金额。
	 */
	public String total_price;
	/**
	 * 服务费。
	 */
	public String total_service_fee;
	/**
	 * 商品的总金额。
	 */
	public String total_goods_price;
	/**
	 * 代购费。
	 */
	public String total_retransfer_fee;
	/**
	 * 商品总数。
	 */
	public String total_goods_count;

	public String idcard_no;
	public String notes;

	/**
	 * 订单商品。
	 */
	public List<IGOODS> order_goods_list = new ArrayList<IGOODS>();
	
	/**
	 * A null object leaves all fields unset and the goods list empty.
	 */
	public IORDER(JSONObject jo) throws JSONException {
		fromJson(jo);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		if (jo != null){
			order_id = jo.optString("order_id");
			name = jo.optString("name");
			zipcode = jo.optString("zipcode");
			mobile = jo.optString("mobile");
			address = jo.optString("address");
			create_time = jo.optString("create_time");
			state = jo.optString("state");
			// The totals are kept as the raw strings from the server; none are recomputed from
			// order_goods_list.
			total_price = jo.optString("total_price");
			total_service_fee = jo.optString("total_service_fee");
			total_goods_price = jo.optString("total_goods_price");
			total_retransfer_fee = jo.optString("total_retransfer_fee");
			total_goods_count = jo.optString("total_goods_count");
			idcard_no = jo.optString("idcard_no");
			notes = jo.optString("notes");

			JSONArray ja = jo.optJSONArray("order_goods_list");
			// An absent or non-array value skips the loop. An element that is not an object makes
			// getJSONObject throw and stops parsing.
			if (ja != null) {
				for(int i= 0; i < ja.length(); i ++){
					JSONObject jaItem = ja.getJSONObject(i);
					order_goods_list.add(new IGOODS(jaItem));
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

}
