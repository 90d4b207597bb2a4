/*
 * Parses one SKU variant from JSON: its identifiers, prices, purchase limit, stock and a list of
 * attribute strings. IGOODS builds one SKU per element of its skus array through the JSON
 * constructor.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SKU 列表（支持多属性）对象
 * 
 */

public class SKU extends BaseProtocol {
	/**
	 * SKU 的 id。
	 */
	public String sku_id;

	/**
	 * 售价。
	 */	
	public double shop_price;

	/**
	 * 市场价。
	 */	
	public double market_price;

	/**
	 * 代购费。
	 */	
	public double retransfer_fee;
	/**
	 * 标题。
	 */	
	public String title;
	/**
	 * 是否可用。
	 */	
	public boolean enable;
	/**
	 * 属性列表。
	 */	
	public ArrayList<String> attrs = new ArrayList<String>();
	/**
	 * 折扣价格。
	 */	
	public String zhekou_price;
	/**
	 * 最大购买数量。
	 */	
	public int max_buy_number;
	/**
	 * 库存。
	 */	
	public int stock_number;
	public SKU(JSONObject jsonObject) throws JSONException {
		fromJson(jsonObject);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		if (jo != null){
			sku_id = jo.optString("sku_id");
			// optDouble yields NaN when a price key is missing or not numeric, so readers may see
			// NaN rather than 0.
			shop_price = jo.optDouble("shop_price");
			market_price = jo.optDouble("market_price");
			retransfer_fee = jo.optDouble("retransfer_fee");
			title = jo.optString("title");
			// enable is true only for the integer 1. A missing key gives 0 and therefore false.
			enable = jo.optInt("enable") == 1;
			zhekou_price = jo.optString("zhekou_price"); 
			max_buy_number = jo.optInt("max_buy_number");
			stock_number = jo.optInt("stock_number");
			// attrs items are appended in array order, and an absent attrs array leaves the list
			// empty.
			if (jo.optJSONArray("attrs") != null) {
				for (int i = 0, l = jo.optJSONArray("attrs").length(); i < l; ++i)
				{
					String item = jo.optJSONArray("attrs").getString(i);
					attrs.add(item);
				}
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

}
