/*
 * Parses one listed goods from JSON, including its picture as a PHOTO.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONObject;

/**
 * A goods as listed in a category block: id, name, original price and picture.
 */
public class SIMPLEGOODS {

	public int id;
	public String name;
	public String goods_original_price;
	public PHOTO img;

	public static SIMPLEGOODS fromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		SIMPLEGOODS goods = new SIMPLEGOODS();
		// id is numeric here, so a missing or non-numeric id gives 0, unlike the string ids of
		// CATEGORYGOODS.
		goods.id = jo.optInt("id");
		goods.name = jo.optString("name");
		goods.goods_original_price = jo.optString("goods_original_price");
		// img is never null for a present object, since PHOTO.fromJson always returns one.
		goods.img = PHOTO.fromJson(jo.optJSONObject("img"));
		return goods;
	}
}
