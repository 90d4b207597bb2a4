// Part of the replacement of the app's HTTP API server: the catalogue answers (config, home, goods, categories, brands,
// search, topics, special sales, pre-sales, saohuo, shop sites, navigator, hot words, regions, comments), all read
// from the seed data; a session, when sent, only sets the collected/reserved flags.
package com.xiuyi.haitao.server;

import com.xiuyi.haitao.server.ApiServer.ApiError;
import com.xiuyi.haitao.server.ApiServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Catalog {
    private Catalog() {
    }

    static Object config(Store s, Req r) throws JSONException {
        return new JSONObject().put("share_url", s.host + "/?url=goods_detail&goods_id=").put("site_url", s.host + "/")
                .put("support_sites", new JSONArray().put("127.0.0.1")).put("payments", new JSONArray().put("alipay").put("unionpay"));
    }

    static JSONArray players(Store s) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> banners = Store.objs(s.cat.getJSONArray("banners"));
        for (int i = 0; i < banners.size(); i++) {
            JSONObject b = banners.get(i);
            out.put(new JSONObject().put("photo", s.photo("banner" + (i + 1))).put("action", b.optString("action"))
                    .put("action_id", b.optInt("id")).put("description", b.optString("desc")).put("url", b.optString("url"))
                    .put("keyword", URLEncoder.encode(b.optString("keyword"), StandardCharsets.UTF_8)));
        }
        return out;
    }

    static JSONArray goodsList(Store s, List<JSONObject> goods, String uid) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) {
            out.put(s.goods(g, uid));
        }
        return out;
    }

    /** At most the first n of the list. */
    static <T> List<T> first(List<T> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    static List<JSONObject> byIds(Store s, JSONArray ids) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (String id : Store.strs(ids)) {
            out.add(s.goods(id));
        }
        return out;
    }

    static List<JSONObject> ofType(Store s, String... types) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.goods.values()) {
            if (List.of(types).contains(g.getString("t"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** home/index3: banners and the in-stock goods on the first page, the reservable goods paged. */
    static Object home(Store s, Req r) throws JSONException {
        JSONObject data = new JSONObject().put("yuding_goods", goodsList(s, Store.page(r, ofType(s, "yuding", "tongzhi")), r.viewer()));
        JSONObject p = r.json.optJSONObject("pagination");
        if (p == null || p.optInt("page", 1) <= 1) {
            data.put("banner", new JSONObject().put("main", players(s))).put("xianhuo_goods", goodsList(s, ofType(s, "xianhuo"), r.viewer()));
        }
        return data;
    }

    static JSONObject discounts(Store s, String uid) throws JSONException {
        List<JSONObject> all = new ArrayList<>(s.goods.values());
        all.sort(Comparator.comparingDouble(g -> Double.parseDouble(Store.zhekou(g))));
        return new JSONObject().put("remain_time", "86400").put("goods", goodsList(s, first(all, 6), uid));
    }

    static Object discount(Store s, Req r) throws JSONException {
        return discounts(s, r.viewer());
    }

    /** home/index: the older all-in-one home page. */
    static Object homeAll(Store s, Req r) throws JSONException {
        JSONArray nav = new JSONArray(), catGoods = new JSONArray(), topics = new JSONArray(), brands = new JSONArray();
        for (JSONObject c : Store.objs(s.cats.get("0").getJSONArray("children"))) {
            String id = c.getString("id");
            nav.put(new JSONObject().put("id", id).put("name", c.getString("name")).put("img", s.img("cat" + id)).put("hasChild", 1));
            catGoods.put(new JSONObject().put("id", id).put("name", c.getString("name")).put("desc", c.optString("desc"))
                    .put("img", s.img("cat" + id)).put("goods", goodsList(s, first(inCategory(s, id), 4), r.viewer())));
        }
        for (JSONObject t : Store.objs(s.cat.getJSONArray("topics"))) {
            topics.put(topic(s, t, t.getJSONArray("goods"), r.viewer()));
        }
        for (JSONObject b : s.brands.values()) {
            brands.put(brand(s, b));
        }
        return new JSONObject().put("banner", new JSONObject().put("player", players(s))).put("nav_category", nav)
                .put("category_goods", catGoods).put("discount_goods", discounts(s, r.viewer())).put("topics", topics).put("brands", brands);
    }

    static Object goods(Store s, Req r) throws JSONException {
        return s.detail(s.goods(r.need("goods_id", "id")), r.viewer());
    }

    static List<JSONObject> inCategory(Store s, String cid) throws JSONException {
        Set<String> cats = s.subtree(s.category(cid).getString("id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : s.goods.values()) {
            if (cats.contains(g.getString("c"))) {
                out.add(g);
            }
        }
        return out;
    }

    static JSONObject brand(Store s, JSONObject b) throws JSONException {
        String id = b.getString("id");
        return new JSONObject().put("brand_id", id).put("name", b.getString("name")).put("logo", s.img("brand" + id))
                .put("description", b.getString("name") + " 官方授权").put("url", "");
    }

    static JSONArray brandsOf(Store s, List<JSONObject> goods) throws JSONException {
        Set<Integer> ids = new TreeSet<>();
        for (JSONObject g : goods) {
            ids.add(g.getInt("b"));
        }
        JSONArray out = new JSONArray();
        for (int id : ids) {
            out.put(brand(s, s.brands.get(String.valueOf(id))));
        }
        return out;
    }

    /** A category with its brands and, recursively, its sub-categories (CATEGORYITEM). */
    static JSONObject node(Store s, JSONObject c) throws JSONException {
        String id = c.getString("id");
        JSONArray children = new JSONArray();
        for (JSONObject ch : Store.objs(c.optJSONArray("children"))) {
            children.put(node(s, ch));
        }
        return new JSONObject().put("id", id).put("name", c.getString("name")).put("desc", c.optString("desc")).put("url", "")
                .put("img", s.img("cat" + id)).put("icon", s.img("caticon" + id)).put("hasChild", children.length() > 0 ? 1 : 0)
                .put("brands", brandsOf(s, inCategory(s, id))).put("children", children);
    }

    static Object category(Store s, Req r) throws JSONException {
        return node(s, s.category(r.str("id", "category_id")));
    }

    static Object channel(Store s, Req r) throws JSONException {
        String cid = r.need("id", "category_id");
        List<JSONObject> goods = inCategory(s, cid);
        return new JSONObject().put("banner", players(s)).put("brand", brandsOf(s, goods))
                .put("goods", goodsList(s, Store.page(r, goods), r.viewer()));
    }

    /** brand: with category_id the paged brands of that category ("0" = all, hot first); without, the brands page. */
    static Object brand(Store s, Req r) throws JSONException {
        String cid = r.str("category_id", "id");
        if (!cid.isEmpty()) {
            JSONArray all = brandsOf(s, inCategory(s, cid));
            List<JSONObject> list = Store.objs(all);
            return new JSONArray(Store.page(r, list));
        }
        JSONArray recommend = new JSONArray(), catBrands = new JSONArray();
        for (JSONObject b : first(new ArrayList<>(s.brands.values()), 8)) {
            recommend.put(brand(s, b));
        }
        for (JSONObject c : Store.objs(s.cats.get("0").getJSONArray("children"))) {
            catBrands.put(new JSONObject().put("category", new JSONObject().put("cat_id", c.getString("id")).put("cat_name", c.getString("name")))
                    .put("brand", brandsOf(s, inCategory(s, c.getString("id")))));
        }
        return new JSONObject().put("banners", players(s)).put("recommend_brands", recommend).put("category_brands", catBrands);
    }

    static Object search(Store s, Req r) throws JSONException {
        JSONObject f = r.json.optJSONObject("filter");
        Req fr = new Req(s, r.path, f == null ? r.json : f, null);
        String kw = fr.str("keywords", "keyword").trim().toLowerCase(), cid = fr.str("category_id"), bid = fr.str("brand_id");
        List<JSONObject> goods = cid.isEmpty() ? new ArrayList<>(s.goods.values()) : inCategory(s, cid);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods) {
            String text = (g.getString("n") + " " + g.getString("d") + " " + s.brands.get(g.getString("b")).getString("name") + " "
                    + s.cats.get(g.getString("c")).getString("name")).toLowerCase();
            if ((bid.isEmpty() || bid.equals(g.getString("b"))) && text.contains(kw)) {
                out.add(g);
            }
        }
        return goodsList(s, Store.page(r, out), r.viewer());
    }

    /** A topic (COLLECTIONSITEM) with the given goods. */
    static JSONObject topic(Store s, JSONObject t, JSONArray goodsIds, String uid) throws JSONException {
        String id = t.getString("id");
        return new JSONObject().put("topic_id", id).put("title", t.getString("title")).put("description", t.getString("desc"))
                .put("keywords", t.optString("keywords")).put("topic_img", s.img("topic" + id)).put("title_img", s.img("topictitle" + id))
                .put("goods", goodsList(s, byIds(s, goodsIds), uid));
    }

    /** topic: without topic_id the paged topic list; with it (or for youhui) the topic with one page of its goods. */
    static Object topic(Store s, Req r) throws JSONException {
        String id = r.str("topic_id", "id");
        if (r.path.equals("youhui")) {
            JSONObject t = new JSONObject().put("id", "-1").put("title", "海淘优惠").put("desc", "精选折扣好货");
            return topic(s, t, new JSONArray(Store.page(r, Store.strs(s.cat.getJSONArray("youhui")))), r.viewer());
        }
        List<JSONObject> topics = Store.objs(s.cat.getJSONArray("topics"));
        if (id.isEmpty()) {
            JSONArray out = new JSONArray();
            for (JSONObject t : Store.page(r, topics)) {
                out.put(topic(s, t, new JSONArray(first(Store.strs(t.getJSONArray("goods")), 3)), r.viewer()));
            }
            return out;
        }
        JSONObject t = Store.find(topics, "id", id, null);
        if (t == null) {
            throw new ApiError(404, "专辑不存在");
        }
        return topic(s, t, new JSONArray(Store.page(r, Store.strs(t.getJSONArray("goods")))), r.viewer());
    }

    static JSONObject sale(Store s, JSONObject x) throws JSONException {
        return new JSONObject().put("special_sale_id", x.getString("id")).put("title", x.getString("title"))
                .put("image", s.img("sale" + x.getString("id"))).put("activity_time", x.getString("time"))
                .put("discount", x.getString("discount")).put("description", x.getString("title") + "，" + x.getString("discount"));
    }

    static Object specialSales(Store s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject x : Store.page(r, Store.objs(s.cat.getJSONArray("special_sales")))) {
            out.put(sale(s, x));
        }
        return new JSONObject().put("banners", players(s)).put("special_sales", out);
    }

    static Object specialSaleGoods(Store s, Req r) throws JSONException {
        JSONObject x = Store.find(Store.objs(s.cat.getJSONArray("special_sales")), "id", r.need("special_sale_id", "id"), null);
        if (x == null) {
            throw new ApiError(404, "特卖不存在");
        }
        return new JSONObject().put("special_sale", sale(s, x)).put("goods", goodsList(s, Store.page(r, byIds(s, x.getJSONArray("goods"))), r.viewer()));
    }

    static Object presale(Store s, Req r) throws JSONException {
        JSONObject x = Store.find(Store.objs(s.cat.getJSONArray("presales")), "id", r.need("id", "presale_id"), null);
        if (x == null) {
            throw new ApiError(404, "预售不存在");
        }
        JSONObject p = new JSONObject().put("presale_id", x.getString("id")).put("title", x.getString("title"))
                .put("description", x.getString("desc")).put("image", s.img("presale" + x.getString("id")));
        return new JSONObject().put("presale", p).put("goods", goodsList(s, Store.page(r, byIds(s, x.getJSONArray("goods"))), r.viewer()));
    }

    static Object saohuo(Store s, Req r) throws JSONException {
        return goodsList(s, Store.page(r, ofType(s, "xianhuo")), r.viewer());
    }

    static JSONObject site(Store s, String id) throws JSONException {
        return new JSONObject().put("name", s.stores.get(id).getString("name")).put("logo", s.img("store" + id))
                .put("url", s.host + "/?url=shop&site=" + id);
    }

    static Object sites(Store s) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : s.stores.keySet()) {
            out.put(site(s, id));
        }
        return out;
    }

    /** daohang: categories of exactly 8 sites each (NAVCAT). */
    static Object nav(Store s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject n : Store.objs(s.cat.getJSONArray("nav"))) {
            JSONArray sites = new JSONArray();
            for (String id : Store.strs(n.getJSONArray("sites"))) {
                JSONObject x = site(s, id);
                sites.put(new JSONObject().put("url", x.getString("url")).put("img_url", x.getString("logo")).put("name", x.getString("name")));
            }
            out.put(new JSONObject().put("fen_lei", n.getString("name")).put("more_link", s.host + "/?url=shop").put("dao_hang", sites));
        }
        return out;
    }

    static Object trends(Store s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : Store.objs(s.cat.getJSONArray("trends"))) {
            out.put(new JSONObject().put("text", t.getString("text")).put("action", t.getString("action"))
                    .put("action_id", t.optString("id")).put("keyword", t.optString("keyword")).put("url", t.optString("url")));
        }
        return out;
    }

    /** region_list: the regions under parent_id ("0" = provinces). */
    static Object regions(Store s, Req r) throws JSONException {
        String parent = r.str("parent_id", "id");
        JSONArray level = s.regions;
        if (!parent.isEmpty() && !parent.equals("0")) {
            level = null;
            List<JSONObject> todo = Store.objs(s.regions);
            while (!todo.isEmpty() && level == null) {
                JSONObject x = todo.remove(0);
                level = x.getString("id").equals(parent) ? x.optJSONArray("c") : null;
                todo.addAll(Store.objs(x.optJSONArray("c")));
            }
            if (level == null) {
                throw new ApiError(404, "地区不存在");
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject x : Store.objs(level)) {
            out.put(new JSONObject().put("id", x.getString("id")).put("name", x.getString("name")));
        }
        return out;
    }

    static Object comments(Store s, Req r) throws JSONException {
        String gid = s.goods(r.need("goods_id")).getString("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.comments) {
            if (c.getString("goods_id").equals(gid)) {
                list.add(c);
            }
        }
        return new JSONArray(Store.page(r, list));
    }
}
