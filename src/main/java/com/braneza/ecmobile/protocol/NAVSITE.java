/*
 * Converts a navigation site between JSON and an ActiveAndroid row. In both directions, the JSON
 * key img_url is stored in the logo field.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航站点对象
 * 
 */

@Table(name = "NAVSITE")
public class NAVSITE extends Model{
	/**
	 * 网站链接。
	 */
     @Column(name = "url")
	public String url;

	/**
	 * 网站 Logo 图片。
	 */
     @Column(name = "logo")
    public String logo;

	public static NAVSITE fromJson(JSONObject jo){
		if( jo == null ){
			return null;
		}
		NAVSITE ns = new NAVSITE();
		// Missing keys become empty strings, so url and logo are never null after parsing.
		ns.url = jo.optString("url");
		ns.logo = jo.optString("img_url");
		return ns;

	}
	public JSONObject toJson() throws JSONException{
		JSONObject jo = new JSONObject();
		jo.put("url", url);
		jo.put("img_url", logo);
		return jo;
	}
}
