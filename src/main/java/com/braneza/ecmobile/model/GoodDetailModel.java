/*
 * Loads one goods for the detail screen and hands the result to a per-call callback rather than to
 * the model's listeners. fetchGoodDetail records the requested id in goodId before the request
 * goes out, then replaces goodDetail from the reply. A progress dialog blocks the screen
 * meanwhile.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods with its SKUs, attributes and comments, as the "data" object of the goods reply.
 */
public class GoodDetailModel extends BaseModel {

	/**
	 * Set as soon as a fetch starts, so it can name a goods whose details have not arrived or
	 * failed to load.
	 */
	public int goodId;
	/**
	 * Null until the first successful reply; later replies replace it.
	 */
	public IGOODS goodDetail;

	public GoodDetailModel(Context context) {
		super(context);
	}

	/**
	 * Passes no data; the callee reads goodDetail.
	 */
	public interface GoodsDetailModelCallback {
		void onSuccess();
	}

	/**
	 * Sends {session (only with a sid), goods_id}. goodDetail is replaced before onSuccess runs;
	 * a failed status only shows error_desc.
	 */
	public void fetchGoodDetail(int goodsId, final GoodsDetailModelCallback callback) {
		goodId = goodsId;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				GoodDetailModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						goodDetail = new IGOODS(jo.optJSONObject("data"));
						// Only success reaches the callback; an unparsable reply leaves it
						// uncalled as well.
						callback.onSuccess();
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A guest without a sid sends only goods_id.
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
			request_json_object.put("goods_id", goodsId);
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());

		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(ProtocolConst.GOODSDETAIL).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
}
