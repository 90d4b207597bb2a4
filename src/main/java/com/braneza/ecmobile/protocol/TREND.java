/*
 * Converts a trend entry between JSON and an ActiveAndroid row. It has five string fields whose
 * JSON keys match their column names, and fromJson and toJson mirror each other.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 趋势对象
 * 
 */

public class TREND extends Model{
    /**
     * 文本。
     */
    @Column(name = "text")
    public String text;

    /**
     *  keyword。
     */
    @Column(name = "keyword")
    public String keyword;

    /**
     * url。
     */
    @Column(name = "url")
    public String url;

    /**
     * action。
     */
    @Column(name = "action")
    public String action;


    /**
     * action_id。
     */
    @Column(name = "action_id")
    public String action_id;

    public static TREND fromJson(JSONObject jo){
        if( jo == null ){
            return null;
        }
        TREND ns = new TREND();
        // Every field comes from optString, so after parsing none is null and missing keys read as
        // empty strings.
        ns.text = jo.optString("text");
        ns.keyword = jo.optString("keyword");
        ns.url = jo.optString("url");
        ns.action = jo.optString("action");
        ns.action_id = jo.optString("action_id");
        return ns;

    }
    public JSONObject toJson() throws JSONException{
        JSONObject jo = new JSONObject();
        // In org.json, putting a null value removes the key, so any field still null on a built
        // object is left out of the output.
        jo.put("text", text);
        jo.put("keyword", keyword);
        jo.put("url", url);
        jo.put("action", action);
        jo.put("action_id", action_id);
        return jo;
    }

}
