// Replacement of the app's HTTP API server (the shop's remote JSON API, not part of the first commit): HTTP plumbing,
// request parsing and routing on the JDK's com.sun.net.httpserver. Answers come from an in-memory Store seeded from
// stubs/server/data. Requests look like http://127.0.0.1:<port>/?url=<path> with a form field json=<JSON string>.
package com.xiuyi.haitao.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {
    private final HttpServer http;
    private final Store store;
    private final Map<String, byte[]> placeholders = new HashMap<>();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            store = new Store("http://127.0.0.1:" + http.getAddress().getPort(),
                    System.getProperty("haitao.server.data", "stubs/server/data"));
        } catch (JSONException | RuntimeException e) {
            http.stop(0);
            throw new IOException("bad seed data: " + e.getMessage(), e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a freshly seeded store on 127.0.0.1:port (0 = any free port). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app puts in front of a path: http://127.0.0.1:port/?url= */
    public String baseUrl() {
        return store.host + "/?url=";
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs one request in-process, as if posted with json=<json>; answers the response text. */
    public String call(String path, JSONObject json) {
        return dispatch(path, json == null ? new JSONObject() : json, null);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("haitao.server.port", 8080);
        ApiServer s = start(port);
        System.out.println("API server on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String url = query.get("url");
            if (path.startsWith("/img/")) {
                send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", image(path.substring(5)));
            } else if (!"/".equals(path) || url == null) {
                send(ex, 404, "text/plain", "not found".getBytes());
            } else if (url.equals("goods_detail") || url.equals("shop")) {
                String html;
                synchronized (store) {
                    html = Pages.page(store, url, query);
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, byte[]> parts = type.startsWith("multipart/") ? multipart(body, type) : new HashMap<>();
                String json = parts.containsKey("json") ? new String(parts.get("json"), StandardCharsets.UTF_8)
                        : form(new String(body, StandardCharsets.UTF_8)).getOrDefault("json", query.get("json"));
                JSONObject jo;
                try {
                    jo = json == null || json.trim().isEmpty() ? new JSONObject() : new JSONObject(json);
                } catch (JSONException e) {
                    jo = null;
                }
                String out = dispatch(url, jo, parts.get("image"));
                send(ex, 200, "application/json; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String dispatch(String path, JSONObject json, byte[] image) {
        Req r = new Req(store, path, json, image);
        Object data = null;
        int code = 0;
        String desc = "";
        try {
            if (json == null) {
                throw new JSONException("json is not a JSON object");
            }
            synchronized (store) {
                data = route(r);
            }
        } catch (ApiError e) {
            code = e.code;
            desc = e.getMessage();
        } catch (JSONException e) {
            code = 400;
            desc = "参数错误";
        }
        try {
            JSONObject out = new JSONObject().put("status", new JSONObject().put("succeed", code == 0 ? 1 : 0)
                    .put("error_code", code).put("error_desc", desc));
            if (code == 0) {
                out.put("data", data == null ? new JSONObject() : data).putOpt("paginated", r.paginated);
            }
            return out.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object route(Req r) throws JSONException {
        Store s = store;
        switch (r.path) {
            case "config": return Catalog.config(s, r);
            case "home/index": return Catalog.homeAll(s, r);
            case "home/discount": return Catalog.discount(s, r);
            case "home/index3": return Catalog.home(s, r);
            case "goods": return Catalog.goods(s, r);
            case "top_category": case "more_category": return Catalog.category(s, r);
            case "channel": return Catalog.channel(s, r);
            case "brand": return Catalog.brand(s, r);
            case "search": return Catalog.search(s, r);
            case "topic": case "youhui": return Catalog.topic(s, r);
            case "special_sale/list": return Catalog.specialSales(s, r);
            case "special_sale/goods": return Catalog.specialSaleGoods(s, r);
            case "presale/goods": return Catalog.presale(s, r);
            case "saohuo": return Catalog.saohuo(s, r);
            case "daohang": return Catalog.nav(s, r);
            case "trends": return Catalog.trends(s, r);
            case "rate": return s.cat.getJSONArray("rates");
            case "lightningbuy/sites": return Catalog.sites(s);
            case "region_list": return Catalog.regions(s, r);
            case "comments/list": return Catalog.comments(s, r);
            case "user/signup": case "user/signin": case "user/thirdpart_signin": case "user/thirdpart_signup":
                return Users.signin(s, r);
            case "user/forgot_password": return Users.forgot(s, r);
            case "user/info": return Users.info(s, r);
            case "user/logout": return Users.logout(s, r);
            case "address_book/list": return Users.addresses(s, r);
            case "address_book/add": case "address_book/update": return Users.saveAddress(s, r);
            case "address_book/view": return Users.address(s, r);
            case "address_book/delete": return Users.deleteAddress(s, r);
            case "user/collect/create": case "user/collect/list": case "user/collect/delete_by_goods_id":
                return Users.collect(s, r);
            case "comments/add": return Users.addComment(s, r);
            case "comments/delete": return Users.deleteComment(s, r);
            case "upload_image": return Users.upload(s, r);
            case "user/tag/list": case "user/tag/update": return Users.tags(s, r);
            case "user/notify/signin": return Users.push(s, r);
            case "report": return Users.report(s, r);
            case "admin/reports": case "admin/pushes": return Users.admin(s, r);
            case "cart/list": case "cart/add": case "cart/update": case "cart/delete": case "cart/count":
                return Shop.cart(s, r);
            case "order/checkout": case "order/calculate_price": return Shop.checkout(s, r);
            case "order/buy": case "order/direct_buy": return Shop.buy(s, r);
            case "order/list": return Shop.orders(s, r);
            case "order/view": case "order/delete": case "order/track": return Shop.order(s, r);
            case "order/place_order": case "user/reserve/place_order": return Shop.sign(s, r);
            case "user/reserve/create": case "user/reserve/delete_by_goods_id": case "user/reserve/list":
                return Shop.notices(s, r);
            case "user/reserve/book": case "user/reserve/cancel_book": case "user/reserve/refund":
            case "user/reserve/calculate_pay_price": case "user/reserve/pay":
                return Shop.booking(s, r);
            case "lightningbuy/add": case "lightningbuy/check": return Shop.lightning(s, r);
            default: throw new ApiError(404, "未知的请求: " + r.path);
        }
    }

    /** Serves an uploaded image, or a small solid-colour PNG whose colour comes from the name. */
    private byte[] image(String name) throws IOException {
        synchronized (store) {
            if (store.uploads.containsKey(name)) {
                return store.uploads.get(name);
            }
        }
        synchronized (placeholders) {
            byte[] png = placeholders.get(name);
            if (png == null) {
                BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
                for (int y = 0; y < 96; y++) {
                    for (int x = 0; x < 96; x++) {
                        img.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ImageIO.write(img, "png", bo);
                png = bo.toByteArray();
                placeholders.put(name, png);
            }
            return png;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    /** Splits a multipart/form-data body into its parts by name (android-query writes boundary "*****"). */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        String b = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int from = headEnd + 4, to = next - 2;
                byte[] v = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, v, 0, v.length);
                parts.put(name, v);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (a[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A failed request: answered with succeed 0, this code and this text. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its path, its json, the uploaded image if any, and the paginated block of the answer. */
    static final class Req {
        final Store s;
        final String path;
        final JSONObject json;
        final byte[] image;
        JSONObject paginated;

        Req(Store s, String path, JSONObject json, byte[] image) {
            this.s = s;
            this.path = path;
            this.json = json;
            this.image = image;
        }

        /** The first of the keys present with a non-empty value, as a String ("" if none). */
        String str(String... keys) {
            for (String k : keys) {
                Object v = json.opt(k);
                if (v != null && v != JSONObject.NULL && !"".equals(v.toString())) {
                    return v.toString();
                }
            }
            return "";
        }

        String need(String... keys) {
            String v = str(keys);
            if (v.isEmpty()) {
                throw new ApiError(400, "缺少参数: " + keys[0]);
            }
            return v;
        }

        String sid() {
            JSONObject ses = json.optJSONObject("session");
            return ses == null ? "" : ses.optString("sid");
        }

        /** The caller's uid: "" for a guest; a sid the server does not know is refused. */
        String uid() {
            String sid = sid();
            if (sid.isEmpty()) {
                return "";
            }
            String uid = s.sessions.get(sid);
            if (uid == null) {
                throw new ApiError(101, "登录已过期，请重新登录");
            }
            return uid;
        }

        /** The caller's uid for catalogue answers (collected flags): "" for guests and unknown sessions. */
        String viewer() {
            String uid = s.sessions.get(sid());
            return uid == null ? "" : uid;
        }

        /** The signed-in caller's user record; refuses guests. */
        JSONObject user() {
            String uid = uid();
            if (uid.isEmpty()) {
                throw new ApiError(100, "请先登录");
            }
            return s.users.get(uid);
        }
    }
}
