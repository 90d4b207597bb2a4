/*
 * Fetches the list of one-click-buy sites, each with a logo, name and url, from
 * ProtocolConst.ONECLICKBUY_SITES while a progress dialog is shown. The request sends no
 * parameters. On a 200 response with a successful status, Gson maps the "data" array into sites
 * and then icallback.onSuccess runs. Otherwise a message is shown and sites keeps its earlier
 * contents.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalranex.component.AjaxCallback;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneClickBuySitesData extends BaseModel {

    public OneClickBuySitesData(Context context) {
        super(context);

        // Starts out empty, so callers can iterate sites before any response arrives.
        sites = new ArrayList<>();
    }

    public List<OneClickBuySite> sites;

    /**
     * Gson fills these fields by matching their names to the keys of each element in the "data"
     * array.
     */
    public class OneClickBuySite {
        public String logo;
        public String name;
        public String url;
    }

    public void list(AjaxCallback icallback) {
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                if (status.getCode() != 200) {
                    showMessage("网络错误");
                } else {
                    try {
                        STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                        if (s.succeed == 1) {

                            JSONArray jsonArray = jo.optJSONArray("data");
                            Gson gson = new Gson();

                            // Assigns a new list rather than adding to the old one, so sites
                            // reflects only the latest response.
                            sites = gson.fromJson(jsonArray.toString(), new TypeToken<List<OneClickBuySite>>() {
                            }.getType());

                            if (icallback != null) {
                                icallback.onSuccess();
                            }
                        } else {
                            showMessage(s.error_desc);
                        }
                    } catch (JSONException e) {

                    }

                }
            }
        };

        // The dialog cannot be dismissed by an outside touch, and its custom layout is set after
        // the request starts.
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCanceledOnTouchOutside(false);

        cb.url(ProtocolConst.ONECLICKBUY_SITES).type(JSONObject.class);
        aq.progress(pd).ajax(cb);
        pd.setContentView(R.layout.progress_dialog);
    }
}
