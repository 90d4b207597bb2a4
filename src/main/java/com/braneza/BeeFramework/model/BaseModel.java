/*
 * Every model builds on this: it owns an AQuery wrapper and a list of BusinessResponse listeners.
 * A model's reply handler calls callback() first and then OnMessageResponse() to reach its
 * listeners. Building a model also fills the shared SESSION from saved preferences when it has no
 * uid yet.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.ecmobile.protocol.SESSION;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the models: the query object, the context and the listeners that hear about finished
 * requests. The first model built loads the stored session (preferences "userInfo").
 */
public class BaseModel {

	protected BeeQuery aq;
	protected Context mContext;
	private ArrayList<BusinessResponse> businessResponses = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		aq = new BeeQuery(context);
		SESSION session = SESSION.getInstance();
		// getString defaults to "", so after the first model uid is never null again and later
		// models skip this read.
		if (session.uid == null) {
			SharedPreferences shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			session.uid = shared.getString("uid", "");
			session.sid = shared.getString("sid", "");
		}
	}

	public void addResponseListener(BusinessResponse listener) {
		// A listener added twice is still notified only once per reply.
		if (!businessResponses.contains(listener)) {
			businessResponses.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponses.remove(listener);
	}

	/**
	 * Common handling of a reply, run first by the models' callbacks: a network error toast when
	 * the HTTP code is not 200.
	 */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
		// A null status skips the check. Any code other than 200, for example 500, toasts the
		// message.
		if (status != null && status.getCode() != 200) {
			showMessage("网络错误");
		}
	}

	/**
	 * Passes the reply to every listener, in the order they were added.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Iterating over a copy lets a listener remove itself, or another listener, during
		// dispatch without a ConcurrentModificationException.
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponses)) {
			listener.OnMessageResponse(url, jo, status);
		}
	}

	protected void showMessage(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
