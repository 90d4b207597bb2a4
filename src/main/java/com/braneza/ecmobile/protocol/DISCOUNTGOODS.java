/*
 * Goods in a timed-discount list. fromJson first lets COLLECTIONGOODS parse the shared fields,
 * then reads short_tip and short_tip_style into the fields declared here.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时折扣商品
 */
public class DISCOUNTGOODS extends COLLECTIONGOODS
{
	public String short_tip; //打折程度 例如：三折
	public int short_tip_style;

	public DISCOUNTGOODS(JSONObject jsonObject) throws JSONException {
		fromJson(jsonObject);
	}

	@Override
	public void fromJson(JSONObject jo) throws JSONException
	{
		super.fromJson(jo);
		short_tip = jo
				.optString("short_tip");
		short_tip_style = jo
				.optInt("short_tip_style");
	}

	@Override
	public JSONObject toJson() throws JSONException
	{
		return null;
	}
}
