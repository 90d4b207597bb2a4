// Part of the replacement of the app's HTTP API server: the buying side. Cart (guest carts live on a guest session),
// checkout and server-computed totals, orders from the cart or one SKU, payment signing, arrival notices and
// bookings with their states 10001-10007, lightning-buy tasks.
package com.xiuyi.haitao.server;

import com.xiuyi.haitao.server.ApiServer.ApiError;
import com.xiuyi.haitao.server.ApiServer.Req;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Shop {
    private Shop() {
    }

    static List<JSONObject> cart(Store s, String owner) {
        return s.carts.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    static JSONObject buyable(Store s, String skuId, int qty) throws JSONException {
        JSONObject sku = s.sku(skuId);
        JSONObject g = s.goods.get(sku.getString("g"));
        if (!g.getString("t").equals("xianhuo")) {
            throw new ApiError(3003, "该商品尚未到货，暂时不能购买");
        }
        if (qty < 1 || qty > sku.getInt("stock")) {
            throw new ApiError(3001, sku.getInt("stock") == 0 ? "您选择的商品目前缺货" : "库存不足");
        }
        return sku;
    }

    static JSONObject cartLine(List<JSONObject> lines, String cartId) throws JSONException {
        JSONObject l = Store.find(lines, "cart_id", cartId, null);
        if (l == null) {
            throw new ApiError(404, "购物车中没有该商品");
        }
        return l;
    }

    /** cart/*: a request without a session gets a guest session; every answer but count carries it and the cart. */
    static Object cart(Store s, Req r) throws JSONException {
        String uid = r.uid(), sid = r.sid();
        if (r.path.equals("cart/count")) {
            int n = 0;
            for (JSONObject l : sid.isEmpty() ? new ArrayList<JSONObject>() : cart(s, uid.isEmpty() ? "s" + sid : "u" + uid)) {
                n += l.getInt("quantity");
            }
            return new JSONObject().put("count", n);
        }
        JSONObject session = sid.isEmpty() ? s.newSession("") : new JSONObject().put("uid", uid).put("sid", sid);
        List<JSONObject> lines = cart(s, uid.isEmpty() ? "s" + session.getString("sid") : "u" + uid);
        if (r.path.equals("cart/add")) {
            String skuId = r.need("sku_id");
            int qty = r.json.optInt("quantity", 1);
            JSONObject l = Store.find(lines, "sku_id", skuId, null);
            buyable(s, skuId, qty + (l == null ? 0 : l.getInt("quantity")));
            if (l == null) {
                lines.add(new JSONObject().put("cart_id", s.id()).put("sku_id", skuId).put("quantity", qty));
            } else {
                l.put("quantity", l.getInt("quantity") + qty);
            }
        } else if (r.path.equals("cart/update")) {
            JSONArray actions = r.json.optJSONArray("cart_data");
            for (JSONObject a : Store.objs(actions)) {
                JSONObject l = cartLine(lines, a.optString("cart_id"));
                if (a.optString("action").equals("delete") || a.optInt("quantity") < 1) {
                    lines.remove(l);
                } else {
                    buyable(s, l.getString("sku_id"), a.getInt("quantity"));
                    l.put("quantity", a.getInt("quantity"));
                }
            }
        } else if (r.path.equals("cart/delete")) {
            lines.remove(cartLine(lines, r.need("cart_id")));
        }
        JSONArray list = new JSONArray();
        for (JSONObject l : lines) {
            list.put(s.line(l.getString("sku_id"), l.getInt("quantity"), uid).put("cart_id", l.getString("cart_id")));
        }
        return new JSONObject().put("session", session).put("cart_data", s.totals(lines).put("cart_goods_list", list));
    }

    /** The cart lines named by cart_ids, from the caller's cart. */
    static List<JSONObject> selected(Store s, Req r, String owner) throws JSONException {
        JSONArray ids = r.json.optJSONArray("cart_ids");
        if (ids == null || ids.length() == 0) {
            throw new ApiError(3002, "请至少选择一件商品");
        }
        List<JSONObject> out = new ArrayList<>();
        for (String id : Store.strs(ids)) {
            out.add(cartLine(cart(s, owner), id));
        }
        return out;
    }

    static String owner(Req r) {
        String uid = r.uid();
        return uid.isEmpty() ? "s" + r.sid() : "u" + uid;
    }

    /** order/checkout {cart_ids} and order/calculate_price {sku_id, quantity}: the totals. */
    static Object checkout(Store s, Req r) throws JSONException {
        if (r.path.equals("order/checkout")) {
            return s.totals(selected(s, r, owner(r)));
        }
        int qty = r.json.optInt("quantity", 1);
        buyable(s, r.need("sku_id"), qty);
        List<JSONObject> one = new ArrayList<>();
        one.add(new JSONObject().put("sku_id", r.str("sku_id")).put("quantity", qty));
        return s.totals(one);
    }

    /** order/buy {cart_ids, address_id, notes} (the lines leave the cart) and order/direct_buy {sku_id, quantity, address_id, notes}. */
    static Object buy(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        JSONObject address = Users.addressOf(s, uid, r.need("address_id"));
        List<JSONObject> lines = new ArrayList<>();
        if (r.path.equals("order/buy")) {
            lines = selected(s, r, "u" + uid);
        } else {
            lines.add(new JSONObject().put("sku_id", r.need("sku_id")).put("quantity", r.json.optInt("quantity", 1)));
        }
        for (JSONObject l : lines) {
            buyable(s, l.getString("sku_id"), l.getInt("quantity"));
        }
        JSONObject o = s.order(uid, lines, address, r.str("notes"), Store.now());
        cart(s, "u" + uid).removeAll(lines);
        return placed(s, o);
    }

    static JSONObject placed(Store s, JSONObject o) throws JSONException {
        JSONObject j = s.orderJson(o, o.getString("uid"));
        return new JSONObject().put("order_id", j.getString("order_id")).put("total_price", j.getString("total_price"))
                .put("total_goods_count", j.getString("total_goods_count"));
    }

    static Object orders(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : s.orders) {
            if (o.getString("uid").equals(uid)) {
                mine.add(o);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject o : Store.page(r, mine)) {
            out.put(s.orderJson(o, uid));
        }
        return out;
    }

    static JSONObject orderOf(Store s, Req r) throws JSONException {
        JSONObject o = Store.find(s.orders, "order_id", r.need("order_id"), r.user().getString("uid"));
        if (o == null) {
            throw new ApiError(404, "订单不存在");
        }
        return o;
    }

    /** order/view, order/delete (cancels an unpaid order and gives the stock back), order/track (paid orders). */
    static Object order(Store s, Req r) throws JSONException {
        JSONObject o = orderOf(s, r);
        if (r.path.equals("order/view")) {
            return s.orderJson(o, o.getString("uid"));
        }
        if (r.path.equals("order/track")) {
            if (o.getString("state").equals("unpay")) {
                throw new ApiError(3004, "订单尚未付款，暂无物流信息");
            }
            return o.getJSONArray("track");
        }
        if (!o.getString("state").equals("unpay")) {
            throw new ApiError(3005, "已付款的订单不能取消");
        }
        for (JSONObject l : Store.objs(o.getJSONArray("lines"))) {
            JSONObject sku = s.skus.get(l.getString("sku_id"));
            sku.put("stock", sku.getInt("stock") + l.getInt("quantity"));
        }
        s.orders.remove(o);
        JSONObject b = Store.find(s.bookings, "order_id", o.getString("order_id"), null);
        if (b != null) {
            b.remove("order_id");
        }
        return null;
    }

    static JSONObject bookingOf(Store s, Req r) throws JSONException {
        JSONObject b = Store.find(s.bookings, "reserve_order_id", r.need("reserve_order_id"), r.user().getString("uid"));
        if (b == null) {
            throw new ApiError(404, "预定不存在");
        }
        return b;
    }

    static double deposit(Store s, JSONObject b) throws JSONException {
        return Math.round(s.goods.get(b.getString("goods_id")).getDouble("p") * b.getInt("quantity") * 10) / 100.0;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** order/place_order {service, order_id} and user/reserve/place_order {service, reserve_order_id}: sign_data for the SDK. */
    static Object sign(Store s, Req r) throws JSONException {
        String service = r.need("service"), trade, amount, subject;
        if (!service.equals("alipay") && !service.equals("unionpay")) {
            throw new ApiError(3006, "不支持的支付方式");
        }
        if (r.path.startsWith("order/")) {
            JSONObject o = orderOf(s, r);
            if (!o.getString("state").equals("unpay")) {
                throw new ApiError(3007, "该订单已付款");
            }
            trade = "O" + o.getString("order_id");
            amount = s.orderJson(o, o.getString("uid")).getString("total_price");
            subject = "订单" + o.getString("order_id");
        } else {
            JSONObject b = bookingOf(s, r);
            if (!b.getString("state").equals("10003")) {
                throw new ApiError(3008, "当前状态不能支付定金");
            }
            trade = "R" + b.getString("reserve_order_id");
            amount = Store.money(deposit(s, b));
            subject = "预定定金" + b.getString("reserve_order_id");
        }
        String sign;
        if (service.equals("alipay")) {
            String body = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + trade + "\"&subject=\""
                    + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + amount
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            sign = body + "&sign=\"" + md5(body) + "\"&sign_type=\"MD5\"";
        } else {
            sign = String.format("2015%016d", Long.parseLong(s.id()) * 7919);
        }
        return new JSONObject().put("sign_data", sign);
    }

    /** user/reserve/create {goods_id, sku_id, quantity}, /delete_by_goods_id {goods_id, sku_id}, /list {type, pagination}. */
    static Object notices(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        if (r.path.endsWith("list")) {
            String type = r.need("type");
            if (!type.equals("tongzhi") && !type.equals("yuding")) {
                throw new ApiError(400, "参数错误: type");
            }
            JSONArray out = new JSONArray();
            for (JSONObject x : type.equals("tongzhi") ? s.notices : s.bookings) {
                if (x.getString("uid").equals(uid)) {
                    out.put(s.bookingJson(x));
                }
            }
            return new JSONArray(Store.page(r, Store.objs(out)));
        }
        String gid = s.goods(r.need("goods_id")).getString("id"), skuId = r.str("sku_id");
        JSONObject n = Store.find(s.notices, "sku_id", skuId, uid);
        if (r.path.endsWith("create")) {
            if (!s.sku(r.need("sku_id")).getString("g").equals(gid)) {
                throw new ApiError(404, "商品规格不存在");
            }
            if (n == null) {
                s.notices.add(s.reserve(uid, skuId, r.json.optInt("quantity", 1)));
            } else {
                n.put("quantity", r.json.optInt("quantity", 1));
            }
            return null;
        }
        boolean removed = false;
        for (JSONObject x : new ArrayList<>(s.notices)) {
            if (x.getString("uid").equals(uid) && x.getString("goods_id").equals(gid) && (skuId.isEmpty() || skuId.equals(x.getString("sku_id")))) {
                removed = s.notices.remove(x);
            }
        }
        if (!removed) {
            throw new ApiError(404, "通知不存在");
        }
        return null;
    }

    static void state(JSONObject b, String... allowed) throws JSONException {
        if (!List.of(allowed).contains(b.getString("state"))) {
            throw new ApiError(3009, "当前状态不能进行此操作");
        }
    }

    /** user/reserve/book, /cancel_book, /refund, /calculate_pay_price, /pay. */
    static Object booking(Store s, Req r) throws JSONException {
        if (r.path.endsWith("book") && !r.path.endsWith("cancel_book")) {
            String uid = r.user().getString("uid"), skuId = r.need("sku_id");
            JSONObject g = s.goods(r.need("goods_id"));
            if (!g.getString("t").equals("yuding")) {
                throw new ApiError(3010, "该商品不能预定");
            }
            if (!s.sku(skuId).getString("g").equals(g.getString("id"))) {
                throw new ApiError(404, "商品规格不存在");
            }
            Users.addressOf(s, uid, r.need("address_id"));
            JSONObject b = s.reserve(uid, skuId, r.json.optInt("quantity", 1)).put("reserve_order_id", s.id())
                    .put("state", "10003").put("address_id", r.str("address_id"));
            s.bookings.add(0, b);
            return new JSONObject().put("reserve_order_id", b.getString("reserve_order_id"))
                    .put("total_goods_count", String.valueOf(b.getInt("quantity"))).put("total_price", Store.money(deposit(s, b)));
        }
        JSONObject b = bookingOf(s, r);
        switch (r.path) {
            case "user/reserve/cancel_book":
                state(b, "10002", "10003", "10005");
                s.bookings.remove(b);
                return null;
            case "user/reserve/refund":
                state(b, "10004", "10006");
                b.put("state", "10007").put("notes", r.str("notes"));
                return null;
            case "user/reserve/calculate_pay_price": {
                state(b, "10006");
                JSONObject t = rest(s, b);
                return t.put("total_goods_count", b.getInt("quantity"));
            }
            default: {
                state(b, "10006");
                JSONObject o = Store.find(s.orders, "order_id", b.optString("order_id"), null);
                if (o == null) {
                    List<JSONObject> lines = new ArrayList<>();
                    lines.add(new JSONObject().put("sku_id", b.getString("sku_id")).put("quantity", b.getInt("quantity")));
                    JSONObject addr = Store.find(s.addresses, "address_id", b.getString("address_id"), null);
                    o = s.order(b.getString("uid"), lines, addr == null ? new JSONObject() : addr, "预定余款", Store.now())
                            .put("deposit", deposit(s, b)).put("reserve_order_id", b.getString("reserve_order_id"));
                    b.put("order_id", o.getString("order_id"));
                }
                return placed(s, o);
            }
        }
    }

    /** The balance of a booking: its goods price less the deposit, plus the shipping. */
    static JSONObject rest(Store s, JSONObject b) throws JSONException {
        List<JSONObject> one = new ArrayList<>();
        one.add(new JSONObject().put("sku_id", b.getString("sku_id")).put("quantity", b.getInt("quantity")));
        JSONObject t = s.totals(one);
        double d = deposit(s, b);
        return t.put("total_goods_price", Store.money(t.getDouble("total_goods_price") - d))
                .put("total_price", Store.money(t.getDouble("total_price") - d));
    }

    /** lightningbuy/add {url} makes a task; lightningbuy/check {task_id}: 1 (working) once, then 10 with goods_id for a page of a known goods, else 20. */
    static Object lightning(Store s, Req r) throws JSONException {
        if (r.path.endsWith("add")) {
            String id = s.id();
            s.tasks.put(id, new JSONObject().put("url", r.need("url")).put("checks", 0));
            return new JSONObject().put("task_id", id);
        }
        JSONObject t = s.tasks.get(r.need("task_id"));
        if (t == null) {
            throw new ApiError(404, "任务不存在");
        }
        t.put("checks", t.getInt("checks") + 1);
        if (t.getInt("checks") == 1) {
            return new JSONObject().put("status", 1);
        }
        Matcher m = Pattern.compile("[?&]goods_id=(\\d+)").matcher(t.getString("url"));
        if (m.find() && s.goods.containsKey(m.group(1))) {
            return new JSONObject().put("status", 10).put("goods_id", m.group(1));
        }
        return new JSONObject().put("status", 20);
    }
}
