// Stand-in for the app's own backend server: the HTTP front (JDK HttpServer on 127.0.0.1), request
// parsing, routing on the request path and the reply envelopes the app's parsers read:
// {"code":0,"message":"","msg":"","data":...} (HttpAPI/VolleyHttp, Retrofit BaseResponse, the jobs'
// DataObject/ListObject), errors {"code":n,"detail":"...","message":"...","msg":"..."}; the legacy
// requests (format=json in the query) read their fields at the top: {"code":0, results..., next...}.
//
// Start: StubServer.start(port) in-process (port 0 = any free port), or
//   java -cp <gson>:<classes> server.StubServer [port]   (default 8080), then point the app at it
//   with -Dsame.server=http://127.0.0.1:<port> -Dserver.base=http://127.0.0.1:<port>.
// Everything is kept in memory (Store); uploaded files in a temp folder. Verification codes are
// returned in the reply (data.code and the "success" toast) and printed to stdout.
//
// Routes (path only; the host prefixes :same02-api:, :payment:, :im-xs:, :mobile:, :api:, :chat:
// and the Retrofit/job bases all map to the same base, so one path table serves them; * = one
// path segment; a trailing space in a path is ignored):
//  accounts (Accounts.java)
//   POST /mobile/get/auth/code, /mobile/get/voice/auth/code, /app/mobile/auth/code/create (send a code)
//   POST /user/create (register: mobile and code, or email, username and password),
//        /app/login/with/{mobile,email,mobile/auth/code,wechat}, /app/logout
//   POST /user/set_password, /user/password/update, /app/reset/password/by/mobile,
//        /app/find/password/email, /user/set_username, /user/set_avatar, /user/set_timezone,
//        /user/update, /user/set/download, /user/token/repair, /user/*/inform, /geo/user/*/update,
//        /mobile/bind, /mobile/unbind, /app/user/bind/wechat, /app/user/unbind/wechat,
//        /mail/user/email, /user/*/destroy/apply, /user/adolescent/show
//   GET  /user/*/profile, /user/*, /user/*/download/allow, /user/*/config/*, /user/*/blacklists,
//        /mail/check/*, /mail/use/*, /user/credits, /user/2020/summary, /app/system/account/list
//   POST /user/multi/info
//  contacts and chat (Accounts.java)
//   GET  /contact/list, /contact/block/list, /contact/stick/list, /contact/with/*/talk/state,
//        /v1/contact/recomend, /user/find/friend/list, /user/find/friend/config
//   POST /contact/add/*, /contact/destroy/*, /contact/ignore/*, /contact/block/*, /contact/unblock/*,
//        /contact/friend/*/stick, /contact/friend/*/unstick, /user/find/friend/config/edit
//   GET  /im/sig, /im/poll?userID=   POST /im/send  (Tencent IM SDK stand-in)
//   GET  /imcatalog/list, /imnotice/list, /ip.php, /imuser/myIncome
//   POST /imagent/chatroom/{createroom,enter,enterbytopic,iamcoming,kickuser,leavingroom,updateroominfo}
//   GET  /imagent/chatroom/{queryrandom,queryrecentbypage,queryroominfo}
//  channels and senses (Content.java)
//   GET  /categories, /channel/all/tags, /channel/icons, /channels/cate/*, /theme/*, /channel/search,
//        /channel/*, /channel/*/detail, /channel/*/senses, /channel/*/view/count, /channel/*/view/list,
//        /channel/*/user/subscribe/list, /channel/*/senses/indicted, /channels/for/post/*,
//        /channel/recommendation/content/updated/order, /idiscovery, /recommendation/banner,
//        /recommendation/hot, /user/*/channels, /user/*/own/channels, /user/*/channels/write,
//        /user/channel/created/list, /config/channel_skin, /config/recommended_search
//   POST /channel/create, /channel/*/update, /channel/*/destroy, /channel/*/book, /channel/*/cancel,
//        /user/channel/*/subscribe, /user/channel/*/unsubscribe, /channel/books, /channel/tags,
//        /channel/search/enter
//   POST /sense/create, /channel/*/punch, /sense/*/destroy, /sense/*/fold, /sense/*/indict/ignore,
//        /sense/*/like/create, /sense/*/like, /sense/*/like/destroy, /sense/vote, /sense/view,
//        /senses/*/tips, /senses/*/tips/actions/cancel, /v1/member/sense/*/pick, /v1/member/sense/edit,
//        /reply/create, /sense/chat/like, /sense/like/destroy, /user/favorite/add/sense/*
//   DELETE /reply/*
//   GET  /sense/*, /senses?ids=, /sense/*/likers, /sense/*/viewers, /sense/*/voters, /v1/sense/*/pick/logs,
//        /replies/*/*, /user/*/senses, /user/*/channel/*/senses, /user/*/senses/cate/*,
//        /sense/create/list/*, /sense/like/list/*, /user/sense/like/list, /user/*/receive/votes,
//        /punch/*, /user/*/channel/*/punch, /user/*/channel/*/punch/state, /checkin,
//        /user/*/channel/*/senses/count, /user/*/senses/count/cate/*
//   POST /punch/record/*/destroy
//  the rest (Extras.java)
//   GET  /config, /app/config, /ping, /app/qiniu/token, /serverinfo, /files/*  POST / (Qiniu form upload),
//        /qiniu/upload   GET /v2/query (Qiniu's zone query)
//   stickers: GET /sticker/group/*, /sticker/user/*  POST /sticker, /sticker/new, /sticker/collect/*,
//        /sticker/user/*/destroy
//   wallet/pay: GET /app/account.php, /wallet/user/account, /wallet/user/consume/list, /wallet/recharges/*,
//        /app/bank.php, /app/card.php, /order_get, /address_get_default, /app/price/list,
//        /channels/*/payment/methods, /activity/recharge-status, /member/details, /icon/shop
//        POST /app/recharge.php, /app/pay.php, /order_create, /order_update, /unify/order/create,
//        /app/card.php, /serverinfo, /user/member/alipay/agreement/sign
//        POST /stub/wallet/grant (the stand-in's own, for tests: adds coins/balance to the caller),
//        /stub/sense/product (the stand-in's own, for tests: a product post of a catalogue product)
//   red packets: GET, POST /app/hongbao.php?action=create|get|claim
//   gifts: GET /present/list/*, /present/wall, /present/weekWall, /present/overview/user/*,
//        /present/user/*/list, /present/song/state, /user/backpack, /leader/level, /leader/level/list,
//        /advertisement/banners, /member/privilege/config/list
//        POST /present/buy, /present/give/song, /user/give/present/from/backpack, /present/wall/show/*,
//        /member/privilege/config, /leader/level/show/*, /leader/level/*/show/*
//   music/radio: GET /user/songs, /user/favorite/audios, /song/search, /song/user/play/list,
//        /song/user/last/play/list, /song/count/state, /radio/*/upcoming, /radio/*/upcoming/user/*,
//        /music/random/channel/*, /checkin/songs  POST /song/*/play, /user/song/add/*, /user/songs/destroy,
//        /user/favorite/destroy, /song/play/list/remove, /song/*/play/list/remove,
//        /radio/*/sessions/*/like, /radio/*/sessions/*/like/cancel
//   doll machine (jobs): POST /api/v1/third-party-login, /api/v1/user/wallet, /api/v1/user/wallet-flow,
//        /api/v1/gacha/room/list, /api/v1/alchemy/room/list, /api/v1/room/info,
//        /api/v1/alchemy/room/info, /api/v1/user/game, /api/v1/gacha/user/games,
//        /api/v1/competition/user/game, /api/v1/user/address*, /api/v1/user/doll-count,
//        /api/v2/user/doll-list, /api/v1/pay/*, /api/v1/user/pay/weixin-pr, /api/v1/user/timecoin-flow,
//        /api/v1/replace-recharge/list, /api/v1/gacha/latest-user, /api/v1/gacha/unbound-list,
//        /api/v1/*/game/detail, /api/v1/*/usergamedetail, /api/v1/user/game-detail,
//        /api/v1/user/follow-tag, /api/v1/user/unfollow-tag, /api/v1/virtual/getcode,
//        /api/v1/order/*, /api/v1/product/crawed-record, /api/v1/alchemy/synthesis,
//        /api/v1/alchemy/walletflow, /api/v1/gacha/user/*
//        GET /virtual/wwj/charge/products  POST /virtual/wwj/charge, /virtual/wwj/wechat/charge/create,
//        GET /v1/order/price/list  POST /v1/order/create
//   misc: POST /share/data, /activity/share-link, /activity/local-action-status, /indictment/*/*,
//        /addressbook/upload, /media/repair, /movie/search   GET /mail/nickname/*/list
//        POST /mail/nickname/show, /mail/chat/show
// Any other path answers HTTP 404 {"code":404,...} and is logged to stderr.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** A route's work: returns the reply's data (JsonElement), a Whole body or a Raw reply. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error reply: body code and message, sent with HTTP status. */
    public static class Err extends RuntimeException {
        final int code;
        final int status;

        public Err(int code, String message) {
            this(code, 200, message);
        }

        public Err(int code, int status, String message) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    /** A reply sent as it is, without the envelope. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A whole JSON body: the envelope's code/message are added, the rest is the handler's. */
    public static class Whole {
        final JsonObject body;

        public Whole(JsonObject body) {
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final String[] segs;
        final Handler handler;
        final int wild;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segs = split(pattern);
            this.handler = handler;
            int w = 0;
            for (String s : segs) {
                if (s.equals("*")) {
                    w++;
                }
            }
            this.wild = w;
        }
    }

    final Store store = new Store();
    /** The registration types /config lists in reg_order; the app's register link opens the first (tests may set it). */
    public volatile List<String> regOrder = List.of("mobile");
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        Accounts.register(this);
        Content.register(this);
        Extras.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The last verification code sent to a phone (the text message a user would read). */
    public String sentCode(String mobile) {
        return store.value("code:" + Accounts.phone(mobile));
    }

    /** A stored account (null when there is none). */
    public JsonObject user(long id) {
        return store.get("users", id);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Registers a route; method "*" takes any method. */
    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    void get(String pattern, Handler handler) {
        on("GET", pattern, handler);
    }

    void post(String pattern, Handler handler) {
        on("POST", pattern, handler);
    }

    void any(String pattern, Handler handler) {
        on("*", pattern, handler);
    }

    private static String[] split(String path) {
        String p = path.trim();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/+");
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        Req req = null;
        try {
            req = new Req(this, ex);
            Route best = null;
            List<String> groups = null;
            String[] segs = split(req.path);
            for (Route route : routes) {
                if (!route.method.equals("*") && !route.method.equals(req.method)
                        && !(route.method.equals("POST") && req.method.equals("PUT"))) {
                    continue;
                }
                List<String> g = match(route.segs, segs);
                if (g != null && (best == null || route.wild < best.wild)) {
                    best = route;
                    groups = g;
                }
            }
            if (best == null) {
                System.err.println("stub server: no route for " + req.method + " " + req.path);
                throw new Err(404, 404, "接口不存在：" + req.path);
            }
            req.g = groups;
            result = best.handler.handle(req);
        } catch (Err e) {
            result = e;
        } catch (Exception e) {
            e.printStackTrace();
            result = new Err(500, 500, "服务器内部错误");
        }
        send(ex, result, req != null && "json".equals(req.query.get("format")));
    }

    private static List<String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].equals("*")) {
                groups.add(path[i]);
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return groups;
    }

    /** legacy: a request of the legacy stack (format=json), whose parsers read the reply's fields at the top. */
    private static void send(HttpExchange ex, Object result, boolean legacy) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            status = raw.status;
            type = raw.type;
            body = raw.body;
        } else {
            JsonObject json;
            if (result instanceof Err) {
                Err e = (Err) result;
                status = e.status;
                json = Json.obj("code", e.code, "detail", e.getMessage(), "message", e.getMessage(),
                        "msg", e.getMessage());
            } else if (result instanceof Whole) {
                json = ((Whole) result).body;
                if (!json.has("code")) {
                    json.addProperty("code", 0);
                }
                if (!json.has("message")) {
                    json.addProperty("message", "");
                }
            } else if (legacy && result instanceof JsonObject) {
                json = ((JsonObject) result).deepCopy();
                if (!json.has("code")) {
                    json.addProperty("code", 0);
                }
            } else {
                json = Json.obj("code", 0, "message", "", "msg", "", "data", Json.of(result));
            }
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---------------------------------------------------------------------------------------
    // Shared helpers of the handlers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user row as others see it (no password, no token). */
    static JsonObject publicUser(JsonObject user) {
        return user == null ? null : Json.without(user, "password", "token", "wechat_code");
    }

    JsonObject userView(long id) {
        return publicUser(store.get("users", id));
    }

    /**
     * One page of a list in the HttpAPI/Retrofit shape {results, next}: the page starts at
     * "offset" (or "next_id"), holds "limit" rows (default 20), and next is the same path with the
     * following offset, or "" at the end.
     */
    static JsonObject page(Req r, List<? extends JsonElement> items) {
        int offset = r.i("offset", r.i("next_id", 0));
        int limit = Math.max(1, r.i("limit", 20));
        JsonArray results = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            results.add(items.get(i));
        }
        String next = offset + limit < items.size() ? r.path + "?offset=" + (offset + limit) + "&limit=" + limit
                + ("json".equals(r.query.get("format")) ? "&format=json" : "") : "";
        return Json.obj("results", results, "next", next, "count", items.size());
    }

    /** One page of a list in the jobs' shape {list, page:{next_id, limit}} (next_id 0 at the end). */
    static JsonObject jobPage(Req r, List<? extends JsonElement> items) {
        int offset = r.i("next_id", 0);
        int limit = Math.max(1, r.i("limit", 20));
        JsonArray list = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            list.add(items.get(i));
        }
        int next = offset + limit < items.size() ? offset + limit : 0;
        return Json.obj("list", list, "page", Json.obj("next_id", next, "limit", limit));
    }

    // ---------------------------------------------------------------------------------------

    /** One request: method, path, query, parameters (query + form/JSON body), files, caller. */
    public static class Req {
        final StubServer server;
        final String method;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        JsonElement json;
        List<String> g;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.method = ex.getRequestMethod().toUpperCase();
            String rawPath = ex.getRequestURI().getRawPath();
            this.path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8").trim();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery(), query);
            params.putAll(query);
            byte[] body = readAll(ex.getRequestBody());
            String type = headers.getOrDefault("content-type", "").toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type);
            } else if (type.contains("json") || text.trim().startsWith("{") || text.trim().startsWith("[")) {
                if (!text.trim().isEmpty()) {
                    json = Json.parseLoose(text);
                    if (json.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                }
            } else {
                parseForm(text, params);
            }
        }

        String p(String key) {
            return params.get(key);
        }

        String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** Path segment matched by the n-th "*" of the route, as a number. */
        long id(int n) {
            try {
                return Long.parseLong(g.get(n).trim());
            } catch (NumberFormatException e) {
                throw new Err(404, "编号有误：" + g.get(n));
            }
        }

        String seg(int n) {
            return g.get(n);
        }

        /** Parameter holding JSON (object/array), or the JSON body itself when key is null. */
        JsonElement jsonParam(String key) {
            if (key == null) {
                return json;
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(key)) {
                JsonElement v = json.getAsJsonObject().get(key);
                return v.isJsonPrimitive() ? Json.parseLoose(v.getAsString()) : v;
            }
            return params.containsKey(key) ? Json.parseLoose(params.get(key)) : null;
        }

        String token() {
            String auth = headers.get("authorization");
            if (auth == null || auth.trim().isEmpty()) {
                return params.get("token");
            }
            auth = auth.trim();
            int space = auth.indexOf(' ');
            return space > 0 ? auth.substring(space + 1).trim() : auth;
        }

        /** The signed-in caller, or null. */
        JsonObject user() {
            String token = token();
            String id = token == null ? null : server.store.value("token:" + token);
            return id == null ? null : server.store.get("users", Long.parseLong(id));
        }

        /** The signed-in caller; replies code 401 when there is none. */
        JsonObject me() {
            JsonObject u = user();
            if (u == null) {
                throw new Err(401, "请先登录");
            }
            return u;
        }

        long meId() {
            return me().get("id").getAsLong();
        }

        private static void parseForm(String text, Map<String, String> into) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = type.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (name != null) {
                    if (fileName != null) {
                        files.put(name, data);
                        fileNames.put(name, fileName);
                    } else {
                        params.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            if (i < 0 || (i > 0 && Character.isLetter(head.charAt(i - 1)))) {
                i = head.indexOf("; " + key + "=\"");
                if (i < 0) {
                    return null;
                }
                i += 2;
            }
            int s = i + key.length() + 2;
            int e = head.indexOf('"', s);
            return e < 0 ? null : head.substring(s, e);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
