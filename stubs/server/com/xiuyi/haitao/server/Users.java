// Part of the replacement of the app's HTTP API server: accounts and sessions (sign-up, sign-in, third-party
// sign-in/sign-up/bind, forgotten password, user info, logout) and the signed-in user's own data (addresses,
// favourites, comments, image upload, interests, push registration, reports).
package com.xiuyi.haitao.server;

import com.xiuyi.haitao.server.ApiServer.ApiError;
import com.xiuyi.haitao.server.ApiServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Users {
    private Users() {
    }

    static JSONObject byKey(Store s, String key, String value) throws JSONException {
        return Store.find(new ArrayList<>(s.users.values()), key, value, null);
    }

    static JSONObject checked(JSONObject u, String password) throws JSONException {
        if (u == null) {
            throw new ApiError(1001, "用户不存在");
        }
        if (!u.getString("password").equals(password)) {
            throw new ApiError(1002, "密码错误");
        }
        return u;
    }

    /** user/signup, user/signin, user/thirdpart_signin, user/thirdpart_signup: answer {session, user}. */
    static Object signin(Store s, Req r) throws JSONException {
        JSONObject u;
        String email = r.str("email"), password = r.str("password");
        if (r.path.equals("user/signin")) {
            String name = r.need("name");
            JSONObject byName = byKey(s, "email", name);
            u = checked(byName != null ? byName : byKey(s, "name", name), password);
        } else if (r.path.equals("user/thirdpart_signin")) {
            u = null;
            for (JSONObject x : s.users.values()) {
                u = x.optString("openid").equals(r.need("openid")) && x.optString("type").equals(r.need("type")) ? x : u;
            }
            if (u == null) {
                throw new ApiError(1003, "该帐号尚未绑定，请完善信息");
            }
        } else if (r.json.optInt("exist_user") == 1) {
            u = checked(byKey(s, "email", r.need("email")), password);
        } else {
            if (email.trim().isEmpty()) {
                throw new ApiError(1004, "邮箱不能为空");
            }
            if (password.isEmpty()) {
                throw new ApiError(1005, "密码不能为空");
            }
            if (byKey(s, "email", email) != null) {
                throw new ApiError(1006, "该邮箱已被注册");
            }
            String name = r.str("name", "email");
            if (byKey(s, "name", name) != null) {
                throw new ApiError(1007, "该用户名已被使用");
            }
            u = new JSONObject().put("uid", s.id()).put("name", name).put("email", email).put("password", password);
            s.users.put(u.getString("uid"), u);
        }
        if (r.path.equals("user/thirdpart_signup")) {
            u.put("type", r.need("type")).put("openid", r.need("openid"));
        }
        String uid = u.getString("uid"), sid = r.sid();
        JSONObject session;
        if ("".equals(s.sessions.get(sid))) {
            // a guest session becomes the user's: its cart joins the user's cart
            s.sessions.put(sid, uid);
            List<JSONObject> guest = s.carts.remove("s" + sid);
            if (guest != null) {
                Shop.cart(s, "u" + uid).addAll(guest);
            }
            session = new JSONObject().put("uid", uid).put("sid", sid);
        } else {
            session = s.newSession(uid);
        }
        return new JSONObject().put("session", session).put("user", s.user(u));
    }

    static Object forgot(Store s, Req r) throws JSONException {
        if (byKey(s, "email", r.need("email").trim()) == null) {
            throw new ApiError(1008, "该邮箱尚未注册");
        }
        s.mails.add(new JSONObject().put("to", r.str("email").trim()).put("subject", "找回密码"));
        return null;
    }

    static Object info(Store s, Req r) throws JSONException {
        return s.user(r.user());
    }

    static Object logout(Store s, Req r) throws JSONException {
        r.user();
        s.sessions.remove(r.sid());
        return null;
    }

    static List<JSONObject> addressesOf(Store s, String uid) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.addresses) {
            if (a.getString("uid").equals(uid)) {
                out.add(a);
            }
        }
        return out;
    }

    static JSONObject addressOf(Store s, String uid, String id) throws JSONException {
        JSONObject a = Store.find(s.addresses, "address_id", id, uid);
        if (a == null) {
            throw new ApiError(404, "地址不存在");
        }
        return a;
    }

    static JSONObject addressJson(JSONObject a) throws JSONException {
        JSONObject out = new JSONObject(a.toString());
        out.remove("uid");
        return out;
    }

    static Object addresses(Store s, Req r) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject a : addressesOf(s, r.user().getString("uid"))) {
            out.put(addressJson(a));
        }
        return out;
    }

    static Object address(Store s, Req r) throws JSONException {
        return addressJson(addressOf(s, r.user().getString("uid"), r.need("address_id", "id")));
    }

    /** address_book/add and /update: {address: ADDRESS}; the first address, or one sent as default, becomes the default. */
    static Object saveAddress(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        JSONObject in = r.json.optJSONObject("address");
        if (in == null) {
            throw new ApiError(400, "缺少参数: address");
        }
        Req a = new Req(s, r.path, in, null);
        for (String[] k : new String[][] {{"name", "姓名"}, {"mobile", "手机号码"}, {"province", "省份"}, {"area", "城市"},
                {"city", "县/区"}, {"street", "详细地址"}}) {
            if (a.str(k[0]).trim().isEmpty()) {
                throw new ApiError(1010, k[1] + "不能为空");
            }
        }
        JSONObject rec = r.path.endsWith("add") ? new JSONObject().put("address_id", s.id()).put("uid", uid).put("default_address", 0)
                : addressOf(s, uid, a.need("address_id"));
        for (String k : new String[] {"name", "mobile", "province", "area", "city", "street", "zipcode", "idcard_no"}) {
            rec.put(k, a.str(k));
        }
        for (String k : new String[] {"idcard_front", "idcard_back"}) {
            rec.putOpt(k, in.optJSONObject(k));
        }
        List<JSONObject> mine = addressesOf(s, uid);
        if (r.path.endsWith("add")) {
            s.addresses.add(rec);
            mine.add(rec);
        }
        if (in.optInt("default_address") == 1 || mine.size() == 1) {
            for (JSONObject x : mine) {
                x.put("default_address", x == rec ? 1 : 0);
            }
        }
        return addressJson(rec);
    }

    static Object deleteAddress(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        JSONObject a = addressOf(s, uid, r.need("address_id", "id"));
        s.addresses.remove(a);
        List<JSONObject> mine = addressesOf(s, uid);
        if (a.getInt("default_address") == 1 && !mine.isEmpty()) {
            mine.get(0).put("default_address", 1);
        }
        return null;
    }

    /** user/collect/create, /delete_by_goods_id, /delete {goods_id}; /list {pagination}. */
    static Object collect(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        Set<String> favs = s.favs(uid);
        if (r.path.endsWith("list")) {
            List<JSONObject> goods = new ArrayList<>();
            for (String id : favs) {
                goods.add(s.goods(id));
            }
            goods.sort((a, b) -> Integer.compare(a.optInt("id"), b.optInt("id")));
            return Catalog.goodsList(s, Store.page(r, goods), uid);
        }
        String id = s.goods(r.need("goods_id")).getString("id");
        if (r.path.endsWith("create")) {
            favs.add(id);
        } else if (!favs.remove(id)) {
            throw new ApiError(404, "该商品不在收藏中");
        }
        return null;
    }

    static Object addComment(Store s, Req r) throws JSONException {
        JSONObject u = r.user();
        JSONObject c = r.json.optJSONObject("comment");
        if (c == null || c.optString("content").trim().isEmpty()) {
            throw new ApiError(1011, "评论内容不能为空");
        }
        String gid = s.goods(c.optString("goods_id")).getString("id");
        JSONArray images = c.optJSONArray("images");
        return s.comment(gid, u.getString("uid"), u.getString("name"), c.getString("content").trim(),
                images == null ? new JSONArray() : images, Store.now());
    }

    static Object deleteComment(Store s, Req r) throws JSONException {
        String uid = r.user().getString("uid");
        JSONObject c = Store.find(s.comments, "id", r.need("id"), null);
        if (c == null) {
            throw new ApiError(404, "评论不存在");
        }
        if (!c.getString("user_id").equals(uid)) {
            throw new ApiError(1012, "只能删除自己的评论");
        }
        s.comments.remove(c);
        return null;
    }

    /** upload_image: multipart json {session, type} + image; stores the image and answers its URLs. */
    static Object upload(Store s, Req r) throws JSONException {
        r.user();
        if (r.image == null || r.image.length == 0) {
            throw new ApiError(1013, "请选择图片");
        }
        boolean png = r.image.length > 4 && r.image[1] == 'P' && r.image[2] == 'N' && r.image[3] == 'G';
        String name = "upload" + s.id() + (png ? ".png" : ".jpg");
        s.uploads.put(name, r.image);
        String url = s.host + "/img/" + name;
        return new JSONObject().put("image_url", url).put("image_thumb", url).put("image_file", name);
    }

    /** user/tag/list answers the tags with tagged flags; update {tag_ids} replaces the chosen set. */
    static Object tags(Store s, Req r) throws JSONException {
        String uid = r.uid();
        String key = uid.isEmpty() ? "s" + r.sid() : "u" + uid;
        if (r.path.endsWith("update")) {
            JSONArray in = r.json.optJSONArray("tag_ids");
            if (in == null) {
                throw new ApiError(400, "缺少参数: tag_ids");
            }
            s.interests.put(key, in);
            return null;
        }
        List<String> ids = Store.strs(s.interests.get(key));
        JSONArray out = new JSONArray();
        for (JSONObject t : Store.objs(s.cat.getJSONArray("tags"))) {
            out.put(new JSONObject().put("tag_id", t.getInt("id")).put("tag_name", t.getString("name"))
                    .put("image", s.img("tag" + t.getInt("id"))).put("tagged", ids.contains(t.getString("id")) ? 1 : 0));
        }
        return out;
    }

    static Object push(Store s, Req r) throws JSONException {
        JSONObject u = r.user();
        u.put("push", new JSONObject().put("platform", r.str("platform")).put("token", r.need("token")));
        return null;
    }

    static Object report(Store s, Req r) throws JSONException {
        s.reports.add(new JSONObject().put("uid", r.viewer()).put("category", r.str("category")).put("action", r.str("action"))
                .put("label", r.str("label")).put("value", r.str("value")).put("time", Store.now()));
        return null;
    }

    /** admin/reports: the reports received; admin/pushes: each user's push registration {uid, platform, token}. */
    static Object admin(Store s, Req r) throws JSONException {
        if (r.path.equals("admin/reports")) {
            return new JSONArray(s.reports);
        }
        JSONArray out = new JSONArray();
        for (JSONObject u : s.users.values()) {
            if (u.has("push")) {
                out.put(new JSONObject(u.getJSONObject("push").toString()).put("uid", u.getString("uid")));
            }
        }
        return out;
    }
}
