// Stand-in for the app's own backend server: channels (create, list, detail, follow, members,
// search, categories), senses (posts: create, lists and feeds, detail, like, reply, vote, punch,
// pick, tips), home recommendations and notices. Routes are listed in StubServer.java.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Content {

    static final String[] CATEGORIES = {"生活", "心情", "摄影", "音乐", "电影", "打卡", "投票", "聊天"};

    private Content() {
    }

    static void notice(StubServer s, long to, long from, String kind, String text) {
        JsonObject n = s.store.insert("notices", Json.obj("tuid", to, "fuid", from, "time", StubServer.now(),
                "type", 1, "op", 0, "status", 0, "is_notice", true, "kind", kind,
                "media", Json.obj("txt", text)));
        n.addProperty("mid", n.get("id").getAsLong());
        Accounts.imNotice(s, to, text);
    }

    static JsonObject channelOf(StubServer s, long id) {
        JsonObject c = s.store.get("channels", id);
        if (c == null || Json.num(c, "is_active") == 0) {
            throw new StubServer.Err(404, "频道不存在");
        }
        return c;
    }

    /** ChannelDetailDto / ChannelSectionDto view of a channel for the caller. */
    static JsonObject channelView(StubServer s, JsonObject c, long me) {
        JsonObject v = c.deepCopy();
        long id = c.get("id").getAsLong();
        v.add("user", Json.of(s.userView(Json.num(c, "user_id"))));
        v.addProperty("book_times", s.store.find("users", u -> s.store.setHas("subscribe:" + u.get("id").getAsLong(), id)).size());
        v.addProperty("times", s.store.find("senses", x -> Json.num(x, "channel_id") == id).size());
        v.addProperty("is_booked", me != 0 && s.store.setHas("subscribe:" + me, id) ? 1 : 0);
        v.addProperty("subscribe", v.get("is_booked").getAsInt());
        v.add("refs", refsOf(s, c));
        boolean owner = me == Json.num(c, "user_id");
        // ChannelDetailPermissionsDto: what the caller may do with the channel and with its senses
        v.add("permissions", Json.obj(
                "channel", Json.obj("post", me != 0, "share", true, "subscribe", me != 0, "manage", owner),
                "sense", Json.obj("delete", owner, "fold", owner, "ignore", owner, "indict", me != 0, "mark_as_spam", owner)));
        return v;
    }

    /** The related channels the owner stored on update ("ref": ids joined by commas), as Channel rows. */
    static JsonArray refsOf(StubServer s, JsonObject c) {
        JsonArray refs = new JsonArray();
        String ref = c.has("ref") && !c.get("ref").isJsonNull() ? c.get("ref").getAsString() : "";
        for (String part : ref.split(",")) {
            JsonObject rc = part.trim().isEmpty() ? null : s.store.get("channels", Long.parseLong(part.trim()));
            if (rc != null && Json.num(rc, "is_active") == 1) {
                refs.add(Json.obj("id", rc.get("id"), "name", rc.get("name"), "icon", rc.get("icon"), "cate", rc.get("cate"),
                        "description", rc.get("description"), "mode", Json.num(rc, "mode"), "user_id", rc.get("user_id"),
                        "verify", rc.get("verify"), "times", s.store.find("senses", x -> Json.num(x, "channel_id") == rc.get("id").getAsLong()).size()));
            }
        }
        return refs;
    }

    /** ChannelBookDto: a subscription row of the caller's channel list. */
    static JsonObject bookView(StubServer s, JsonObject c, long me) {
        JsonObject v = channelView(s, c, me);
        return Json.obj("id", c.get("id"), "badge", 0, "channel", v, "verify", 1, "config", c.get("config"),
                "updated_at", String.valueOf(Json.num(c, "updated_at")), "touch_time", String.valueOf(StubServer.now()),
                "times", String.valueOf(Json.num(v, "times")), "last_modified_at", Json.num(c, "updated_at"));
    }

    static JsonObject senseOf(StubServer s, long id) {
        JsonObject x = s.store.get("senses", id);
        if (x == null || Json.num(x, "destroyed") == 1) {
            throw new StubServer.Err(404, "帖子不存在");
        }
        return x;
    }

    /** The user's check-ins in the channel since the day began. */
    static int punchesToday(StubServer s, long user, long channel) {
        long dayStart = StubServer.now() - StubServer.now() % 86400;
        return s.store.find("senses", x -> x.has("punch") && Json.num(x, "user_id") == user
                && Json.num(x, "channel_id") == channel && Json.num(x, "created_at") >= dayStart).size();
    }

    /** ChannelSenseDto view of a sense for the caller. */
    static JsonObject senseView(StubServer s, JsonObject x, long me) {
        JsonObject v = x.deepCopy();
        long id = x.get("id").getAsLong();
        v.addProperty("id", String.valueOf(id));
        v.add("user", Json.of(s.userView(Json.num(x, "user_id"))));
        JsonObject c = s.store.get("channels", Json.num(x, "channel_id"));
        if (c != null) {
            v.add("channel", Json.obj("id", c.get("id"), "name", c.get("name"), "icon", c.get("icon"),
                    "cate", c.get("cate"), "is_private", c.get("is_private"), "config", c.get("config")));
        }
        v.addProperty("likes", s.store.set("likes:" + id).size());
        v.addProperty("is_liked", me != 0 && s.store.setHas("likes:" + id, me) ? 1 : 0);
        v.addProperty("views", s.store.set("views:" + id).size());
        List<JsonObject> replies = s.store.find("replies", r -> "sense".equals(Json.str(r, "target_type"))
                && Json.num(r, "target_id") == id);
        v.addProperty("replies", replies.size());
        JsonArray recent = new JsonArray();
        for (int i = 0; i < replies.size() && i < 3; i++) {
            recent.add(replyView(s, replies.get(i)));
        }
        v.add("recent_replies", recent);
        JsonObject media = v.getAsJsonObject("media");
        if (media != null && media.has("vote") && media.get("vote").isJsonObject()) {
            String mine = s.store.value("vote:" + id + ":" + me);
            media.getAsJsonObject("vote").addProperty("my_choice", mine == null ? 0 : Integer.parseInt(mine));
        }
        JsonObject product = media == null || !media.has("product") ? null
                : s.store.get("products", Json.num(media.getAsJsonObject("product"), "id"));
        if (product != null) {
            // a product post shows its product as it stands (stock and sales); its owner reads the
            // buyers' count, which opens the buyers
            JsonObject p = product.deepCopy();
            if (me == Json.num(x, "user_id")) {
                p.addProperty("buyers_copy", "已有 %d 人购买");
            }
            media.add("product", p);
        }
        return v;
    }

    static JsonObject replyView(StubServer s, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.add("user", Json.of(s.userView(Json.num(r, "user_id"))));
        return v;
    }

    static List<JsonElement> senses(StubServer s, StubServer.Req r, java.util.function.Predicate<JsonObject> filter) {
        JsonObject me = r.user();
        long meId = me == null ? 0 : me.get("id").getAsLong();
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject x : s.store.find("senses", x -> Json.num(x, "destroyed") == 0 && filter.test(x))) {
            if (meId != 0 && s.store.setHas("block:" + meId, Json.num(x, "user_id"))) {
                continue;
            }
            list.add(senseView(s, x, meId));
        }
        return list;
    }

    static List<JsonElement> channels(StubServer s, List<JsonObject> rows, long me) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject c : rows) {
            if (Json.num(c, "is_active") == 1) {
                list.add(channelView(s, c, me));
            }
        }
        return list;
    }

    static long me(StubServer.Req r) {
        JsonObject u = r.user();
        return u == null ? 0 : u.get("id").getAsLong();
    }

    static int cateOf(String cate) {
        if (cate == null) {
            return 0;
        }
        try {
            return Integer.parseInt(cate.trim());
        } catch (NumberFormatException e) {
            for (int i = 0; i < CATEGORIES.length; i++) {
                if (CATEGORIES[i].equalsIgnoreCase(cate.trim())) {
                    return i + 1;
                }
            }
            return 0;
        }
    }

    static JsonObject createChannel(StubServer s, StubServer.Req r) {
        JsonObject me = r.me();
        String name = r.p("name");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.Err(1, "请填写频道名称");
        }
        if (s.store.first("channels", c -> name.equals(Json.str(c, "name")) && Json.num(c, "is_active") == 1) != null) {
            throw new StubServer.Err(1, "已有同名频道");
        }
        JsonElement config = r.jsonParam("config");
        JsonObject c = s.store.insert("channels", Json.obj("name", name, "description", r.p("description", ""),
                "icon", Extras.fileUrl(r, r.p("icon", "default-channel-icon.png")), "cate", cateOf(r.p("cate")), "created_at", StubServer.now(),
                "updated_at", StubServer.now(), "author", Json.str(me, "username"), "user_id", me.get("id"),
                "link", "", "is_active", 1, "is_private", r.i("is_private", 0), "verify", 1,
                "tags", r.jsonParam("tags") == null ? new JsonArray() : r.jsonParam("tags"),
                "config", config != null && config.isJsonObject() ? config : defaultConfig(cateOf(r.p("cate")))));
        s.store.setAdd("subscribe:" + me.get("id").getAsLong(), c.get("id").getAsLong());
        // a gift-ranking tab lists this channel's givers: its address names the channel
        JsonObject tabs = c.getAsJsonObject("config").getAsJsonObject("tabs");
        for (JsonElement tab : tabs != null && tabs.has("content") ? tabs.getAsJsonArray("content") : new JsonArray()) {
            if ("presentRankList".equals(Json.str(tab.getAsJsonObject(), "style"))) {
                tab.getAsJsonObject().addProperty("url", "/present/weekWall?channelId=" + c.get("id").getAsLong());
            }
        }
        return c;
    }

    /**
     * A new channel's config as the settings screens and the post rows read it: comments on
     * ("reply" among the post's buttons, beside the buttons the app gives the channel's kind), listed,
     * subscribers notified.
     */
    static JsonObject defaultConfig(int cate) {
        JsonArray actions = new JsonArray();
        String[] kinds = cate == 3 ? new String[]{"like", "talk", "reply", "share"}
                : cate == 6 ? new String[]{"talk", "reply", "share"}
                : cate == 8 || cate == 10 ? new String[]{"reply", "share"}
                : new String[]{"golden-like", "talk", "reply", "share"};
        for (String kind : kinds) {
            actions.add(Json.obj("action", kind));
        }
        return Json.obj("sense", Json.obj("actions", actions), "hide", 0, "noSubscribeNotify", 0);
    }

    static JsonObject createSense(StubServer s, StubServer.Req r, long channelId, int cate) {
        JsonObject me = r.me();
        JsonObject c = channelOf(s, channelId);
        JsonObject media = new JsonObject();
        for (String key : new String[]{"video", "audio", "extra", "photoList"}) {
            JsonElement v = r.jsonParam(key);
            if (v != null && !v.isJsonNull()) {
                media.add(key.equals("audio") ? "sound" : key, v);
            }
        }
        JsonElement vote = r.jsonParam("vote");
        if (vote != null && !vote.isJsonNull()) {
            JsonObject v = vote.isJsonObject() ? vote.getAsJsonObject().deepCopy() : Json.obj("title", vote.getAsString());
            JsonArray choices = new JsonArray();
            JsonElement given = v.has("choices") ? v.get("choices") : v.get("options");
            if (given != null && given.isJsonArray()) {
                int order = 1;
                for (JsonElement e : given.getAsJsonArray()) {
                    String title = e.isJsonObject() ? Json.str(e.getAsJsonObject(), "title") : e.getAsString();
                    choices.add(Json.obj("order", order++, "title", title, "votes", 0));
                }
            }
            v.add("choices", choices);
            v.addProperty("total", 0);
            if (!v.has("title")) {
                // the vote's title is the sense's text (the vote form sends it as txt)
                v.addProperty("title", r.p("txt", ""));
            }
            media.add("vote", v);
        }
        if (r.p("songId") != null) {
            media.add("music", Extras.senseMusic(s.store, r, r.p("songId")));
        }
        if (r.p("movieId") != null) {
            media.add("movie", Extras.senseMovie(r, r.p("movieId"), r.p("score")));
        }
        JsonObject x = s.store.insert("senses", Json.obj("channel_id", channelId, "user_id", me.get("id"),
                "txt", r.p("txt", ""), "photo", Extras.fileUrl(r, r.p("src", r.p("photo", ""))),
                "created_at", StubServer.now(), "cate", cate, "picked", 0, "destroyed", 0, "is_folded", 0,
                "media", media, "extra", r.jsonParam("extra"), "meta", Json.obj("edited", 0)));
        c.addProperty("updated_at", StubServer.now());
        c.addProperty("latest_sense_id", x.get("id").getAsLong());
        Json.inc(me, "senses", 1);
        return x;
    }

    static void register(StubServer s) {
        Store db = s.store;

        // --- categories, tags, discovery
        s.get("/categories", r -> {
            JsonArray tags = new JsonArray();
            for (int i = 0; i < CATEGORIES.length; i++) {
                tags.add(Json.obj("id", i + 1, "name", CATEGORIES[i], "description", CATEGORIES[i]));
            }
            return Json.obj("tags", tags);
        });
        s.get("/channel/all/tags", r -> {
            JsonArray tags = new JsonArray();
            for (int i = 0; i < CATEGORIES.length; i++) {
                tags.add(Json.obj("id", i + 1, "name", CATEGORIES[i]));
            }
            return Json.obj("next", "", "results", tags);
        });
        s.post("/channel/tags", r -> {
            JsonArray sections = new JsonArray();
            for (int i = 0; i < CATEGORIES.length; i++) {
                final int cate = i + 1;
                sections.add(Json.obj("tagId", cate, "tagName", CATEGORIES[i], "channels",
                        Json.of(channels(s, db.find("channels", c -> Json.num(c, "cate") == cate), me(r)))));
            }
            return Json.obj("next", "", "results", sections);
        });
        s.get("/channels/cate/*", r -> {
            int cate = cateOf(r.seg(0));
            return StubServer.page(r, channels(s, db.find("channels", c -> Json.num(c, "cate") == cate), me(r)));
        });
        // a theme's channels (ChannelThemeActivity reads the list itself)
        s.get("/theme/*", r -> Json.of(channels(s, db.find("channels", null), me(r))));
        s.get("/idiscovery", r -> {
            // the discovery tab's sections: the latest-updated channels
            JsonArray items = new JsonArray();
            items.add(Json.obj("title", "发现", "category", "subject_latest", "cate", "",
                    "themes", new JsonArray(), "channels", Json.of(channels(s, db.find("channels", null), me(r)))));
            return items;
        });
        s.get("/recommendation/banner", r -> new JsonArray());
        s.get("/recommendation/hot", r -> recommendations(s, r));
        s.get("/channel/recommendation/content/updated/order", r -> StubServer.page(r, recommendations(s, r)));
        s.get("/config/recommended_search", r -> {
            JsonArray words = new JsonArray();
            for (JsonObject c : db.find("channels", c -> Json.num(c, "is_active") == 1)) {
                words.add(Json.str(c, "name"));
            }
            return Json.obj("results", words, "values", words);
        });
        // the skin catalogue (SkinList: value[].skin)
        s.get("/config/channel_skin", r -> {
            JsonArray skins = new JsonArray();
            String[][] colors = {{"#3a7bd5", "#ffffff"}, {"#2e8b57", "#f4fff8"}, {"#c0392b", "#fff5f4"}};
            for (int i = 0; i < colors.length; i++) {
                skins.add(Json.obj("skin", Json.obj("id", i + 1, "head_url", "", "head_image_src", "", "status_bar_content", "light",
                        "bar_bg_color", colors[i][0], "bar_deactive_color", "#cccccc", "bar_beginning_color", colors[i][0],
                        "bar_major_color", "#ffffff", "sense_bg_color", colors[i][1], "sense_deactive_color", "#999999",
                        "sense_sub_color", "#666666", "sense_major_color", "#333333")));
            }
            return Json.obj("value", skins);
        });
        s.get("/channel/search", r -> {
            String q = r.p("query", r.p("keyword", "")).toLowerCase();
            // a category picked on the search screen keeps only the channels of that category
            int cate = r.i("cate", -1);
            return StubServer.page(r, channels(s, db.find("channels",
                    c -> (cate == -1 || Json.num(c, "cate") == cate)
                            && (String.valueOf(Json.str(c, "name")).toLowerCase().contains(q)
                            || String.valueOf(Json.str(c, "description")).toLowerCase().contains(q))), me(r)));
        });
        s.post("/channel/search/enter", r -> new JsonObject());

        // --- channels
        s.post("/channel/create", r -> {
            JsonObject c = createChannel(s, r);
            return Json.obj("channel_id", c.get("id"), "channel", channelView(s, c, me(r)));
        });
        s.get("/channel/*", r -> channelView(s, channelOf(s, r.id(0)), me(r)));
        s.get("/channel/*/detail", r -> channelView(s, channelOf(s, r.id(0)), me(r)));
        s.post("/channel/*/update", r -> {
            JsonObject c = channelOf(s, r.id(0));
            if (Json.num(c, "user_id") != r.meId()) {
                throw new StubServer.Err(403, "只有频道主可以修改频道");
            }
            for (String key : new String[]{"name", "description", "icon", "mode", "ref", "is_private"}) {
                if (r.p(key) != null) {
                    c.add(key, Json.parseLoose(key.equals("icon") ? Extras.fileUrl(r, r.p(key)) : r.p(key)));
                }
            }
            JsonElement config = r.jsonParam("config");
            if (config != null && config.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : config.getAsJsonObject().entrySet()) {
                    c.getAsJsonObject("config").add(e.getKey(), e.getValue());
                }
            }
            c.addProperty("updated_at", StubServer.now());
            return channelView(s, c, me(r));
        });
        s.post("/channel/*/destroy", r -> {
            JsonObject c = channelOf(s, r.id(0));
            if (Json.num(c, "user_id") != r.meId()) {
                throw new StubServer.Err(403, "只有频道主可以删除频道");
            }
            c.addProperty("is_active", 0);
            return new JsonObject();
        });
        s.post("/channel/*/book", r -> {
            JsonObject c = channelOf(s, r.id(0));
            db.setAdd("subscribe:" + r.meId(), r.id(0));
            return Json.obj("booked_channel", bookView(s, c, r.meId()));
        });
        s.post("/user/channel/*/subscribe", r -> {
            channelOf(s, r.id(0));
            db.setAdd("subscribe:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.post("/channel/*/cancel", r -> {
            db.setRemove("subscribe:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.post("/user/channel/*/unsubscribe", r -> {
            db.setRemove("subscribe:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.post("/channel/books", r -> {
            JsonElement ids = r.jsonParam("channelIds");
            long me = r.meId();
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement e : ids.getAsJsonArray()) {
                    db.setAdd("subscribe:" + me, e.getAsLong());
                }
            }
            return new JsonObject();
        });
        s.get("/user/*/channels", r -> {
            long user = r.id(0);
            List<JsonElement> books = new ArrayList<>();
            for (Long id : db.set("subscribe:" + user)) {
                JsonObject c = db.get("channels", id);
                if (c != null && Json.num(c, "is_active") == 1) {
                    books.add(bookView(s, c, user));
                }
            }
            return Json.obj("subscribe_channels", Json.of(books), "contacts",
                    Json.of(Accounts.users(s, db.set("contacts:" + user))), "kv", new JsonArray());
        });
        s.get("/user/*/own/channels", r -> {
            long user = r.id(0);
            return Json.obj("own_channels", Json.of(channels(s, db.find("channels", c -> Json.num(c, "user_id") == user), me(r))));
        });
        s.get("/user/channel/created/list", r -> {
            long user = r.meId();
            return StubServer.page(r, channels(s, db.find("channels", c -> Json.num(c, "user_id") == user), user));
        });
        s.get("/user/*/channels/write", r -> {
            long user = r.id(0);
            List<JsonObject> rows = db.find("channels", c -> db.first("senses",
                    x -> Json.num(x, "user_id") == user && Json.num(x, "channel_id") == c.get("id").getAsLong()) != null);
            return Json.obj("results", Json.of(channels(s, rows, me(r))), "next", "");
        });
        s.get("/channels/for/post/*", r -> Json.obj("results", Json.of(channels(s,
                db.find("channels", c -> db.setHas("subscribe:" + r.meId(), c.get("id").getAsLong())), r.meId()))));
        s.get("/channel/*/view/count", r -> Json.obj("userOnlineCount", db.set("viewing:" + r.id(0)).size()));
        s.get("/channel/*/view/list", r -> {
            if (r.user() != null) {
                db.setAdd("viewing:" + r.id(0), r.meId());
                db.value("viewed:" + r.id(0) + ":" + r.meId(), String.valueOf(StubServer.now()));
            }
            // OnlineUserInfo rows: the viewer and when they last viewed
            List<JsonElement> viewers = new ArrayList<>();
            for (JsonElement u : Accounts.users(s, db.set("viewing:" + r.id(0)))) {
                String at = db.value("viewed:" + r.id(0) + ":" + u.getAsJsonObject().get("id").getAsLong());
                viewers.add(Json.obj("user", u, "lastViewAt", at == null ? 0 : Long.parseLong(at)));
            }
            return StubServer.page(r, viewers);
        });
        s.get("/channel/*/user/subscribe/list", r -> {
            long id = r.id(0);
            return StubServer.page(r, Accounts.users(s, Accounts.idsOf(db.find("users",
                    u -> db.setHas("subscribe:" + u.get("id").getAsLong(), id)))));
        });

        // --- senses: create and lists
        s.post("/sense/create", r -> {
            long channelId = Long.parseLong(r.p("channelId", r.p("channel_id", "0")));
            JsonObject x = createSense(s, r, channelId, r.i("cate", 1));
            return Json.obj("id", String.valueOf(x.get("id").getAsLong()), "sense", senseView(s, x, r.meId()));
        });
        s.post("/channel/*/punch", r -> {
            // the channel's limit_times (0: none) caps the user's check-ins a day
            long limit = Json.num(channelOf(s, r.id(0)).getAsJsonObject("config"), "limit_times");
            if (limit > 0 && punchesToday(s, r.meId(), r.id(0)) >= limit) {
                throw new StubServer.Err(1, "今天的打卡次数已用完");
            }
            JsonObject data = r.jsonParam("data") != null && r.jsonParam("data").isJsonObject()
                    ? r.jsonParam("data").getAsJsonObject() : new JsonObject();
            r.params.put("txt", Json.str(data, "value2") == null ? "" : Json.str(data, "value2"));
            JsonObject x = createSense(s, r, r.id(0), 7);
            x.add("punch", data);
            return Json.obj("sense", senseView(s, x, r.meId()));
        });
        s.get("/channel/*/senses", r -> {
            // a folded sense no longer shows in its channel
            long id = r.id(0);
            channelOf(s, id);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "channel_id") == id && Json.num(x, "is_folded") == 0));
        });
        s.get("/channel/*/senses/indicted", r -> {
            long id = r.id(0);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "channel_id") == id && db.value("indicted:" + x.get("id")) != null));
        });
        s.get("/user/*/senses", r -> {
            long user = r.id(0);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "user_id") == user));
        });
        s.get("/user/*/channel/*/senses", r -> {
            long user = r.id(0);
            long ch = r.id(1);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "user_id") == user && Json.num(x, "channel_id") == ch));
        });
        s.get("/user/*/senses/cate/*", r -> {
            long user = r.id(0);
            long cate = r.id(1);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "user_id") == user && Json.num(x, "cate") == cate));
        });
        s.get("/user/*/channel/*/senses/count", r -> {
            long user = r.id(0);
            long ch = r.id(1);
            return Json.obj("count", senses(s, r, x -> Json.num(x, "user_id") == user && Json.num(x, "channel_id") == ch).size());
        });
        s.get("/user/*/senses/count/cate/*", r -> {
            long user = r.id(0);
            long cate = r.id(1);
            return Json.obj("count", senses(s, r, x -> Json.num(x, "user_id") == user && Json.num(x, "cate") == cate).size());
        });
        s.get("/sense/create/list/*", r -> {
            long user = r.meId();
            long cate = r.id(0);
            return StubServer.page(r, senses(s, r, x -> Json.num(x, "user_id") == user && Json.num(x, "cate") == cate));
        });
        s.get("/senses", r -> {
            List<String> ids = java.util.Arrays.asList(r.p("ids", "").split(","));
            return Json.obj("senses", Json.of(senses(s, r, x -> ids.contains(x.get("id").getAsString()))));
        });
        s.get("/sense/*", r -> senseView(s, senseOf(s, r.id(0)), me(r)));

        // --- sense actions
        s.post("/sense/*/destroy", r -> {
            JsonObject x = senseOf(s, r.id(0));
            JsonObject c = db.get("channels", Json.num(x, "channel_id"));
            long me = r.meId();
            if (Json.num(x, "user_id") != me && (c == null || Json.num(c, "user_id") != me)) {
                throw new StubServer.Err(403, "无权操作");
            }
            x.addProperty("destroyed", 1);
            return new JsonObject();
        });
        s.post("/sense/*/fold", r -> {
            senseOf(s, r.id(0)).addProperty("is_folded", 1);
            return new JsonObject();
        });
        s.post("/sense/*/indict/ignore", r -> {
            db.value("indicted:" + r.id(0), null);
            return new JsonObject();
        });
        StubServer.Handler like = r -> {
            JsonObject x = senseOf(s, r.id(0));
            long me = r.meId();
            if (db.setAdd("likes:" + r.id(0), me) && Json.num(x, "user_id") != me) {
                notice(s, Json.num(x, "user_id"), me, "like", Json.str(r.me(), "username") + " 赞了你的帖子");
            }
            return Json.obj("likes", db.set("likes:" + r.id(0)).size(), "is_liked", 1);
        };
        s.post("/sense/*/like/create", like);
        s.post("/sense/*/like", like);
        s.post("/sense/*/like/destroy", r -> {
            db.setRemove("likes:" + r.id(0), r.meId());
            return Json.obj("likes", db.set("likes:" + r.id(0)).size(), "is_liked", 0);
        });
        s.post("/sense/chat/like", r -> {
            db.setAdd("likes:" + Long.parseLong(r.p("senseId", r.p("sense_id", "0"))), r.meId());
            return new JsonObject();
        });
        s.post("/sense/like/destroy", r -> {
            db.setRemove("likes:" + Long.parseLong(r.p("senseId", r.p("sense_id", "0"))), r.meId());
            return new JsonObject();
        });
        // the legacy likers request (format=json) reads a page {results, next}, HttpAPI's {users}
        s.get("/sense/*/likers", r -> "json".equals(r.query.get("format"))
                ? StubServer.page(r, Accounts.users(s, db.set("likes:" + r.id(0))))
                : Json.obj("users", Json.of(Accounts.users(s, db.set("likes:" + r.id(0))))));
        s.get("/sense/*/viewers", r -> StubServer.page(r, Accounts.users(s, db.set("views:" + r.id(0)))));
        s.get("/sense/*/voters", r -> {
            List<JsonElement> voters = new ArrayList<>();
            for (JsonElement u : Accounts.users(s, db.set("voters:" + r.id(0)))) {
                JsonObject user = u.getAsJsonObject();
                voters.add(Json.obj("user_id", user.get("id").getAsString(), "username", user.get("username"),
                        "avatar", user.get("avatar"), "choice_order", db.value("vote:" + r.id(0) + ":" + user.get("id"))));
            }
            return StubServer.page(r, voters);
        });
        s.post("/sense/view", r -> {
            if (r.user() != null) {
                for (String id : r.p("ids", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        db.setAdd("views:" + id.trim(), r.meId());
                    }
                }
            }
            return new JsonObject();
        });
        s.post("/sense/vote", r -> {
            long id = Long.parseLong(r.p("senseId", r.p("sense_id", "0")));
            int order = r.i("voteChoiceOrder", r.i("choice", 0));
            JsonObject x = senseOf(s, id);
            long me = r.meId();
            JsonObject vote = x.getAsJsonObject("media").getAsJsonObject("vote");
            if (vote == null) {
                throw new StubServer.Err(1, "该帖子没有投票");
            }
            if (!db.setAdd("voters:" + id, me)) {
                throw new StubServer.Err(1, "你已经投过票了");
            }
            db.value("vote:" + id + ":" + me, String.valueOf(order));
            db.value("voted_at:" + id + ":" + me, String.valueOf(StubServer.now()));
            for (JsonElement e : vote.getAsJsonArray("choices")) {
                if (Json.num(e.getAsJsonObject(), "order") == order) {
                    Json.inc(e.getAsJsonObject(), "votes", 1);
                }
            }
            Json.inc(vote, "total", 1);
            if (Json.num(x, "user_id") != me) {
                Accounts.imMessage(s, Accounts.VOTE_USER, Json.num(x, "user_id"), Json.str(r.me(), "username") + " 参与了你的投票");
            }
            return senseView(s, x, me);
        });
        s.get("/user/*/receive/votes", r -> {
            // VoteReceiveDto: one VoteNoticeDto per vote cast on the user's senses, newest first
            long user = r.id(0);
            List<JsonElement> notices = new ArrayList<>();
            for (JsonElement e : senses(s, r, x -> Json.num(x, "user_id") == user && x.getAsJsonObject("media").has("vote"))) {
                JsonObject x = e.getAsJsonObject();
                for (JsonElement u : Accounts.users(s, db.set("voters:" + x.get("id").getAsString()))) {
                    JsonObject voter = u.getAsJsonObject();
                    String key = x.get("id").getAsString() + ":" + voter.get("id");
                    notices.add(Json.obj("type", 0, "user_id", voter.get("id"), "username", voter.get("username"),
                            "avatar", voter.get("avatar"), "photo", x.get("photo"), "sense_id", x.get("id"),
                            "created_at", Long.parseLong(db.value("voted_at:" + key)),
                            "choose", Integer.parseInt(db.value("vote:" + key)), "vote", x.getAsJsonObject("media").get("vote")));
                }
            }
            notices.sort((a, b) -> Long.compare(Json.num(b.getAsJsonObject(), "created_at"), Json.num(a.getAsJsonObject(), "created_at")));
            return StubServer.page(r, notices);
        });
        s.post("/senses/*/tips", r -> {
            // a tip (the "golden like") likes the sense too
            JsonObject x = senseOf(s, r.id(0));
            if (db.setAdd("likes:" + r.id(0), r.meId())) {
                Json.inc(x, "tips_count", 1);
            }
            return Json.obj("sense", Json.obj("id", x.get("id"), "amount", r.i("amount", 0), "reason", "", "tips_count", Json.num(x, "tips_count")));
        });
        s.post("/senses/*/tips/actions/cancel", r -> {
            if (db.setRemove("likes:" + r.id(0), r.meId())) {
                Json.inc(senseOf(s, r.id(0)), "tips_count", -1);
            }
            return new JsonObject();
        });
        s.post("/v1/member/sense/*/pick", r -> {
            JsonObject x = senseOf(s, r.id(0));
            db.setAdd("picks:" + r.id(0), r.meId());
            x.addProperty("picked", 1);
            return new JsonObject();
        });
        s.get("/v1/sense/*/pick/logs", r -> StubServer.page(r, Accounts.users(s, db.set("picks:" + r.id(0)))));
        s.post("/v1/member/sense/edit", r -> {
            JsonObject x = senseOf(s, Long.parseLong(r.p("senseId", r.p("sense_id", r.p("id", "0")))));
            if (Json.num(x, "user_id") != r.meId()) {
                throw new StubServer.Err(403, "无权操作");
            }
            x.addProperty("txt", r.p("txt", r.p("content", Json.str(x, "txt"))));
            x.getAsJsonObject("meta").addProperty("edited", 1);
            return senseView(s, x, r.meId());
        });
        s.post("/user/favorite/add/sense/*", r -> {
            senseOf(s, r.id(0));
            db.setAdd("favorites:" + r.meId(), r.id(0));
            return Json.obj("id", StubServer.now());
        });
        s.get("/sense/like/list/*", r -> {
            long me = r.meId();
            return StubServer.page(r, senses(s, r, x -> db.setHas("likes:" + x.get("id").getAsLong(), me)));
        });
        s.get("/user/sense/like/list", r -> {
            long me = r.meId();
            return StubServer.page(r, senses(s, r, x -> db.setHas("likes:" + x.get("id").getAsLong(), me)));
        });

        // --- replies
        s.post("/reply/create", r -> {
            JsonObject me = r.me();
            String type = r.p("target_type", "sense");
            long target = Long.parseLong(r.p("target_id", "0"));
            long owner = 0;
            if ("sense".equals(type)) {
                owner = Json.num(senseOf(s, target), "user_id");
            }
            long replyTo = Long.parseLong(r.p("reply_to_id", "0"));
            JsonObject parent = replyTo == 0 ? null : db.get("replies", replyTo);
            JsonObject reply = db.insert("replies", Json.obj("type", "reply", "user_id", me.get("id"),
                    "content", r.p("content", ""), "image_url", r.p("image_url", ""), "created_at", StubServer.now(),
                    "target_type", type, "target_id", target, "target_user_id", owner,
                    "reply_to_id", replyTo, "target_parent_user_id", parent == null ? 0 : Json.num(parent, "user_id")));
            if (owner != 0 && owner != me.get("id").getAsLong()) {
                notice(s, owner, me.get("id").getAsLong(), "reply", Json.str(me, "username") + "：" + r.p("content", ""));
            }
            return replyView(s, reply);
        });
        s.get("/replies/*/*", r -> {
            String type = r.seg(0);
            long target = r.id(1);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject reply : db.find("replies", x -> type.equals(Json.str(x, "target_type")) && Json.num(x, "target_id") == target)) {
                list.add(replyView(s, reply));
            }
            return StubServer.page(r, list);
        });
        s.on("DELETE", "/reply/*", r -> {
            JsonObject reply = db.get("replies", r.id(0));
            if (reply == null) {
                throw new StubServer.Err(404, "评论不存在");
            }
            if (Json.num(reply, "user_id") != r.meId() && Json.num(reply, "target_user_id") != r.meId()) {
                throw new StubServer.Err(403, "无权操作");
            }
            db.remove("replies", r.id(0));
            return new JsonObject();
        });

        // --- punch (check-in)
        s.get("/punch/*", r -> {
            // SensePunchesDto: the author's check-ins in the sense's channel up to this one, newest first
            JsonObject sense = senseOf(s, r.id(0));
            List<JsonObject> rows = db.find("senses", x -> x.has("punch") && Json.num(x, "destroyed") == 0
                    && Json.num(x, "user_id") == Json.num(sense, "user_id") && Json.num(x, "channel_id") == Json.num(sense, "channel_id")
                    && Json.num(x, "id") <= Json.num(sense, "id"));
            JsonArray results = new JsonArray();
            for (JsonObject x : rows) {
                results.add(Json.obj("id", x.get("id"), "content", x.get("punch"), "created_at", x.get("created_at")));
            }
            return Json.obj("results", results, "total", results.size());
        });
        s.get("/user/*/channel/*/punch", r -> {
            long user = r.id(0);
            long ch = r.id(1);
            // the asked range: epoch seconds, both ends included (the app sends a month's first and last second)
            long from = Long.parseLong(r.p("start_dt", "0"));
            long to = Long.parseLong(r.p("end_dt", String.valueOf(Long.MAX_VALUE)));
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject x : db.find("senses", x -> x.has("punch") && Json.num(x, "destroyed") == 0
                    && Json.num(x, "user_id") == user && Json.num(x, "channel_id") == ch
                    && Json.num(x, "created_at") >= from && Json.num(x, "created_at") <= to)) {
                rows.add(Json.obj("id", x.get("id"), "sense_id", x.get("id"), "content", x.get("punch"), "created_at", x.get("created_at")));
            }
            JsonObject channel = db.get("channels", ch);
            return Json.obj("results", Json.of(rows),
                    "channel_config", channel == null ? new JsonObject() : channel.get("config"));
        });
        s.get("/user/*/channel/*/punch/state", r -> {
            long ch = r.id(1);
            int today = punchesToday(s, r.id(0), ch);
            JsonObject c = channelOf(s, ch);
            JsonObject config = c.getAsJsonObject("config");
            return Json.obj("today_total", today, "limit_times", config.has("limit_times") ? config.get("limit_times") : Json.of(1),
                    "window", config.has("window") ? config.get("window") : Json.of(""));
        });
        s.post("/punch/record/*/destroy", r -> {
            JsonObject x = senseOf(s, r.id(0));
            if (Json.num(x, "user_id") != r.meId()) {
                throw new StubServer.Err(403, "无权操作");
            }
            x.addProperty("destroyed", 1);
            return new JsonObject();
        });
        // the morning card: the newest music sense and its song, kept once a day in the user's
        // morning-card songs (/checkin/songs)
        s.get("/checkin", r -> {
            JsonObject me = r.me();
            long dayStart = StubServer.now() - StubServer.now() % 86400;
            String last = db.value("checkin:" + me.get("id"));
            boolean first = last == null || Long.parseLong(last) < dayStart;
            List<JsonObject> senses = db.find("senses", y -> y.getAsJsonObject("media").has("music") && Json.num(y, "destroyed") == 0);
            JsonObject x = senses.isEmpty() ? null : senses.get(0);
            JsonObject song = x == null ? null : db.get("songs", Json.num(x.getAsJsonObject("media").getAsJsonObject("music"), "id"));
            if (song == null) {
                throw new StubServer.Err(404, "今天还没有早安歌曲");
            }
            db.value("checkin:" + me.get("id"), String.valueOf(StubServer.now()));
            if (first) {
                db.insert("checkins", Json.obj("user_id", me.get("id"), "song_id", song.get("id"), "sense_id", x.get("id"),
                        "created_at", StubServer.now(), "punch_id", 0));
            }
            JsonObject music = song.deepCopy();
            music.addProperty("song_id", song.get("id").getAsLong());
            music.addProperty("src", Extras.fileUrl(r, Json.str(song, "src")));
            return Json.obj("id", x.get("id").getAsString(), "txt", x.get("txt"), "created_at", x.get("created_at").getAsString(),
                    "media", Json.obj("music", music));
        });
    }

    /** Home recommendations: the channels with senses, newest activity first. */
    private static List<JsonElement> recommendations(StubServer s, StubServer.Req r) {
        List<JsonObject> rows = s.store.find("channels", c -> Json.num(c, "is_active") == 1);
        rows.sort((a, b) -> Long.compare(Json.num(b, "updated_at"), Json.num(a, "updated_at")));
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject c : rows) {
            long id = c.get("id").getAsLong();
            JsonArray senses = new JsonArray();
            // the row's look (RecommendHolder) follows its newest sense: 3 its picture(s), 4 a card
            // with the song's cover, 2 its text only
            int uiType = 2;
            for (JsonObject x : s.store.find("senses", x -> Json.num(x, "channel_id") == id && Json.num(x, "destroyed") == 0)) {
                if (senses.size() < 3) {
                    JsonObject music = x.getAsJsonObject("media").getAsJsonObject("music");
                    String img = Json.str(x, "photo");
                    boolean pictured = img != null && !img.isEmpty();
                    if (senses.size() == 0) {
                        uiType = pictured ? 3 : music != null ? 4 : 2;
                    }
                    if (!pictured && music != null) {
                        img = Json.str(music, "cover");
                    }
                    senses.add(Json.obj("senseId", x.get("id").getAsString(), "title", Json.str(c, "name"),
                            "content", Json.str(x, "txt"), "imgUrl", img));
                }
            }
            if (senses.size() > 0) {
                list.add(Json.obj("type", "channel", "ui_type", uiType, "channel_id", id, "channel_name", Json.str(c, "name"),
                        "channel_icon", Json.str(c, "icon"), "sub_title", Json.str(c, "description"),
                        "reason", Json.obj("type", 0, "description", "最近活跃"), "senses", senses));
            }
        }
        return list;
    }
}
