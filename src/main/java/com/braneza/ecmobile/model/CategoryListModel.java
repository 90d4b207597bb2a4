/*
 * Fetches a category's item data and caches it per category id for the life of the model. A cached
 * id is answered synchronously with no request, and an uncached one is requested and stored on
 * success. In both cases the result lands in data and is announced either through
 * OnMessageResponse, under the top-category URL with the flag appended, or through a DataListener.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListModel extends BaseModel {

    /**
     * Cache keyed by category id; entries are added on success and never removed, so a repeated id
     * always reuses the first reply.
     */
    private HashMap<String, CATEGORYITEM> map = new HashMap<String, CATEGORYITEM>();
    /**
     * Set to the cached or freshly parsed item just before listeners are told, so they can read it
     * straight away.
     */
    public CATEGORYITEM data;

    public CategoryListModel(Context context) {
        super(context);
    }
 
    private void _fetchData(final String cid, final String flag, final boolean showLoading, final CategoryListModel.DataListener dataListener)
    {   	
    	final String url = ProtocolConst.TOPCATEGORY;
    	// Appending the flag lets listeners tell apart answers to different fetchData calls that
    	// share the same endpoint; a null flag adds nothing.
    	final String fakeurl = url + (flag!=null?flag:"");
    	// On a cache hit the listener is called before _fetchData returns, with an empty JSON
    	// object and a null status.
    	if (map.get(cid) != null)
    	{
    		data = map.get(cid);
			try {
				if (dataListener == null)
					OnMessageResponse(fakeurl, new JSONObject(), null);
				else
					dataListener.onFetched();
			} catch (JSONException e) {}
    	}
    	else
    	{
    		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
    		 	@Override
    		    public void callback(String url, JSONObject jo, AjaxStatus status) {
    		 		CategoryListModel.this.callback(url, jo, status);
    		 		try {
    					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
    		 			if (responseStatus.succeed == 1) {
    		 				JSONObject jsonObject = jo.optJSONObject("data");
    		 				data = new CATEGORYITEM(jsonObject);
    		 				// Only successful replies are cached; a failed status, or a null reply
    		 				// that throws inside the try, notifies no one.
    		 				map.put(cid, data);
    		 				
    		 				if (dataListener == null)
    		 					OnMessageResponse(fakeurl, jo, status);
    		 				else 
    		 					dataListener.onFetched();
    		 			}
    				} catch (Exception e) {}
    		    }
    		};
    		
    		JSONObject request_json_object = new JSONObject();
    		Map<String, String> params = new HashMap<String, String>();
    		
    		SESSION s = SESSION.getInstance();
    		try {
				request_json_object.put("id", cid);
				// The session is sent on every request, even without a sid, unlike the cart calls.
				request_json_object.put("session", s.toJson());
			} catch (JSONException e) {}
    		
    		params.put("json", request_json_object.toString());
    		Log.i("daogou", "topcategory params: " + params);
    		cb.url(url).type(JSONObject.class).params(params);
    		// Only the quiet path skips the progress dialog.
    		if (showLoading)
    		{
    			ProgressDialog pd = new ProgressDialog(mContext);
    			pd.setCanceledOnTouchOutside(false);
    			aq.progress(pd).ajax(cb);
    	        pd.setContentView(R.layout.progress_dialog);
    		}
    		else
    			aq.ajax(cb);
    	}
    }
    
    /**
     * Visible fetch: shows progress and reports to listeners under the flagged URL.
     */
    public void fetchData(String cid, String flag)
    {
    	_fetchData(cid, flag, true, null);
    }
    
    /**
     * Background fetch: no dialog and no flag, and the result goes to dataListener instead of the
     * model's listeners when one is given.
     */
    public void fetchDataQuietly(String cid, CategoryListModel.DataListener dataListener)
    {
    	_fetchData(cid, null, false, dataListener);
    }

    public interface DataListener {
    	void onFetched();
    }
}
