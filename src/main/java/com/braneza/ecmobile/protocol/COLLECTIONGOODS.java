/*
 * Holds one listed product's prices, promotion tip, image and collected flag, parsed from JSON by
 * the constructor. Prices stay as the strings the server sends, and subclasses reuse this parsing.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类推荐商品
 */
public class COLLECTIONGOODS extends BaseProtocol
{
	public String goods_id;
	public String goods_original_price; //商品会员原始价格
	public String short_tip;
	public int short_tip_style;
	public String market_price;
	public String name;
	public String promote_price;
	public String shop_price;
	public String zhekou_price;
	public PHOTO img;
	public int collected;


	public COLLECTIONGOODS()
	{

	}
	/**
	 * Parses at once; with a null object every field keeps its default (null strings, zero ints).
	 */
	public COLLECTIONGOODS(JSONObject jo) throws JSONException{
		fromJson(jo);
	}
	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		if (jo != null) {
			goods_id = jo.optString("goods_id");
			goods_original_price = jo.optString("goods_original_price");
			market_price = jo.optString("market_price");
			name = jo.optString("name");
			promote_price = jo.optString("promote_price");
			shop_price = jo.optString("shop_price");
			// The image is built by PHOTO's static fromJson from the nested "img" object.
			img = PHOTO.fromJson(jo.optJSONObject("img"));
			short_tip = jo
					.optString("short_tip");
			short_tip_style = jo
					.optInt("short_tip_style");
			// A missing key gives 0.
			collected = jo.optInt("collected");
			zhekou_price = jo
					.optString("zhekou_price");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		return null;
	}
}
