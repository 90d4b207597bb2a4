/*
 * Talks to the address and region endpoints. Each public method builds a small JSON body and hands
 * it to send, which adds the session, posts the body as the "json" form field behind a blocking
 * dialog, and routes the reply by the end of its url. Address lists, a single address and region
 * lists land in the public fields, which listeners read once OnMessageResponse fires; add, update
 * and delete store nothing and only notify.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.braneza.ecmobile.protocol.REGIONS;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's address book and the region picker. Each call notifies the listeners only on a
 * successful status, after the fields it fills are set; a failed status shows error_desc.
 */
public class AddressModel extends BaseModel {

	/**
	 * Cleared and refilled in place by each successful list reply, so views holding this list see
	 * the new entries.
	 */
	public List<ADDRESS> addresses = new ArrayList<ADDRESS>();
	/**
	 * Set by view() and replaced, not merged, on each successful reply.
	 */
	public ADDRESS address;
	/**
	 * Holds the children of the last parent_id asked for; each reply clears it first.
	 */
	public List<REGIONS> regions = new ArrayList<REGIONS>();

	public AddressModel(Context context) {
		super(context);
	}

	/**
	 * Sends {session}; "data" is an array of addresses.
	 */
	public void list() {
		// Starts with an empty body; send adds the session.
		send(ProtocolConst.ADDRESS_LIST, new JSONObject());
	}

	/**
	 * Sends {session, address}; address is ADDRESS.toJson().
	 */
	public void addAddress(ADDRESS item) {
		send(ProtocolConst.ADDRESS_ADD, addressRequest(item));
	}

	public void updateAddress(ADDRESS item) {
		// Uses the same body as addAddress.
		send(ProtocolConst.ADDRESS_UPDATE, addressRequest(item));
	}

	/**
	 * Sends {session, address_id}.
	 */
	public void deleteAddress(String addressId) {
		send(ProtocolConst.ADDRESS_DELETE, idRequest("address_id", addressId));
	}

	/**
	 * Sends {session, address_id}; "data" is the address.
	 */
	public void view(String addressId) {
		send(ProtocolConst.ADDRESS_INFO, idRequest("address_id", addressId));
	}

	/**
	 * Sends {session, parent_id} ("0" for the provinces); "data" is an array of {id, name}.
	 */
	public void getRegionsByParentId(String parentId) {
		send(ProtocolConst.REGION_LIST, idRequest("parent_id", parentId));
	}

	private JSONObject addressRequest(ADDRESS item) {
		JSONObject request_json_object = new JSONObject();
		try {
			// If this throws, the body goes out without an address; the request is still sent.
			request_json_object.put("address", item.toJson());
		} catch (JSONException e) {
		}
		return request_json_object;
	}

	private JSONObject idRequest(String key, String id) {
		JSONObject request_json_object = new JSONObject();
		try {
			request_json_object.put(key, id);
		} catch (JSONException e) {
		}
		return request_json_object;
	}

	private void send(String path, JSONObject request_json_object) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The raw reply goes to BaseModel first, whatever its status.
				AddressModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						// Every request shares this callback, so the url ending tells which field
						// to fill.
						if (url.endsWith(ProtocolConst.ADDRESS_LIST)) {
							JSONArray data = jo.optJSONArray("data");
							addresses.clear();
							// A missing "data" array leaves the list empty instead of failing.
							for (int i = 0; data != null && i < data.length(); i++) {
								addresses.add(new ADDRESS(data.getJSONObject(i)));
							}
						} else if (url.endsWith(ProtocolConst.ADDRESS_INFO)) {
							address = new ADDRESS(jo.optJSONObject("data"));
						} else if (url.endsWith(ProtocolConst.REGION_LIST)) {
							JSONArray data = jo.optJSONArray("data");
							regions.clear();
							for (int i = 0; data != null && i < data.length(); i++) {
								regions.add(REGIONS.fromJson(data.getJSONObject(i)));
							}
						}
						// Runs for every successful path, including add, update and delete, which
						// fill no field.
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		try {
			// The session goes into the object the caller built, so every request carries it.
			request_json_object.put("session", SESSION.getInstance().toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());

		ProgressDialog pd = new ProgressDialog(mContext);
		// The dialog can't be dismissed by a tap outside it, so it stays up for the whole request.
		pd.setCanceledOnTouchOutside(false);
		cb.url(path).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
		// Set after ajax(), so the layout goes onto the dialog that progress() attached to this
		// request.
		pd.setContentView(R.layout.progress_dialog);
	}
}
