// Part of the replacement of the app's HTTP API server: the in-memory store, seeded from the JSON files in
// stubs/server/data at each start, and the JSON shapes (goods, lines, orders, photos) the answers share.
package com.xiuyi.haitao.server;

import com.xiuyi.haitao.server.ApiServer.ApiError;
import com.xiuyi.haitao.server.ApiServer.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Store {
    static final String[][] STATES = {{"10001", "已付全款，等待发货"}, {"10002", "已退款"}, {"10003", "等待支付定金"},
            {"10004", "已支付定金，等待到货"}, {"10005", "已错过购买时间"}, {"10006", "商品已到货，请支付余款"}, {"10007", "退款中"}};

    final String host;
    final JSONObject cat;
    final JSONArray regions;
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, JSONObject> skus = new LinkedHashMap<>();
    final Map<String, JSONObject> cats = new LinkedHashMap<>();
    final Map<String, String> parents = new HashMap<>();
    final Map<String, JSONObject> brands = new LinkedHashMap<>();
    final Map<String, JSONObject> stores = new LinkedHashMap<>();
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, List<JSONObject>> carts = new HashMap<>();
    final Map<String, Set<String>> favs = new HashMap<>();
    final Map<String, JSONArray> interests = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, JSONObject> tasks = new HashMap<>();
    final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> addresses = new ArrayList<>();
    final List<JSONObject> notices = new ArrayList<>();
    final List<JSONObject> bookings = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    final List<JSONObject> reports = new ArrayList<>();
    final List<JSONObject> mails = new ArrayList<>();
    private int seq = 1000;

    Store(String host, String dataDir) throws JSONException {
        this.host = host;
        cat = new JSONObject(read(dataDir, "catalog.json"));
        regions = new JSONArray(read(dataDir, "regions.json"));
        JSONObject root = new JSONObject().put("id", "0").put("name", "全部分类").put("children", cat.getJSONArray("categories"));
        addCategory(root, null);
        for (JSONObject o : objs(cat.getJSONArray("brands"))) {
            brands.put(o.getString("id"), o);
        }
        for (JSONObject o : objs(cat.getJSONArray("stores"))) {
            stores.put(o.getString("id"), o);
        }
        for (JSONObject o : objs(new JSONArray(read(dataDir, "goods.json")))) {
            addGoods(o);
        }
        for (JSONObject c : objs(cat.getJSONArray("comments"))) {
            comment(c.getString("goods"), c.optString("uid", "0"), c.getString("user"), c.getString("text"), new JSONArray(),
                    "2015-02-" + (10 + comments.size() % 18) + " 12:00:00");
        }
        JSONObject u = new JSONObject(read(dataDir, "users.json"));
        for (JSONObject o : objs(u.getJSONArray("users"))) {
            users.put(o.getString("uid"), o);
        }
        for (JSONObject o : objs(u.getJSONArray("addresses"))) {
            addresses.add(o.put("address_id", id()));
        }
        for (JSONObject s : objs(u.getJSONArray("orders"))) {
            List<JSONObject> lines = new ArrayList<>();
            JSONArray ls = s.getJSONArray("lines");
            for (int i = 0; i < ls.length(); i++) {
                lines.add(new JSONObject().put("sku_id", ls.getJSONArray(i).getString(0)).put("quantity", ls.getJSONArray(i).getInt(1)));
            }
            JSONObject order = order(s.getString("uid"), lines, addresses.get(0), "", s.getString("time"));
            order.put("state", s.getString("state"));
            if (s.has("track")) {
                order.put("track", s.getJSONArray("track"));
            }
        }
        for (JSONObject b : objs(u.getJSONArray("bookings"))) {
            bookings.add(reserve(b.getString("uid"), b.getString("sku"), b.getInt("qty")).put("reserve_order_id", id())
                    .put("state", b.getString("state")).put("address_id", addresses.get(0).getString("address_id")));
        }
        for (JSONObject n : objs(u.getJSONArray("notices"))) {
            notices.add(reserve(n.getString("uid"), n.getString("sku"), n.getInt("qty")));
        }
        for (JSONObject o : objs(u.getJSONArray("favs"))) {
            favs(o.getString("uid")).addAll(strs(o.getJSONArray("goods")));
        }
    }

    static List<JSONObject> objs(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    static List<String> strs(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getString(i));
        }
        return l;
    }

    /** A notice or booking record of uid for a SKU. */
    JSONObject reserve(String uid, String skuId, int qty) throws JSONException {
        return new JSONObject().put("uid", uid).put("sku_id", skuId).put("goods_id", sku(skuId).getString("g")).put("quantity", qty);
    }

    private String read(String dir, String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8).replace("$HOST", host);
        } catch (IOException e) {
            throw new IllegalStateException("seed data missing: " + Paths.get(dir, name).toAbsolutePath(), e);
        }
    }

    private void addCategory(JSONObject c, String parent) throws JSONException {
        cats.put(c.getString("id"), c);
        parents.put(c.getString("id"), parent);
        JSONArray ch = c.optJSONArray("children");
        for (int i = 0; ch != null && i < ch.length(); i++) {
            addCategory(ch.getJSONObject(i), c.getString("id"));
        }
    }

    /** Builds the goods' attributes (value ids gid*1000+k) and one SKU per combination (ids gid*100+n). */
    private void addGoods(JSONObject g) throws JSONException {
        int gid = g.getInt("id");
        JSONArray attributes = new JSONArray();
        List<List<JSONObject>> combos = new ArrayList<>();
        combos.add(new ArrayList<>());
        JSONArray groups = g.optJSONArray("a");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray grp = groups.getJSONArray(i);
            List<List<JSONObject>> next = new ArrayList<>();
            List<JSONObject> values = new ArrayList<>();
            for (int j = 1; j < grp.length(); j++) {
                JSONObject v = new JSONObject().put("attr_name", grp.getString(0))
                        .put("attr_value_id", String.valueOf(gid * 1000 + attributes.length() + 1)).put("attr_value", grp.getString(j));
                attributes.put(v);
                values.add(v);
            }
            for (List<JSONObject> c : combos) {
                for (JSONObject v : values) {
                    List<JSONObject> n = new ArrayList<>(c);
                    n.add(v);
                    next.add(n);
                }
            }
            combos = next;
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < combos.size(); i++) {
            String id = String.valueOf(gid * 100 + i + 1);
            JSONArray q = g.optJSONArray("q");
            skus.put(id, new JSONObject().put("id", id).put("g", g.getString("id")).put("attributes", new JSONArray(combos.get(i)))
                    .put("stock", q == null ? 20 : q.getInt(i)));
            ids.put(id);
        }
        g.put("attributes", attributes).put("skus", ids);
        goods.put(g.getString("id"), g);
    }

    // ---- look-ups ----

    JSONObject goods(String id) throws JSONException {
        JSONObject g = goods.get(id);
        if (g == null) {
            throw new ApiError(404, "商品不存在");
        }
        return g;
    }

    JSONObject sku(String id) throws JSONException {
        JSONObject s = skus.get(id);
        if (s == null) {
            throw new ApiError(404, "商品规格不存在");
        }
        return s;
    }

    JSONObject category(String id) throws JSONException {
        JSONObject c = cats.get(id.isEmpty() ? "0" : id);
        if (c == null) {
            throw new ApiError(404, "分类不存在");
        }
        return c;
    }

    /** The category and every category below it. */
    Set<String> subtree(String id) {
        Set<String> out = new HashSet<>();
        for (String c : cats.keySet()) {
            for (String p = c; p != null; p = parents.get(p)) {
                if (p.equals(id)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    static JSONObject find(List<JSONObject> list, String key, String value, String uid) throws JSONException {
        for (JSONObject o : list) {
            if (o.optString(key).equals(value) && (uid == null || o.optString("uid").equals(uid))) {
                return o;
            }
        }
        return null;
    }

    Set<String> favs(String uid) {
        return favs.computeIfAbsent(uid, k -> new HashSet<>());
    }

    String id() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** A new session for uid ("" = guest), answered as {uid, sid}. */
    JSONObject newSession(String uid) throws JSONException {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, uid);
        return new JSONObject().put("uid", uid).put("sid", sid);
    }

    /** One page of a list: pagination.page / pagination.count (default 1 / 10); sets the answer's paginated. */
    static <T> List<T> page(Req r, List<T> all) throws JSONException {
        JSONObject p = r.json.optJSONObject("pagination");
        int count = p == null || p.optInt("count") < 1 ? 10 : p.optInt("count");
        int page = p == null ? 1 : Math.max(1, p.optInt("page", 1));
        int from = Math.min(all.size(), (page - 1) * count), to = Math.min(all.size(), from + count);
        r.paginated = new JSONObject().put("total", all.size()).put("count", to - from).put("more", to < all.size() ? 1 : 0);
        return new ArrayList<>(all.subList(from, to));
    }

    // ---- JSON shapes ----

    String img(String name) {
        return host + "/img/" + name + ".png";
    }

    JSONObject photo(String name) throws JSONException {
        String url = img(name);
        return new JSONObject().put("url", url).put("thumb", url).put("small", url);
    }

    static String zhekou(JSONObject g) {
        double z = Math.round(g.optDouble("p") * 100 / g.optDouble("m")) / 10.0;
        return z >= 10 ? "10" : String.format(Locale.ROOT, "%.1f", z);
    }

    int stock(JSONObject g) throws JSONException {
        int n = 0;
        for (String id : strs(g.getJSONArray("skus"))) {
            n += skus.get(id).getInt("stock");
        }
        return n;
    }

    /** A goods as the lists read it (IGOODS, COLLECTIONGOODS and SIMPLEGOODS keys together). */
    JSONObject goods(JSONObject g, String uid) throws JSONException {
        String id = g.getString("id");
        JSONArray marks = new JSONArray();
        JSONArray k = g.optJSONArray("k");
        for (int i = 0; k != null && i < k.length(); i++) {
            marks.put(new JSONObject().put("mark_id", k.getString(i)).put("title", cat.getJSONObject("marks").getString(k.getString(i))));
        }
        boolean reserved = find(notices, "goods_id", id, uid) != null || find(bookings, "goods_id", id, uid) != null;
        String type = g.getString("t");
        return new JSONObject().put("id", id).put("goods_id", id).put("goods_name", g.getString("n")).put("name", g.getString("n"))
                .put("cat_id", g.getString("c")).put("brand_id", g.getString("b")).put("goods_type", type).put("summary", g.getString("d"))
                .put("shop_price", money(g.getDouble("p"))).put("promote_price", money(g.getDouble("p")))
                .put("market_price", money(g.getDouble("m"))).put("goods_original_price", money(g.getDouble("o")))
                .put("zhekou_price", zhekou(g)).put("goods_retransfer_fee", money(g.getDouble("f"))).put("service_fee", "0.00")
                .put("img", photo("goods" + id)).put("store", stores.get(g.getString("s")).getString("name"))
                .put("store_logo", img("store" + g.getString("s")))
                .put("shopping_url", host + "/?url=shop&site=" + g.getString("s") + "&goods_id=" + id)
                .put("collected", favs(uid).contains(id) ? 1 : 0).put("reserved", reserved ? 1 : 0).put("has_detail", 1)
                .put("max_buy_number", 5).put("stock_number", stock(g)).put("goods_number", stock(g))
                .put("arrival_time", "xianhuo".equals(type) ? "7天内到货" : "预计30天内到货")
                .put("activity_title", g.optString("act")).put("short_tip", g.optString("act")).put("short_tip_style", 0)
                .put("marks", marks);
    }

    /** A goods with everything the detail screen and the add-to-cart popup read. */
    JSONObject detail(JSONObject g, String uid) throws JSONException {
        JSONObject o = goods(g, uid);
        String id = g.getString("id");
        JSONArray pics = new JSONArray(), skuList = new JSONArray(), cmts = new JSONArray(), promote = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            pics.put(photo("goods" + id + "_" + i));
        }
        for (String s : strs(g.getJSONArray("skus"))) {
            JSONObject sku = skus.get(s);
            JSONArray attrs = new JSONArray();
            StringBuilder title = new StringBuilder(g.getString("n"));
            for (JSONObject a : objs(sku.getJSONArray("attributes"))) {
                attrs.put(a.getString("attr_value_id"));
                title.append(' ').append(a.getString("attr_value"));
            }
            int stock = sku.getInt("stock");
            skuList.put(new JSONObject().put("sku_id", sku.getString("id")).put("shop_price", g.getDouble("p"))
                    .put("market_price", g.getDouble("m")).put("retransfer_fee", g.getDouble("f")).put("title", title.toString())
                    .put("enable", stock > 0 ? 1 : 0).put("zhekou_price", zhekou(g)).put("max_buy_number", o.getInt("max_buy_number"))
                    .put("stock_number", stock).put("attrs", attrs));
        }
        for (JSONObject c : comments) {
            if (c.getString("goods_id").equals(id) && cmts.length() < 3) {
                cmts.put(c);
            }
        }
        for (JSONObject p : goods.values()) {
            if (p.getString("c").equals(g.getString("c")) && p != g && promote.length() < 4) {
                promote.put(goods(p, uid));
            }
        }
        return o.put("pictures", pics).put("skus", skuList).put("attributes", g.getJSONArray("attributes")).put("comments", cmts)
                .put("promote_goods", promote);
    }

    /** A cart, order or booking line: the goods of the SKU with its attributes, quantity and the line's fee total. */
    JSONObject line(String skuId, int qty, String uid) throws JSONException {
        JSONObject sku = sku(skuId);
        JSONObject g = goods.get(sku.getString("g"));
        JSONArray attrs = new JSONArray();
        for (JSONObject a : objs(sku.getJSONArray("attributes"))) {
            attrs.put(a.getString("attr_name") + ": " + a.getString("attr_value"));
        }
        return goods(g, uid).put("sku_id", skuId).put("quantity", qty).put("goods_retransfer_fee", money(g.getDouble("f") * qty))
                .put("attributes", sku.getJSONArray("attributes")).put("attrs", attrs);
    }

    /** Totals of lines {sku_id, quantity}: goods price, retransfer fee (shipping), service fee, total and count. */
    JSONObject totals(List<JSONObject> lines) throws JSONException {
        double price = 0, fee = 0;
        int count = 0;
        for (JSONObject l : lines) {
            JSONObject g = goods.get(sku(l.getString("sku_id")).getString("g"));
            int q = l.getInt("quantity");
            price += g.getDouble("p") * q;
            fee += g.getDouble("f") * q;
            count += q;
        }
        return new JSONObject().put("total_goods_price", money(price)).put("total_retransfer_fee", money(fee))
                .put("total_service_fee", "0.00").put("total_price", money(price + fee)).put("total_goods_count", String.valueOf(count));
    }

    /** Places an order for lines {sku_id, quantity}: checks and takes the stock; the order starts unpaid. */
    JSONObject order(String uid, List<JSONObject> lines, JSONObject address, String notes, String time) throws JSONException {
        if (lines.isEmpty()) {
            throw new ApiError(3002, "请至少选择一件商品");
        }
        for (JSONObject l : lines) {
            if (sku(l.getString("sku_id")).getInt("stock") < l.getInt("quantity") || l.getInt("quantity") < 1) {
                throw new ApiError(3001, goods.get(sku(l.getString("sku_id")).getString("g")).getString("n") + " 库存不足");
            }
        }
        JSONArray ls = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject sku = skus.get(l.getString("sku_id"));
            sku.put("stock", sku.getInt("stock") - l.getInt("quantity"));
            ls.put(new JSONObject().put("sku_id", l.getString("sku_id")).put("quantity", l.getInt("quantity")));
        }
        String place = "";
        for (String k : new String[] {"province", "area", "city", "street"}) {
            place += "其他".equals(address.optString(k)) ? "" : address.optString(k);
        }
        JSONObject o = new JSONObject().put("order_id", id()).put("uid", uid).put("state", "unpay").put("create_time", time)
                .put("lines", ls).put("name", address.optString("name")).put("mobile", address.optString("mobile"))
                .put("zipcode", address.optString("zipcode")).put("idcard_no", address.optString("idcard_no"))
                .put("address", place).put("notes", notes).put("track", new JSONArray());
        orders.add(0, o);
        return o;
    }

    JSONObject orderJson(JSONObject o, String uid) throws JSONException {
        JSONObject out = new JSONObject(o.toString());
        out.remove("lines");
        out.remove("track");
        out.remove("uid");
        List<JSONObject> lines = new ArrayList<>();
        JSONArray list = new JSONArray();
        for (JSONObject l : objs(o.getJSONArray("lines"))) {
            lines.add(l);
            list.put(line(l.getString("sku_id"), l.getInt("quantity"), uid));
        }
        JSONObject t = totals(lines);
        double deposit = o.optDouble("deposit", 0);
        t.put("total_goods_price", money(t.getDouble("total_goods_price") - deposit)).put("total_price", money(t.getDouble("total_price") - deposit));
        for (String k : t.keySet()) {
            out.put(k, t.get(k));
        }
        return out.put("order_goods_list", list);
    }

    JSONObject comment(String goodsId, String uid, String userName, String content, JSONArray images, String time) throws JSONException {
        JSONObject c = new JSONObject().put("id", id()).put("goods_id", goodsId).put("user_id", uid).put("user_name", userName)
                .put("parent_id", "0").put("content", content).put("update_time", time).put("images", images);
        comments.add(0, c);
        return c;
    }

    /** A booking (or, without a state, an arrival notice) as the reserve lists read it. */
    JSONObject bookingJson(JSONObject b) throws JSONException {
        String state = b.optString("state"), msg = "";
        for (String[] s : STATES) {
            msg = s[0].equals(state) ? s[1] : msg;
        }
        JSONObject out = line(b.getString("sku_id"), b.getInt("quantity"), b.getString("uid"));
        out.remove("attributes"); // the reserve lists show the "attrs" strings, read only when "attributes" is absent
        return b.has("state") ? out.put("reserve_order_id", b.getString("reserve_order_id")).put("state", state).put("state_msg", msg) : out;
    }

    JSONObject user(JSONObject u) throws JSONException {
        return new JSONObject().put("id", u.getString("uid")).put("uid", u.getString("uid")).put("name", u.getString("name"))
                .put("email", u.optString("email"));
    }
}
