/*
 * Models one goods comment with its author, parent comment, text, update time and attached images.
 * fromJson reads these from a JSON object, and toJson writes them back, using Helper.safePut for
 * the string fields and a nested array for the images.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;
import com.braneza.ecmobile.component.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class COMMENT extends BaseProtocol {
    public String id;
    public String goods_id;
    public String user_id;
    public String parent_id;
    public String user_name;
    public String content;
    public String update_time;
    /**
     * Starts empty and is only appended to, so calling fromJson twice on one instance keeps the
     * images from the first call.
     */
    public List<UPLOADED_IMAGE> images = new ArrayList<UPLOADED_IMAGE>();

    public COMMENT() {

    }

    public COMMENT(JSONObject jo) throws JSONException {
        fromJson(jo);
    }

    @Override
    public void fromJson(JSONObject jo) throws JSONException {
        if (jo != null) {
            id = jo.optString("id");
            user_id = jo.optString("user_id");
            user_name = jo.optString("user_name");
            goods_id = jo.optString("goods_id");
            parent_id = jo.optString("parent_id");
            content = jo.optString("content");
            update_time = jo.optString("update_time");
            JSONArray ja = jo.optJSONArray("images");
            if (ja != null && ja.length() > 0) {
                for (int i = 0; i < ja.length(); i++) {
                    images.add(new UPLOADED_IMAGE(ja.getJSONObject(i)));
                }
            }
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        Helper.safePut(jo, "id",id);
        Helper.safePut(jo, "user_id",user_id);
        Helper.safePut(jo, "user_name",user_name);
        Helper.safePut(jo, "goods_id",goods_id);
        Helper.safePut(jo, "parent_id",parent_id);
        Helper.safePut(jo, "content",content);
        Helper.safePut(jo,"update_time",update_time);
        // The "images" key is written only when there is at least one image, which fits fromJson,
        // since it accepts a missing key.
        if(images.size() > 0) {
            JSONArray ja = new JSONArray();
            for (UPLOADED_IMAGE img : images) {
                // Each image is serialized by its own toJson, in list order.
                ja.put(img.toJson());
            }
            jo.put("images",ja);
        }
        return jo;
    }
}
