/*
 * Submits a page URL for a one-click buy, then polls a check endpoint once a second until the
 * server reports the task finished or failed, or until the try limit is reached. add() posts the
 * URL, shows a progress dialog and, on success, passes the returned task_id to check(). check()
 * reschedules itself with the same dialog, so that one dialog spans the whole chain and the ending
 * branches dismiss it. The tries counter is shared instance state, which is why add() resets it;
 * task_id, goods_id and task_status keep the latest response values for later readers.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneClickBuyModel extends BaseModel {
    public String task_id;
    public String goods_id;
    public int task_status;

    private int max_try = 60;
    private int tries = 0;

    public OneClickBuyModel(Context context) {
        super(context);
    }

    public void add(String pageUrl) {
        Log.i("daogou", "try: " + pageUrl);
        // A touch outside the dialog does not close it; the callbacks below close it.
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setCanceledOnTouchOutside(false);
        final BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // The base callback runs before the null check, so it also sees responses that
                // carry no JSON.
                OneClickBuyModel.this.callback(url, jo, status);
                // A missing JSON body ends the flow here; only the dialog is closed and no message
                // is shown.
                if (jo == null) {
                    pd.dismiss();
                    return;
                }
                try {

                    STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

                    // Only succeed == 1 moves on to polling; any other value shows the server's
                    // error_desc.
                    if (responseStatus.succeed == 1) {

                        JSONObject data = jo.optJSONObject("data");

                        task_id = data.optString("task_id");
                        check(task_id, pd);
                    } else {
                        pd.dismiss();
                        Toast.makeText(mContext, responseStatus.error_desc, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Toast.makeText(mContext, "处理失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        };
        JSONObject requestJsonObject = new JSONObject();
        Map<String, Object> params = new HashMap<String, Object>();
        try {

            requestJsonObject.put("url", pageUrl);
        } catch (JSONException e) {
        }
        // The request body is sent as JSON text under the form parameter "json", for example
        // {"url":"<pageUrl>"}.
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ONECLICKBUY_ADD).type(JSONObject.class).params(params);
        // Each buy polls up to max_try times, whatever ended the previous one.
        tries = 0;
        pd.show();
        // The custom layout is set after show(), because ProgressDialog builds its own view when
        // first shown and would replace a layout set earlier.
        pd.setContentView(R.layout.progress_dialog);

        aq.ajax(cb);

    }

    /**
     * Asks the server for the state of task_id; pd is the dialog opened in add() and is passed on
     * to each later poll.
     */
    public void check(final String task_id, final ProgressDialog pd) {

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                // Each poll response, null or not, reaches the base callback first.
                OneClickBuyModel.this.callback(url, jo, status);
                if (jo == null) {
                    pd.dismiss();
                    return;
                }
                Log.i("daogou", "one click buy check result: " + jo.toString());
                // Counted before the limit test, so with max_try at 60 the 61st response ends
                // polling; with the 1000 ms delay that is roughly a minute. add() starts each buy
                // at 0.
                tries++;
                if (tries > max_try) {
                    tries = 0;
                    pd.dismiss();
                    Toast.makeText(mContext, "处理超时，请稍候再试", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        STATUS rstatus = STATUS.fromJson(jo.optJSONObject("status"));

                        if (rstatus.succeed == 1) {

                            JSONObject data = jo.optJSONObject("data");

                            // 10 means done, 20 and above failed, anything else is still running and is polled again
                            task_status = data.optInt("status");
                            if (task_status >= 20) {
                                pd.dismiss();
                                Toast.makeText(mContext, "处理失败或当前页面不是一个商品", Toast.LENGTH_SHORT).show();
                            } else if (task_status == 10) {
                                pd.dismiss();
                                // goods_id is stored before OnMessageResponse runs, so code
                                // reached from it can read the new value.
                                goods_id = data.optString("goods_id");
                                OnMessageResponse(url, jo, status);
                            } else {
                                // The next poll is sent 1000 ms after this response arrives, so
                                // the time between polls is that delay plus the request time.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        check(task_id, pd);
                                    }
                                }, 1000);
                            }

                        } else {
                            pd.dismiss();
                            Toast.makeText(mContext, rstatus.error_desc, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        pd.dismiss();
                        Toast.makeText(mContext, "处理失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        JSONObject requestJsonObject = new JSONObject();
        Map<String, Object> params = new HashMap<String, Object>();
        try {

            // The request uses the same "json" form wrapping as add(), here {"task_id":"<id>"}.
            requestJsonObject.put("task_id", task_id);
        } catch (JSONException e) {
        }
        params.put("json", requestJsonObject.toString());

        cb.url(ProtocolConst.ONECLICKBUY_CHECK).type(JSONObject.class).params(params);
        aq.ajax(cb);
    }

}
