/*
 * Represents a node of a category tree. fromJson reads the node's own fields, an IBRAND list from
 * "brands", and a CATEGORYITEM for each "children" element; each child parses its own children in
 * turn, so one call on the root parses the whole subtree.
 */
package com.braneza.ecmobile.protocol;

import com.braneza.ecmobile.component.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CATEGORYITEM extends BaseProtocol {

    /**
     * Not set by fromJson, so it stays false unless other code changes it.
     */
    public boolean flag = false;
    public String cid;
    public String name;
    public String desc;
    public String url;
    public String img;
    public String icon;
    public int hasChild;
    public List<IBRAND> brands = new ArrayList<IBRAND>();
    public List<CATEGORYITEM> children = new ArrayList<CATEGORYITEM>();


    public CATEGORYITEM(){

    }
    public CATEGORYITEM(JSONObject jsonObject) throws JSONException{
        fromJson(jsonObject);
    }
    @Override
    public void fromJson(JSONObject jo) throws JSONException {
        if (jo != null) {
            // The category ID arrives under the JSON key "id", not "cid".
            cid = jo.optString("id");
            name = jo.optString("name");
            desc = jo.optString("desc");
            url = jo.optString("url");
            img = jo.optString("img");
            icon = jo.optString("icon");
            hasChild = jo.optInt("hasChild");

            JSONArray brandsJsonArray = jo.optJSONArray("brands");
            brands.clear();
            if(brandsJsonArray != null && brandsJsonArray.length() > 0)
            {
                for(int i = 0;i < brandsJsonArray.length();i++){
                    brands.add(new IBRAND(brandsJsonArray.getJSONObject(i)));
                }
            }
            JSONArray childrenJsonArray = jo.optJSONArray("children");
            // Both lists are cleared first, so reparsing an item replaces its brands and children
            // rather than adding to them.
            children.clear();
            if(childrenJsonArray != null && childrenJsonArray.length() > 0)
            {
                for(int i = 0;i < childrenJsonArray.length();i++){
                    children.add(new CATEGORYITEM(childrenJsonArray.getJSONObject(i)));
                }
            }

        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return null;
    }
}
