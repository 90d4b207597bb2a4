/*
 * Keeps the shopping cart in step with the server through four JSON requests (list, add, delete
 * and update), each built the same way: a request object holding the stored session when it has a
 * sid, plus the call's own fields, sent as the single form parameter "json". Each reply goes first
 * to BaseModel.callback, and a reply whose status has succeed == 1 carries a sid that overwrites
 * and stores the shared SESSION. Only list() fills goodses and the three totals; the other calls
 * just notify listeners, so callers usually run list() again to see the change. A failed status
 * shows error_desc in a toast and notifies no one.
 */
package com.braneza.ecmobile.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.protocol.CartUpdateAction;
import com.braneza.ecmobile.protocol.IGOODS;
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

public class CartModel  extends BaseModel{
	
	/**
	 * Cart lines from the last successful list() reply; the list is emptied and rebuilt on each
	 * such reply, never merged.
	 */
	public List<IGOODS> goodses = new ArrayList<IGOODS>();
	/**
	 * Copied with optString from cart_data, so a missing key gives an empty string rather than
	 * null.
	 */
	public String total_price;
	public String total_retransfer_fee;
	public String total_service_fee;
	
    private Helper helper;
    
    public CartModel(Context context) {
        super(context);
        helper = new Helper(context);
    }
    
    /**
     * Linear scan that returns the first line whose cart_id equals the argument, or null when none
     * does or goodses is empty; cart_id must be non-null, because equals is called on it.
     */
    public IGOODS getGoodsByCartId(String cart_id){
    	IGOODS ig = null;
		for (IGOODS ig2 : goodses) {
			if(cart_id.equals(ig2.cart_id)) {
				ig = ig2;
				break;
			}
		}
		return ig;
	}
    
    /**
     * Lets add() report success to one caller directly instead of going through the model's
     * message listeners.
     */
    public interface CartModelCallback{
    	void onSuccess();
    }
    
    /**
     * Fetches the whole cart and replaces goodses and the totals, then notifies listeners with the
     * raw reply.
     */
    public void list(){
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		// Base handling runs even for a null reply, before the early return below.
		 		CartModel.this.callback(url, jo, status);
		 		if (jo == null) {
		 			return;
		 		}
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			 		if (responseStatus.succeed == 1) {
			 			JSONObject _d = jo.optJSONObject("data");
			 			
			 			SESSION session = SESSION.getInstance();
        		        // The reply's sid replaces the stored one and is persisted at once, so
        		        // later requests send the updated session.
        		        String _sid = _d.optJSONObject("session").optString("sid");
        		        session.sid = _sid;
            			session.store(mContext);
			 			
            			JSONObject cart_data = _d.optJSONObject("cart_data");
            			total_price = cart_data.optString("total_price");
            			total_retransfer_fee = cart_data.optString("total_retransfer_fee");
            			total_service_fee = cart_data.optString("total_service_fee");
            			
            			JSONArray gs = cart_data.optJSONArray("cart_goods_list");
			 			// Cleared only after the totals are read, so a reply that fails before
			 			// this point leaves the old lines in place.
			 			goodses.clear();
					 	for (int i=0; i<gs.length(); i++) {
					 		JSONObject g = gs.getJSONObject(i);
					 		goodses.add(new IGOODS(g));
					 	}
					 	
						OnMessageResponse(url, jo, status);
			 		} else {
			 			// A failed status leaves the cart data untouched and only shows the
			 			// server's error text.
			 			Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
			 		}
		 		} catch (JSONException e) {}
		    }
		};
		
		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A missing or empty sid leaves "session" out of the request entirely instead of
			// sending an empty session.
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
		} catch (JSONException e) {
		}
		// The server reads every field from this one JSON string, never from separate form fields.
		params.put("json", request_json_object.toString());
		
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(ProtocolConst.CARTLIST).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
        // Puts the app's own progress layout into the dialog that AQuery shows while the request
        // runs.
        pd.setContentView(R.layout.progress_dialog);
    }
    
    /**
     * Adds quantity units of one SKU; on success it either calls cartModelCallback or, when that
     * is null, notifies the model's listeners, never both.
     */
    public void add(String skuid, int quantity, final CartModel.CartModelCallback cartModelCallback){
    	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CartModel.this.callback(url, jo, status);
		 		if (jo == null) {
		 			return;
		 		}
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			 		if (responseStatus.succeed == 1) {
			 			JSONObject _d = jo.optJSONObject("data");
			 			SESSION session = SESSION.getInstance();
        		        String _sid = _d.optJSONObject("session").optString("sid");
        		        session.sid = _sid;
            			session.store(mContext);
            			// Exactly one path is taken, so a caller that passes a callback gets no
            			// OnMessageResponse for this request.
            			if (cartModelCallback == null)
            				OnMessageResponse(url, jo, status);
            			else 
            				cartModelCallback.onSuccess();
			 		} else {
			 			Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
			 		}
				} catch (JSONException e) {}
		    }
		};
		
		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
			request_json_object.put("sku_id", skuid);
        	request_json_object.put("quantity", quantity);
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(ProtocolConst.CARTADD).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
    
    /**
     * Convenience form whose success goes to the model's listeners.
     */
    public void add(String skuid, int quantity){
    	add(skuid, quantity, null);
	}
    
    /**
     * Asks the user to confirm, and removes the given cart line on the server only after the
     * positive button is pressed; either button records a tracking event.
     */
    public void delete(String cart_id){
    	final BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CartModel.this.callback(url, jo, status);
		 		if (jo == null) {
		 			return;
		 		}
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			 		if (responseStatus.succeed == 1) {
			 			JSONObject _d = jo.optJSONObject("data");
			 			// Unlike the other calls, a reply without a session object is accepted and
			 			// the stored sid is kept.
			 			JSONObject session = _d.optJSONObject("session");
			 			if (session != null){
				 			String _sid = session.optString("sid");
	        		        SESSION.getInstance().sid = _sid;
	        		        SESSION.getInstance().store(mContext);
			 			}
			 			
            			OnMessageResponse(url, jo, status);
            			Toast.makeText(mContext, "已删除",Toast.LENGTH_SHORT).show();
			 		} else {
			 			Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
			 		}
				} catch (JSONException e) {}
		    }
		};
		
		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
			request_json_object.put("cart_id", cart_id);
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		
		// The request is fully prepared here but not sent; cb is final so the dialog's click
		// handler can send it later.
		cb.url(ProtocolConst.CARTDELETE).type(JSONObject.class).params(params);
		
		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		b.setTitle("提示");
		b.setMessage("确认删除吗？");
		b.setPositiveButton("删除", new AlertDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ProgressDialog pd = new ProgressDialog(mContext);
				pd.setCanceledOnTouchOutside(false);
				// The progress dialog is created only on confirmation, so cancelling never shows
				// it or touches the network.
				aq.progress(pd).ajax(cb);
		        pd.setContentView(R.layout.progress_dialog);
		        helper.trackEvent("cart", "delete", "delete");
			}
		});
		b.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				helper.trackEvent("cart", "delete", "cancel");
			}
		});
		b.show();
    }
    
    /**
     * Sends all actions in one request as the "cart_data" array, in list order; an empty list
     * sends an empty array.
     */
    public void update(List<CartUpdateAction> actions){
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		 	@Override
		    public void callback(String url, JSONObject jo, AjaxStatus status) {
		 		CartModel.this.callback(url, jo, status);
		 		if (jo == null) {
		 			return;
		 		}
		 		try {
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			 		if (responseStatus.succeed == 1) {
			 			JSONObject _d = jo.optJSONObject("data");
			 			String _sid = _d.optJSONObject("session").optString("sid");
        		        SESSION.getInstance().sid = _sid;
            			SESSION.getInstance().store(mContext);
            			
					 	OnMessageResponse(url, jo, status);
			 		} else {
			 			Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
			 		}
				} catch (JSONException e) {}
		    }
		};
		
		JSONObject request_json_object = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		try {
			if (session.sid != null && !"".equals(session.sid))
				request_json_object.put("session", session.toJson());
			JSONArray ja = new JSONArray();
			// Each action supplies its own JSON through toJson, so this method sets no per-item
			// fields.
			for (CartUpdateAction cartUpdateAction : actions) {
				ja.put(cartUpdateAction.toJson());
			}
			request_json_object.put("cart_data", ja);
		} catch (JSONException e) {
		}
		params.put("json", request_json_object.toString());
		
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		cb.url(ProtocolConst.CARTUPDATE).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
    
}
