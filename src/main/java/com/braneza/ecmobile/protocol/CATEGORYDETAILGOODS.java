/*
 * Adds no fields of its own; the constructor hands the JSON to COLLECTIONGOODS, which does all the
 * parsing.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类详情商品
 */
public class CATEGORYDETAILGOODS extends COLLECTIONGOODS
{

	public CATEGORYDETAILGOODS(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}

}
