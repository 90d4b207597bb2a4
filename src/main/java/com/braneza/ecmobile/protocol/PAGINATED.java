/*
 * Reads a reply's paginated block into its single more flag.
 */
package com.braneza.ecmobile.protocol;

import org.json.JSONObject;

/**
 * The top-level "paginated" block of a paged reply: more 0 = this was the last page.
 */
public class PAGINATED {

	public int more;

	/**
	 * A missing block (null) reads as the last page rather than null.
	 */
	public static PAGINATED fromJson(JSONObject jo) {
		PAGINATED paginated = new PAGINATED();
		if (jo != null) {
			// A block that is present but lacks more also gives 0, which means the last page.
			paginated.more = jo.optInt("more");
		}
		return paginated;
	}
}
