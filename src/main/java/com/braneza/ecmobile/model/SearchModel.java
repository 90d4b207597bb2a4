/*
 * Runs goods searches ten results a page. Both public methods go to search, which posts the filter
 * with a page spec and, on success, stores paginated and either replaces or extends goodsList. The
 * page position comes from how many goods the list holds, so a More call should follow a
 * first-page reply that has arrived. A failed status shows no message and notifies nobody.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods matching a FILTER (keywords, category or brand), a page at a time. Listeners are told
 * with a url ending in ProtocolConst.SEARCH.
 */
public class SearchModel extends BaseModel {
    /**
     * Cleared in place on a first-page reply, so adapters holding it see the change.
     */
    public ArrayList<SIMPLEGOODS> goodsList = new ArrayList<SIMPLEGOODS>();
    /**
     * Taken from the latest successful reply, first page or not.
     */
    public PAGINATED paginated;
    /**
     * The page size sent with every request.
     */
    public final static int itemsPerPage = 10;

    public SearchModel(Context context) {
        super(context);
    }

    /**
     * The first page; it replaces the list when it arrives.
     */
    public void fetchPreSearch(FILTER filter) {
        search(filter, false);
    }

    /**
     * The page after the goods already held, appended to the list.
     */
    public void fetchPreSearchMore(FILTER filter) {
        search(filter, true);
    }

    private void search(FILTER filter, final boolean more) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                SearchModel.this.callback(url, jo, status);
                // An empty reply is dropped after the base class has seen it.
                if (jo == null) {
                    return;
                }
                try {
                    STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
                    // A failed status falls through silently: no error_desc is shown and the
                    // listeners are not told.
                    if (responseStatus.succeed == 1) {
                        JSONArray gs = jo.optJSONArray("data");
                        paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
                        if (!more) {
                            goodsList.clear();
                        }
                        // A missing "data" array adds nothing, but paginated is still updated.
                        for (int i = 0; gs != null && i < gs.length(); i++) {
                            goodsList.add(SIMPLEGOODS.fromJson(gs.getJSONObject(i)));
                        }
                        OnMessageResponse(url, jo, status);
                    }
                } catch (JSONException e) {}
            }
        };

        PAGINATION pagination = new PAGINATION();
        // Set first, so both the request and next() see a page size of itemsPerPage.
        pagination.count = itemsPerPage;
        if (more) {
            // For example, with 20 goods held the request asks for the page after those 20.
            pagination.next(goodsList.size());
        }

        JSONObject req = new JSONObject();
        SESSION session = SESSION.getInstance();
        try {
            // A guest without a sid sends no session.
            if (null != session.sid && !"".equals(session.sid)) {
                req.put("session", session.toJson());
            }
            // filter must not be null; the request is built from it on every call.
            req.put("filter", filter.toJson());
            req.put("pagination", pagination.toJson());
        } catch (JSONException e) {}

        Map<String, String> params = new HashMap<String, String>();
        params.put("json", req.toString());
        cb.url(ProtocolConst.SEARCH).type(JSONObject.class).params(params);

        // Only the first page shows the blocking dialog.
        if (more) {
            aq.ajax(cb);
        } else {
            ProgressDialog pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
            aq.progress(pd).ajax(cb);
            pd.setContentView(R.layout.progress_dialog);
        }
    }
}
