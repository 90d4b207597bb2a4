// Part of the replacement of the app's HTTP API server: the two HTML pages it serves, the goods detail page
// (?url=goods_detail&goods_id=N, opened in the app's WebView) and the pages of the sample shop sites
// (?url=shop&site=N[&goods_id=N]) that the lightning-buy and navigator screens link to.
package com.xiuyi.haitao.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Pages {
    private Pages() {
    }

    static String page(Store s, String url, Map<String, String> q) throws JSONException {
        JSONObject g = s.goods.get(String.valueOf(q.get("goods_id")));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        if (g != null) {
            String id = g.getString("id");
            b.append(g.getString("n")).append("</title></head><body><h3>").append(g.getString("n")).append("</h3><p>¥")
                    .append(Store.money(g.getDouble("p"))).append(" <s>¥").append(Store.money(g.getDouble("m"))).append("</s></p><p>")
                    .append(g.getString("d")).append("</p>");
            for (int i = 1; i <= 3; i++) {
                b.append("<img width=\"96\" src=\"").append(s.img("goods" + id + "_" + i)).append("\">");
            }
            if (url.equals("goods_detail")) {
                b.append("<p><a href=\"javascript:HzbMobileApp.addToCart('").append(id).append("')\">加入购物车</a></p>");
            }
        } else if (url.equals("goods_detail")) {
            b.append("商品不存在</title></head><body><p>商品不存在</p>");
        } else {
            JSONObject shop = s.stores.get(String.valueOf(q.get("site")));
            String name = shop == null ? "海淘导航" : shop.getString("name");
            b.append(name).append("</title></head><body><h3>").append(name).append("</h3><ul>");
            for (JSONObject x : s.goods.values()) {
                if (shop == null || x.getString("s").equals(shop.getString("id"))) {
                    b.append("<li><a href=\"").append(s.host).append("/?url=shop&site=").append(x.getString("s")).append("&goods_id=")
                            .append(x.getString("id")).append("\">").append(x.getString("n")).append("</a></li>");
                }
            }
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }
}
