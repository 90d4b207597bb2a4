/*
 * Loads the special-sales list and the goods of one sale, both paged. load and loadItem each build
 * a reply handler that parses into the public fields. They then pass the request and the count of
 * items already held to send, which adds pagination and session and starts the request, with a
 * progress dialog only on a first page. paginated and itemPaginated are replaced on every success
 * and tell the caller whether more pages exist.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.PLAYER;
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
 * The special sales: the paged list with its banners (load), and the paged goods of one sale
 * (loadItem). A first load clears the list it fills, a load-more appends; both lists are changed
 * in place, since adapters keep them.
 */
public class SpecialSalesData extends BaseModel {

    /**
     * Replaced only on a first page; a load-more keeps the banners from the first reply.
     */
    public List<PLAYER> banners = new ArrayList<PLAYER>();
    public List<SpecialSale> specialSales = new ArrayList<SpecialSale>();
    /**
     * Null until the first successful load; after that it holds the last reply's more flag.
     */
    public PAGINATED paginated;

    /**
     * The sale header from the latest loadItem reply, replaced on each successful page, load-more
     * included.
     */
    public SpecialSale item;
    public List<IGOODS> itemGoodsList = new ArrayList<IGOODS>();
    /**
     * Null until the first successful loadItem.
     */
    public PAGINATED itemPaginated;

    public SpecialSalesData(Context context) {
        super(context);
    }

    /**
     * Gson fills this by field name, so the names must match the reply's keys: a key with no field
     * is dropped, and a field with no key stays null.
     */
    public static class SpecialSale {
        public String special_sale_id;
        public String title;
        public String image;
        public String activity_time;
        public String discount;
        public String description;
    }

    /**
     * Called only on a successful status, after the model's fields have been updated.
     */
    public interface SpecialSalesDataCallback {
        public void onSuccess();
    }

    /**
     * Sends {session (only with a sid), pagination (load-more only)}; "data" holds "banners"
     * [PLAYER] and "special_sales" [SpecialSale].
     */
    public void load(final boolean isLoadMore, final SpecialSalesDataCallback callback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                SpecialSalesData.this.callback(url, jo, status);
                try {
                    STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                    if (s.succeed == 1) {
                        JSONObject data = jo.optJSONObject("data");
                        Gson gson = new Gson();
                        // On a first page the old entries go before the new ones are added; a
                        // load-more skips this and appends.
                        if (!isLoadMore) {
                            banners.clear();
                            specialSales.clear();
                            JSONArray ja = data.optJSONArray("banners");
                            for (int i = 0; ja != null && i < ja.length(); i++) {
                                banners.add(PLAYER.fromJson(ja.getJSONObject(i)));
                            }
                        }
                        JSONArray sales = data.optJSONArray("special_sales");
                        for (int i = 0; sales != null && i < sales.length(); i++) {
                            // Each sale goes through its string form into Gson, so a sale with no
                            // matching keys still adds an object whose fields are all null.
                            specialSales.add(gson.fromJson(sales.getJSONObject(i).toString(), SpecialSale.class));
                        }
                        // paginated is read from the top level of the reply, not from data.
                        paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        showMessage(s.error_desc);
                    }
                } catch (JSONException e) {

                }
            }
        };
        // The current list size is passed so that, on a load-more, PAGINATION.next receives the
        // number of sales already held.
        send(ProtocolConst.SPECIALSALES_LIST, new JSONObject(), isLoadMore, specialSales.size(), cb);
    }

    /**
     * Sends {special_sale_id, session (only with a sid), pagination (load-more only)}; "data"
     * holds "special_sale" (image, title, description) and "goods" [IGOODS].
     */
    public void loadItem(String sid, final boolean isLoadMore, final SpecialSalesDataCallback callback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                SpecialSalesData.this.callback(url, jo, status);
                try {
                    STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                    if (s.succeed == 1) {
                        JSONObject data = jo.optJSONObject("data");
                        // item is replaced on every success, load-more included.
                        item = new Gson().fromJson(data.optJSONObject("special_sale").toString(), SpecialSale.class);
                        if (!isLoadMore) {
                            // Only a first page empties the list; goods from later pages are
                            // appended after it.
                            itemGoodsList.clear();
                        }
                        JSONArray goodses = data.optJSONArray("goods");
                        for (int i = 0; goodses != null && i < goodses.length(); i++) {
                            // Each goods is built by the IGOODS constructor from its own JSON
                            // object.
                            itemGoodsList.add(new IGOODS(goodses.getJSONObject(i)));
                        }
                        itemPaginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        showMessage(s.error_desc);
                    }
                } catch (JSONException e) {

                }
            }
        };
        JSONObject requestJsonObject = new JSONObject();
        try {
            // sid here is the special sale's id, not the session's sid; send adds the session.
            requestJsonObject.put("special_sale_id", sid);
        } catch (JSONException e) {

        }
        send(ProtocolConst.SPECIALSALES_ITEM_GOODSLIST, requestJsonObject, isLoadMore, itemGoodsList.size(), cb);
    }

    /**
     * held is the size of the list being filled; it matters only for a load-more, where
     * PAGINATION.next receives it.
     */
    private void send(String path, JSONObject requestJsonObject, boolean isLoadMore, int held, BeeCallback<JSONObject> cb) {
        SESSION session = SESSION.getInstance();
        try {
            // A first page sends no pagination block at all.
            if (isLoadMore) {
                PAGINATION pagination = new PAGINATION();
                pagination.next(held);
                requestJsonObject.put("pagination", pagination.toJson());
            }
            // The session goes in only with a non-empty sid, so a signed-out user can still
            // browse.
            if (session.sid != null && !"".equals(session.sid)) {
                requestJsonObject.put("session", session.toJson());
            }
        } catch (JSONException e) {

        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("json", requestJsonObject.toString());
        cb.url(path).type(JSONObject.class).params(params);

        // Only a first page blocks behind a progress dialog that a touch outside cannot close; a
        // load-more runs without one.
        if (!isLoadMore) {
            ProgressDialog pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
            aq.progress(pd).ajax(cb);
            pd.setContentView(R.layout.progress_dialog);
        } else {
            aq.ajax(cb);
        }
    }
}
