/*
 * Loads, appends, adds and deletes comments for one goods id through the remote API, and keeps the
 * loaded comments and the latest paging block in public fields. Each request method builds a JSON
 * object (the session when a sid is present, plus its own keys), sends it as the single "json"
 * parameter behind a progress dialog, and handles the reply in a callback. list() replaces
 * comments with page 1, while listMore() works out the next page from how many comments are held
 * and appends to the same list. A callback reaches OnMessageResponse only after a 200 reply whose
 * status has succeed == 1; otherwise it shows a toast or ends silently on a JSONException.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.COMMENT;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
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

public class CommentsModel extends BaseModel {
	
	/**
	 * Paging block from the latest successful list() or listMore() reply; null until one arrives.
	 */
	public PAGINATED commentsPaginated;
	public List<COMMENT> comments = new ArrayList<COMMENT>();
	/**
	 * Page size sent with every list request, and the divisor listMore() uses for the next page
	 * number, so changing it between calls shifts that number.
	 */
	public int items_per_page = 10; // 每页count条
	/**
	 * Sent as "goods_id" by list() and listMore() only; add() and delete() do not send it.
	 */
	private String goods_id;
	
	public CommentsModel(Context context, String goods_id) {
		super(context);
		this.goods_id = goods_id;
	}

	// 默认第1页
	public void list() {
		String url = ProtocolConst.COMMENTS_LIST;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// A non-200 reply stops here with a toast and leaves comments and
				// commentsPaginated as they were.
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络错误，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					if (sts.succeed == 1) {
						JSONArray commentsJson = jo.optJSONArray("data");
						commentsPaginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
						// 先清空，后重填
						comments.clear();
						for (int i = 0; i < commentsJson.length(); i++) {
							comments.add(new COMMENT(commentsJson.getJSONObject(i)));
						}
						
						// OnMessageResponse is reached only after the list has been rebuilt, so
						// whatever it triggers reads the new contents.
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, sts.error_desc, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}
		};
		// 构造JSON格式参数值
		JSONObject requestJsonObject = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		
		PAGINATION pagination = new PAGINATION();
		pagination.page = 1;
		pagination.count = items_per_page;
					
		try {
			// The session is attached only for a non-null, non-empty sid; otherwise the request
			// has no "session" key at all.
			if (session.sid != null && (!"".equals(session.sid))) {
				requestJsonObject.put("session", session.toJson());
			}
			requestJsonObject.put("pagination", pagination.toJson());
			requestJsonObject.put("goods_id", goods_id);
		} catch (JSONException e) {
		}
		// The whole request travels as one form parameter that holds the serialized JSON text.
		params.put("json", requestJsonObject.toString());

		cb.url(url).type(JSONObject.class).params(params);
		ProgressDialog pd = new ProgressDialog(mContext);
		// Stops an outside tap from dismissing the dialog while the request runs.
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
	
    public void listMore() {
		String url = ProtocolConst.COMMENTS_LIST;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络错误，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					if (sts.succeed == 1) {
						JSONArray commentsJson = jo.optJSONArray("data");
						commentsPaginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
						
						// Appended without clearing, so each successful call adds one page; two
						// calls made before a reply arrives both request the same page.
						for (int i = 0; i < commentsJson.length(); i++) {
							comments.add(new COMMENT(commentsJson.getJSONObject(i)));
						}
						
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, sts.error_desc, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}
		};
		// 构造JSON格式参数值
		JSONObject requestJsonObject = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();
		
		PAGINATION pagination = new PAGINATION();
		// 总共条目数目，向上取整后+1就是下一页
		pagination.page = (int)Math.ceil((comments.size() * 1.0)/items_per_page) + 1;
		pagination.count = items_per_page;

		try {
			if (session.sid != null && (!"".equals(session.sid))) {
				requestJsonObject.put("session", session.toJson());
			}
			requestJsonObject.put("pagination", pagination.toJson());
            requestJsonObject.put("goods_id", goods_id);
		} catch (JSONException e) {
		}
		params.put("json", requestJsonObject.toString());

		cb.url(url).type(JSONObject.class).params(params);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}

	public void add(COMMENT comment) {
		// Posts one comment under the "comment" key; the callback checks the status only, so
		// nothing in comments changes here.
		String url = ProtocolConst.COMMENTS_ADD;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络错误，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					if (sts.succeed == 1) {
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, sts.error_desc, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}
		};
		// 构造JSON格式参数值
		JSONObject requestJsonObject = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			if (session.sid != null && (!"".equals(session.sid))) {
				requestJsonObject.put("session", session.toJson());
			}
			requestJsonObject.put("comment", comment.toJson());
		} catch (JSONException e) {
		}
		params.put("json", requestJsonObject.toString());

		cb.url(url).type(JSONObject.class).params(params);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
	
	public void delete(String id) {
		// Asks the server to remove the comment with this id; the local comments list still holds
		// the entry, because the callback only checks the status.
		String url = ProtocolConst.COMMENTS_DELETE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				if (status.getCode() != 200) {
					Toast.makeText(mContext, "网络错误，请稍候重试", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					if (sts.succeed == 1) {
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, sts.error_desc, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}
		};
		// 构造JSON格式参数值
		JSONObject requestJsonObject = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			if (session.sid != null && (!"".equals(session.sid))) {
				requestJsonObject.put("session", session.toJson());
			}
			requestJsonObject.put("id", id);
		} catch (JSONException e) {
		}
		params.put("json", requestJsonObject.toString());

		cb.url(url).type(JSONObject.class).params(params);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
}
