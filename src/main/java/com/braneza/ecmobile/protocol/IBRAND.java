/*
 * Holds one brand's fields read from a JSON object. fromJson copies five string keys into the
 * fields of the same names, and the JSON constructor simply delegates to it.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌对象
 * 
 */

public class IBRAND extends BaseProtocol {
	/**
	 * 品牌的 id。
	 */
	public String brand_id;

	/**
	 * 品牌的名字。
	 */	
	public String name;

	/**
	 * 品牌 Logo 图片 URL。
	 */	
	public String logo;

	/**
	 * 品牌的描述。
	 */	
	public String description;

	/**
	 * 品牌网站的 URL。
	 */	
	public String url;

	public String fakeId = null;
	
	public IBRAND(){
	}
	
	public IBRAND(JSONObject jo) throws JSONException {
 		fromJson(jo);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		// A null object leaves every field as it was. A missing key becomes an empty string
		// through optString, never null.
		if (jo != null){
			brand_id = jo.optString("brand_id");
			name = jo.optString("name");
			logo = jo.optString("logo");
			description = jo.optString("description");
			url = jo.optString("url");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

}
