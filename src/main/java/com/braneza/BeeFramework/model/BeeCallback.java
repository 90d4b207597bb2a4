/*
 * Lets models pass a bare path; the request goes to the configured API base plus that path.
 */
package com.braneza.BeeFramework.model;

import com.androidquery.callback.AjaxCallback;

/**
 * An AQuery callback whose url(...) takes a path relative to the API address ("cart/list") and
 * requests BeeQuery.getAbsoluteUrl(path); the url handed to callback() is that full URL.
 */
public class BeeCallback<T> extends AjaxCallback<T> {

	@Override
	public AjaxCallback<T> url(String path) {
		return super.url(BeeQuery.getAbsoluteUrl(path));
	}
}
