/*
 * Tracks a page number and a page size, persisted as an ActiveAndroid row and exchanged as JSON
 * under the count and page keys. next recomputes the page from how many items have already been
 * loaded.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 翻页对象。
 * 
 */

@Table(name = "PAGINATION")
public class PAGINATION extends Model {


    /**
     * 当前页。
     */
    @Column(name = "page")
    public int page;

    /**
     * 每页记录数。
     */
    @Column(name = "count")
    public int count;

    public PAGINATION() {
        count = 10;
        page = 1;
    }

    public static PAGINATION fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        PAGINATION localItem = new PAGINATION();
        // A missing key gives 0 here, overriding the constructor defaults of 10 and 1.
        localItem.count = jsonObject.optInt("count");
        localItem.page = jsonObject.optInt("page");
        return localItem;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();


        localItemObject.put("count", count);
        localItemObject.put("page", page);
        return localItemObject;
    }

    public void next(int size) {
        // The next page follows the pages already covered by size items. With count 10, size 25
        // gives ceil(2.5) + 1 = 4, and size 20 gives 3.
        page = (int) Math.ceil(size * 1.0 / count) + 1;
    }
}
