/*
 * Maps a navigation category between JSON and an ActiveAndroid row. fromJson reads a name, a more
 * link and a site array, building each site through NAVSITE.fromJson. toJson writes the same three
 * keys back and delegates each site to NAVSITE.toJson, so the two methods mirror each other.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "NAVCAT")
public class NAVCAT extends Model {

    /**
     * 分类名称
     */
    @Column(name = "name")
    public String name;

    @Column(name = "more")
    public String more;

    /**
     * 站点
     */
    public ArrayList<NAVSITE> sites = new ArrayList<NAVSITE>();

    public static NAVCAT fromJson(JSONObject jo) throws JSONException {
        if( jo == null ){
            return null;
        }
        NAVCAT nc = new NAVCAT();
        nc.name = jo.optString("fen_lei");
        nc.more = jo.optString("more_link");
        JSONArray lsites = jo.optJSONArray("dao_hang");
        if( lsites != null) {
            for (int i = 0; i < lsites.length(); i++) {
                // getJSONObject throws on a non-object element before NAVSITE.fromJson is reached,
                // and NAVSITE.fromJson returns null only for a null input.
                NAVSITE item = NAVSITE.fromJson(lsites.getJSONObject(i));
                nc.sites.add(item);
            }
        }
        return nc;
    }
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        JSONArray lsites = new JSONArray();

        jo.put("fen_lei", name);
        jo.put("more_link", more);
        // An empty sites list still writes an empty dao_hang array rather than leaving the key
        // out.
        for (int i = 0; i < sites.size(); ++i){
            lsites.put(sites.get(i).toJson());
        }
        jo.put("dao_hang", lsites);
        return jo;
    }
}
