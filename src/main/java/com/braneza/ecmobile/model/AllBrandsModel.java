/*
 * Loads the brands page in one request and splits its "data" into three lists: banners,
 * recommended brands and brands grouped by category. The lists are cleared only after a successful
 * status, so a failed reply keeps the previous page on screen. They are then refilled before the
 * listeners are told, and a blocking progress dialog covers the request.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CATEGORYBRAND;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PLAYER;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The brands page. Sent with no parameters (unlike BrandsListModel's paged request on the same
 * path); "data" holds "banners" [PLAYER], "recommend_brands" [IBRAND] and "category_brands"
 * [CATEGORYBRAND].
 */
public class AllBrandsModel extends BaseModel {

	public ArrayList<PLAYER> banners = new ArrayList<PLAYER>();
	public List<IBRAND> recommendBrands = new ArrayList<IBRAND>();
	public List<CATEGORYBRAND> categorybrands = new ArrayList<CATEGORYBRAND>();

	public AllBrandsModel(Context context) {
		super(context);
	}

	public void fetch() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				AllBrandsModel.this.callback(url, jo, status);
				try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
					if (responseStatus.succeed == 1) {
						JSONObject data = jo.optJSONObject("data");
						// All three are cleared together, so the lists always come from the same
						// reply.
						banners.clear();
						recommendBrands.clear();
						categorybrands.clear();
						// Each section is optional; a missing array leaves its list empty.
						JSONArray ja = data.optJSONArray("banners");
						for (int i = 0; ja != null && i < ja.length(); i++) {
							banners.add(PLAYER.fromJson(ja.getJSONObject(i)));
						}
						ja = data.optJSONArray("recommend_brands");
						for (int i = 0; ja != null && i < ja.length(); i++) {
							recommendBrands.add(new IBRAND(ja.getJSONObject(i)));
						}
						ja = data.optJSONArray("category_brands");
						for (int i = 0; ja != null && i < ja.length(); i++) {
							categorybrands.add(new CATEGORYBRAND(ja.getJSONObject(i)));
						}
						OnMessageResponse(url, jo, status);
					} else {
						showMessage(responseStatus.error_desc);
					}
				} catch (JSONException e) {}
			}
		};

		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(ProtocolConst.BRAND).type(JSONObject.class);
		aq.progress(pd).ajax(cb);
		// As in the other models, the layout is set after ajax() has attached the dialog.
		pd.setContentView(R.layout.progress_dialog);
	}
}
