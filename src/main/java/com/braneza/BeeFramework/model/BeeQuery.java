/*
 * An AQuery that also builds request URLs. getAbsoluteUrl prefixes a path with the saved test
 * address, or with serviceUrl() when none is saved.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;

import com.androidquery.AQuery;

/**
 * AQuery bound to the API address. The address saved in ApiTestActivity (preferences "test", key
 * "api") wins over serviceUrl(); it is read through the application context kept by the last
 * BeeQuery built.
 */
public class BeeQuery extends AQuery {

	/**
	 * Static and overwritten by each construction; getAbsoluteUrl reads preferences through it.
	 */
	private static Context appContext;

	public BeeQuery(Context context) {
		super(context);
		appContext = context.getApplicationContext();
	}

	/**
	 * The default API address, the local API replacement.
	 */
	public static String serviceUrl() {
		return "http://127.0.0.1:8080/?url=";
	}

	public static String getAbsoluteUrl(String path) {
		String api = appContext == null ? null
				: appContext.getSharedPreferences("test", Context.MODE_PRIVATE).getString("api", null);
		// If no BeeQuery was built yet, or the saved address is missing or "", the result is
		// serviceUrl() followed by the path.
		return (api == null || "".equals(api) ? serviceUrl() : api) + path;
	}
}
