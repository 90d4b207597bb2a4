/*
 * Keeps one process-wide model for the app configuration. getInstance creates it on first use, and
 * getConfig fills config from the server without a progress dialog. Every caller shares the same
 * config field and the same listeners.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CONFIG;
import com.braneza.ecmobile.protocol.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app configuration, shared by every screen. config stays null until the first successful
 * getConfig(); listeners hear only about a successful load.
 */
public class ConfigModel extends BaseModel {

	private static ConfigModel instance;

	public CONFIG config;

	private ConfigModel(Context context) {
		// The application context is used because the single instance outlives whichever activity
		// asked for it first.
		super(context.getApplicationContext());
	}

	public static ConfigModel getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigModel(context);
		}
		return instance;
	}

	/**
	 * Sends no parameters; the reply's "data" object becomes config.
	 */
	public void getConfig() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				ConfigModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						config = CONFIG.fromJson(jo.optJSONObject("data"));
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};
		cb.url(ProtocolConst.CONFIG).type(JSONObject.class);
		// No dialog is attached, so the load runs without blocking any screen.
		aq.ajax(cb);
	}
}
