// Stand-in for the app's own backend server: accounts (codes, register, sign-in, tokens, profile,
// password, bindings), contacts and blocking, and chat (the IM stand-in's send/poll, IM sig,
// chat catalogs, notices and chat rooms). Routes are listed in StubServer.java.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Accounts {

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    /** Digits of a phone number without its zone ("86-138..." and "+86 138..." give "138..."). */
    static String phone(String mobile) {
        if (mobile == null) {
            return null;
        }
        String m = mobile.contains("-") ? mobile.substring(mobile.lastIndexOf('-') + 1) : mobile;
        m = m.replaceAll("[^0-9]", "");
        if (!mobile.contains("-") && m.length() > 11 && m.startsWith("86")) {
            m = m.substring(2);
        }
        return m;
    }

    static JsonObject newUser(StubServer s, String username, String mobile, String email, String password) {
        JsonObject u = Json.obj("username", username, "avatar", "", "mobile", mobile, "email", email,
                "password", password, "sex", 0, "created_at", StubServer.now(), "roles", new JsonArray(),
                "meta", Json.obj("password_set", password != null && !password.isEmpty(), "firstblood", 0, "sameLeaderShow", 1),
                "config", new JsonObject(), "third_party_accounts", new JsonObject(), "is_vip", 0, "is_staff", 0,
                "is_active", 1, "senses", 0, "online", 1, "latest", "", "system", "android", "detail", "",
                "timezone", "Asia/Shanghai", "download", 1, "credits", 100, "balance", 0);
        return s.store.insert("users", u);
    }

    /** Gives the user a fresh token and returns the LoginUserDto view (user + token + isNewUser). */
    static JsonObject signIn(StubServer s, JsonObject user, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.store.value("token:" + token, user.get("id").getAsString());
        user.addProperty("token", token);
        JsonObject view = StubServer.publicUser(user);
        view.addProperty("token", token);
        view.addProperty("isNewUser", isNew ? 1 : 0);
        return view;
    }

    static JsonObject byPhone(StubServer s, String mobile) {
        String p = phone(mobile);
        return p == null || p.isEmpty() ? null : s.store.first("users", u -> p.equals(phone(Json.str(u, "mobile"))));
    }

    /** Makes a 4-digit code for the phone, keeps it and returns it (also printed to stdout). */
    static String sendCode(StubServer s, String mobile) {
        if (mobile == null || phone(mobile).isEmpty()) {
            throw new StubServer.Err(1, "请填写手机号");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        s.store.value("code:" + phone(mobile), code);
        System.out.println("stub server: verification code for " + mobile + " is " + code);
        return code;
    }

    static void checkCode(StubServer s, String mobile, String code) {
        String kept = s.store.value("code:" + phone(mobile));
        if (kept == null || !kept.equals(code)) {
            throw new StubServer.Err(1, "验证码错误");
        }
        s.store.value("code:" + phone(mobile), null); // a code is good for one use
    }

    static JsonObject codeReply(String code) {
        return Json.obj("code", 0, "success", "验证码：" + code,
                "data", Json.obj("code", code, "bindStatus", 0, "channelCount", 0, "senseCount", 0));
    }

    static JsonObject profile(StubServer s, StubServer.Req r, JsonObject u) {
        long id = u.get("id").getAsLong();
        JsonObject me = r.user();
        long meId = me == null ? 0 : me.get("id").getAsLong();
        JsonObject user = StubServer.publicUser(u);
        int senses = s.store.find("senses", x -> Json.num(x, "user_id") == id).size();
        int channels = s.store.set("subscribe:" + id).size();
        user.addProperty("senses", senses);
        return Json.obj("user", user,
                "userAccountData", Json.obj("mobile", Json.str(u, "mobile"), "email", Json.str(u, "email")),
                "userInformData", Json.obj("email", Json.str(u, "email")),
                "userProfileData", Json.obj("senseCount", senses, "channelCount", channels, "credits", Json.num(u, "credits")),
                "is_blocked", s.store.setHas("block:" + id, meId) ? 1 : 0,
                "is_blocked_by_myself", s.store.setHas("block:" + meId, id) ? 1 : 0,
                "isContact", s.store.setHas("contacts:" + meId, id) ? 1 : 0,
                "status", "");
    }

    static List<JsonElement> users(StubServer s, List<Long> ids) {
        List<JsonElement> list = new ArrayList<>();
        for (Long id : ids) {
            JsonObject u = s.userView(id);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    static void register(StubServer s) {
        Store db = s.store;
        // the vote-notice account holds its id from the start: accounts made later follow it
        JsonObject voteNotices = newUser(s, "投票通知", null, null, null);
        db.table("users").remove(voteNotices.get("id").getAsLong());
        voteNotices.addProperty("id", VOTE_USER);
        db.insert("users", voteNotices);

        // --- codes
        s.post("/mobile/get/auth/code", r -> new StubServer.Whole(codeReply(sendCode(s, r.p("mobile")))));
        s.post("/mobile/get/voice/auth/code", r -> new StubServer.Whole(codeReply(sendCode(s, r.p("mobile")))));
        s.post("/app/mobile/auth/code/create", r -> {
            String code = sendCode(s, r.p("mobile"));
            JsonObject reply = codeReply(code);
            JsonObject user = byPhone(s, r.p("mobile"));
            JsonObject data = reply.getAsJsonObject("data");
            data.addProperty("bindStatus", user == null ? 0 : 1);
            data.add("user", Json.of(StubServer.publicUser(user)));
            return new StubServer.Whole(reply);
        });

        // --- register and sign in
        s.post("/user/create", r -> {
            String mobile = r.p("mobile");
            String email = r.p("email");
            if (mobile == null && email != null) {
                // the e-mail form (RegisterActivity): email, username and password, no code
                if (db.first("users", u -> email.equalsIgnoreCase(Json.str(u, "email"))) != null) {
                    throw new StubServer.Err(1, "该邮箱已注册");
                }
            } else {
                checkCode(s, mobile, r.p("code"));
                if (byPhone(s, mobile) != null) {
                    throw new StubServer.Err(1, "该手机号已注册");
                }
            }
            String name = r.p("username", "用户" + phone(mobile));
            if (db.first("users", u -> name.equals(Json.str(u, "username"))) != null) {
                throw new StubServer.Err(1, "该昵称已被使用");
            }
            JsonObject u = newUser(s, name, mobile, email, r.p("password"));
            u.addProperty("sex", r.i("sex", 0));
            u.addProperty("device", r.p("device"));
            u.addProperty("push_token", r.p("push_token"));
            if (r.p("src") != null) {
                u.addProperty("avatar", Extras.fileUrl(r, r.p("src")));
            }
            db.value("code:" + phone(mobile), null);
            return Json.obj("user", signIn(s, u, true));
        });
        s.post("/app/login/with/mobile", r -> {
            JsonObject u = byPhone(s, r.p("mobile"));
            if (u == null || !String.valueOf(r.p("password")).equals(Json.str(u, "password"))) {
                throw new StubServer.Err(1, "手机号或密码错误");
            }
            return signIn(s, u, false);
        });
        s.post("/app/login/with/email", r -> {
            String email = r.p("email");
            JsonObject u = email == null ? null : db.first("users", x -> email.equalsIgnoreCase(Json.str(x, "email")));
            if (u == null || !String.valueOf(r.p("password")).equals(Json.str(u, "password"))) {
                throw new StubServer.Err(1, "邮箱或密码错误");
            }
            return signIn(s, u, false);
        });
        s.post("/app/login/with/mobile/auth/code", r -> {
            String mobile = r.p("mobile");
            checkCode(s, mobile, r.p("code"));
            db.value("code:" + phone(mobile), null);
            JsonObject u = byPhone(s, mobile);
            boolean isNew = u == null;
            if (isNew) {
                u = newUser(s, "用户" + phone(mobile), mobile, null, null);
            }
            return signIn(s, u, isNew);
        });
        s.post("/app/login/with/wechat", r -> {
            String code = r.p("code", "");
            JsonObject u = db.first("users", x -> code.equals(Json.str(x, "wechat_code")));
            boolean isNew = u == null;
            if (isNew) {
                u = newUser(s, "微信用户" + (db.table("users").size() + 1), null, null, null);
                u.addProperty("wechat_code", code);
                u.add("third_party_accounts", Json.obj("wechat", Json.obj("key", code, "nickname", Json.str(u, "username"))));
            }
            return signIn(s, u, isNew);
        });
        s.post("/app/logout", r -> {
            String token = r.token();
            if (token != null) {
                db.value("token:" + token, null);
            }
            return new JsonObject();
        });

        // --- password and account settings
        s.post("/user/set_password", r -> {
            JsonObject u = r.me();
            String old = Json.str(u, "password");
            if (old != null && !old.isEmpty() && !old.equals(r.p("old_password"))) {
                throw new StubServer.Err(1, "原密码错误");
            }
            u.addProperty("password", r.p("password"));
            u.getAsJsonObject("meta").addProperty("password_set", true);
            return new JsonObject();
        });
        s.post("/user/password/update", r -> resetPassword(s, r, r.me()));
        s.post("/app/reset/password/by/mobile", r -> {
            JsonObject u = byPhone(s, r.p("mobile"));
            if (u == null) {
                throw new StubServer.Err(1, "用户不存在");
            }
            return resetPassword(s, r, u);
        });
        s.post("/app/find/password/email", r -> {
            String email = r.p("email");
            if (email == null || db.first("users", x -> email.equalsIgnoreCase(Json.str(x, "email"))) == null) {
                throw new StubServer.Err(1, "该邮箱未注册");
            }
            System.out.println("stub server: password reset mail for " + email);
            return new JsonObject();
        });
        s.post("/user/set_username", r -> setField(r, "username", r.p("username")));
        s.post("/user/set_avatar", r -> setField(r, "avatar", Extras.fileUrl(r, r.p("src"))));
        s.post("/user/set_timezone", r -> setField(r, "timezone", r.p("timezone")));
        s.post("/user/set/download", r -> setField(r, "download", r.p("is_download")));
        s.post("/user/token/repair", r -> setField(r, "push_token", r.p("push_token")));
        s.post("/user/*/inform", r -> {
            // the notification switches {push, voice, shock} go into the user's config, where the profile shows them
            JsonElement inform = r.jsonParam("inform_config");
            if (inform != null && inform.isJsonObject()) {
                for (java.util.Map.Entry<String, JsonElement> e : inform.getAsJsonObject().entrySet()) {
                    r.me().getAsJsonObject("config").add(e.getKey(), e.getValue());
                }
            }
            return new JsonObject();
        });
        s.post("/user/adolescent/show", r -> setField(r, "adolescent", r.p("enable")));
        s.post("/geo/user/*/update", r -> {
            JsonObject u = r.me();
            u.add("location", Json.obj("longitude", r.p("longitude"), "latitude", r.p("latitude"), "at", StubServer.now()));
            return new JsonObject();
        });
        s.post("/user/update", r -> {
            JsonObject u = r.me();
            for (String key : new String[]{"username", "avatar", "gender", "birthday", "detail", "sex"}) {
                if (r.p(key) != null) {
                    u.addProperty(key.equals("gender") ? "sex" : key, key.equals("avatar") ? Extras.fileUrl(r, r.p(key)) : r.p(key));
                }
            }
            return StubServer.publicUser(u);
        });
        s.post("/mobile/bind", r -> {
            checkCode(s, r.p("mobile"), r.p("code"));
            return setField(r, "mobile", r.p("mobile"));
        });
        s.post("/mobile/unbind", r -> {
            checkCode(s, Json.str(r.me(), "mobile"), r.p("code"));
            return setField(r, "mobile", null);
        });
        s.post("/app/user/bind/wechat", r -> {
            JsonObject u = r.me();
            u.addProperty("wechat_code", r.p("code"));
            u.add("third_party_accounts", Json.obj("wechat", Json.obj("key", r.p("code"))));
            return new JsonObject();
        });
        s.post("/app/user/unbind/wechat", r -> {
            JsonObject u = r.me();
            u.remove("wechat_code");
            u.add("third_party_accounts", new JsonObject());
            return new JsonObject();
        });
        s.get("/mail/check/*", r -> {
            String mail = r.seg(0);
            boolean used = db.first("users", x -> mail.equalsIgnoreCase(Json.str(x, "email"))) != null;
            return Json.obj("used", used ? 1 : 0);
        });
        s.get("/mail/use/*", r -> {
            String mail = r.seg(0);
            boolean used = db.first("users", x -> mail.equalsIgnoreCase(Json.str(x, "email"))) != null;
            if (used) {
                throw new StubServer.Err(1, "该邮箱已被使用");
            }
            return new JsonObject();
        });
        s.post("/mail/user/email", r -> setField(r, "email", r.p("email")));
        s.post("/user/*/destroy/apply", r -> setField(r, "destroy_applied_at", String.valueOf(StubServer.now())));

        // --- users
        s.get("/user/*/profile", r -> {
            JsonObject u = db.get("users", r.id(0));
            if (u == null) {
                throw new StubServer.Err(404, "用户不存在");
            }
            return profile(s, r, u);
        });
        s.get("/user/*", r -> {
            JsonObject u = db.get("users", r.id(0));
            if (u == null) {
                throw new StubServer.Err(404, "用户不存在");
            }
            return Json.obj("user", StubServer.publicUser(u));
        });
        s.post("/user/multi/info", r -> {
            List<Long> ids = new ArrayList<>();
            for (String id : r.p("ids", r.p("user_ids", "")).replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            }
            return StubServer.page(r, users(s, ids));
        });
        s.get("/user/*/download/allow", r -> Json.obj("is_download", Json.num(db.get("users", r.id(0)), "download")));
        s.get("/user/*/config/*", r -> {
            JsonObject u = db.get("users", r.id(0));
            String name = r.seg(1);
            return Json.obj("name", name, "value", Json.str(u == null ? null : u.getAsJsonObject("config"), name));
        });
        s.get("/user/*/blacklists", r -> Json.obj("results", users(s, db.set("block:" + r.id(0)))));
        s.get("/user/credits", r -> StubServer.page(r, new ArrayList<>()));
        s.get("/user/2020/summary", r -> {
            // the year in review, counted from what the user did here
            JsonObject me = r.me();
            long id = me.get("id").getAsLong();
            List<JsonObject> senses = db.find("senses", x -> Json.num(x, "user_id") == id);
            int deleted = 0;
            int open = 0;
            for (JsonObject x : senses) {
                JsonObject c = db.get("channels", Json.num(x, "channel_id"));
                if (Json.num(x, "destroyed") == 1) {
                    deleted++;
                } else if (c == null || Json.num(c, "is_private") == 0) {
                    open++;
                }
            }
            int likes = 0;
            for (JsonObject x : senses) {
                likes += db.set("likes:" + x.get("id").getAsString()).size();
            }
            // the author the user liked most, and who liked the user's senses most
            Map<Long, Integer> liked = new java.util.LinkedHashMap<>();
            Map<Long, Integer> likers = new java.util.LinkedHashMap<>();
            for (JsonObject x : db.find("senses", null)) {
                long author = Json.num(x, "user_id");
                for (long u : db.set("likes:" + x.get("id").getAsString())) {
                    if (u == id && author != id) {
                        liked.merge(author, 1, Integer::sum);
                    } else if (author == id && u != id) {
                        likers.merge(u, 1, Integer::sum);
                    }
                }
            }
            // the part of the day (in the user's time zone) the user posts in most, and the latest time of
            // day posted at (the small hours count after the evening)
            String[] slices = {"凌晨", "上午", "下午", "晚上"};
            int[] perSlice = new int[slices.length];
            java.time.ZoneId zone = java.util.TimeZone.getTimeZone(Json.str(me, "timezone")).toZoneId();
            java.time.ZonedDateTime latest = null;
            for (JsonObject x : senses) {
                java.time.ZonedDateTime t = java.time.Instant.ofEpochSecond(Json.num(x, "created_at")).atZone(zone);
                perSlice[t.getHour() / 6]++;
                if (latest == null || (t.getHour() + 18) % 24 * 60 + t.getMinute() > (latest.getHour() + 18) % 24 * 60 + latest.getMinute()) {
                    latest = t;
                }
            }
            int slice = 0;
            for (int i = 1; i < slices.length; i++) {
                slice = perSlice[i] > perSlice[slice] ? i : slice;
            }
            long days = (StubServer.now() - Json.num(me, "created_at")) / 86400 + 1;
            // "birthday": the day the account was made (in the user's time zone), that the days count from
            String joined = java.time.Instant.ofEpochSecond(Json.num(me, "created_at")).atZone(zone)
                    .format(java.time.format.DateTimeFormatter.ofPattern("yyyy年M月d日"));
            return Json.obj("birthday", joined, "senseCount", senses.size(),
                    "publicChannelSenseCount", open, "ownerChannelSenseCount", senses.size() - deleted - open,
                    "deleteSenseCount", deleted, "likeCount", likes, "blockCount", db.set("block:" + id).size(),
                    "follows", db.set("subscribe:" + id).size(), "days", days, "keywordIndex", 0,
                    "youLikeMost", mostOf(s, liked), "whoLikeYouMost", mostOf(s, likers), "channelSenseState", "",
                    "senseCreatedTimeSlice", latest == null ? "" : slices[slice], "timeSlice", slice,
                    "timeString", latest == null ? "" : latest.format(java.time.format.DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm")));
        });
        s.get("/app/system/account/list", r -> Json.obj("results",
                users(s, idsOf(db.find("users", u -> Json.num(u, "is_staff") == 1)))));

        // --- contacts and blocking
        s.get("/contact/list", r -> Json.obj("list", users(s, db.set("contacts:" + r.meId()))));
        s.post("/contact/add/*", r -> contact(s, r, true));
        s.post("/contact/destroy/*", r -> contact(s, r, false));
        s.post("/contact/ignore/*", r -> contact(s, r, false));
        s.post("/contact/block/*", r -> {
            db.setAdd("block:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.post("/contact/unblock/*", r -> {
            db.setRemove("block:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.get("/contact/block/list", r -> Json.obj("list", users(s, db.set("block:" + r.meId()))));
        s.post("/contact/friend/*/stick", r -> {
            db.setAdd("stick:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.post("/contact/friend/*/unstick", r -> {
            db.setRemove("stick:" + r.meId(), r.id(0));
            return new JsonObject();
        });
        s.get("/contact/stick/list", r -> {
            JsonArray list = new JsonArray();
            for (Long id : db.set("stick:" + r.meId())) {
                list.add(Json.obj("friendId", id, "time", StubServer.now()));
            }
            return Json.obj("list", list);
        });
        s.get("/contact/with/*/talk/state", r -> {
            boolean blocked = db.setHas("block:" + r.id(0), r.meId());
            return Json.obj("isLocked", blocked ? 1 : 0, "mediaAllow", 1, "msg", blocked ? "对方已将你拉黑，消息无法发送。" : "");
        });
        s.get("/v1/contact/recomend", r -> {
            long me = r.meId();
            List<Long> contacts = db.set("contacts:" + me);
            return StubServer.page(r, users(s, idsOf(db.find("users",
                    u -> u.get("id").getAsLong() != me && !contacts.contains(u.get("id").getAsLong())))));
        });
        s.get("/user/find/friend/config", r -> {
            // NearbyConfig {config{gender}, enabled, region}; the region is the location the app sends
            JsonObject u = r.me();
            JsonObject c = u.has("nearby") ? u.getAsJsonObject("nearby") : Json.obj("config", Json.obj("gender", 0), "enabled", 0);
            c.addProperty("region", r.headers.getOrDefault("location", ""));
            return c;
        });
        s.post("/user/find/friend/config/edit", r -> {
            r.me().add("nearby", Json.obj("config", Json.obj("gender", r.i("gender", 0)), "enabled", r.i("enabled", 0)));
            return new JsonObject();
        });
        s.get("/user/find/friend/list", r -> {
            // Nearby rows {id, user, distance (metres from the location the app sends), updatedAt,
            // lastRetentionAt, latestChannels, ownerChannels} of the located users who turned it on
            String[] at = r.headers.getOrDefault("location", "0,0").split(",");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject u : db.find("users", u -> u.has("location") && u.has("nearby")
                    && u.getAsJsonObject("nearby").get("enabled").getAsInt() == 1)) {
                JsonObject where = u.getAsJsonObject("location");
                double north = Math.toRadians(Double.parseDouble(Json.str(where, "latitude")) - Double.parseDouble(at[0]));
                double east = Math.toRadians(Double.parseDouble(Json.str(where, "longitude")) - Double.parseDouble(at[1]))
                        * Math.cos(Math.toRadians(Double.parseDouble(at[0])));
                JsonArray owned = new JsonArray();
                for (JsonObject c : db.find("channels", c -> Json.num(c, "user_id") == u.get("id").getAsLong() && Json.num(c, "is_active") == 1)) {
                    owned.add(Json.obj("id", c.get("id"), "name", c.get("name"), "cate", c.get("cate"), "icon", c.get("icon")));
                }
                rows.add(Json.obj("id", u.get("id"), "user", StubServer.publicUser(u), "distance", 6371000 * Math.hypot(north, east),
                        "updatedAt", where.get("at"), "lastRetentionAt", where.get("at"), "latestChannels", new JsonArray(), "ownerChannels", owned));
            }
            // the app pages by "from", 30 rows a page
            r.params.put("offset", r.p("from", "0"));
            r.params.put("limit", "30");
            return StubServer.page(r, rows);
        });

        // --- chat through the IM stand-in
        s.get("/im/sig", r -> Json.obj("sig", "sig-" + r.meId() + "-" + r.token()));
        s.post("/im/send", r -> {
            JsonObject m = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
            String receiver = Json.str(m, "receiver");
            String group = Json.str(m, "groupID");
            if ((receiver == null || receiver.isEmpty()) && (group == null || group.isEmpty())) {
                throw new StubServer.Err(1, 400, "请指定收信人");
            }
            if (!m.has("msgID")) {
                m.addProperty("msgID", UUID.randomUUID().toString());
            }
            if (!m.has("timestamp")) {
                m.addProperty("timestamp", StubServer.now());
            }
            if (group == null || group.isEmpty()) {
                m.addProperty("to", receiver);
                db.insert("im", m);
            } else {
                // a chat room's message: one copy for each member but the sender
                for (JsonElement member : roomOf(s, group).getAsJsonArray("userlist")) {
                    String to = Json.str(member.getAsJsonObject(), "user_id");
                    if (!to.equals(Json.str(m, "sender"))) {
                        JsonObject copy = m.deepCopy();
                        copy.addProperty("to", to);
                        db.insert("im", copy);
                    }
                }
            }
            return Json.obj("msgID", Json.str(m, "msgID"));
        });
        s.get("/im/poll", r -> {
            String user = r.p("userID", "");
            JsonArray out = new JsonArray();
            for (JsonObject m : db.find("im", x -> user.equals(Json.str(x, "to")))) {
                db.remove("im", m.get("id").getAsLong());
                JsonObject copy = Json.without(m, "id", "to");
                out.add(copy);
            }
            JsonArray ordered = new JsonArray();
            for (int i = out.size() - 1; i >= 0; i--) {
                ordered.add(out.get(i));
            }
            return new StubServer.Raw(200, "application/json; charset=utf-8",
                    ordered.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        s.get("/imcatalog/list", r -> Json.obj("results", new JsonArray(), "list", new JsonArray()));
        s.get("/imnotice/list", r -> {
            long me = r.meId();
            List<JsonElement> notices = new ArrayList<>(db.find("notices", n -> Json.num(n, "tuid") == me));
            JsonObject page = StubServer.page(r, notices);
            page.addProperty("total", notices.size());
            page.addProperty("count", page.getAsJsonArray("results").size());
            page.addProperty("ip", "127.0.0.1");
            return page;
        });
        s.get("/ip.php", r -> Json.obj("ip", "127.0.0.1"));
        s.get("/imuser/myIncome", r -> Json.obj("income", Json.num(r.me(), "income")));

        // --- chat rooms
        s.post("/imagent/chatroom/createroom", r -> {
            JsonObject me = r.me();
            JsonObject room = db.insert("rooms", Json.obj("id", nextRoomId(db), "room_manager", me.get("id").getAsString(),
                    "topic", r.p("topic", Json.str(me, "username") + "的聊天室"), "topic_id", r.p("topic_id", ""),
                    "icon", r.p("icon", ""), "desc", r.p("desc", ""), "unread", 0, "is_full", 0, "lock", 0,
                    "userlist", new JsonArray()));
            room.addProperty("room_id", room.get("id").getAsString());
            return joinRoom(room, me);
        });
        s.post("/imagent/chatroom/enter", r -> {
            JsonObject room = roomOf(s, r.p("room_id", r.p("topic_id")));
            return joinRoom(room, r.me());
        });
        s.post("/imagent/chatroom/enterbytopic", r -> {
            String topic = r.p("topic_id", "");
            JsonObject room = db.first("rooms", x -> topic.equals(Json.str(x, "topic_id")));
            if (room == null) {
                room = db.insert("rooms", Json.obj("id", nextRoomId(db), "room_manager", r.me().get("id").getAsString(), "topic", topic,
                        "topic_id", topic, "icon", "", "desc", "", "unread", 0, "is_full", 0, "lock", 0,
                        "userlist", new JsonArray()));
                room.addProperty("room_id", room.get("id").getAsString());
            }
            return joinRoom(room, r.me());
        });
        s.post("/imagent/chatroom/iamcoming", r -> new JsonObject());
        s.post("/imagent/chatroom/kickuser", r -> {
            String kick = r.p("kick_id", "");
            for (JsonObject room : db.find("rooms", x -> r.me().get("id").getAsString().equals(Json.str(x, "room_manager")))) {
                removeFromRoom(room, kick);
            }
            return new JsonObject();
        });
        s.post("/imagent/chatroom/leavingroom", r -> {
            String me = r.me().get("id").getAsString();
            JsonObject left = null;
            for (JsonObject room : db.find("rooms", null)) {
                if (removeFromRoom(room, me)) {
                    left = room;
                }
            }
            return left == null ? new JsonObject() : left;
        });
        s.post("/imagent/chatroom/updateroominfo", r -> {
            JsonObject room = roomOf(s, r.p("room_id"));
            for (String key : new String[]{"topic", "icon", "desc", "lock"}) {
                if (r.p(key) != null) {
                    room.addProperty(key, r.p(key));
                }
            }
            return room;
        });
        s.get("/imagent/chatroom/queryrandom", r -> Json.obj("results", Json.of(db.find("rooms", null))));
        s.get("/imagent/chatroom/queryrecentbypage", r -> StubServer.page(r, db.find("rooms", null)));
        s.get("/imagent/chatroom/queryroominfo", r -> roomOf(s, r.p("room_id")));
    }

    /** The notice account (the app's IdentityChecker.NOTICE_USER_ID). */
    static final long NOTICE_USER = 80001L;
    /** The vote-notice account (the app's ChatConstants.VOTER_ADMIN_ID): its chat opens the vote notices. */
    static final long VOTE_USER = 177L;

    /**
     * A notice also reaches the user as an IM message from the notice account, so the chat tab
     * lists the notice conversation (which opens the notice list).
     */
    static void imNotice(StubServer s, long to, String text) {
        Map<Long, JsonObject> users = s.store.table("users");
        synchronized (s.store) {
            if (!users.containsKey(NOTICE_USER)) {
                JsonObject u = newUser(s, "通知", null, null, null);
                users.remove(u.get("id").getAsLong());
                u.addProperty("id", NOTICE_USER);
                users.put(NOTICE_USER, u);
            }
        }
        imMessage(s, NOTICE_USER, to, text);
    }

    /** An IM message from a notice account to the user. */
    static void imMessage(StubServer s, long from, long to, String text) {
        long now = StubServer.now();
        JsonObject message = Json.obj("type", 1, "fuid", from, "tuid", to, "status", 0, "time", now,
                "media", Json.obj("txt", text));
        s.store.insert("im", Json.obj("msgID", UUID.randomUUID().toString(), "sender", String.valueOf(from),
                "receiver", String.valueOf(to), "timestamp", now, "data", message.toString(), "to", String.valueOf(to)));
    }

    /** Room ids start at 100001, apart from user ids (a chat screen looks both up by the same id). */
    private static long nextRoomId(Store db) {
        return 100001L + db.find("rooms", null).size();
    }

    private static JsonObject roomOf(StubServer s, String id) {
        JsonObject room = id == null ? null : s.store.get("rooms", id);
        if (room == null) {
            throw new StubServer.Err(404, "聊天室不存在");
        }
        return room;
    }

    private static JsonObject joinRoom(JsonObject room, JsonObject user) {
        String id = user.get("id").getAsString();
        removeFromRoom(room, id);
        room.getAsJsonArray("userlist").add(Json.obj("user_id", id, "name", Json.str(user, "username"),
                "avatar", Json.str(user, "avatar")));
        return room;
    }

    private static boolean removeFromRoom(JsonObject room, String userId) {
        JsonArray list = room.getAsJsonArray("userlist");
        for (int i = 0; i < list.size(); i++) {
            if (userId.equals(Json.str(list.get(i).getAsJsonObject(), "user_id"))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The name of the user counted most (the first of equals), "" when none is. */
    private static String mostOf(StubServer s, Map<Long, Integer> counts) {
        Long most = null;
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            most = most == null || e.getValue() > counts.get(most) ? e.getKey() : most;
        }
        return most == null ? "" : Json.str(s.userView(most), "username");
    }

    static List<Long> idsOf(List<JsonObject> rows) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject row : rows) {
            ids.add(row.get("id").getAsLong());
        }
        return ids;
    }

    private static Object contact(StubServer s, StubServer.Req r, boolean add) {
        long me = r.meId();
        long other = r.id(0);
        if (s.store.get("users", other) == null) {
            throw new StubServer.Err(404, "用户不存在");
        }
        if (add) {
            s.store.setAdd("contacts:" + me, other);
            s.store.setAdd("contacts:" + other, me);
            Content.notice(s, other, me, "contact", "添加你为联系人");
        } else {
            s.store.setRemove("contacts:" + me, other);
            s.store.setRemove("contacts:" + other, me);
        }
        return new JsonObject();
    }

    private static Object setField(StubServer.Req r, String key, String value) {
        JsonObject u = r.me();
        if (value == null) {
            u.remove(key);
        } else {
            u.add(key, Json.parseLoose(value));
        }
        return new JsonObject();
    }

    private static Object resetPassword(StubServer s, StubServer.Req r, JsonObject u) {
        checkCode(s, Json.str(u, "mobile"), r.p("code"));
        String password = r.p("password", r.p("newPassword", r.p("new_password")));
        if (password == null) {
            throw new StubServer.Err(1, "请填写密码");
        }
        u.addProperty("password", password);
        return new JsonObject();
    }
}
