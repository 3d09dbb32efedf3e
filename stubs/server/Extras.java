// Stand-in for the app's own backend server: app config, uploads (Qiniu token and form upload,
// files kept in a temp folder), stickers and icons, wallet/recharge/orders (billing always answers
// unpaid), gifts, music and radio lists, the doll-machine module's rooms, records, wallet and
// addresses, and small reporting endpoints. Routes are listed in StubServer.java.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Seeds the shared Store with fixed catalogues (rooms, goods, products, prices, gifts, icons,
 * songs) once in register, then binds the routes whose handlers all read and change that same
 * Store and the caller's user object. Several routes depend on an earlier call: an upload needs a
 * token issued by /app/qiniu/token, a paid order needs a balance raised by /stub/wallet/grant, and
 * radio schedules and product buyer lists come only from orders paid through /app/pay.php.
 * Uploaded bytes live in one temp folder, named by key with slashes turned into double
 * underscores, and /files/ serves them back.
 */
final class Extras {

    private static Path folder;

    private Extras() {
    }

    /** Public URL of an uploaded key (absolute URLs and empty values are kept). */
    static String fileUrl(StubServer.Req r, String key) {
        if (key == null || key.isEmpty() || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return r.server.baseUrl() + "/files/" + key;
    }

    private static synchronized Path folder() throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("stub-server-files");
            folder.toFile().deleteOnExit();
        }
        return folder;
    }

    private static Object upload(StubServer s, StubServer.Req r) throws IOException {
        String token = r.p("token", "");
        // Qiniu's own upload host checks the token's HMAC signature and refuses it once the put
        // policy's deadline has passed; this stub only checks that the exact string was issued
        // earlier, so its tokens never expire and the policy inside is never read.
        if (s.store.value("upload:" + token) == null) {
            throw new StubServer.Err(401, 401, "上传凭证无效");
        }
        byte[] data = r.files.get("file");
        if (data == null) {
            throw new StubServer.Err(400, 400, "请选择文件");
        }
        String key = r.p("key", UUID.randomUUID().toString());
        Path path = folder().resolve(key.replace("/", "__"));
        Files.write(path, data);
        // The reply's hash is the hex of Java's Arrays.hashCode of the bytes, not the SHA-1 based
        // etag that Qiniu returns, so it will not match an etag the client computes itself; the
        // reply also carries a url field that Qiniu's default reply does not.
        s.store.value("file:" + key, r.fileNames.get("file"));
        // Qiniu's form upload answers {key, hash} without an envelope.
        return new StubServer.Raw(200, "application/json; charset=utf-8",
                Json.obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(data)),
                        "url", fileUrl(r, key)).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object file(StubServer.Req r) throws IOException {
        String key = String.join("/", r.g);
        Path path = folder().resolve(key.replace("/", "__"));
        if (!Files.exists(path)) {
            throw new StubServer.Err(404, 404, "文件不存在");
        }
        String type = Files.probeContentType(path);
        return new StubServer.Raw(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    /**
     * A red packet {hongbao: {uuid, title, remarks, state, amount, created_at, payer, recipients,
     * maximum_recipients}}: action=create (title, amount in hundredths, maximum_recipients) by the
     * payer, action=get&uuid=, action=claim (uuid) by a recipient, who gets an equal share; once all
     * shares are claimed the state is "finished".
     */
    private static Object hongbao(StubServer s, StubServer.Req r) {
        String action = r.p("action", "get");
        if ("create".equals(action)) {
            JsonObject me = r.me();
            JsonObject h = s.store.insert("hongbaos", Json.obj("uuid", UUID.randomUUID().toString(),
                    "title", r.p("title", ""), "remarks", r.p("remarks", ""), "state", "ready",
                    "amount", r.i("amount", 0), "created_at", StubServer.now(),
                    "payer", hongbaoUser(me), "recipients", new JsonArray(),
                    "maximum_recipients", Math.max(1, r.i("maximum_recipients", 1))));
            return Json.obj("hongbao", Json.without(h, "id"));
        }
        String uuid = r.p("uuid", "");
        JsonObject h = s.store.first("hongbaos", x -> uuid.equals(Json.str(x, "uuid")));
        if (h == null) {
            throw new StubServer.Err(404, "红包不存在");
        }
        if ("claim".equals(action)) {
            JsonObject me = r.me();
            JsonArray recipients = h.getAsJsonArray("recipients");
            for (JsonElement e : recipients) {
                if (me.get("id").getAsLong() == e.getAsJsonObject().get("id").getAsLong()) {
                    throw new StubServer.Err(1, "你已经领过这个红包了");
                }
            }
            if (!"ready".equals(Json.str(h, "state"))) {
                throw new StubServer.Err(1, "红包已领完");
            }
            int max = h.get("maximum_recipients").getAsInt();
            JsonObject claim = hongbaoUser(me);
            claim.addProperty("claimed_at", StubServer.now());
            claim.addProperty("claimed_amount", h.get("amount").getAsInt() / max);
            recipients.add(claim);
            if (recipients.size() >= max) {
                h.addProperty("state", "finished");
            }
        }
        return Json.obj("hongbao", Json.without(h, "id"));
    }

    private static JsonObject hongbaoUser(JsonObject user) {
        return Json.obj("id", user.get("id").getAsLong(), "username", Json.str(user, "username"),
                "avatar", Json.str(user, "avatar"), "created_at", Json.str(user, "created_at"));
    }

    private static JsonObject order(StubServer s, StubServer.Req r, String kind, long amount) {
        JsonObject me = r.me();
        JsonObject o = s.store.insert("orders", Json.obj("kind", kind, "user_id", me.get("id"), "amount", amount,
                "product_price", amount, "status", "unpaid", "paid", 0, "client_paid", 0, "created_at", StubServer.now(),
                "description", "未支付"));
        o.addProperty("orderId", o.get("id").getAsString());
        o.addProperty("order_id", o.get("id").getAsString());
        return o;
    }

    private static JsonObject orderOf(StubServer s, String id) {
        JsonObject o = id == null ? null : s.store.get("orders", id);
        if (o == null) {
            throw new StubServer.Err(404, "订单不存在");
        }
        return o;
    }

    private static Object leaderShow(StubServer.Req r, String key, String enable) {
        r.me().getAsJsonObject("meta").addProperty(key, "1".equals(enable) ? 1 : 0);
        return new JsonObject();
    }

    private static JsonObject wwjWallet(JsonObject u) {
        return Json.obj("piece_cnt", Json.num(u, "wwj_pieces"), "balance", Json.num(u, "wwj_coins"), "left_life", 0,
                "total", Json.num(u, "wwj_coins"), "baji_time", 0,
                "time_balance", Json.obj("expired_amount", 0, "valid_at", "", "total", 0, "url", ""));
    }

    static void register(StubServer s) {
        Store db = s.store;
        // doll machine catalogues: capsule-toy (egg) rooms and the alchemy goods bought with chips
        for (String name : new String[]{"森林扭蛋", "海洋扭蛋", "太空扭蛋"}) {
            db.insert("egg_rooms", Json.obj("name", name, "cover", "", "icon", ""));
        }
        String[][] chipGoods = {{"小熊玩偶", "30", "25"}, {"兔子玩偶", "50", "40"}};
        for (String[] g : chipGoods) {
            db.insert("alchemy_rooms", Json.obj("name", g[0], "cover", "", "images", new JsonArray(), "tag", "",
                    "general_price", Integer.parseInt(g[1]), "vip_price", Integer.parseInt(g[2]), "count", 10,
                    "description", "用碎片合成的" + g[0]));
        }
        for (int i = 1; i <= 3; i++) {
            db.insert("wwj_charge_products", Json.obj("name", (i * 60) + " 娃娃币", "price", i * 600, "content", (i * 60) + " 娃娃币",
                    "coins", i * 60));
        }
        for (int i = 1; i <= 3; i++) {
            db.insert("charge_products", Json.obj("name", (i * 60) + " 金币", "price", i * 6));
            db.insert("gifts", Json.obj("presentNo", i, "createdAt", StubServer.now(), "presentName", "礼物" + i,
                    "presentPath", "", "presentSmallPath", "", "presentPrice", i * 10, "presentType", "1",
                    "isSell", 1, "isVipPrice", 0, "weight", i));
        }
        // catalogues: the price list (coin packs and memberships, Recharge's shape), products sold
        // in channels (price in fen), banks, banners, icons (price in yuan) and songs
        String[][] prices = {{"wallet", "COINS_60", "wallet.coins.60", "60 金币", "6", "60"},
                {"wallet", "COINS_300", "wallet.coins.300", "300 金币", "30", "300"},
                {"member", "MEMBER_ONE_MONTH", "member.months.1", "1个月", "18", "0"},
                {"member", "MEMBER_ONE_QUARTER", "member.months.3", "3个月", "45", "0"},
                {"member", "MEMBER_ONE_YEAR", "member.months.12", "12个月", "158", "0"},
                {"member", "MEMBER_CONTINUE_MONTH", "com.qualavan.member.continue.months.1", "连续包月", "15", "0"}};
        for (String[] p : prices) {
            int price = Integer.parseInt(p[4]);
            db.insert("price_list", Json.obj("businessType", p[0], "name", p[1], "productId", p[2], "desc", p[3],
                    "subtitle", "", "price", price, "originalPrice", price, "coins", Integer.parseInt(p[5]), "icon", "",
                    "isConsumption", !p[1].equals("MEMBER_CONTINUE_MONTH")));
        }
        db.insert("banners", Json.obj("category", "member", "slotName", "member", "title", "VIP", "src", "",
                "link", "same2.0://viprightsview"));
        db.insert("banks", Json.obj("bank_id", 102, "name", "江河银行", "icon", ""));
        db.insert("banks", Json.obj("bank_id", 105, "name", "山丘银行", "icon", ""));
        db.insert("products", Json.obj("title", "笔记本", "price", 1200, "count_remaining", 10, "pictures", "", "is_active", 1));
        db.insert("products", Json.obj("title", "马克杯", "price", 3500, "count_remaining", 5, "pictures", "", "is_active", 1));
        db.insert("icon_categories", Json.obj("category_id", 1, "title", "动物", "etitle", "Animals"));
        db.insert("icon_categories", Json.obj("category_id", 2, "title", "植物", "etitle", "Plants"));
        String[][] iconNames = {{"1", "cat", "猫"}, {"1", "dog", "狗"}, {"1", "owl", "猫头鹰"}, {"2", "fern", "蕨"}, {"2", "rose", "玫瑰"}};
        for (String[] i : iconNames) {
            db.insert("icons", Json.obj("category_id", Integer.parseInt(i[0]), "name", i[2], "ename", i[1], "pnum", "1",
                    "price", 3.0, "icon_url", "", "iap_product_id", "icon." + i[1], "is_count", 0));
        }
        // id, title, author, album, duration (seconds)
        String[][] songs = {{"1001", "Canon in D", "Johann Pachelbel", "Baroque Favourites", "300"},
                {"1002", "Ode to Joy", "Ludwig van Beethoven", "Symphony No. 9", "240"},
                {"1003", "Moonlight Sonata", "Ludwig van Beethoven", "Piano Sonatas", "360"},
                {"1004", "Clair de Lune", "Claude Debussy", "Suite bergamasque", "300"}};
        for (String[] t : songs) {
            db.insert("songs", Json.obj("id", Long.parseLong(t[0]), "title", t[1], "author", t[2], "album_name", t[3],
                    "cover", "", "src", "song-" + t[0] + ".mp3", "duration", Integer.parseInt(t[4])));
        }

        // --- config
        s.get("/ping", r -> Json.obj("pong", StubServer.now()));
        s.get("/config", r -> Json.obj("base_api_url", r.server.baseUrl(), "base_apichat_url", r.server.baseUrl(),
                "base_cloud_list", Json.arr(r.server.baseUrl() + "/files/"), "base_cloud_url", r.server.baseUrl() + "/files/",
                "auth_mobile", "", "hosts", new JsonObject(), "web", Json.obj("cache_version", 1),
                "android_2", Json.obj("support_version_code", 0, "latest_version_name", "6.4", "latest_version_code", 6411,
                        "latest_url", "", "latest_message", "", "video_fps", 25, "video_preview_size", 480,
                        "video_preview_ratio", 1.0, "audio_bitrate", 64000,
                        "ad", Json.obj("first_screen", Json.obj("show", 0), "home_feed", Json.obj("show", 0, "index", 0))),
                "music", Json.obj("allow_listen", 1, "listen_alert", "", "allow_download", 1, "download_alert", "",
                        "copyright_icon", "", "copyrights", new JsonArray()),
                "app", Json.obj("payment_methods", Json.arr("same", "alipay", "weixin")), "reg_order", r.server.regOrder, "version", 1));
        s.get("/app/config", r -> Json.obj("advertisementShow", 0, "buildVersion", 6411, "charge_first_present_list", "",
                "doge", "", "isOpenSearchFace", 0, "pickTimesOneDay", 3, "releaseVersion", 6411, "alipaySDKEnabled", 0,
                "supportVersionMin", "1.0", "version", "6.4", "chatEmail", "",
                "week_rank", Json.obj("giveRank", new JsonArray(), "receiveRank", new JsonArray()),
                "advertisement", Json.obj("title", "", "src", "", "url", "")));
        s.any("/serverinfo", r -> new StubServer.Whole(Json.obj("serverTime", System.currentTimeMillis(),
                "data", Json.obj("serverTime", System.currentTimeMillis()))));

        // --- uploads
        s.get("/app/qiniu/token", r -> {
            // Qiniu's form "<access key>:<signature>:<url-safe Base64 of the put policy>", which the SDK parses
            String policy = Json.obj("scope", "same", "deadline", StubServer.now() + 3600).toString();
            // The middle part is a random UUID rather than an HMAC-SHA1 signature of the encoded
            // policy, and the access key part is always "stub", so only this server accepts the
            // token.
            String token = "stub:" + UUID.randomUUID() + ":" + java.util.Base64.getUrlEncoder()
                    .encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            db.value("upload:" + token, "1");
            return Json.obj("host", r.server.baseUrl() + "/files/", "token", token, "expireAt", StubServer.now() + 3600);
        });
        s.post("/", r -> upload(s, r));
        s.post("/qiniu/upload", r -> upload(s, r));
        // the Qiniu SDK's zone query (its UC host, pointed at the server): every upload host is the server
        s.get("/v2/query", r -> new StubServer.Raw(200, "application/json; charset=utf-8", Json.obj("ttl", 86400,
                "up", Json.obj("acc", Json.obj("main", Json.arr(java.net.URI.create(r.server.baseUrl()).getHost())),
                        "src", Json.obj("main", new JsonArray()), "old_acc", Json.obj("main", new JsonArray()),
                        "old_src", Json.obj("main", new JsonArray()))).toString().getBytes(StandardCharsets.UTF_8)));
        s.get("/files/*", Extras::file);
        s.get("/files/*/*", Extras::file);
        s.get("/files/*/*/*", Extras::file);

        // --- stickers and icons
        s.get("/channel/icons", r -> {
            JsonArray icons = new JsonArray();
            for (JsonObject c : db.find("channels", c -> !String.valueOf(Json.str(c, "icon")).isEmpty())) {
                icons.add(Json.obj("id", c.get("id"), "url", c.get("icon"), "icon", c.get("icon")));
            }
            return Json.obj("results", icons, "list", icons);
        });
        s.get("/sticker/group/*", r -> {
            long group = r.id(0);
            return Json.obj("results", Json.of(db.find("stickers", x -> Json.num(x, "group") == group)));
        });
        StubServer.Handler newSticker = r -> {
            JsonObject me = r.me();
            String url = fileUrl(r, r.p("media_url", r.p("url", "")));
            JsonObject sticker = db.insert("stickers", Json.obj("group", 998, "photo", url, "thumb", url,
                    "bubble_size", r.p("bubble_size", ""), "text", r.p("text", ""), "user_id", me.get("id")));
            if (r.path.equals("/sticker/new")) {
                return sticker;
            }
            return db.insert("sticker_favs", Json.obj("user_id", me.get("id"), "sticker", sticker, "created_at", StubServer.now()));
        };
        s.post("/sticker", newSticker);
        s.post("/sticker/new", newSticker);
        s.post("/sticker/collect/*", r -> {
            JsonObject sticker = db.get("stickers", r.id(0));
            if (sticker == null) {
                throw new StubServer.Err(404, "表情不存在");
            }
            return db.insert("sticker_favs", Json.obj("user_id", r.me().get("id"), "sticker", sticker, "created_at", StubServer.now()));
        });
        s.get("/sticker/user/*", r -> {
            long user = r.id(0);
            return Json.obj("results", Json.of(db.find("sticker_favs", x -> Json.num(x, "user_id") == user)));
        });
        s.post("/sticker/user/*/destroy", r -> {
            long me = r.meId();
            for (String id : r.p("id_list", "").replaceAll("[\\[\\]\"]", "").split(",")) {
                JsonObject fav = id.trim().isEmpty() ? null : db.get("sticker_favs", id);
                if (fav != null && Json.num(fav, "user_id") == me) {
                    db.remove("sticker_favs", fav.get("id").getAsLong());
                }
            }
            return new JsonObject();
        });

        // --- wallet, recharge, orders. Each user has a balance (fen, paid out by "same" payments)
        // and coins (spent on gifts); only a test's own call raises them (/stub/wallet/grant).
        // Payment providers are not here: WeChat and Alipay orders stay unpaid.
        s.post("/stub/wallet/grant", r -> {
            JsonObject me = r.me();
            Json.inc(me, "balance", r.i("balance", 0));
            if (r.i("coins", 0) != 0) {
                Json.inc(me, "coins", r.i("coins", 0));
                coinFlow(db, me, r.i("coins", 0), "充值");
            }
            return Json.obj("balance", Json.num(me, "balance"), "coins", Json.num(me, "coins"));
        });
        // the stand-in's own, for tests: a product post (cate 10) in a channel, its media.product the
        // catalogue's product by id, as the server's tools make one (the app makes none)
        s.post("/stub/sense/product", r -> {
            JsonObject product = db.get("products", r.p("product_id", "0"));
            if (product == null) {
                throw new StubServer.Err(404, "商品不存在");
            }
            JsonObject x = Content.createSense(s, r, Long.parseLong(r.p("channel_id", "0")), 10);
            x.getAsJsonObject("media").add("product", Json.obj("id", product.get("id")));
            return Json.obj("id", x.get("id").getAsString());
        });
        s.get("/app/account.php", r -> Json.obj("code", 0, "balance", Json.num(r.me(), "balance"), "user_id", r.meId()));
        s.get("/wallet/user/account", r -> {
            long coins = Json.num(r.me(), "coins");
            return Json.obj("balance", coins, "personalCoins", coins, "systemCoins", 0);
        });
        s.get("/wallet/user/consume/list", r -> StubServer.page(r, new ArrayList<>(db.find("coin_flows",
                f -> Json.num(f, "user_id") == r.meId()))));
        s.post("/app/recharge.php", r -> order(s, r, "recharge", r.i("amount", 0)));
        s.get("/wallet/recharges/*", r -> {
            JsonObject o = orderOf(s, r.seg(0));
            return Json.obj("status", Json.num(o, "paid") == 1 ? 0 : 2, "description", o.get("description"));
        });
        // the wallet's copy: its buttons' words, no recharge award running
        s.get("/activity/recharge-status", r -> Json.obj("recharge_copy", "充值", "recharge_subtitle_copy", "",
                "withdraw_copy", "提现", "qa_copy", "常见问题", "awards_copy", "", "powered_by_copy", "",
                "has_recharge_award", false));
        s.post("/app/pay.php", r -> {
            JsonObject o = orderOf(s, r.p("order_id", r.p("payment_id")));
            JsonObject me = r.me();
            if (!"same".equals(r.p("method")) || Json.num(o, "user_id") != Json.num(me, "id")) {
                throw new StubServer.Err(1, "暂不支持该支付方式，订单 " + o.get("id") + " 未支付");
            }
            long price = Json.num(o, "product_price");
            if (Json.num(o, "paid") == 0) {
                if (Json.num(me, "balance") < price) {
                    throw new StubServer.Err(1, "余额不足");
                }
                Json.inc(me, "balance", -price);
                o.addProperty("paid", 1);
                o.addProperty("paid_at", System.currentTimeMillis());
                o.addProperty("status", "paid");
                o.addProperty("description", "已支付");
                if ("product".equals(Json.str(o, "kind"))) {
                    JsonObject product = db.get("products", Json.num(o, "product_id"));
                    Json.inc(product, "count_remaining", -1);
                    Json.inc(product, "count_sold", 1);
                }
            }
            return o;
        });
        s.post("/order_create", r -> {
            if (r.p("song_id") != null) {
                // a song requested on a radio channel (its 点歌 screen), for the channel's listeners
                JsonObject song = db.get("songs", r.p("song_id"));
                if (song == null) {
                    throw new StubServer.Err(404, "歌曲不存在");
                }
                Content.channelOf(s, Long.parseLong(r.p("channel_id", "0")));
                JsonObject o = order(s, r, "song", SONG_ORDER_PRICE);
                o.addProperty("product_id", song.get("id").getAsLong());
                o.addProperty("product_title", Json.str(song, "title"));
                o.addProperty("channel_id", Long.parseLong(r.p("channel_id")));
                o.addProperty("to_user_id", r.i("to_user_id", 0));
                return o;
            }
            JsonObject item = r.p("icon_id") != null ? db.get("icons", r.p("icon_id")) : db.get("products", r.p("product_id", "0"));
            if (item == null) {
                throw new StubServer.Err(404, "商品不存在");
            }
            long price = r.p("icon_id") != null ? Math.round(item.get("price").getAsDouble() * 100) : Json.num(item, "price");
            JsonObject o = order(s, r, r.p("icon_id") != null ? "icon" : "product", price);
            o.addProperty("product_id", item.get("id").getAsLong());
            o.addProperty("product_title", Json.str(item, r.p("icon_id") != null ? "name" : "title"));
            JsonObject address = r.p("address_id") == null ? null : db.get("addresses", r.p("address_id"));
            if (address != null && Json.num(address, "user_id") == r.meId()) {
                o.addProperty("address_recipient", Json.str(address, "recipent_name"));
                o.addProperty("address_phone", Json.str(address, "recipent_mobile"));
                o.addProperty("address_address", Json.str(address, "recipent_address"));
            }
            return o;
        });
        // red packets (HongbaoActivity): "create" is the payer's (a web page's) call, nothing in the app makes one
        s.post("/app/hongbao.php", r -> hongbao(s, r));
        s.get("/app/hongbao.php", r -> hongbao(s, r));
        s.get("/order_get", r -> orderOf(s, r.p("id")));
        s.post("/order_update", r -> {
            JsonObject o = orderOf(s, r.p("id"));
            o.addProperty("client_paid", r.i("client_paid", 0));
            return o;
        });
        s.post("/unify/order/create", r -> {
            JsonObject product = db.first("price_list", x -> String.valueOf(r.p("productId")).equals(Json.str(x, "productId")));
            if (product == null) {
                throw new StubServer.Err(404, 404, "商品不存在");
            }
            JsonObject o = order(s, r, "unify", Json.num(product, "price"));
            o.addProperty("productId", r.p("productId"));
            o.addProperty("friendId", r.i("friendId", 0));
            o.addProperty("unifyTradeNo", "T" + o.get("id").getAsString());
            o.addProperty("url", "");
            return o;
        });
        // the order screen's default address: the user's first stored address in AddressDto's shape
        // ("a|b|c|street" parts as province, city, district, street); none answers null data
        s.get("/address_get_default", r -> {
            List<JsonObject> list = db.find("addresses", a -> Json.num(a, "user_id") == r.meId());
            if (list.isEmpty()) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            JsonObject a = list.get(list.size() - 1);
            String[] parts = String.valueOf(Json.str(a, "recipent_address")).split("\\|");
            int n = parts.length;
            return Json.obj("id", a.get("id"), "user_id", a.get("user_id"), "recipient", Json.str(a, "recipent_name"),
                    "phone", Json.str(a, "recipent_mobile"), "province", n > 3 ? parts[0] : null,
                    "city", n > 3 ? parts[1] : null, "district", n > 3 ? parts[2] : null,
                    "address", String.join(" ", java.util.Arrays.copyOfRange(parts, n > 3 ? 3 : 0, n)));
        });
        s.get("/app/bank.php", r -> Json.obj("banks", Json.of(db.find("banks", null))));
        s.any("/app/card.php", r -> {
            long me = r.meId();
            String action = r.p("action", "mycard");
            if (action.equals("bind")) {
                JsonObject bank = db.first("banks", b -> String.valueOf(Json.num(b, "bank_id")).equals(r.p("bank_id")));
                if (bank == null || r.p("bankcard_number", "").isEmpty()) {
                    throw new StubServer.Err(1, "银行或卡号有误");
                }
                db.insert("cards", Json.obj("user_id", me, "bank_id", bank.get("bank_id"), "card_name", r.p("id_name"),
                        "card_number", r.p("bankcard_number"), "is_default", 0, "verfied", 0, "created_at", StubServer.now(),
                        "bank", bank));
                return new JsonObject();
            }
            if (action.equals("delete")) {
                JsonObject card = db.get("cards", r.p("id", "0"));
                if (card != null && Json.num(card, "user_id") == me) {
                    db.remove("cards", card.get("id").getAsLong());
                }
                return new JsonObject();
            }
            return Json.obj("cards", Json.of(db.find("cards", c -> Json.num(c, "user_id") == me)));
        });
        // the ways this server takes payment: its balance ("same"), and the two providers
        s.get("/channels/*/payment/methods", r -> Json.obj("channel", Json.obj("id", r.id(0),
                "payment", Json.obj("methods", Json.arr("same", "alipay", "weixin")))));
        // a product's buyers: the users of its paid orders, latest first
        s.get("/product_buyer_list", r -> {
            List<Long> buyers = new ArrayList<>();
            for (JsonObject o : db.find("orders", o -> "product".equals(Json.str(o, "kind")) && Json.num(o, "paid") == 1
                    && String.valueOf(Json.num(o, "product_id")).equals(r.p("id")))) {
                if (!buyers.contains(Json.num(o, "user_id"))) {
                    buyers.add(Json.num(o, "user_id"));
                }
            }
            return StubServer.page(r, Accounts.users(s, buyers));
        });
        s.get("/app/price/list", r -> {
            String type = r.p("businessType", "wallet");
            boolean consume = "consume".equals(r.p("consumptionType"));
            List<JsonObject> list = db.find("price_list", x -> type.equals(Json.str(x, "businessType"))
                    && (!consume || x.get("isConsumption").getAsBoolean()));
            java.util.Collections.reverse(list);
            return StubServer.page(r, new ArrayList<>(list));
        });
        s.get("/member/details", r -> {
            JsonObject me = r.me();
            return Json.obj("id", me.get("id"), "userId", me.get("id"), "level", Json.num(me, "is_vip"),
                    "signState", "", "createdAt", Json.num(me, "created_at"), "updatedAt", Json.num(me, "created_at"),
                    "expiresAt", Json.num(me, "vip_expires_at"));
        });
        s.get("/member/privilege/config/list", r -> StubServer.page(r, new ArrayList<>(db.find("privileges",
                x -> Json.num(x, "user_id") == r.meId()))));
        s.post("/member/privilege/config", r -> {
            long me = r.meId();
            int id = r.i("memberPrivilegeId", 0);
            JsonObject x = db.first("privileges", p -> Json.num(p, "user_id") == me && Json.num(p, "memberPrivilegeId") == id);
            if (x == null) {
                x = db.insert("privileges", Json.obj("user_id", me, "memberPrivilegeId", id));
            }
            x.addProperty("enabled", r.i("enabled", 0));
            return new JsonObject();
        });
        s.post("/user/member/alipay/agreement/sign", r -> {
            throw new StubServer.Err(1, 400, "暂不支持该支付方式");
        });

        // --- icon shop (a small catalogue); icons are bought through /order_create
        s.get("/icon/shop", r -> {
            JsonArray categories = new JsonArray();
            for (JsonObject c : db.find("icon_categories", null)) {
                long id = Json.num(c, "category_id");
                JsonObject category = c.deepCopy();
                List<JsonObject> icons = db.find("icons", i -> Json.num(i, "category_id") == id);
                java.util.Collections.reverse(icons);
                category.add("list", Json.of(icons));
                categories.add(category);
            }
            return Json.obj("categories", categories);
        });

        // --- gifts: bought with coins (a reply other than HTTP 2xx when they fall short, as the
        // app reads the status), kept as "presents" that the walls, lists and ranks read
        s.get("/present/list/*", r -> StubServer.page(r, new ArrayList<>(db.find("gifts", null))));
        s.post("/present/buy", r -> {
            JsonObject me = r.me();
            JsonObject gift = db.first("gifts", g -> Json.num(g, "presentNo") == r.i("presentNo", 0));
            JsonObject friend = db.get("users", r.i("friendId", 0));
            if (gift == null || friend == null) {
                throw new StubServer.Err(404, 404, "礼物或用户不存在");
            }
            int num = Math.max(1, r.i("num", 1));
            long price = Json.num(gift, "presentPrice") * num;
            if (Json.num(me, "coins") < price) {
                throw new StubServer.Err(1, 400, "余额不足");
            }
            Json.inc(me, "coins", -price);
            coinFlow(db, me, -price, "送给" + Json.str(friend, "username") + " " + Json.str(gift, "presentName"));
            JsonObject sense = r.i("senseId", 0) > 0 ? db.get("senses", r.i("senseId", 0)) : null;
            return db.insert("presents", Json.obj("presentNo", gift.get("presentNo"), "buyUserId", me.get("id"),
                    "userId", friend.get("id"), "senseId", r.i("senseId", 0), "channelId", sense == null ? 0 : Json.num(sense, "channel_id"),
                    "num", num, "price", price, "createdAt", StubServer.now()));
        });
        s.post("/present/give/song", r -> {
            long me = r.meId();
            if ("likesong".equals(r.p("msgType"))) {
                if (!db.setAdd("song_likes:" + me, r.i("id", 0))) {
                    db.setRemove("song_likes:" + me, r.i("id", 0));
                }
                return new JsonObject();
            }
            if (db.get("users", r.i("id", 0)) == null || db.get("songs", r.i("songId", 0)) == null) {
                throw new StubServer.Err(404, 404, "用户或歌曲不存在");
            }
            return db.insert("song_orders", Json.obj("user_id", me, "friendId", r.i("id", 0), "songId", r.i("songId", 0),
                    "createdAt", StubServer.now()));
        });
        s.post("/user/give/present/from/backpack", r -> {
            throw new StubServer.Err(404, 404, "背包里没有这个礼物");
        });
        s.get("/user/backpack", r -> StubServer.page(r, new ArrayList<>()));
        // a user's wall: one row per giver, their coins summed, biggest first
        s.get("/present/wall", r -> {
            long user = r.i("userId", 0) > 0 ? r.i("userId", 0) : r.meId();
            long sense = r.i("senseId", 0);
            return StubServer.page(r, ranking(s, db.find("presents", p -> Json.num(p, "userId") == user
                    && (sense == 0 || Json.num(p, "senseId") == sense)), "buyUserId", "presentPrice"));
        });
        // a channel's gift rank of this week (the rank tab's address): givers on gifts to its senses
        s.get("/present/weekWall", r -> {
            long channel = r.i("channelId", 0);
            long weekStart = StubServer.now() - 7 * 86400;
            List<JsonElement> rows = ranking(s, db.find("presents", p -> Json.num(p, "channelId") == channel
                    && Json.num(p, "createdAt") >= weekStart), "buyUserId", "presentCoins");
            for (JsonElement e : rows) {
                e.getAsJsonObject().addProperty("presentWay", "送礼物");
            }
            long end = StubServer.now() + 7 * 86400 - StubServer.now() % (7 * 86400);
            return Json.obj("results", Json.arr(
                    Json.obj("contentType", "Top3", "title", "前三名", "endTimeAt", end, "list", Json.of(rows.subList(0, Math.min(3, rows.size())))),
                    Json.obj("contentType", "Top30", "title", "前三十名", "endTimeAt", end, "list", Json.of(rows.subList(0, Math.min(30, rows.size()))))));
        });
        s.post("/present/wall/show/*", r -> {
            r.me().addProperty("gift_wall_show", r.id(0));
            return new JsonObject();
        });
        s.get("/present/overview/user/*", r -> {
            long user = r.id(0) > 0 ? r.id(0) : r.meId();
            long sense = r.i("senseId", 0);
            long coins = 0;
            long count = 0;
            for (JsonObject p : db.find("presents", p -> Json.num(p, "userId") == user && (sense == 0 || Json.num(p, "senseId") == sense))) {
                coins += Json.num(p, "price");
                count += Json.num(p, "num");
            }
            JsonObject u = db.get("users", user);
            return Json.obj("presentCoins", coins, "presentCount", count,
                    "wallShowState", u == null || !u.has("gift_wall_show") ? 1 : Json.num(u, "gift_wall_show"));
        });
        // gifts given or received, newest first, with the other side's user
        s.get("/present/user/*/list", r -> {
            boolean give = r.seg(0).equals("give");
            long user = r.i("userId", 0) > 0 ? r.i("userId", 0) : r.meId();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : db.find("presents", p -> Json.num(p, give ? "buyUserId" : "userId") == user)) {
                JsonObject gift = db.first("gifts", g -> Json.num(g, "presentNo") == Json.num(p, "presentNo"));
                JsonObject row = gift.deepCopy();
                row.addProperty("presentSum", Json.num(p, "num"));
                row.addProperty("createdAt", Json.num(p, "createdAt"));
                row.add("user", s.userView(Json.num(p, give ? "userId" : "buyUserId")));
                rows.add(row);
            }
            int page = r.i("page", 0);
            return Json.obj("results", Json.of(rows.subList(Math.min(rows.size(), page * 20), Math.min(rows.size(), page * 20 + 20))),
                    "next", "", "count", rows.size());
        });
        s.get("/present/song/state", r -> Json.obj("songState", db.setHas("song_likes:" + r.meId(), r.i("id", 0)) ? 1 : 0));
        // leader levels (LEADER_LEVELS): reached by the coins of the gifts the user received, each
        // level's reward a catalogue gift
        s.get("/leader/level", r -> {
            JsonObject me = r.me();
            long coins = 0;
            for (JsonObject p : db.find("presents", p -> Json.num(p, "userId") == Json.num(me, "id"))) {
                coins += Json.num(p, "price");
            }
            int level = 0;
            while (level < LEADER_LEVELS.length && coins >= LEADER_LEVELS[level]) {
                level++;
            }
            int next = Math.min(level + 1, LEADER_LEVELS.length);
            long nextCoins = LEADER_LEVELS[next - 1];
            return Json.obj("id", me.get("id"), "userId", me.get("id"), "level", level, "userIntegral", coins,
                    "sameIntegral", level == 0 ? 0 : LEADER_LEVELS[level - 1], "nextLevel", next,
                    "nextSameIntegral", nextCoins, "differIntegral", Math.max(0, nextCoins - coins),
                    "createAt", Json.num(me, "created_at"), "validAt", 0);
        });
        s.get("/leader/level/list", r -> {
            List<JsonElement> levels = new ArrayList<>();
            for (int n = 1; n <= LEADER_LEVELS.length; n++) {
                JsonObject gift = db.get("gifts", (n - 1) % 3 + 1);
                levels.add(Json.obj("leaderLevel", n, "presentList", Json.arr(Json.obj("txt", gift.get("presentName"),
                        "presentSmallPath", gift.get("presentSmallPath"), "presentNum", n))));
            }
            return StubServer.page(r, levels);
        });
        // the leader settings' switches, kept in the user's meta that the settings screen reads back:
        // the level icon's (its function is empty, a path segment the split drops) and the decoration's ("photo")
        s.post("/leader/level/show/*", r -> leaderShow(r, "sameLeaderShow", r.seg(0)));
        s.post("/leader/level/*/show/*", r -> leaderShow(r, "sameLeaderPhotoShow", r.seg(1)));
        s.get("/advertisement/banners", r -> StubServer.page(r, new ArrayList<>(db.find("banners", null))));

        // --- music and radio: songs come from the song catalogue ("songs"); played songs and
        // morning-card songs are kept per user
        s.get("/user/songs", r -> {
            long me = r.meId();
            List<JsonElement> favs = new ArrayList<>(db.find("user_songs", x -> Json.num(x, "user_id") == me));
            return StubServer.page(r, favs);
        });
        s.post("/user/song/add/*", r -> {
            JsonObject song = db.get("songs", r.id(0));
            if (song == null) {
                throw new StubServer.Err(404, "歌曲不存在");
            }
            return db.insert("user_songs", Json.obj("user_id", r.meId(), "created_at", StubServer.now(), "song", song));
        });
        s.post("/user/songs/destroy", r -> {
            for (String id : r.p("ids", "").split(",")) {
                JsonObject fav = id.trim().isEmpty() ? null : db.get("user_songs", id);
                if (fav != null && Json.num(fav, "user_id") == r.meId()) {
                    db.remove("user_songs", fav.get("id").getAsLong());
                }
            }
            return new JsonObject();
        });
        s.get("/user/favorite/audios", r -> {
            JsonArray ids = new JsonArray();
            for (Long id : db.set("favorites:" + r.meId())) {
                ids.add(String.valueOf(id));
            }
            return Json.obj("sense_ids", ids);
        });
        s.post("/user/favorite/destroy", r -> {
            for (String id : r.p("sense_ids", r.p("ids", "")).split(",")) {
                if (!id.trim().isEmpty()) {
                    db.setRemove("favorites:" + r.meId(), Long.parseLong(id.trim()));
                }
            }
            return new JsonObject();
        });
        s.get("/music/random/channel/*", r -> {
            long ch = r.id(0);
            JsonArray ids = new JsonArray();
            for (JsonObject x : db.find("senses", x -> Json.num(x, "channel_id") == ch && x.getAsJsonObject("media").has("music"))) {
                ids.add(x.get("id").getAsString());
            }
            return Json.obj("sense_ids", ids);
        });
        s.post("/song/*/play", r -> {
            if (r.user() != null) {
                db.setRemove("played:" + r.meId(), r.id(0));
                db.setAdd("played:" + r.meId(), r.id(0));
            }
            return new JsonObject();
        });
        s.get("/song/search", r -> {
            // SearchMusicActivity: the catalogue's songs whose title or singer holds the keyword
            String q = r.p("keyword", "").toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject song : db.find("songs", x -> !q.isEmpty() && (Json.str(x, "title").toLowerCase().contains(q)
                    || Json.str(x, "author").toLowerCase().contains(q)))) {
                found.add(Json.obj("id", song.get("id"), "title", song.get("title"), "singerName", song.get("author"),
                        "albumName", song.get("album_name"), "cover", cover(r, song.get("id").getAsString()), "src", "",
                        "meta", Json.obj("isPlayable", 0, "singerName", song.get("author"))));
            }
            return StubServer.page(r, found);
        });
        s.get("/song/user/play/list", r -> StubServer.page(r, played(db, r)));
        s.get("/song/user/last/play/list", r -> StubServer.page(r, played(db, r)));
        s.get("/song/count/state", r -> Json.obj("songLikeCount", played(db, r).size(),
                "songReleaseCount", db.find("senses", x -> Json.num(x, "user_id") == r.meId() && Json.num(x, "destroyed") == 0
                        && Json.num(x, "cate") == 3).size(),
                "audioLikeCount", db.set("favorites:" + r.meId()).size()));
        s.post("/song/play/list/remove", r -> {
            JsonElement ids = r.jsonParam("songIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    db.setRemove("played:" + r.meId(), e.getAsLong());
                }
            }
            return new JsonObject();
        });
        s.post("/song/*/play/list/remove", r -> {
            db.setRemove("played:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        // the morning-card songs the user got from /checkin, newest first (read at the top level)
        s.get("/checkin/songs", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject c : db.find("checkins", c -> Json.num(c, "user_id") == r.meId())) {
                JsonObject song = db.get("songs", Json.num(c, "song_id"));
                rows.add(Json.obj("id", song.get("id").getAsString(), "title", song.get("title"), "author", song.get("author"),
                        "album_name", song.get("album_name"), "cover", song.get("cover"), "src", fileUrl(r, Json.str(song, "src")),
                        "sense_id", Json.str(c, "sense_id"), "created_at", Json.str(c, "created_at"), "punch_id", Json.num(c, "punch_id")));
            }
            return new StubServer.Whole(Json.obj("results", rows));
        });
        s.get("/radio/*/upcoming", r -> radioSessions(s, r, r.id(0), 0));
        s.get("/radio/*/upcoming/user/*", r -> radioSessions(s, r, r.id(0), r.id(1)));
        s.post("/radio/*/sessions/*/like", r -> new JsonObject());
        s.post("/radio/*/sessions/*/like/cancel", r -> new JsonObject());

        // --- doll machine (jobs: {code, msg, data}; lists {list, page})
        s.post("/api/v1/third-party-login", r -> {
            // the Same account's token of the form (the header may still carry an earlier account's)
            String id = db.value("token:" + r.p("token", ""));
            if (id == null || !id.equals(r.p("user_id"))) {
                throw new StubServer.Err(401, "请先登录");
            }
            JsonObject u = db.get("users", Long.parseLong(id));
            return Json.obj("token", r.p("token"), "user", Json.obj("id", u.get("id"), "nickname", u.get("username"),
                    "avatar", u.get("avatar")), "wallet", wwjWallet(u));
        });
        s.post("/api/v1/user/wallet", r -> wwjWallet(r.me()));
        s.post("/api/v1/user/wallet-flow", r -> {
            // the wallet flow (SettingMoneyActivity) reads a reply without a page as its list's end
            JsonObject page = StubServer.jobPage(r, new ArrayList<>(db.find("wwj_flows", f -> Json.num(f, "user_id") == r.meId())));
            if (Json.num(page.getAsJsonObject("page"), "next_id") == 0) {
                page.remove("page");
            }
            return page;
        });
        s.post("/api/v1/user/timecoin-flow", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/alchemy/walletflow", r -> StubServer.jobPage(r, new ArrayList<>(db.find("chip_flows", f -> Json.num(f, "user_id") == r.meId()))));
        s.post("/api/v1/gacha/room/list", r -> StubServer.jobPage(r, new ArrayList<>(db.find("egg_rooms", null))));
        s.post("/api/v1/alchemy/room/list", r -> StubServer.jobPage(r, new ArrayList<>(db.find("alchemy_rooms", null))));
        s.post("/api/v1/room/info", r -> {
            JsonObject x = db.get("egg_rooms", r.p("room_id", "0"));
            if (x == null) {
                throw new StubServer.Err(404, "房间不存在");
            }
            return x;
        });
        s.post("/api/v1/alchemy/room/info", r -> {
            JsonObject x = db.get("alchemy_rooms", r.p("room_id", "0"));
            if (x == null) {
                throw new StubServer.Err(404, "房间不存在");
            }
            return Json.obj("room", x);
        });
        StubServer.Handler games = r -> StubServer.jobPage(r, new ArrayList<>(db.find("wwj_games", g -> Json.num(g, "user_id") == r.meId())));
        s.post("/api/v1/user/game", games);
        s.post("/api/v1/gacha/user/games", games);
        s.post("/api/v1/competition/user/game", games);
        StubServer.Handler game = r -> {
            JsonObject x = db.get("wwj_games", r.p("id", "0"));
            if (x == null) {
                throw new StubServer.Err(404, "游戏记录不存在");
            }
            return x;
        };
        s.post("/api/v1/*/game/detail", game);
        s.post("/api/v1/*/usergamedetail", game);
        s.post("/api/v1/user/game-detail", game);
        s.post("/api/v1/product/crawed-record", r -> Json.obj("list", Json.of(db.find("wwj_games",
                g -> String.valueOf(r.p("product_id")).equals(Json.str(g, "product_id"))))));
        s.post("/api/v1/gacha/latest-user", r -> {
            List<JsonObject> list = db.find("wwj_games", null);
            return list.isEmpty() ? new JsonObject() : list.get(0);
        });
        s.post("/api/v1/gacha/unbound-list", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/gacha/user/*", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/gacha/user/all-room-doll-list", r -> {
            // the cabinet's rooms ("lists"): capsules are won in the rooms' pages, none on this server
            JsonObject page = StubServer.jobPage(r, new ArrayList<>());
            page.add("lists", page.remove("list"));
            return page;
        });
        s.post("/api/v1/user/doll-count", r -> Json.obj("count", 0, "list", new JsonArray(), "page", Json.obj("next_id", 0, "limit", 20)));
        s.post("/api/v2/user/doll-list", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/replace-recharge/list", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/user/address", r -> StubServer.jobPage(r, new ArrayList<>(db.find("addresses", a -> Json.num(a, "user_id") == r.meId()))));
        s.post("/api/v1/user/address-create", r -> {
            JsonObject a = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : Json.obj();
            r.params.forEach((k, v) -> {
                if (!a.has(k)) {
                    a.addProperty(k, v);
                }
            });
            a.remove("id");
            a.addProperty("user_id", r.meId());
            return db.insert("addresses", a);
        });
        s.post("/api/v1/user/address-modify", r -> {
            JsonObject a = db.get("addresses", r.p("address_id", r.p("id", "0")));
            if (a == null || Json.num(a, "user_id") != r.meId()) {
                throw new StubServer.Err(404, "地址不存在");
            }
            r.params.forEach((k, v) -> {
                if (!k.equals("id") && !k.equals("user_id")) {
                    a.addProperty(k, v);
                }
            });
            return a;
        });
        s.post("/api/v1/user/address-delete", r -> {
            JsonObject a = db.get("addresses", r.p("address_id", "0"));
            if (a != null && Json.num(a, "user_id") == r.meId()) {
                db.remove("addresses", a.get("id").getAsLong());
            }
            return new JsonObject();
        });
        s.post("/api/v1/user/follow-tag", r -> {
            db.setAdd("wwj_tags:" + r.meId(), r.i("tag_id", 0));
            return new JsonObject();
        });
        s.post("/api/v1/user/unfollow-tag", r -> {
            db.setRemove("wwj_tags:" + r.meId(), r.i("tag_id", 0));
            return new JsonObject();
        });
        s.post("/api/v1/pay/newsetting", r -> Json.obj("list", Json.of(db.find("charge_products", null))));
        s.post("/api/v1/pay/setting/replace", r -> Json.obj("list", Json.of(db.find("charge_products", null))));
        StubServer.Handler unpaid = r -> {
            throw new StubServer.Err(1, "暂不支持该支付方式，订单未支付");
        };
        s.post("/api/v1/pay/newweixin", unpaid);
        s.post("/api/v1/user/pay/weixin-pr", unpaid);
        s.post("/api/v1/virtual/getcode", r -> {
            throw new StubServer.Err(1, "没有可兑换的内容");
        });
        s.post("/api/v1/order/*", r -> {
            throw new StubServer.Err(1, "没有可发货或退款的娃娃");
        });
        s.post("/api/v1/alchemy/synthesis", r -> {
            // the goods' price in chips times the count comes off the caller's chips and the stock
            JsonObject me = r.me();
            JsonObject goods = db.get("alchemy_rooms", r.p("room_id", "0"));
            int cnt = r.i("cnt", 0);
            if (goods == null || cnt <= 0) {
                throw new StubServer.Err(404, "商品不存在");
            }
            long cost = Json.num(goods, "general_price") * cnt;
            synchronized (db) {
                if (Json.num(goods, "count") < cnt) {
                    throw new StubServer.Err(1, "库存不足");
                }
                if (Json.num(me, "wwj_pieces") < cost) {
                    throw new StubServer.Err(1, "碎片不足");
                }
                me.addProperty("wwj_pieces", Json.num(me, "wwj_pieces") - cost);
                goods.addProperty("count", Json.num(goods, "count") - cnt);
            }
            db.insert("chip_flows", Json.obj("user_id", me.get("id"), "amount", -cost, "type", 2,
                    "remark", Json.str(goods, "name") + " x" + cnt, "redirect", "",
                    "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            return new JsonObject();
        });
        s.get("/virtual/wwj/charge/products", r -> Json.obj("results", Json.of(db.find("wwj_charge_products", null))));
        s.post("/virtual/wwj/charge", r -> {
            // doll coins bought from the Same balance (fen) at the product's own price
            JsonObject me = r.me();
            JsonObject product = db.get("wwj_charge_products", r.p("charge_product_id", "0"));
            if (product == null) {
                throw new StubServer.Err(404, "商品不存在");
            }
            long price = Json.num(product, "price");
            synchronized (db) {
                if (Json.num(me, "balance") < price) {
                    throw new StubServer.Err(1, "余额不足");
                }
                me.addProperty("balance", Json.num(me, "balance") - price);
                me.addProperty("wwj_coins", Json.num(me, "wwj_coins") + Json.num(product, "coins"));
            }
            db.insert("wwj_flows", Json.obj("user_id", me.get("id"), "amount", Json.num(product, "coins"),
                    "remark", Json.str(product, "name"),
                    "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            return new JsonObject();
        });
        s.post("/virtual/wwj/wechat/charge/create", unpaid);
        s.get("/v1/order/price/list", r -> StubServer.jobPage(r, new ArrayList<>(db.find("charge_products", null))));
        s.post("/v1/order/create", r -> order(s, r, "vip", r.i("price", 0)));

        // --- reporting and small settings
        s.post("/share/data", r -> new JsonObject());
        s.post("/activity/share-link", r -> Json.obj("link", r.p("link", "")));
        s.post("/activity/local-action-status", r -> Json.obj("results", new JsonArray()));
        s.post("/indictment/*/*", r -> {
            db.insert("reports", Json.obj("type", r.seg(0), "target", r.seg(1), "mode", r.p("mode"),
                    "reason_detail", r.p("reason_detail"), "user_id", r.meId()));
            if (r.seg(0).equals("sense")) {
                db.value("indicted:" + r.seg(1), "1");
            }
            return new JsonObject();
        });
        s.post("/addressbook/upload", r -> new JsonObject());
        s.post("/media/repair", r -> new JsonObject());
        s.post("/movie/search", r -> {
            // SearchMovieActivity reads a list: the catalogue's movies whose title or director holds the keyword
            String q = r.p("keyword", "").toLowerCase();
            JsonArray found = new JsonArray();
            for (String[] movie : MOVIE_CATALOGUE) {
                if (!q.isEmpty() && (movie[1].toLowerCase().contains(q) || movie[3].toLowerCase().contains(q))) {
                    found.add(Json.obj("id", movie[0], "title", movie[1], "sub_title", movie[3] + " / " + movie[4],
                            "year", movie[2], "img", cover(r, movie[0])));
                }
            }
            return found;
        });
        s.get("/mail/nickname/*/list", r -> Json.obj("results", new JsonArray()));
        s.post("/mail/nickname/show", r -> new JsonObject());
        s.post("/mail/chat/show", r -> {
            r.me().add("chatLogConfig", r.json == null ? new JsonObject() : r.json);
            return new JsonObject();
        });
    }

    /** What a song requested on a radio channel costs (fen). */
    static final long SONG_ORDER_PRICE = 100;

    /** The coins received in gifts that leader levels 1, 2, ... need. */
    static final long[] LEADER_LEVELS = {10, 50, 200, 1000, 5000};

    /** The movies the movie search finds: id, title, year, director, actor. */
    static final String[][] MOVIE_CATALOGUE = {
            {"2001", "Metropolis", "1927", "Fritz Lang", "Brigitte Helm"},
            {"2002", "Nosferatu", "1922", "F. W. Murnau", "Max Schreck"},
            {"2003", "The General", "1926", "Clyde Bruckman", "Buster Keaton"},
    };

    /** A catalogue entry's cover: a file of this server. */
    static String cover(StubServer.Req r, String id) {
        return fileUrl(r, "cover-" + id + ".jpg");
    }

    /** A catalogue song as a sense's media.music (ChannelMusicInfoDto), or just its id when unknown. */
    static JsonObject senseMusic(Store db, StubServer.Req r, String id) {
        JsonObject song = db.get("songs", id);
        if (song == null) {
            return Json.obj("id", id);
        }
        return Json.obj("id", id, "song_id", song.get("id"), "title", song.get("title"), "author", song.get("author"),
                "album_name", song.get("album_name"), "cover", cover(r, id), "src", "");
    }

    /**
     * A radio channel's schedule as RadioSessionDto rows (only the requester's when fromUser > 0):
     * its paid song orders in the order paid, each playing from its payment or the end of the one
     * before, for the song's catalogue duration; songs already over are left out. to_user is the
     * user it was requested for (the requester when none), start_in the seconds until a song
     * starts, offset the seconds of it already played.
     */
    private static JsonArray radioSessions(StubServer s, StubServer.Req r, long channel, long fromUser) {
        List<JsonObject> paid = s.store.find("orders", o -> "song".equals(Json.str(o, "kind")) && Json.num(o, "paid") == 1
                && Json.num(o, "channel_id") == channel);
        paid.sort(java.util.Comparator.comparingLong(o -> Json.num(o, "paid_at")));
        long now = System.currentTimeMillis();
        long end = 0;
        JsonArray rows = new JsonArray();
        for (JsonObject o : paid) {
            JsonObject song = s.store.get("songs", Json.num(o, "product_id"));
            long start = Math.max(Json.num(o, "paid_at"), end);
            end = start + Json.num(song, "duration") * 1000;
            if (end <= now || fromUser > 0 && Json.num(o, "user_id") != fromUser) {
                continue;
            }
            JsonObject from = radioUser(s.userView(Json.num(o, "user_id")));
            JsonObject to = s.userView(Json.num(o, "to_user_id"));
            rows.add(Json.obj("id", o.get("id").getAsString(), "song", Json.obj("id", song.get("id"), "name", song.get("title"),
                    "artist_name", song.get("author"), "album_name", song.get("album_name"),
                    "album_art_url", cover(r, song.get("id").getAsString()), "source_url", fileUrl(r, Json.str(song, "src")),
                    "duration", song.get("duration")), "from_user", from, "to_user", to == null ? from : radioUser(to),
                    "start_in", Math.max(0, start - now) / 1000.0, "offset", Math.max(0, now - start) / 1000.0,
                    "duration", song.get("duration"), "is_requested", true));
        }
        return rows;
    }

    /** A user as RadioUserDto. */
    private static JsonObject radioUser(JsonObject user) {
        return Json.obj("id", user.get("id"), "name", user.get("username"), "username", user.get("username"),
                "avatar", user.get("avatar"), "avatar_url", user.get("avatar"));
    }

    /** A catalogue movie as a sense's media.movie (ChannelMovieInfoDto), or just its id when unknown. */
    static JsonObject senseMovie(StubServer.Req r, String id, String score) {
        for (String[] movie : MOVIE_CATALOGUE) {
            if (movie[0].equals(id)) {
                return Json.obj("id", movie[0], "title", movie[1], "director", movie[3], "actor", movie[4],
                        "cover", cover(r, movie[0]), "trailer", "", "score", score);
            }
        }
        return Json.obj("id", id, "score", score);
    }

    /** The user's played songs, last played first, as MusicInfoBean rows {id, createdAt, song{...}}. */
    private static List<JsonElement> played(Store db, StubServer.Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (Long id : db.set("played:" + r.meId())) {
            JsonObject song = db.get("songs", id);
            if (song != null) {
                list.add(0, Json.obj("id", id, "songId", id, "createdAt", StubServer.now(), "song", Json.obj("id", id,
                        "title", song.get("title"), "singerName", song.get("author"), "albumName", song.get("album_name"),
                        "cover", song.get("cover"), "src", fileUrl(r, Json.str(song, "src")),
                        "meta", Json.obj("isPlayable", 1, "singerName", song.get("author")))));
            }
        }
        return list;
    }

    /** A coin flow row of the user (Transaction: amount as text, title, createdAt). */
    private static void coinFlow(Store db, JsonObject user, long amount, String title) {
        db.insert("coin_flows", Json.obj("user_id", user.get("id"), "amount", (amount > 0 ? "+" : "") + amount,
                "title", title, "createdAt", StubServer.now()));
    }

    /**
     * Givers of the given presents, one row each with their coins summed under coinsKey, biggest
     * first: {id, buyUserId, coinsKey, user, wallRank}.
     */
    private static List<JsonElement> ranking(StubServer s, List<JsonObject> presents, String userKey, String coinsKey) {
        java.util.Map<Long, Long> sums = new java.util.LinkedHashMap<>();
        for (JsonObject p : presents) {
            sums.merge(Json.num(p, userKey), Json.num(p, "price"), Long::sum);
        }
        List<java.util.Map.Entry<Long, Long>> entries = new ArrayList<>(sums.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<JsonElement> rows = new ArrayList<>();
        for (java.util.Map.Entry<Long, Long> e : entries) {
            JsonObject u = s.userView(e.getKey());
            u.addProperty("isVip", Json.num(u, "is_vip"));
            u.addProperty("createAt", Json.num(u, "created_at"));
            rows.add(Json.obj("id", e.getKey(), userKey, e.getKey(), coinsKey, e.getValue(), "user", u, "wallRank", rows.size() + 1));
        }
        return rows;
    }
}
