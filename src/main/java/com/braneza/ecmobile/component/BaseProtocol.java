/*
 * Abstract contract for protocol objects that read themselves from and write themselves to JSON.
 */
package com.braneza.ecmobile.component;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol {
	abstract public void fromJson(JSONObject jo) throws JSONException;

	abstract public JSONObject toJson() throws JSONException;
}
