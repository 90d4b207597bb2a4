/*
 * Holds the URL, file and thumbnail strings of an uploaded image. fromJson reads them from JSON,
 * and toJson writes them back under the same keys through Helper.safePut.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;
import com.braneza.ecmobile.component.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像上传对象
 * 
 */

public class UPLOADED_IMAGE extends BaseProtocol {
	/**
	 * 图像url。
	 */
	public String image_url;
	/**
	 * 图像。
	 */
	public String image_file;
	/**
	 * 缩略图。
	 */
	public String image_thumb;

	/**
	 * Leaves all three fields null until they are set.
	 */
	public UPLOADED_IMAGE(){}
	public UPLOADED_IMAGE(JSONObject jo) throws JSONException {
 		fromJson(jo);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		// A null object changes nothing, and absent keys become empty strings.
		if (jo != null){
			image_url = jo.optString("image_url");
			image_file = jo.optString("image_file");
			image_thumb = jo.optString("image_thumb");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		Helper.safePut(jo, "image_url", image_url);
		Helper.safePut(jo, "image_file", image_file);
		Helper.safePut(jo, "image_thumb", image_thumb);
		return jo;
	}

}
