/*
 * Hooks a supplied button to a one-tap purchase flow for the page shown in a WebView: a click
 * sends the page URL to OneClickBuyModel, and when the model's check response arrives, the goods
 * id it holds opens GoodDetailActivity. The constructor registers this object as the model's
 * listener, so the click handler and OnMessageResponse share the model, helper and WebView.
 * setWebView must be called first; until then getUrl returns null and a click only shows a toast.
 * getJsCodeUrl turns a bundled asset script into a javascript: URL.
 */
package com.braneza.ecmobile.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.OneClickBuyModel;
import com.braneza.ecmobile.model.ProtocolConst;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class OneClickBuy implements BusinessResponse {

    Activity context;
    WebView webView;
    OneClickBuyModel oneClickBuyModel;
    View button;
    Helper helper;

    /**
     * Reads the URL live on each call, so it follows whatever page the WebView has moved to.
     */
    String getUrl() {
        if (this.webView != null)
            return this.webView.getUrl();
        else
            return null;
    }

    public OneClickBuy(Activity con, View button) {
        context = con;
        this.button = button;
        this.helper = new Helper(context);
        oneClickBuyModel = new OneClickBuyModel(context);
        oneClickBuyModel.addResponseListener(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("daogou", "current url: " + getUrl());
                // Null and empty URLs both stop here with a toast; only a real URL is sent to the
                // model and logged as a click event.
                if (getUrl() == null || "".equals(getUrl())) {
                    Toast.makeText(context, "当前页面暂时不支持闪电购", Toast.LENGTH_SHORT).show();
                } else {
                    oneClickBuyModel.add(getUrl());
                    helper.trackEvent("oneclickbuy", "click", getUrl());
                }
            }
        });
    }

    public void showButton() {
        this.button.setVisibility(View.VISIBLE);
    }

    public void hideButton() {
        this.button.setVisibility(View.GONE);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public static String getJsCodeUrl(Context context, String fileName) {
        String jsText = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String result = "";
            String line = "";
            while ((line = bufReader.readLine()) != null) result += line;
            if (bufReader != null) bufReader.close();
            if (inputReader != null) inputReader.close();
            // jsText is set only after the whole file is read; any exception leaves it empty and
            // the bare prefix javascript: is returned.
            jsText = result;
        } catch (Exception e) {

        }
        return "javascript:" + jsText;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        if (url.endsWith(ProtocolConst.ONECLICKBUY_CHECK)) {
            // Three forms count as no id: null, the empty string and the literal text null.
            if (oneClickBuyModel.goods_id == null || "".equals(oneClickBuyModel.goods_id) || "null".equals(oneClickBuyModel.goods_id)) {
                Toast.makeText(context, "商品id为空", Toast.LENGTH_SHORT).show();
            } else {
                Intent it = new Intent(context, GoodDetailActivity.class);
                // Integer.valueOf parses the id as a decimal integer; the success event below uses
                // the URL current at response time, not the one clicked.
                it.putExtra("good_id", Integer.valueOf(oneClickBuyModel.goods_id));
                context.startActivity(it);
                helper.trackEvent("oneclickbuy", "success", getUrl());
            }
        }
    }

}
