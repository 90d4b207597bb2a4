/*
 * Callback contract between models and their screens; one method per finished request.
 */
package com.braneza.BeeFramework.model;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears about a finished request of a model it was added to; url ends with the request's
 * ProtocolConst path.
 */
public interface BusinessResponse {
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
