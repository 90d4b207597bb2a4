/*
 * Holds the home screen's main banners, two goods lists and paging state, filled from the
 * "home/index3" endpoint. initLoad and loadMore both call load, which builds a "json" parameter
 * holding the session and, for a load-more, pagination. When a response succeeds, the callback
 * clears the three lists for a fresh load, or keeps them for a load-more, and then lets parseData
 * append the new items. Callers read the public fields after onSuccess. onFail receives either the
 * HTTP code or the server's error code.
 */
package com.jalranex.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.component.Helper;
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

public class HomeData extends BaseModel {

    /**
     * Replaced on each successful parse from the top-level "paginated" object, not from inside
     * "data".
     */
    public PAGINATED paginated;

    public List<PLAYER> mainBanners;

    public List<IGOODS> xianhuo_goodses;

    public List<IGOODS> yuding_goodses;

    private final String cacheFileName = "home_data_2.json";

    private Helper helper;

    public HomeData(Context context) {
        super(context);
        mainBanners = new ArrayList<PLAYER>();
        xianhuo_goodses = new ArrayList<IGOODS>();
        yuding_goodses = new ArrayList<IGOODS>();

        helper = new Helper(context);
    }

    //parse json to object
    void parseData(JSONObject jo) {
        try {
            JSONObject data = jo.optJSONObject("data");
            JSONObject banner = data.optJSONObject("banner");
            if (banner != null) {
                JSONArray bannerMains = banner.optJSONArray("main");
                if (bannerMains != null) {
                    for (int i = 0; i < bannerMains.length(); i++) {
                        JSONObject bannerMain = bannerMains.getJSONObject(i);
                        mainBanners.add(PLAYER.fromJson(bannerMain));
                    }
                }
            }

            JSONArray goodsArray;

            // Preorder goods are parsed before in-stock goods. An exception in the first array
            // leaves the second list empty.
            goodsArray = data.optJSONArray("yuding_goods");
            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goods = goodsArray.getJSONObject(i);
                    yuding_goodses.add(new IGOODS(goods));
                }
            }

            goodsArray = data.optJSONArray("xianhuo_goods");
            if (goodsArray != null) {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goods = goodsArray.getJSONObject(i);
                    xianhuo_goodses.add(new IGOODS(goods));
                }
            }
            paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
        } catch (Exception e) {
            Log.e("daogou", "parse data error: " + e);
        }
    }

    public interface HomeDataCallback {
        public void onSuccess();

        public void onFail(int code);
    }

    /**
     * A fresh load: it replaces the lists and shows a progress dialog.
     */
    public void initLoad(final HomeDataCallback homeDataCallback) {
        load(false, true, true, homeDataCallback);
    }

    /**
     * Fetches the next page without a dialog, appending after the items already held.
     */
    public void loadMore(HomeDataCallback homeDataCallback) {
        load(true, false, false, homeDataCallback);
    }

    public void load(final boolean isLoadMore, boolean showLoading, boolean tryCache, final HomeDataCallback homeDataCallback) {
        final String url = "home/index3";

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // onFail reports a non-200 response with its HTTP code, or a server status failure
                // with its error code.
                if (status.getCode() != 200) {
                    showMessage("网络错误");
                    if (homeDataCallback != null) {
                        homeDataCallback.onFail(status.getCode());
                    }
                } else {
                    try {
                        STATUS s = STATUS.fromJson(jo.optJSONObject("status"));
                        if (s.succeed == 1) {
                            // Only a fresh load clears the lists. A load-more keeps them, so the
                            // new page lands after the existing items.
                            if (!isLoadMore) {
                                xianhuo_goodses.clear();
                                yuding_goodses.clear();
                                mainBanners.clear();
                            }
                            parseData(jo);

                            if (homeDataCallback != null) {
                                homeDataCallback.onSuccess();
                            }
                        } else {
                            showMessage(s.error_desc);

                            if (homeDataCallback != null) {
                                homeDataCallback.onFail(s.error_code);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            }
        };


        Map<String, String> params = new HashMap<String, String>();

        SESSION session = SESSION.getInstance();

        JSONObject requestJsonObject = new JSONObject();
        if (isLoadMore) {
            try {
                PAGINATION pagination = new PAGINATION();
                // The page offset comes from the size of yuding_goodses alone. For example, with
                // 20 preorder items already held, next(20) is called, whatever xianhuo_goodses
                // holds.
                pagination.next(yuding_goodses.size());
                requestJsonObject.put("pagination", pagination.toJson());
            } catch (JSONException e) {

            }
        }
        try {
            // Unlike the other models, this one always sends the session, even when the sid is
            // empty.
            requestJsonObject.put("session", session.toJson());
        } catch (JSONException e) {

        }

        params.put("json", requestJsonObject.toString());

        cb.url(url).type(JSONObject.class)
                .params(params);

        if (showLoading) {
            // The dialog cannot be dismissed by touching outside it. The custom layout is applied
            // only after the request has started with the dialog attached.
            ProgressDialog pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
            aq.progress(pd).ajax(cb);
            pd.setContentView(R.layout.progress_dialog);
        } else {
            aq.ajax(cb);
        }
    }
}
