/*
 * Loads a paginated goods feed from ProtocolConst.SAOHUO into goodsList, which callers read once
 * the callback fires. load(false) fetches the first page behind a progress dialog and replaces the
 * list on success. load(true) sends a pagination offset equal to the current list size and appends
 * without a dialog. The request body holds only the optional pagination and no session. Failures
 * only show a message or are swallowed, and the callback has only onSuccess.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.PAGINATED;
import com.braneza.ecmobile.protocol.PAGINATION;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaoHuoData extends BaseModel {

    /**
     * Created empty so that size() works before the first load; its size is the offset for
     * load-more.
     */
    public List<IGOODS> goodsList;
    public PAGINATED paginated;

    public SaoHuoData(Context context) {
        super(context);

        goodsList = new ArrayList<>();
    }

    public void load(final boolean isLoadMore, final SaoHuoDataCallback saoHuoDataCallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() == 200) {
                    // Any exception while parsing, including one thrown from IGOODS or from
                    // onSuccess itself, is swallowed, so the caller gets neither success nor
                    // failure.
                    try {
                        STATUS sta = STATUS.fromJson(jo.optJSONObject("status"));
                        if (sta.succeed == 1) {
                            // Cleared only after a successful reply, so a failed refresh keeps the
                            // old items.
                            if (!isLoadMore) {
                                goodsList.clear();
                            }
                            JSONArray jsonarr = jo.optJSONArray("data");
                            // A missing or empty data array adds nothing, so the list is empty
                            // after a refresh, but paginated is still updated and onSuccess still
                            // fires.
                            if (jsonarr != null && jsonarr.length() > 0) {
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject obj = jsonarr.getJSONObject(i);
                                    goodsList.add(new IGOODS(obj));
                                }
                            }

                            paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
                            if (saoHuoDataCallback != null) {
                                Log.i("daogou", "goodses: " + goodsList.size());
                                saoHuoDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(sta.error_desc);
                        }
                    } catch (Exception e) {

                    }
                } else {
                    showMessage("网络错误");
                }
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        JSONObject requestJsonObject = new JSONObject();
        // First-page requests send an empty JSON object with no pagination key.
        if (isLoadMore) {
            try {
                PAGINATION pagination = new PAGINATION();
                pagination.next(goodsList.size());
                requestJsonObject.put("pagination", pagination.toJson());
            } catch (JSONException e) {
            }
        }

        params.put("json", requestJsonObject.toString());
        cb.url(ProtocolConst.SAOHUO).type(JSONObject.class).params(params);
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
     * Success-only callback; failures never reach the caller.
     */
    static public interface SaoHuoDataCallback {
        void onSuccess();

    }
}
