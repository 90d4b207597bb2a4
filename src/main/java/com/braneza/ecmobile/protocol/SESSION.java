/*
 * Keeps one process-wide session. fromJson copies uid and sid into it from a sign-in reply, toJson
 * sends it with requests, and store writes it to preferences. Because fromJson updates the shared
 * instance instead of making a new one, every holder of getInstance sees the change at once.
 */
package com.braneza.ecmobile.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session, one per process. A null or empty uid means signed out. It is kept
 * in the private "userInfo" preferences (keys "uid", "sid"), the same place RegisterModel and
 * ProfileFragment use; BaseModel loads it from there the first time a model is built.
 */
public class SESSION {

	private static SESSION instance;

	public String uid;
	public String sid;

	/**
	 * Creates the instance on first use, with uid and sid both null.
	 */
	public static SESSION getInstance() {
		if (instance == null) {
			instance = new SESSION();
		}
		return instance;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("uid", uid);
		jo.put("sid", sid);
		return jo;
	}

	/**
	 * Copies uid and sid into the shared instance and returns it; a null jo changes nothing.
	 */
	public static SESSION fromJson(JSONObject jo) {
		SESSION session = getInstance();
		if (jo != null) {
			// Both keys are read with optString, so a reply that lacks one sets it to the empty
			// string; for uid that also reads as signed out.
			session.uid = jo.optString("uid");
			session.sid = jo.optString("sid");
		}
		return session;
	}

	/**
	 * Saves whatever uid and sid currently hold, so call it after the shared instance is updated;
	 * putString with null removes that key.
	 */
	public static void store(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("uid", getInstance().uid);
		editor.putString("sid", getInstance().sid);
		// commit writes synchronously, so the values are in storage when store returns.
		editor.commit();
	}
}
