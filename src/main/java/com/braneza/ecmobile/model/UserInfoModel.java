/*
 * Sends the stored session to either the profile path or the sign-out path through one shared
 * request builder. The reply handler tells the two apart by the URL suffix and stores the parsed
 * user only for the profile path. A failed status shows the server's error_desc. Sign-out blocks
 * behind a progress dialog, while the profile load does not.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.USER;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile and sign-out. Both send {session}; listeners are notified only on
 * a successful status. Clearing the stored login after a sign-out is left to the listener.
 */
public class UserInfoModel extends BaseModel {

	/**
	 * Set only by a successful profile reply and null until then; each reply replaces it rather
	 * than merging into it.
	 */
	public USER user;

	public UserInfoModel(Context context) {
		super(context);
	}

	/**
	 * "data" is the user. Runs without a progress dialog.
	 */
	public void getUserInfo() {
		send(ProtocolConst.USERINFO, false);
	}

	public void logOut() {
		send(ProtocolConst.USERLOGOUT, true);
	}

	private void send(String path, boolean progress) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				UserInfoModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						// Both paths share this handler, so the reply URL picks the case: a URL
						// ending in the profile path stores data as the user, while the sign-out
						// reply only notifies.
						if (url.endsWith(ProtocolConst.USERINFO)) {
							user = USER.fromJson(jo.optJSONObject("data"));
						}
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The body is {session: {uid, sid}}, built from the shared SESSION and sent as the
			// single form field json.
			request_json_object.put("session", SESSION.getInstance().toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		cb.url(path).type(JSONObject.class).params(params);

		// progress is true only for logOut, whose dialog cannot be dismissed by a touch outside
		// it.
		if (progress) {
			ProgressDialog pd = new ProgressDialog(mContext);
			pd.setCanceledOnTouchOutside(false);
			aq.progress(pd).ajax(cb);
			pd.setContentView(R.layout.progress_dialog);
		} else {
			aq.ajax(cb);
		}
	}
}
