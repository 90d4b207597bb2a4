/*
 * Wraps the shop's order endpoints: paged order lists, pricing a cart or a single sku, placing
 * orders, getting payment signing data, and viewing, deleting and tracking one order. Each request
 * method builds a JSON body, adds the session when its sid is non-empty, and sends the body's
 * string as the "json" parameter through aq with a BeeCallback. When the reply's status has
 * succeed == 1, most callbacks copy the parsed data into public fields and then call
 * OnMessageResponse, so listeners read those fields. Otherwise a toast shows the server's
 * error_desc and the fields stay unchanged. Requests are asynchronous, so a field holds new data
 * only after its reply arrives, and JSONExceptions are silently dropped.
 */
package com.braneza.ecmobile.model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.component.AjaxCallback;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.protocol.IORDER;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.TRACK;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderModel extends BaseModel {
	
	/**
	 * Holds the price totals returned by checkout and checkoutPrice, kept as strings. Each
	 * successful reply replaces the whole instance, and because optString is used, a missing key
	 * becomes an empty string.
	 */
	public class CheckoutInfo {
		public String total_price;
		public String total_goods_price;
		public String total_retransfer_fee;
	}
	
	/**
	 * Set only by a successful view reply; it keeps the previous order if parsing fails.
	 */
	public IORDER currentOrder;
	/**
	 * Shared by list, which replaces the contents, and listMore, which appends to them. Its size
	 * also decides which page listMore asks for next.
	 */
	public List<IORDER> orders = new ArrayList<IORDER>();
	public CheckoutInfo checkoutInfo;
	/**
	 * orderId, totalPrice and totalGoodsCount are written by both placeOrder and
	 * singleGoodsPlaceOrder, so they describe whichever order was placed last.
	 */
	public String orderId;
	public String totalPrice;
    public String totalGoodsCount;
    
    // 支付结果相关
    public String service;
    public String sign_data; // 签名数据
	
	/**
	 * Paging info from the last successful list or listMore reply.
	 */
	public PAGINATED paginated;
	/**
	 * Page size sent by list and listMore, and the divisor listMore uses to work out the next
	 * page. Changing it between calls shifts the page that listMore computes.
	 */
	public int items_per_page = 10;
    
	/**
	 * Used by delete to log the user's cancel choices.
	 */
	Helper helper;
	public OrderModel(Context context) {
		super(context);
		
		helper = new Helper(context);
	}

	/**
	 * Loads page 1 again. orders is cleared only inside a successful reply, so a failed refresh
	 * keeps the old list on screen.
	 */
	public void list() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONArray data = jo.optJSONArray("data");
	            		paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
            			// Clearing before the loop drops rows from earlier pages, so after a
            			// refresh the list holds exactly the first page.
            			orders.clear();
	            		for (int i = 0; i < data.length(); ++i) {
	            			orders.add(new IORDER(data.getJSONObject(i)));
	            		}
	            		
	            		// Called after orders and paginated are updated, so listeners see the new
	            		// data when they are notified.
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        PAGINATION pagination = new PAGINATION();
        pagination.page = 1;
        pagination.count = items_per_page;
        
        try {
        	// The session is attached only when sid is neither null nor empty; otherwise the
        	// request goes out without one.
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        	}
			// Only the pagination is sent here; list takes no filter arguments.
			requestJsonObject.put("pagination", pagination.toJson());
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_LIST).type(JSONObject.class).params(params);
        // setCanceledOnTouchOutside(false) stops a tap outside the dialog from closing it. The
        // back button is not blocked here, unlike in checkout.
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        // The custom layout is set on the dialog after it has been handed to aq and the request
        // has started.
        pd.setContentView(R.layout.progress_dialog);
	}

	/**
	 * Fetches the next page and appends it without clearing anything. It shows no progress dialog,
	 * so it can run quietly while the user scrolls.
	 */
	public void listMore() {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONArray data = jo.optJSONArray("data");
	            		paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
	            		for (int i = 0; i < data.length(); ++i) {
	            			orders.add(new IORDER(data.getJSONObject(i)));
	            		}
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        PAGINATION pagination = new PAGINATION();
        // Next page = ceil(loaded / page size) + 1. With a page size of 10: 0 loaded gives page 1,
        // 10 loaded gives page 2, and 15 loaded gives ceil(1.5) + 1 = 3, so a partly filled last
        // page is treated as complete.
        pagination.page = (int) (Math.ceil(orders.size() * 1.0 / items_per_page) + 1);
        pagination.count = items_per_page;
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        	}
			requestJsonObject.put("pagination", pagination.toJson());
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_LIST).type(JSONObject.class).params(params);
        this.aq.ajax(cb);
	}
	
	/** 购物车中订单总额 */
	public void checkout(String[] cart_ids) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
            			checkoutInfo = new CheckoutInfo();
            			checkoutInfo.total_price = data.optString("total_price");
            			checkoutInfo.total_goods_price = data.optString("total_goods_price");
            			checkoutInfo.total_retransfer_fee = data.optString("total_retransfer_fee");
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        	}
        	
    		// The ids are copied into a JSON array in their given order; an empty array sends an
    		// empty list.
    		JSONArray ja = new JSONArray();
    		for (int i = 0; i < cart_ids.length; ++i) {
    			ja.put(cart_ids[i]);
    		}
    		requestJsonObject.put("cart_ids", ja);
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_CHECKOUT).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        // Together with the line above, neither an outside tap nor the back button can close the
        // dialog while pricing is in progress.
        pd.setCancelable(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
	
	/**
	 * Places an order for the given cart entries, delivery address and notes, then records the new
	 * order's id and totals.
	 */
	public void placeOrder(String[] cart_ids, String address_id, String notes) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
	            		
            			// Any key missing from data is stored as an empty string, because
            			// optString is used.
            			orderId = data.optString("order_id");
            			totalPrice = data.optString("total_price");
            			totalGoodsCount = data.optString("total_goods_count");
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	// Cart ids, address and notes are added only when both sid and uid are non-empty.
        	// Without them the body carries at most the session.
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        		if ( null != session.uid && !"".equals(session.uid) ) {
        			
        			JSONArray ja = new JSONArray();
        			for (int i = 0; i < cart_ids.length; ++i) {
        				ja.put(cart_ids[i]);
        			}
        			
        			requestJsonObject.put("cart_ids", ja);
        			requestJsonObject.put("address_id", address_id);
        			requestJsonObject.put("notes", notes);
        		}
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_BUY).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
	
    /**
     * Asks the server to prepare payment for an order with the chosen service, and stores the
     * returned sign_data.
     */
    public void pay(String order_id, final String service) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
	            		
	            		// The parameter has the same name as the field, so the field must be
	            		// reached through OrderModel.this. The parameter is final so this
	            		// anonymous callback can read it.
	            		OrderModel.this.service = service;
	            		sign_data = data.optString("sign_data");
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        		// service and order_id are sent only when both sid and uid are non-empty.
        		if ( null != session.uid && !"".equals(session.uid) ) {
        			
        			requestJsonObject.put("service", service);
        			requestJsonObject.put("order_id", order_id);
        		}
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        // Payment data is requested from the ORDER_PLACE endpoint, which is separate from
        // ORDER_BUY used by placeOrder.
        cb.url(ProtocolConst.ORDER_PLACE).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
	
	/**
	 * Loads one order's details into currentOrder.
	 */
	public void view(String order_id) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
	            		// If the IORDER constructor throws a JSONException, the assignment never
	            		// happens: currentOrder keeps its old value and listeners are not
	            		// notified.
	            		currentOrder = new IORDER(data);
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	// order_id goes into the body only when a session is attached, so a request without a
        	// session carries no order id at all.
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
    			requestJsonObject.put("order_id", order_id);
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_VIEW).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
	
	/**
	 * Cancels an order after the user confirms it in a dialog. The callback only notifies
	 * listeners; no field changes.
	 */
	public void delete(String order_id) {
		// The callback is final so the confirm button's listener can send it later.
		final BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
    			requestJsonObject.put("order_id", order_id);
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_DELETE).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        // A "click" event is logged as soon as delete is called, before the user has chosen
        // anything.
        helper.trackEvent("order", "cancel", "click");
        
        // the request is only sent once the user confirms the cancellation
        new AlertDialog.Builder(this.mContext)
		.setTitle("提示")
		.setMessage("确认取消订单吗？")
		.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            	// The request and its progress dialog start only here. Choosing "不取消了" sends
            	// nothing.
            	OrderModel.this.aq.progress(pd).ajax(cb);
                pd.setContentView(R.layout.progress_dialog);
                dialog.dismiss();
                
                // Logged right after the request is sent, not when the server confirms the
                // deletion.
                helper.trackEvent("order", "cancel", "canceled");
            }})
        .setNegativeButton("不取消了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                
                helper.trackEvent("order", "cancel", "undo");
            }}).show();
	}
	
	/**
	 * Tracking entries for one order, replaced on each successful track reply.
	 */
	public List<TRACK> tracks = new ArrayList<TRACK>();
	public void track(String order_id) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONArray data = jo.optJSONArray("data");
	            		// Clearing first stops entries from a previously tracked order from mixing
	            		// with the new ones.
	            		tracks.clear();
	            		for (int i = 0; i < data.length(); ++i) {
	            			tracks.add(new TRACK(data.getJSONObject(i)));
	            		}
	            		
	            		OnMessageResponse(url, jo, status);
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
    			requestJsonObject.put("order_id", order_id);
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_TRACK).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
	
	/**
	 * Turns a server state string into a label: "unpay" becomes 未付款, "pay" becomes 已付款, "refund"
	 * becomes 已退款, and any other string becomes 未知.
	 */
	public String getStatus(String state) {
		return state.equals("unpay") ? "未付款" : state.equals("pay") ? "已付款" : state.equals("refund") ? "已退款" : "未知";
	}
	
	// single goods order logic
	public void checkoutPrice(String sku_id, int quantity, final AjaxCallback ajaxCallback) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
            			checkoutInfo = new CheckoutInfo();
            			checkoutInfo.total_price = data.optString("total_price");
            			checkoutInfo.total_goods_price = data.optString("total_goods_price");
            			checkoutInfo.total_retransfer_fee = data.optString("total_retransfer_fee");
	            		
            			if (null == ajaxCallback) {
            				OnMessageResponse(url, jo, status);
            			} else {
            				ajaxCallback.onSuccess();
            			}
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        	}
        	// sku_id and quantity are sent even without a session, unlike singleGoodsPlaceOrder,
        	// which needs both sid and uid.
        	requestJsonObject.put("sku_id", sku_id);
        	requestJsonObject.put("quantity", quantity);
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ORDER_PRICE).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        // Like checkout, the back button cannot close this dialog while pricing is in progress.
        pd.setCancelable(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
	
	/**
	 * Places a direct order for one sku and fills the same orderId, totalPrice and totalGoodsCount
	 * fields as placeOrder. A non-null ajaxCallback takes the place of OnMessageResponse.
	 */
	public void singleGoodsPlaceOrder(String sku_id, int quantity, String address_id, String notes, final AjaxCallback ajaxCallback) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
            	try {
	            	STATUS status_ = STATUS.fromJson(jo.optJSONObject("status"));
	            	if (status_.succeed == 1) {
	            		JSONObject data = jo.optJSONObject("data");
	            		
            			orderId = data.optString("order_id");
            			totalPrice = data.optString("total_price");
            			totalGoodsCount = data.optString("total_goods_count");
	            		
            			// The test is written the other way round from checkoutPrice, but the
            			// outcome is the same: a given callback wins and listeners are skipped.
            			if (null != ajaxCallback) {
            				ajaxCallback.onSuccess();
            			} else {
            				OnMessageResponse(url, jo, status);
            			}
	            	} else {
	            		Toast.makeText(mContext, status_.error_desc, Toast.LENGTH_SHORT ).show();
	            	}
            	} catch (JSONException e) {
            		
            	}
            }
		};
		
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        
        try {
        	if ( null != session.sid && !"".equals(session.sid) ) {
        		requestJsonObject.put("session", session.toJson());
        		// Order details are sent only when both sid and uid are non-empty; otherwise
        		// ORDER_DIRECT_BUY gets at most the session.
        		if ( null != session.uid && !"".equals(session.uid) ) {
        			
    				requestJsonObject.put("sku_id", sku_id);
    				requestJsonObject.put("quantity", quantity);
        			requestJsonObject.put("address_id", address_id);
        			requestJsonObject.put("notes", notes);
        		}
        	}
		} catch (JSONException e) {}
        
        params.put("json", requestJsonObject.toString());

        // Sent to ORDER_DIRECT_BUY rather than ORDER_BUY because the body names a sku instead of
        // cart ids.
        cb.url(ProtocolConst.ORDER_DIRECT_BUY).type(JSONObject.class).params(params);
        final ProgressDialog pd = new ProgressDialog(this.mContext);
        pd.setCanceledOnTouchOutside(false);
        this.aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
	}
}
