/*
 * Turns the configuration reply into a CONFIG, copying the two URLs and then the support_sites and
 * payments arrays in their reply order.
 */
package com.braneza.ecmobile.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app configuration: share_url (a goods id is appended), site_url, the shop sites that allow
 * one-click buying, and the payment services on offer ("alipay", "unionpay").
 */
public class CONFIG {

	public String share_url;
	public String site_url;
	public List<String> support_sites = new ArrayList<String>();
	public List<String> payments = new ArrayList<String>();

	/**
	 * A null object gives null. A missing array leaves its list empty, and a non-string element is
	 * kept in its string form through optString.
	 */
	public static CONFIG fromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		CONFIG config = new CONFIG();
		config.share_url = jo.optString("share_url");
		config.site_url = jo.optString("site_url");
		JSONArray sites = jo.optJSONArray("support_sites");
		for (int i = 0; sites != null && i < sites.length(); i++) {
			config.support_sites.add(sites.optString(i));
		}
		JSONArray payments = jo.optJSONArray("payments");
		for (int i = 0; payments != null && i < payments.length(); i++) {
			config.payments.add(payments.optString(i));
		}
		return config;
	}
}
