/*
 * Stores a flat category entry as a Model with four annotated columns. The static fromJson builds
 * an instance from server JSON, and toJson writes the same keys back, so the two round-trip each
 * other.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class CATEGORYLIST extends Model {

    @Column(name = "cid")
    public String cid;
    @Column(name = "name")
    public String name;
    @Column(name = "desc")
    public String desc;
    @Column(name = "hasChild")
    public int hasChild;


    public static CATEGORYLIST fromJson(JSONObject jsonObject)
            throws JSONException {
        // A null input returns null instead of an empty entry, so callers must check the result.
        CATEGORYLIST localItem = null;
        if (jsonObject != null) {
            localItem = new CATEGORYLIST();
            localItem.cid = jsonObject.optString("id");
            localItem.name = jsonObject.optString("name");
            localItem.desc = jsonObject.optString("desc");
            // A missing hasChild yields 0.
            localItem.hasChild = jsonObject.optInt("hasChild", 0);
        }
        return localItem;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", this.cid);
        localItemObject.put("name", this.name);
        localItemObject.put("desc", this.desc);
        localItemObject.put("hasChild", this.hasChild);
        return localItemObject;
    }
}
