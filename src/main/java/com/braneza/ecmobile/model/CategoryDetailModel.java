/*
 * Loads one category's detail page, made of banners, brands and goods, and pages further goods
 * into the same goods list. Both fetch() and fetchMore() send the category id and a page request,
 * hide the shared progress dialog on reply, fill the public lists from the "data" object on
 * success, and then always notify listeners. fetch() asks for page 1 and may replace all three
 * lists, while fetchMore() works out the next page from how many goods are held and only appends
 * to goodses.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CATEGORYDETAILGOODS;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.PLAYER;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailModel extends BaseModel {
	
	public ArrayList<PLAYER> banners = new ArrayList <PLAYER>();
	public ArrayList<IBRAND> brands = new ArrayList<IBRAND>();
    public ArrayList<CATEGORYDETAILGOODS> goodses = new ArrayList<CATEGORYDETAILGOODS>();
    /**
     * One dialog created with the model and reused by every fetch(); callbacks hide it rather than
     * dismiss it so it can be shown again.
     */
    public ProgressDialog pd;
    /**
     * Page size sent with every request, and also the divisor fetchMore() uses to work out the
     * next page number.
     */
    public final static int itemsPerPage = 10;
    
	public CategoryDetailModel(Context context) {
        super(context);
        pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
    }

    /**
     * Requests page 1 of the category with the progress dialog shown.
     */
    public void fetch(final String cid) 
    {
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CategoryDetailModel.this.callback(url, jo, status);
		 		// Hidden before parsing, so the dialog closes even when the reply is missing or
		 		// fails.
		 		if(pd!=null && pd.isShowing())
        			pd.hide();
		 		try {
		 			
					STATUS responseStatus = STATUS.fromJson(jo == null ? null : jo.optJSONObject("status"));
		 			if (responseStatus.succeed == 1) 
		 			{
		 				JSONObject _data = jo.optJSONObject("data");
		 				JSONArray banner = _data.optJSONArray("banner");
				 	    // Each list is cleared only when the reply holds a non-empty array of that
				 	    // kind, so an absent or empty array keeps the previous contents.
				 	    if( banner != null && banner.length() > 0)
				 	    {
				 	    	banners.clear();
				 	    	for (int i=0; i< banner.length(); i++) {
				 				PLAYER player = PLAYER.fromJson(banner.getJSONObject(i));
				 				banners.add(player);
						 	}
				 	    }
				 	    
				 	    JSONArray brand = _data.optJSONArray("brand");
				 	    if( brand != null && brand.length() > 0)
				 	    {
				 	    	brands.clear();
				 	    	for (int i=0; i< brand.length(); i++) {
				 				IBRAND ibrand = new IBRAND((brand.getJSONObject(i)));
				 				brands.add(ibrand);
						 	}
				 	    }
						
					 	JSONArray gs = _data.optJSONArray("goods");
					 	if( gs != null && gs.length() > 0)
					 	{
					 		goodses.clear();
						 	for (int i=0; i< gs.length(); i++) {
						 		CATEGORYDETAILGOODS g = new CATEGORYDETAILGOODS(gs.getJSONObject(i));
						 		goodses.add(g);
						 	}
					 	}
		 			}
		 		} catch (JSONException e) {}
		 		
		 		try {
		 			// Listeners are notified even on a failed status, a parse error or no reply (jo
		 			// null), so they must check the status themselves.
		 			OnMessageResponse(url, jo, status);
				} catch (JSONException e) {}
		    }
		};
		
		PAGINATION pagination = new PAGINATION();
		// Always the first page; fetchMore() continues from here based on goodses.size().
		pagination.page = 1;
		pagination.count = itemsPerPage;
		
		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			request_json_object.put("id", cid);
			request_json_object.put("pagination", pagination.toJson());
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		cb.url(ProtocolConst.CATEGORYDETAIL).type(JSONObject.class).params(params);
		
		aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
    
    /**
     * Loads the next page of goods for the category and appends it to goodses, with no progress
     * dialog shown.
     */
    public void fetchMore(final String cid){
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CategoryDetailModel.this.callback(url, jo, status);
		 		if(pd!=null && pd.isShowing())
        			pd.hide();
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo == null ? null : jo.optJSONObject("status"));
		 			if (responseStatus.succeed == 1) 
		 			{
		 				JSONObject _data = jo.optJSONObject("data");
		 				
					 	JSONArray gs = _data.optJSONArray("goods");
					 	if( gs != null && gs.length() > 0)
					 	{
						 	// Appended without clearing; banners and brands are not read on this
						 	// path.
						 	for (int i=0; i< gs.length(); i++) 
						 	{
						 		CATEGORYDETAILGOODS g = new CATEGORYDETAILGOODS(gs.getJSONObject(i));
						 		goodses.add(g);
						 	}
					 	}
		 			}
		 		} catch (JSONException e) {}
		 		
		 		try {
		 			OnMessageResponse(url, jo, status);
				} catch (JSONException e) {}
		    }
		};
		
		PAGINATION pagination = new PAGINATION();
		// Next page = ceil(held / itemsPerPage) + 1; for example 20 goods gives 2 + 1 = 3, and 23
		// goods gives ceil(2.3) + 1 = 4.
		pagination.page = (int) Math.ceil(1.0 * goodses.size() / itemsPerPage) + 1;
		pagination.count = itemsPerPage;
		JSONObject request_json_object = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();
		try {
			request_json_object.put("id", cid);
			request_json_object.put("pagination", pagination.toJson());
		} catch (JSONException e) {}
		params.put("json", request_json_object.toString());
		cb.url(ProtocolConst.CATEGORYDETAIL).type(JSONObject.class).params(params);
		// Sent without aq.progress, so the shared dialog stays hidden even though the callback
		// still tries to hide it.
		aq.ajax(cb);
    }
}
