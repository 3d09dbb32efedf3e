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
        if (s.store.value("upload:" + token) == null) {
            throw new StubServer.Err(401, 401, "bad upload token");
        }
        byte[] data = r.files.get("file");
        if (data == null) {
            throw new StubServer.Err(400, 400, "file is required");
        }
        String key = r.p("key", UUID.randomUUID().toString());
        Path path = folder().resolve(key.replace("/", "__"));
        Files.write(path, data);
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
            throw new StubServer.Err(404, 404, "no such file");
        }
        String type = Files.probeContentType(path);
        return new StubServer.Raw(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }

    private static JsonObject order(StubServer s, StubServer.Req r, String kind, long amount) {
        JsonObject me = r.me();
        JsonObject o = s.store.insert("orders", Json.obj("kind", kind, "user_id", me.get("id"), "amount", amount,
                "product_price", amount, "status", 0, "paid", 0, "client_paid", 0, "created_at", StubServer.now(),
                "description", "unpaid"));
        o.addProperty("orderId", o.get("id").getAsString());
        o.addProperty("order_id", o.get("id").getAsString());
        return o;
    }

    private static JsonObject orderOf(StubServer s, String id) {
        JsonObject o = id == null ? null : s.store.get("orders", id);
        if (o == null) {
            throw new StubServer.Err(404, "no such order");
        }
        return o;
    }

    private static JsonObject wwjWallet(JsonObject u) {
        return Json.obj("piece_cnt", Json.num(u, "wwj_pieces"), "balance", Json.num(u, "balance"), "left_life", 0,
                "total", Json.num(u, "balance"), "baji_time", 0,
                "time_balance", Json.obj("expired_amount", 0, "valid_at", "", "total", 0, "url", ""));
    }

    static void register(StubServer s) {
        Store db = s.store;
        String[][] rooms = {{"Bear", "10"}, {"Rabbit", "20"}, {"Cat", "30"}};
        for (String[] room : rooms) {
            db.insert("wwj_rooms", Json.obj("name", room[0], "title", room[0], "price", Integer.parseInt(room[1]),
                    "status", 1, "cover", "", "icon", "", "stock", 10, "navigation_id", 1));
        }
        for (int i = 1; i <= 3; i++) {
            db.insert("charge_products", Json.obj("name", (i * 60) + " coins", "price", i * 6));
            db.insert("gifts", Json.obj("presentNo", i, "createdAt", StubServer.now(), "presentName", "gift " + i,
                    "presentPath", "", "presentSmallPath", "", "presentPrice", i * 10, "presentType", "1",
                    "isSell", 1, "isVipPrice", 0, "presentAttribute", "normal"));
        }

        // --- config
        s.get("/ping", r -> Json.obj("pong", StubServer.now()));
        s.get("/config", r -> Json.obj("base_api_url", r.server.baseUrl(), "base_apichat_url", r.server.baseUrl(),
                "base_cloud_list", Json.arr(r.server.baseUrl() + "/files/"), "base_cloud_url", r.server.baseUrl() + "/files/",
                "auth_mobile", "", "hosts", new JsonObject(), "web", Json.obj("cache_version", 1),
                "android_2", Json.obj("support_version_code", 0, "latest_version_name", "6.4", "latest_version_code", 6411,
                        "latest_url", "", "latest_message", "", "video_fps", 25, "video_preview_size", 480,
                        "video_preview_ratio", 1.0, "audio_bitrate", 64000, "ad", Json.obj("first_screen", 0, "home_feed", 0)),
                "music", Json.obj("allow_listen", 1, "listen_alert", "", "allow_download", 1, "download_alert", "",
                        "copyright_icon", "", "copyrights", new JsonArray()),
                "app", new JsonObject(), "reg_order", Json.arr("mobile"), "version", 1));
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
                throw new StubServer.Err(404, "no such sticker");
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

        // --- wallet, recharge, orders (no payment provider: orders stay unpaid)
        s.get("/app/account.php", r -> Json.obj("code", 0, "balance", Json.num(r.me(), "balance"), "user_id", r.meId()));
        s.get("/wallet/user/account", r -> Json.obj("balance", Json.num(r.me(), "balance"), "personalCoins", 0, "systemCoins", 0));
        s.get("/wallet/user/consume/list", r -> StubServer.page(r, new ArrayList<>(db.find("orders",
                o -> Json.num(o, "user_id") == r.meId() && Json.num(o, "paid") == 1))));
        s.post("/app/recharge.php", r -> order(s, r, "recharge", r.i("amount", 0)));
        s.get("/wallet/recharges/*", r -> {
            JsonObject o = orderOf(s, r.seg(0));
            return Json.obj("status", o.get("status"), "description", o.get("description"));
        });
        s.get("/activity/recharge-status", r -> Json.obj("status", 0, "show", 0));
        s.post("/app/pay.php", r -> {
            JsonObject o = orderOf(s, r.p("order_id", r.p("payment_id")));
            throw new StubServer.Err(1, "no payment provider here: order " + o.get("id") + " stays unpaid");
        });
        s.post("/order_create", r -> order(s, r, "product", 0));
        s.get("/order_get", r -> orderOf(s, r.p("id")));
        s.post("/order_update", r -> {
            JsonObject o = orderOf(s, r.p("id"));
            o.addProperty("client_paid", r.i("client_paid", 0));
            return o;
        });
        s.post("/unify/order/create", r -> {
            JsonObject o = order(s, r, "unify", 0);
            o.addProperty("productId", r.p("productId"));
            o.addProperty("unifyTradeNo", "T" + o.get("id").getAsString());
            o.addProperty("url", "");
            return o;
        });
        s.get("/address_get_default", r -> {
            List<JsonObject> list = db.find("addresses", a -> Json.num(a, "user_id") == r.meId());
            return list.isEmpty() ? new JsonObject() : list.get(0);
        });
        s.get("/app/bank.php", r -> Json.obj("results", new JsonArray()));
        s.any("/app/card.php", r -> {
            long me = r.meId();
            String action = r.p("action", "mycard");
            if (action.equals("bind")) {
                db.insert("cards", Json.obj("user_id", me, "bank_id", r.p("bank_id"), "id_name", r.p("id_name"),
                        "bankcard_number", r.p("bankcard_number")));
                return new JsonObject();
            }
            if (action.equals("delete")) {
                JsonObject card = db.get("cards", r.p("id", "0"));
                if (card != null && Json.num(card, "user_id") == me) {
                    db.remove("cards", card.get("id").getAsLong());
                }
                return new JsonObject();
            }
            return Json.obj("results", Json.of(db.find("cards", c -> Json.num(c, "user_id") == me)));
        });
        s.get("/channels/*/payment/methods", r -> Json.obj("results", new JsonArray()));
        s.get("/product_buyer_list", r -> StubServer.page(r, new ArrayList<>()));
        s.get("/app/price/list", r -> StubServer.page(r, new ArrayList<>(db.find("charge_products", null))));
        s.get("/member/details", r -> Json.obj("isVip", Json.num(r.me(), "is_vip"), "expireAt", 0));
        s.get("/member/privilege/config/list", r -> StubServer.page(r, new ArrayList<>()));
        s.post("/member/privilege/config", r -> new JsonObject());
        s.post("/user/member/alipay/agreement/sign", r -> {
            throw new StubServer.Err(1, "no payment provider here");
        });

        // --- gifts (buying needs a balance; recharges stay unpaid, so balances stay 0)
        s.get("/present/list/*", r -> StubServer.page(r, new ArrayList<>(db.find("gifts", null))));
        StubServer.Handler buy = r -> {
            throw new StubServer.Err(1, "balance too low");
        };
        s.post("/present/buy", buy);
        s.post("/present/give/song", buy);
        s.post("/user/give/present/from/backpack", buy);
        s.get("/user/backpack", r -> StubServer.page(r, new ArrayList<>()));
        s.get("/present/wall", r -> StubServer.page(r, new ArrayList<>()));
        s.get("/present/weekWall", r -> StubServer.page(r, new ArrayList<>()));
        s.post("/present/wall/show/*", r -> new JsonObject());
        s.get("/present/overview/user/*", r -> Json.obj("total", 0, "results", new JsonArray()));
        s.get("/present/user/*/list", r -> StubServer.page(r, new ArrayList<>()));
        s.get("/present/song/state", r -> Json.obj("state", 0));
        s.get("/leader/level", r -> Json.obj("level", 0, "credits", Json.num(r.me(), "credits")));
        s.get("/leader/level/list", r -> StubServer.page(r, new ArrayList<>()));
        s.post("/leader/level/*/show/*", r -> new JsonObject());
        s.get("/advertisement/banners", r -> StubServer.page(r, new ArrayList<>()));

        // --- music and radio: songs are the music senses' songs, kept per user
        s.get("/user/songs", r -> {
            long me = r.meId();
            List<JsonElement> favs = new ArrayList<>(db.find("user_songs", x -> Json.num(x, "user_id") == me));
            return StubServer.page(r, favs);
        });
        s.post("/user/song/add/*", r -> db.insert("user_songs", Json.obj("user_id", r.meId(), "created_at", StubServer.now(),
                "song", Json.obj("id", r.id(0), "title", "song " + r.id(0), "src", "", "author", "", "album_name", "", "cover", ""))));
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
                db.setAdd("played:" + r.meId(), r.id(0));
            }
            return new JsonObject();
        });
        s.get("/song/search", r -> {
            // SearchMusicActivity: the catalogue's songs whose title or singer holds the keyword
            String q = r.p("keyword", "").toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            for (String[] song : SONG_CATALOGUE) {
                if (!q.isEmpty() && (song[1].toLowerCase().contains(q) || song[2].toLowerCase().contains(q))) {
                    found.add(Json.obj("id", Long.parseLong(song[0]), "title", song[1], "singerName", song[2],
                            "albumName", song[3], "cover", cover(r, song[0]), "src", "", "meta", Json.obj("isPlayable", 0, "singerName", song[2])));
                }
            }
            return StubServer.page(r, found);
        });
        s.get("/song/user/play/list", r -> StubServer.page(r, songs(db.set("played:" + r.meId()))));
        s.get("/song/user/last/play/list", r -> StubServer.page(r, songs(db.set("played:" + r.meId()))));
        s.get("/song/count/state", r -> Json.obj("count", db.set("played:" + r.meId()).size()));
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
        s.get("/radio/*/upcoming", r -> new JsonArray());
        s.get("/radio/*/upcoming/user/*", r -> new JsonArray());
        s.post("/radio/*/sessions/*/like", r -> new JsonObject());
        s.post("/radio/*/sessions/*/like/cancel", r -> new JsonObject());

        // --- doll machine (jobs: {code, msg, data}; lists {list, page})
        s.post("/api/v1/third-party-login", r -> {
            JsonObject u = r.me();
            return Json.obj("token", r.token(), "user", Json.obj("id", u.get("id"), "nickname", u.get("username"),
                    "avatar", u.get("avatar")), "wallet", wwjWallet(u));
        });
        s.post("/api/v1/user/wallet", r -> wwjWallet(r.me()));
        s.post("/api/v1/user/wallet-flow", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/user/timecoin-flow", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/alchemy/walletflow", r -> StubServer.jobPage(r, new ArrayList<>()));
        s.post("/api/v1/gacha/room/list", r -> StubServer.jobPage(r, new ArrayList<>(db.find("wwj_rooms", null))));
        s.post("/api/v1/alchemy/room/list", r -> StubServer.jobPage(r, new ArrayList<>(db.find("wwj_rooms", null))));
        StubServer.Handler room = r -> {
            JsonObject x = db.get("wwj_rooms", r.p("room_id", "0"));
            if (x == null) {
                throw new StubServer.Err(404, "no such room");
            }
            return x;
        };
        s.post("/api/v1/room/info", room);
        s.post("/api/v1/alchemy/room/info", room);
        StubServer.Handler games = r -> StubServer.jobPage(r, new ArrayList<>(db.find("wwj_games", g -> Json.num(g, "user_id") == r.meId())));
        s.post("/api/v1/user/game", games);
        s.post("/api/v1/gacha/user/games", games);
        s.post("/api/v1/competition/user/game", games);
        StubServer.Handler game = r -> {
            JsonObject x = db.get("wwj_games", r.p("id", "0"));
            if (x == null) {
                throw new StubServer.Err(404, "no such game record");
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
                throw new StubServer.Err(404, "no such address");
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
            throw new StubServer.Err(1, "no payment provider here: order stays unpaid");
        };
        s.post("/api/v1/pay/newweixin", unpaid);
        s.post("/api/v1/user/pay/weixin-pr", unpaid);
        s.post("/api/v1/virtual/getcode", r -> {
            throw new StubServer.Err(1, "nothing to redeem");
        });
        s.post("/api/v1/order/*", r -> {
            throw new StubServer.Err(1, "no dolls to ship or refund");
        });
        s.post("/api/v1/alchemy/synthesis", r -> {
            throw new StubServer.Err(1, "not enough pieces");
        });
        s.get("/virtual/wwj/charge/products", r -> Json.obj("results", Json.of(db.find("charge_products", null))));
        s.post("/virtual/wwj/charge", r -> Json.obj("order", order(s, r, "wwj", r.i("price", 0))));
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

    /** The songs the music search finds: id, title, singer, album. */
    static final String[][] SONG_CATALOGUE = {
            {"1001", "Canon in D", "Johann Pachelbel", "Baroque Favourites"},
            {"1002", "Ode to Joy", "Ludwig van Beethoven", "Symphony No. 9"},
            {"1003", "Moonlight Sonata", "Ludwig van Beethoven", "Piano Sonatas"},
            {"1004", "Clair de Lune", "Claude Debussy", "Suite bergamasque"},
    };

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
    static JsonObject senseMusic(StubServer.Req r, String id) {
        for (String[] song : SONG_CATALOGUE) {
            if (song[0].equals(id)) {
                return Json.obj("id", song[0], "song_id", Long.parseLong(song[0]), "title", song[1], "author", song[2],
                        "album_name", song[3], "cover", cover(r, song[0]), "src", "");
            }
        }
        return Json.obj("id", id);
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

    private static List<JsonElement> songs(List<Long> ids) {
        List<JsonElement> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(Json.obj("id", id, "songId", id, "title", "song " + id));
        }
        return list;
    }
}
