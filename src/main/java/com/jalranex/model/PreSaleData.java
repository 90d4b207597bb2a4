/*
 * Loads one presale's details and its paged goods from ProtocolConst.PRESALE_GOODS. loadGoodsList
 * posts a "json" parameter holding the presale id, pagination for later pages, and the session
 * when a sid exists. On success it replaces preSaleItem, resets goodsList or extends it, updates
 * paginated and calls onSuccess. A first page shows a progress dialog, while later pages load
 * quietly.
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

public class PreSaleData extends BaseModel {

    public PreSale preSaleItem;

    /**
     * Accumulates across load-more calls, and its size sets the offset of the next page.
     */
    public List<IGOODS> goodsList = new ArrayList<IGOODS>();

    public PAGINATED paginated;

    public PreSaleData(Context context) {
        super(context);
    }

    /**
     * Gson fills these fields by name from the response's "presale" object.
     */
    public static class PreSale {
        public String presale_id;
        public String title;
        public String description;
        public String image;
    }

    /**
     * Only a successful response triggers this. Errors, failed statuses and parse exceptions give
     * the caller no signal.
     */
    public interface PreSaleDataCallback {
        public void onSuccess();
    }

    public void loadGoodsList(String psid, final boolean isLoadMore, final PreSaleDataCallback preSaleDataCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() != 200) {
                    showMessage("网络错误");
                } else {
                    try {
                        STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                        // When the status is not a success, every field keeps its value and no
                        // message is shown.
                        if (s.succeed == 1) {

                            JSONObject data = jo.optJSONObject("data");
                            JSONArray goodses = data.optJSONArray("goods");
                            JSONObject presale = data.optJSONObject("presale");

                            Gson gson = new Gson();
                            // preSaleItem is replaced on every successful call, including
                            // load-more calls, because the presale object is read each time.
                            preSaleItem = gson.fromJson(presale.toString(), PreSale.class);

                            // Clearing sits inside this check. If "goods" is missing, a fresh load
                            // therefore keeps the previous presale's items.
                            if (goodses != null) {
                                if (!isLoadMore) {
                                    goodsList.clear();
                                }

                                for (int i = 0; i < goodses.length(); i++) {
                                    goodsList.add(new IGOODS(goodses.getJSONObject(i)));
                                }
                            }

                            // Taken from the top level of the response, next to "status", not from
                            // inside "data".
                            paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));

                            if (preSaleDataCallback != null) {
                                preSaleDataCallback.onSuccess();
                            }
                        }
                    } catch (JSONException e) {

                    }

                }
            }
        };

        Map<String, String> params = new HashMap<String, String>();

        SESSION session = SESSION.getInstance();
        JSONObject requestJsonObject = new JSONObject();
        try {
            requestJsonObject.put("id", psid);
        } catch (JSONException e) {

        }
        if (isLoadMore) {
            try {
                PAGINATION pagination = new PAGINATION();
                // For example, with 10 goods already held, next(10) is called for the following
                // page.
                pagination.next(goodsList.size());
                requestJsonObject.put("pagination", pagination.toJson());
            } catch (JSONException e) {

            }
        }

        // With an empty or null sid the session is left out, so only the id and any pagination are
        // sent.
        if (session.sid != null && !"".equals(session.sid)) {
            try {
                requestJsonObject.put("session", session.toJson());
            } catch (JSONException e) {

            }
        }

        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.PRESALE_GOODS).type(JSONObject.class)
                .params(params);

        if (!isLoadMore) {
            // load next page not show the loading UI
            ProgressDialog pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
            aq.progress(pd).ajax(cb);
            pd.setContentView(R.layout.progress_dialog);
        } else {
            aq.ajax(cb);
        }
    }
}
