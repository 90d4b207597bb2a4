/*
 * Reads the status block that every model checks before it uses a reply's data.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "status" block of every reply: succeed 1 = done, otherwise error_code and error_desc say why.
 */
public class STATUS {

	public int succeed;
	public int error_code;
	public String error_desc;

	/**
	 * A missing block (null) gives a failed status rather than null.
	 */
	public static STATUS fromJson(JSONObject jo) throws JSONException {
		STATUS status = new STATUS();
		if (jo != null) {
			// An absent succeed reads as 0, so a block without it counts as failed; callers treat
			// only the value 1 as success.
			status.succeed = jo.optInt("succeed");
			status.error_code = jo.optInt("error_code");
			status.error_desc = jo.optString("error_desc");
		}
		return status;
	}
}
