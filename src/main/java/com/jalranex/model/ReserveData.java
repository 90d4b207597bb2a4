/*
 * Client model for a reservation feature. Each public method builds a JSON body holding the
 * current SESSION plus its own arguments, posts it as the single form parameter "json" to a server
 * endpoint through the inherited aq object, and reports the outcome to a ReserveDataCallback. A
 * reply that parses and carries succeed == 1 updates shared public fields before onSuccess fires,
 * so callers read those fields inside onSuccess. These fields are the reserved-goods list and its
 * paginated state, bookResult, payResult, restPriceResult, service and sign_data. Every call
 * blocks the screen with a progress dialog except a load-more list call, which runs without one.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.IGOODS;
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

/**
 * Relies on BaseModel for mContext, the aq request object and showMessage, which every reply
 * handler below uses.
 */
public class ReserveData extends BaseModel {

    /**
     * Fixed type strings; list sends whatever type it is given verbatim under the "type" key.
     */
    public static final String TYPE_TONGZHI = "tongzhi";
    public static final String TYPE_YUDING = "yuding";

    /**
     * Filled only by list: a refresh replaces the contents on success, a load-more appends, and
     * its size is the offset for the next page request. Created empty in the constructor, so it is
     * never null.
     */
    public List<IGOODS> reservedGoodsList;
    /**
     * Pagination state from the last successful list reply; null until one arrives.
     */
    public PAGINATED paginated;
    /**
     * Set by calculateRestPrice on success.
     */
    public RestPriceResult restPriceResult;

    /**
     * Both set together by placeOrder on success: service echoes the argument, and sign_data comes
     * from the reply's data object.
     */
    public String service;
    public String sign_data;

    /**
     * Set on success by book and by pay respectively, via Gson from the reply's data object.
     */
    public BookResult bookResult;
    public PayResult payResult;

    public ReserveData(Context context) {
        super(context);

        reservedGoodsList = new ArrayList<>();
    }

    /**
     * Posts goods_id, sku_id and quantity to ProtocolConst.RESERVE_ADD. goods_id must be decimal
     * integer text, because Integer.valueOf throws NumberFormatException, which the JSONException
     * catch below does not handle, so add itself throws and no request is sent.
     */
    public void add(final String goods_id, final String sku_id, final int quantity, final ReserveDataCallback reserveDataCallback) {
        Log.i("daogou", "sku id: " + sku_id);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Only an HTTP 200 reaches the status parse; any other code is passed as-is to
                // onFail, so a 500 reply gives onFail(500).
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        // The server's own verdict: succeed == 1 means done; otherwise error_desc
                        // is shown and error_code goes to onFail.
                        if (sta.succeed == 1) {
                            showMessage("已加入通知");
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }

                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException from STATUS.fromJson maps to onFail(-1), which keeps
                        // parse failures apart from HTTP codes and server error codes.
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        // A JSONException here stops the remaining puts, but the request below is still sent with
        // whatever keys were already added.
        try {
            data.put("session", sess.toJson());
            data.put("goods_id", Integer.valueOf(goods_id));
            data.put("sku_id", sku_id);
            data.put("quantity", quantity);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        // Not cancellable by touching outside, so the screen stays blocked while the request runs.
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url(ProtocolConst.RESERVE_ADD).type(JSONObject.class).params(params);
        // aq.progress ties the dialog to this request, so it is shown while the call runs.
        aq.progress(dialog).ajax(cb);

        // Set after ajax has shown the dialog; ProgressDialog installs its own content view when
        // first created, so a layout set before showing would be replaced.
        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Same request building and reply handling as add, but against ProtocolConst.RESERVE_DEL and
     * without a quantity; goods_id has the same integer-text requirement.
     */
    public void delete(final String goods_id, final String sku_id, final ReserveDataCallback reserveDataCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            showMessage("已取消通知");
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }

                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("goods_id", Integer.valueOf(goods_id));
            data.put("sku_id", sku_id);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url(ProtocolConst.RESERVE_DEL).type(JSONObject.class).params(params);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Fetches reserved goods of the given type from ProtocolConst.RESERVE_LIST. With isLoadMore
     * false it asks for the first page, sending no pagination key, under a progress dialog. With
     * true it appends the next page without a dialog.
     */
    public void list(final boolean isLoadMore, final String type, final ReserveDataCallback reserveDataCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            JSONArray jsonarr = jo.optJSONArray("data");
                            // The old list is cleared only after a successful reply, so a failed
                            // refresh leaves the previous items in place.
                            if (!isLoadMore) {
                                reservedGoodsList.clear();
                            }
                            for (int i = 0; i < jsonarr.length(); i++) {
                                JSONObject obj = jsonarr.getJSONObject(i);
                                reservedGoodsList.add(new IGOODS(obj));
                            }
                            // Overwritten on each success, whether the page was the first or a
                            // later one.
                            paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }

                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        PAGINATION pagi = new PAGINATION();
        // The offset is the number of goods already held: with 20 items loaded, pagi.next(20) is
        // called before the request is built.
        if (isLoadMore) {
            pagi.next(reservedGoodsList.size());
        }
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("type", type);
            if (isLoadMore) {
                data.put("pagination", pagi.toJson());
            }
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());

        cb.url(ProtocolConst.RESERVE_LIST).type(JSONObject.class).params(params);
        // Only a fresh load blocks the screen; load-more sends the request with no dialog.
        if (!isLoadMore) {
            ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            aq.progress(dialog).ajax(cb);

            dialog.setContentView(R.layout.progress_dialog);
        } else {
            aq.ajax(cb);
        }
    }

    /**
     * Books the given SKU to an address by posting to user/reserve/book. Unlike add, goods_id is
     * sent as the raw string, so no integer parse happens here.
     */
    public void book(String goods_id, final String sku_id, String address_id, int quantity, final ReserveDataCallback reserveDataCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("daogou", "book result: " + jo);
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            // bookResult is parsed only when a callback was given; without one,
                            // the reply data is dropped.
                            if (reserveDataCallback != null) {
                                JSONObject object = jo.optJSONObject("data");
                                // Gson matches the keys of the reply's data object to BookResult
                                // field names.
                                bookResult = new Gson().fromJson(object.toString(), BookResult.class);
                                reserveDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("goods_id", goods_id);
            data.put("address_id", address_id);
            data.put("sku_id", sku_id);
            data.put("quantity", quantity);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url("user/reserve/book").type(JSONObject.class).params(params);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Posts reserve_order_id to user/reserve/cancel_book. On success no field changes and no
     * message is shown, so any confirmation is left to the caller.
     */
    public void cancelBook(String order_id, final ReserveDataCallback reserveDataCallback) {
        Log.i("daogou", "book id: " + order_id);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("reserve_order_id", order_id);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url("user/reserve/cancel_book").type(JSONObject.class).params(params);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Stores the reply's data in restPriceResult. A network failure (no reply) or a failed status
     * only shows a toast and onFail is never called, so callers cannot wait on the callback for
     * failure.
     */
    public void calculateRestPrice(String reserve_order_id, final ReserveDataCallback reserveDataCallback) {

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Failure is detected by a null reply object rather than by the HTTP code, and the
                // handler returns before any parsing.
                if (object == null) {
                    showMessage("网络错误");
                    return;
                }
                try {
                    // A JSONException from the status parse is swallowed: no toast and no
                    // callback.
                    STATUS status_obj = STATUS.fromJson(object.optJSONObject("status"));
                    if (status_obj.succeed == 1) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // Replaced only on success and, unlike bookResult, set even when no
                        // callback was given.
                        restPriceResult = new Gson().fromJson(dataObject.toString(), RestPriceResult.class);
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onSuccess();
                        }
                    } else {
                        Toast.makeText(mContext, status_obj.error_desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }

            }
        };
        // Typed Map<String, Object> here, but the only value is the JSON text, so the request has
        // the same shape as the other calls.
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        try {
            requestJsonObject.put("session", session.toJson());
            requestJsonObject.put("reserve_order_id", reserve_order_id);

        } catch (JSONException e) {
        }
        params.put("json", requestJsonObject.toString());

        cb.url("user/reserve/calculate_pay_price").type(JSONObject.class).params(params);
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Posts reserve_order_id and the chosen service to user/reserve/place_order and, on success,
     * stores service and sign_data for the caller to read in onSuccess. Failures are handled as in
     * calculateRestPrice: a toast only, with no onFail.
     */
    public void placeOrder(String order_id, final String service, final ReserveDataCallback reserveDataCallback) {

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                if (object == null) {
                    showMessage("网络错误");
                    return;
                }
                try {
                    STATUS status_obj = STATUS.fromJson(object.optJSONObject("status"));
                    if (status_obj.succeed == 1) {
                        JSONObject dataObject = object.optJSONObject("data");
                        // ReserveData.this is needed because the parameter service shadows the
                        // field; the argument is stored only once the server accepts it.
                        ReserveData.this.service = service;
                        // optString reads sign_data from the data object without throwing when the
                        // key is absent.
                        sign_data = dataObject.optString("sign_data");
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onSuccess();
                        }
                    } else {
                        Toast.makeText(mContext, status_obj.error_desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }

            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject requestJsonObject = new JSONObject();
        SESSION session = SESSION.getInstance();
        try {
            requestJsonObject.put("session", session.toJson());
            requestJsonObject.put("service", service);
            requestJsonObject.put("reserve_order_id", order_id);

        } catch (JSONException e) {
        }
        params.put("json", requestJsonObject.toString());

        cb.url("user/reserve/place_order").type(JSONObject.class).params(params);
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Posts reserve_order_id and free-text notes to user/reserve/refund; the outcome is handled as
     * in cancelBook, with no field updated.
     */
    public void refund(String order_id, String notes, final ReserveDataCallback reserveDataCallback) {
        Log.i("daogou", "book id: " + order_id);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("reserve_order_id", order_id);
            data.put("notes", notes);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url("user/reserve/refund").type(JSONObject.class).params(params);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Posts reserve_order_id to user/reserve/pay. On success, payResult is filled from the reply's
     * data object before onSuccess, even when the callback is null.
     */
    public void pay(String order_id, final ReserveDataCallback reserveDataCallback) {
        Log.i("daogou", "book id: " + order_id);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {

                if (status.getCode() == 200) {
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            JSONObject object = jo.optJSONObject("data");
                            payResult = new Gson().fromJson(object.toString(), PayResult.class);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(sta.error_desc);
                            if (reserveDataCallback != null) {
                                reserveDataCallback.onFail(sta.error_code);

                            }
                        }
                    } catch (JSONException e) {
                        if (reserveDataCallback != null) {
                            reserveDataCallback.onFail(-1);

                        }
                    }
                } else {
                    showMessage("网络错误");
                    if (reserveDataCallback != null) {
                        reserveDataCallback.onFail(status.getCode());

                    }
                }
            }
        };
        SESSION sess = SESSION.getInstance();
        JSONObject data = new JSONObject();
        try {
            data.put("session", sess.toJson());
            data.put("reserve_order_id", order_id);
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", data.toString());
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);

        cb.url("user/reserve/pay").type(JSONObject.class).params(params);
        aq.progress(dialog).ajax(cb);

        dialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Reports a request's outcome. onFail receives the server's error_code, -1 when the status
     * could not be parsed, or the HTTP code when it was not 200. calculateRestPrice and placeOrder
     * only ever call onSuccess.
     */
    static public interface ReserveDataCallback {
        void onSuccess();

        void onFail(int errorCode);
    }


    /**
     * Gson targets whose field names must equal the reply's JSON keys; amounts and counts are kept
     * as strings.
     */
    public static class BookResult {
        public String reserve_order_id;
        public String total_goods_count;
        public String total_price;
    }

    public static class PayResult {
        public String total_price;
        public String total_goods_count;
        public String order_id;
    }

    /**
     * total_goods_count is an int here, so the reply's value must convert to a number for Gson to
     * fill it.
     */
    public static class RestPriceResult {
        public String total_retransfer_fee;
        public String total_price;
        public String total_goods_price;
        public int total_goods_count;

    }
}
