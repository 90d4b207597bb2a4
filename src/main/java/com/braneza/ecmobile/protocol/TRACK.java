/*
 * Holds one logistics tracking entry. The constructor passes the JSON to fromJson, which copies
 * the time, express_state and context strings.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流追踪对象
 * 
 */

public class TRACK extends BaseProtocol {
	/**
	 * 追踪时间。
	 */	
	public String time;
	/**
	 * 物流状态。
	 */	
	public String express_state;
	/**
	 * 追踪内容。
	 */	
	public String context;

	public TRACK(JSONObject jo) throws JSONException {
 		fromJson(jo);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		// A null object leaves all three fields null, and missing keys give empty strings.
		if (jo != null){
			time = jo.optString("time");
			express_state = jo.optString("express_state");
			context = jo.optString("context");
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

}
