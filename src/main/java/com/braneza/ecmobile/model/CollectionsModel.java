/*
 * Loads the collections list in pages of five, with fetch() starting over at page 1 and
 * fetchMore() appending the following page. Both send only a pagination object, read the reply's
 * "data" array of items, and notify listeners only when the status succeeds. Anything that goes
 * wrong while parsing, including a null reply, is absorbed silently.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.COLLECTIONSITEM;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsModel extends BaseModel {
    public ArrayList<COLLECTIONSITEM> collections = new ArrayList<COLLECTIONSITEM>();
    /**
     * Page size for both requests and the divisor for the next-page calculation; it must match
     * what the server returns per page, or fetchMore() asks for the wrong page.
     */
    public final static int itemsPerPage = 5;
	
    public CollectionsModel(Context context) {
        super(context);
    }

    /**
     * Requests page 1 with a progress dialog and replaces the collections.
     */
    public void fetch() 
    {
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CollectionsModel.this.callback(url, jo, status);
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
		 			if (responseStatus.succeed == 1) 
		 			{
					 	// Here "data" is the item array itself, not an object that wraps it.
					 	JSONArray gs =  jo.optJSONArray("data");
					 	// The list is cleared only when the reply has items, so an empty first
					 	// page keeps the old collections, although listeners are still notified.
					 	if( gs != null && gs.length() > 0)
					 	{
					 		collections.clear();
						 	for (int i=0; i< gs.length(); i++) 
						 	{
						 		collections.add(COLLECTIONSITEM.fromJson(gs.getJSONObject(i)));
						 	}
					 	}
					 	// Notification happens inside the success branch, so listeners hear
					 	// nothing of failures.
					 	OnMessageResponse(url, jo, status);
		 			}
		 		} catch (Exception e) {}
		    }
		};
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = 1;
		pagination.count = itemsPerPage;
		
		JSONObject req = new JSONObject();
		try {
			req.put("pagination", pagination.toJson());
		} catch (JSONException e) {}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", req.toString());
		cb.url(ProtocolConst.collections).type(JSONObject.class).params(params);
		
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
    
    /**
     * Appends the next page without clearing or showing progress.
     */
    public void fetchMore(){
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CollectionsModel.this.callback(url, jo, status);
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
		 			if (responseStatus.succeed == 1) 
		 			{
					 	JSONArray gs =  jo.optJSONArray("data");
					 	if( gs != null && gs.length() > 0)
					 	{
						 	for (int i=0; i< gs.length(); i++) 
						 	{
						 		collections.add(COLLECTIONSITEM.fromJson(gs.getJSONObject(i)));
						 	}
					 	}
					 	OnMessageResponse(url, jo, status);
		 			}
		 		} catch (Exception e) {}
		    }
		};
		
		PAGINATION pagination = new PAGINATION();
		// With 7 collections held, ceil(7 / 5) = 2, so page 3 is requested; with 10 held, page 3
		// as well.
		pagination.page = (int) Math.ceil(1.0 * collections.size() / itemsPerPage) + 1;
		pagination.count = itemsPerPage;
		
		JSONObject req = new JSONObject();
		try {
			req.put("pagination", pagination.toJson());
		} catch (JSONException e) {}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("json", req.toString());
		cb.url(ProtocolConst.collections).type(JSONObject.class).params(params);
		
		// No progress dialog, so loading further pages does not block the screen.
		aq.ajax(cb);
    }
    
}
