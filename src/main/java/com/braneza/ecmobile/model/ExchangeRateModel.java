/*
 * Fetches the exchange-rate list and keeps it in exchangerates. Success is reported either to a
 * callback passed by the caller or through OnMessageResponse; fetch() is load() with no callback.
 */
package com.braneza.ecmobile.model;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.component.AjaxCallback;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.EXCHANGERATE;
import com.braneza.ecmobile.protocol.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeRateModel extends BaseModel {
	public ArrayList<EXCHANGERATE> exchangerates = new ArrayList<EXCHANGERATE>();
	
	public ExchangeRateModel(Context mcontext) {
		super(mcontext);
	}

	public void load(AjaxCallback acallback) {
		String url = ProtocolConst.EXCHANGE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// There is no HTTP status check: any failure, a null reply included, lands in the
				// catch and is dropped, and no one is notified.
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						JSONArray jsonArray = jo.optJSONArray("data");
						// A missing "data" array leaves the old rates in place and notifies no
						// one.
						if (jsonArray != null) {
							exchangerates.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								EXCHANGERATE  exchangerate = EXCHANGERATE.fromJson(jsonArray
										.getJSONObject(i));
								exchangerates.add(exchangerate);
							}
							// Only one of the two is told, so a passed callback replaces
							// OnMessageResponse instead of adding to it.
							if (acallback == null){
								OnMessageResponse(url, jo, status);
							} else {
								acallback.onSuccess();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		};
		cb.url(url).type(JSONObject.class);
		aq.ajax(cb);
	}
	
	public void fetch() {
		load(null);
	}
}
