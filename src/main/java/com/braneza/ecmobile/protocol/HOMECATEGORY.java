/*
 * A home-page category persisted as a Model in the HOMECATEGORY table. The static fromJson builds
 * a row object from JSON, and toJson writes the same keys back, so the two round-trip each other.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "HOMECATEGORY" )
public class HOMECATEGORY extends Model {

    @Column(name = "cid")
    public String cid;
    @Column(name = "name")
    public String name;
    @Column(name = "img")
    public String img;
    @Column(name = "hasChild")
    public int hasChild;

    public static HOMECATEGORY fromJson(JSONObject jsonObject)
            throws JSONException {
        // A null input gives a null result, not an empty row.
        HOMECATEGORY localItem = null;
        if (jsonObject != null) {
            localItem = new HOMECATEGORY();
            // The server's "id" key maps to the cid column, and toJson writes it back as "id".
            localItem.cid = jsonObject.optString("id");
            localItem.name = jsonObject.optString("name");
            localItem.img = jsonObject.optString("img");
            // A missing hasChild falls back to 0.
            localItem.hasChild = jsonObject.optInt("hasChild", 0);
        }
        return localItem;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", this.cid);
        localItemObject.put("name", this.name);
        localItemObject.put("img", this.img);
        localItemObject.put("hasChild", this.hasChild);
        return localItemObject;
    }
}
