package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The earlier version's API (the live-streaming app: paths under /api/, see the app's
 * com.ralsavex.staticvariable.ApiUrls) over earlier.json and the accounts of {@link BackendData}:
 * rooms and channels, room home, audiences, gifts that spend the account's coins, flowers,
 * follows, fans, guards, admins, history, rankings, songs, reports, the mall, user status, login
 * and register. Replies carry status ("1" done, "0" refused, "-1" sign in first, "-2" too few
 * coins) and info. Changes live in memory until the server stops.
 */
final class EarlierApi {

    private static final long MINUTE = 60000L, DAY = 1440 * MINUTE;
    private static final int PAGE = 8;

    private final BackendData data;
    private final JsonArray users;
    private final JsonObject seed;
    private final List<JsonObject> rooms = new ArrayList<>(), giftLog = new ArrayList<>(), songOrders = new ArrayList<>(),
            consumeLog = new ArrayList<>(), guards = new ArrayList<>(), reports = new ArrayList<>();
    private final Map<String, JsonObject> anchors = new HashMap<>(), gifts = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>(), viewers = new HashMap<>(), courses = new HashMap<>();
    private final Map<String, Map<String, Integer>> depot = new HashMap<>();
    private final Map<String, Integer> flowers = new HashMap<>(), roomFlowers = new HashMap<>();
    private final Map<String, Long> flowerTime = new HashMap<>();
    private final Set<String> applications = new HashSet<>();
    private int seq = 1;
    private String base = "";

    EarlierApi(BackendData data, JsonArray users) {
        this.data = data;
        this.users = users;
        seed = new JsonParser().parse(new InputStreamReader(
                EarlierApi.class.getResourceAsStream("earlier.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject a : all(seed.getAsJsonArray("anchors"))) {
            anchors.put(s(a, "uid"), a);
        }
        for (JsonObject r : all(seed.getAsJsonArray("rooms"))) {
            r.addProperty("start", now - r.get("startMinutesAgo").getAsLong() * MINUTE);
            rooms.add(r);
            viewers.put(s(r, "id"), new LinkedHashSet<String>());
        }
        for (JsonObject g : all(seed.getAsJsonArray("gifts"))) {
            gifts.put(s(g, "id"), g);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("follows").entrySet()) {
            follows.put(e.getKey(), strings(e.getValue().getAsJsonArray()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("courses").entrySet()) {
            courses.put(e.getKey(), strings(e.getValue().getAsJsonArray()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("depot").entrySet()) {
            Map<String, Integer> items = new HashMap<>();
            for (Map.Entry<String, JsonElement> i : e.getValue().getAsJsonObject().entrySet()) {
                items.put(i.getKey(), i.getValue().getAsInt());
            }
            depot.put(e.getKey(), items);
        }
        for (JsonObject g : all(seed.getAsJsonArray("giftLog"))) {
            logGift(s(g, "uid"), s(g, "rid"), s(g, "tid"), gifts.get(s(g, "gid")), g.get("num").getAsInt(),
                    now - g.get("daysAgo").getAsLong() * DAY);
            JsonObject gift = gifts.get(s(g, "gid"));
            consumeLog.add(obj("uid", s(g, "uid"), "content", "送出" + s(g, "num") + "个" + s(gift, "name"),
                    "coin", String.valueOf(gift.get("price").getAsLong() * g.get("num").getAsInt()), "time", date(now - g.get("daysAgo").getAsLong() * DAY)));
        }
        for (JsonObject f : all(seed.getAsJsonArray("flowerLog"))) {
            roomFlowers.put(s(f, "rid"), count(roomFlowers, s(f, "rid")) + f.get("num").getAsInt());
        }
        for (JsonObject g : all(seed.getAsJsonArray("guards"))) {
            guards.add(obj("uid", s(g, "uid"), "rid", s(g, "rid"), "level", g.get("level").getAsInt(),
                    "expire", now + g.get("months").getAsLong() * 30 * DAY));
        }
    }

    /** Answers one call of the earlier API (u: the signed-in account or null); null for a path it lacks. */
    JsonObject call(String path, JsonObject u, Map<String, String> p, byte[] file, String base) {
        this.base = base;
        switch (path) {
            case "/api/user/login": return login(p.get("username"), p.get("password"));
            case "/api/user/register": return register(p);
            case "/api/user/qqLogin": return fail("QQ 授权无效，请用账号密码登录");
            case "/api/room/list": return roomList(p);
            case "/api/room/search": return search(p);
            case "/api/room/home": return roomHome(room(p.get("rid")), u);
            case "/api/room/checkCourse": return checkCourse(room(p.get("rid")), u);
            case "/api/room/scrollList": return scrollList(p.get("rid"), true);
            case "/api/room/giftDynamic": return scrollList(p.get("rid"), false);
            case "/api/room/audience": return audience(room(p.get("rid")));
            case "/api/room/timing": return timing(room(p.get("rid")));
            case "/api/room/contribution": return contribution(p.get("rid"));
            case "/api/room/contributionTotal": return with(ok(), "total", sum(since(where(giftLog, "rid", p.get("rid")), liveStart(room(p.get("rid")))), "coin"));
            case "/api/picWall": return picWall(num(p.get("limit"), 0));
            case "/api/user/message": return userMessage(p.get("uid"));
            // the rooms watched on the device, signed in or not
            case "/api/user/history": return userPage(roomViews(roomsOf(split(p.get("roomids")))), p);
            case "/api/user/followStatus": return with(ok(), "isFollow", u != null && room(p.get("uid")) != null
                    && followsOf(u).contains(s(room(p.get("uid")), "id")) ? "1" : "0");
            case "/api/gift/list": return giftList(u);
            case "/api/gift/specialPrice": return with(with(ok(), "broadcastPrice", special("broadcastPrice")), "flyPrice", special("flyPrice"));
            case "/api/song/list": return with(with(ok(), "songPrice", seed.get("songPrice").getAsInt()), "songList", seed.get("songs"));
            case "/api/song/orders": return songOrders(p.get("rid"));
            case "/api/mall/vipEnum": return with(ok(), "numEnum", seed.getAsJsonObject("vip").get("numEnum"));
            case "/api/mall/badges": return with(ok(), "badgeList", seed.get("badges"));
            case "/api/mall/goods": return with(ok(), "goodsList", goods(p.get("kind")));
            case "/api/mall/guardInfo": return with(with(ok(), "discountInfo", s(seed.getAsJsonObject("guard"), "discountInfo")),
                    "levels", seed.getAsJsonObject("guard").get("levels"));
            case "/api/rank": return rank(p.get("ranktype"));
            case "/api/game/rank": return gameRank();
            case "/api/game/niuniu/history": return niuniuHistory();
            case "/api/game/niuniu/rank": return with(ok(), "rankList", seed.getAsJsonObject("niuniu").get("luck".equals(p.get("type")) ? "luck" : "reward"));
            default:
                return u == null ? (path.startsWith("/api/") ? obj("status", "-1", "info", "请先登录") : null) : signedIn(path, u, p, file);
        }
    }

    /** The calls that need a signed-in user. */
    private JsonObject signedIn(String path, JsonObject u, Map<String, String> p, byte[] file) {
        switch (path) {
            case "/api/user/status": return merge(ok(), obj("uid", s(u, "uid"), "user", status(u)));
            case "/api/user/info": return userInfo(u);
            case "/api/user/nickname": return nickname(u, p.get("nickname"));
            case "/api/user/update": return updateInfo(u, p);
            case "/api/user/avatar": return avatar(u, file);
            case "/api/user/applySinger": return applySinger(u, p, file);
            case "/api/user/follow": return follow(u, room(p.get("uid")), "add".equals(p.get("type")));
            case "/api/user/follows": return userPage(roomViews(roomsOf(followsOf(u))), p);
            case "/api/user/fans": return userPage(fans(u), p);
            case "/api/user/admins": return userPage(roomViews(adminRooms(u)), p);
            case "/api/user/guards": return guardList(u, p);
            case "/api/user/consumeLog": return rowsPage(reversed(where(consumeLog, "uid", s(u, "uid"))), p);
            case "/api/user/earnings": return earnings(u, p);
            case "/api/room/enter": return merge(enter(u, room(p.get("rid"))), obj("uid", s(u, "uid"), "user", status(u)));
            case "/api/room/heartbeat": return heartbeat(u);
            case "/api/room/report": return report(u, room(p.get("rid")), p.get("report_explain"));
            case "/api/live/start": return startLive(u, p.get("title"));
            case "/api/live/stop": return stopLive(u);
            case "/api/gift/send": return sendGift(u, p);
            case "/api/gift/flower": return sendFlower(u, room(p.get("rid")));
            case "/api/gift/broadcast": return paidWord(u, room(p.get("rid")), p.get("word"), "broadcastPrice", "广播");
            case "/api/gift/flyWord": return paidWord(u, room(p.get("rid")), p.get("word"), "flyPrice", "飞屏");
            case "/api/song/order": return orderSong(u, room(p.get("rid")), p.get("name"), p.get("author"));
            case "/api/song/raise": return raiseSong(u, p.get("id"), num(p.get("coin"), 0));
            case "/api/mall/buyVip": return buyVip(u, num(p.get("lvl"), 0), num(p.get("num"), 0));
            case "/api/mall/buyBadge": return buyBadge(u, num(p.get("lvl"), 0) - 1, num(p.get("num"), 0));
            case "/api/mall/buyGoods": return buyGoods(u, p.get("kind"), p.get("id"), num(p.get("num"), 0));
            case "/api/mall/buyGuard": return buyGuard(u, room(p.get("rid")), num(p.get("level"), 0), num(p.get("month"), 0));
            default: return null;
        }
    }

    // ---- accounts ----

    private JsonObject account(String name) {
        for (JsonObject u : all(users)) {
            if (name != null && !name.trim().isEmpty() && (name.trim().equals(s(u, "phone")) || name.trim().equals(s(u, "uid"))
                    || name.trim().equals(s(u, "username")))) {
                return u;
            }
        }
        return null;
    }

    /** A new token for each sign-in, as the current app's login does. */
    private JsonObject login(String username, String password) {
        JsonObject u = account(username);
        if (u == null) {
            return fail("账号不存在");
        }
        if (s(u, "password").isEmpty() || !s(u, "password").equals(password)) {
            return fail("密码错误");
        }
        u.addProperty("token", "tk-" + UUID.randomUUID().toString().replace("-", ""));
        return with(with(ok("登录成功"), "access_token", s(u, "token")), "expires_in", "2592000");
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.get("username") == null ? "" : p.get("username").trim();
        if (!name.matches("[A-Za-z0-9_]{4,16}")) {
            return fail("用户名为 4–16 位字母、数字或下划线");
        }
        if (account(name) != null) {
            return fail("该用户名已被注册");
        }
        if (p.get("password") == null || p.get("password").length() < 6) {
            return fail("密码至少6位");
        }
        int uid = 10000;
        for (JsonObject o : all(users)) {
            uid = Math.max(uid, Integer.parseInt(s(o, "uid")));
        }
        String nickname = p.get("nickname") == null || p.get("nickname").trim().isEmpty() ? name : p.get("nickname").trim();
        JsonObject u = obj("uid", String.valueOf(uid + 1), "username", name, "phone", "", "password", p.get("password"),
                "nickname", nickname, "sex", "1", "birthDate", "", "address", "", "avatar", "", "coin", 0, "vipExpire", "",
                "granted", false, "plan", new JsonArray());
        for (String k : new String[]{"videos", "classes", "study", "lastStudy"}) {
            u.add(k, new JsonObject());
        }
        users.add(u);
        return login(name, p.get("password"));
    }

    private long coins(JsonObject u) {
        return u.get("coin").getAsLong();
    }

    /** Takes the coins for what is bought, or says there are too few. */
    private JsonObject spend(JsonObject u, long coins, String what) {
        if (coins <= 0) {
            return fail("数量有误");
        }
        if (coins(u) < coins) {
            return obj("status", "-2", "info", "蘑菇币不足，请先充值");
        }
        u.addProperty("coin", coins(u) - coins);
        consumeLog.add(obj("uid", s(u, "uid"), "content", what, "coin", String.valueOf(coins), "time", date(System.currentTimeMillis())));
        return null;
    }

    private long spent(String uid) {
        return sum(where(consumeLog, "uid", uid), "coin");
    }

    private JsonObject status(JsonObject u) {
        JsonObject own = ownRoom(s(u, "uid"));
        long spent = spent(s(u, "uid"));
        return obj("id", s(u, "uid"), "username", s(u, "username").isEmpty() ? s(u, "phone") : s(u, "username"),
                "nickname", s(u, "nickname"), "avatar", url(s(u, "avatar")), "coin", String.valueOf(coins(u)), "shell", "0",
                "richlevel", String.valueOf(level(spent, 1000)), "singerlevel", String.valueOf(singerLevel(s(u, "uid"))),
                "roomid", own == null ? "" : s(own, "id"), "rshowid", own == null ? "" : s(own, "showid"),
                "priwelcome", own == null ? "" : s(own, "priwelcome"), "is_try_live", own == null ? "1" : "0",
                "rapplying", applications.contains(s(u, "uid")) ? "1" : "0");
    }

    private JsonObject userInfo(JsonObject u) {
        long spent = spent(s(u, "uid"));
        return merge(ok(), obj(
                "nickname", s(u, "nickname"), "avatar", url(s(u, "avatar")), "coin", String.valueOf(coins(u)),
                "richlevel", String.valueOf(level(spent, 1000)), "richLevelLeft", String.valueOf(1000 - spent % 1000),
                "richLevelRatio", String.valueOf(spent % 1000 / 10), "sex", s(u, "sex"), "birthday", s(u, "birthDate"),
                "address", s(u, "address")));
    }

    private JsonObject nickname(JsonObject u, String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return fail("昵称不能为空");
        }
        u.addProperty("nickname", nickname.trim());
        return ok("修改成功");
    }

    private JsonObject updateInfo(JsonObject u, Map<String, String> p) {
        String[][] fields = {{"sex", "sex"}, {"birthday", "birthDate"}, {"address", "address"},
                {"constellation", "constellation"}, {"height", "height"}, {"weight", "weight"}};
        for (String[] f : fields) {
            if (p.get(f[0]) != null) {
                u.addProperty(f[1], p.get(f[0]));
            }
        }
        return ok("修改成功");
    }

    /** The picture is kept by the current app's avatar upload, so both versions show it. */
    private JsonObject avatar(JsonObject u, byte[] file) {
        Map<String, String> p = new HashMap<>();
        p.put("token", s(u, "token"));
        JsonObject reply = data.call("/v3/user/updateAvatar", p, file, base);
        return "1".equals(s(reply, "status")) ? with(ok("头像已更新"), "avatar", url(s(u, "avatar"))) : fail(s(reply, "info"));
    }

    private JsonObject applySinger(JsonObject u, Map<String, String> p, byte[] file) {
        if (ownRoom(s(u, "uid")) != null) {
            return fail("您已经是主播了");
        }
        if (file == null || file.length == 0) {
            return fail("请上传身份证和职称照片");
        }
        for (String k : new String[]{"realname", "idcard", "tel"}) {
            if (p.get(k) == null || p.get(k).trim().isEmpty()) {
                return fail("请填写完整的申请资料");
            }
        }
        applications.add(s(u, "uid"));
        return ok("申请已提交，请等待审核");
    }

    /** An account or an anchor of the data, as a profile card. */
    private JsonObject userMessage(String uid) {
        JsonObject u = account(uid);
        JsonObject a = anchors.get(uid);
        if (u == null && a == null) {
            return fail("用户不存在");
        }
        JsonObject own = ownRoom(uid);
        long spent = spent(uid);
        return merge(ok(), obj("id", uid, "nickname", s(u != null ? u : a, "nickname"), "avatar", url(s(u != null ? u : a, "avatar")),
                "richlevel", String.valueOf(level(spent, 1000)), "richratio", spent % 1000 / 10,
                "singerlevel", String.valueOf(singerLevel(uid)), "singerratio", received(uid) % 2000 / 20,
                "userInfo", obj("id", uid, "sex", s(u != null ? u : a, "sex"), "follow_num", String.valueOf(followsOf(uid).size()),
                        "fans_num", String.valueOf(own == null ? 0 : fansOf(own).size()))));
    }

    // ---- the chat rooms of the live rooms ----

    /** A room member: the user of the token, or a listener (empty uid); null for no such room. */
    JsonObject roomMember(String rid, String token) {
        JsonObject r = room(rid), u = null;
        for (JsonObject o : all(users)) {
            if (!token.isEmpty() && token.equals(s(o, "token"))) {
                u = o;
            }
        }
        return r == null ? null : obj("room", s(r, "id"), "uid", u == null ? "" : s(u, "uid"));
    }

    /** A user or anchor as chat lines name one; null for none (or the "0" of everyone). */
    JsonObject chatUser(String uid) {
        JsonObject m = "0".equals(uid) ? null : userMessage(uid);
        return m == null || !"1".equals(s(m, "status")) ? null : obj("id", uid, "nickname", s(m, "nickname"), "richlevel", s(m, "richlevel"));
    }

    /** Sends a chat frame to a room's members (every room for a null room). */
    private void push(String rid, JsonObject frame) {
        if (data.chat != null) {
            data.chat.toRoom(rid, frame);
        }
    }

    // ---- rooms ----

    private JsonObject room(String id) {
        for (JsonObject r : rooms) {
            if (s(r, "id").equals(id) || s(r, "ownerid").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private JsonObject ownRoom(String uid) {
        for (JsonObject r : rooms) {
            if (s(r, "ownerid").equals(uid) && !r.has("trial")) {
                return r;
            }
        }
        return null;
    }

    private JsonObject owner(JsonObject r) {
        JsonObject u = account(s(r, "ownerid"));
        return u != null ? u : anchors.get(s(r, "ownerid"));
    }

    private List<JsonObject> roomsOf(Set<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            if (room(id) != null) {
                list.add(room(id));
            }
        }
        return list;
    }

    private boolean live(JsonObject r) {
        return "1".equals(s(r, "livestatus"));
    }

    private long liveStart(JsonObject r) {
        return r == null ? Long.MAX_VALUE : r.get("start").getAsLong();
    }

    private String liveTime(JsonObject r) {
        long minutes = live(r) ? (System.currentTimeMillis() - liveStart(r)) / MINUTE : 0;
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    /** A room as the room lists show it (also the fields of the app's UserEntity). */
    private JsonObject roomView(JsonObject r) {
        JsonObject o = owner(r);
        return obj("id", s(r, "id"), "showid", s(r, "showid"), "ownerid", s(r, "ownerid"), "nickname", s(o, "nickname"),
                "avatar", url(s(o, "avatar")), "logo", url("img/room-" + s(r, "id") + ".png"),
                "liveviewer", String.valueOf(viewers.get(s(r, "id")).size()), "viewers", String.valueOf(viewers.get(s(r, "id")).size()),
                "livestatus", s(r, "livestatus"), "livetype", s(r, "livetype"), "livevideo", "1", "livetime", liveTime(r),
                "live_time_text", liveTime(r), "priwelcome", s(r, "priwelcome"), "label", s(r, "label"),
                "recommend", live(r) ? "1" : "0", "singerlevel", String.valueOf(singerLevel(s(r, "ownerid"))),
                "richlevel", String.valueOf(level(spent(s(r, "ownerid")), 1000)), "lvl_img", "");
    }

    private JsonArray roomViews(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject r : list) {
            a.add(roomView(r));
        }
        return a;
    }

    /** Rooms that are live first, then by viewers; filtered by livetype, label (tag), gender and keyword. */
    private List<JsonObject> filtered(Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        for (JsonObject r : rooms) {
            if (r.has("trial") || (p.get("livetype") != null && !p.get("livetype").equals(s(r, "livetype")))
                    || (num(p.get("tag"), 0) != 0 && num(p.get("tag"), 0) != r.get("label").getAsInt())
                    || (num(p.get("gender"), 0) != 0 && !String.valueOf(num(p.get("gender"), 0)).equals(s(owner(r), "sex")))
                    || (!keyword.isEmpty() && !s(owner(r), "nickname").contains(keyword) && !s(r, "showid").contains(keyword))) {
                continue;
            }
            found.add(r);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byLive = (live(b) ? 1 : 0) - (live(a) ? 1 : 0);
                return byLive != 0 ? byLive : viewers.get(s(b, "id")).size() - viewers.get(s(a, "id")).size();
            }
        });
        return found;
    }

    private JsonObject roomList(Map<String, String> p) {
        List<JsonObject> found = filtered(p);
        return merge(ok(), obj("total", String.valueOf(found.size()), "totalPages", pages(found.size()),
                "rooms", page(roomViews(found), num(p.get("page"), 1)), "label", seed.get("labels")));
    }

    /** Anchors by name or room number; with none found, up to four live rooms as recommendations. */
    private JsonObject search(Map<String, String> p) {
        Map<String, String> q = new HashMap<>();
        q.put("keyword", p.get("keyword"));
        JsonArray found = roomViews(filtered(q)), result = new JsonArray(), recommend = new JsonArray();
        int size = Math.max(1, num(p.get("pageSize"), PAGE)), page = Math.max(1, num(p.get("page"), 1));
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            result.add(found.get(i));
        }
        if (found.size() == 0) {
            for (JsonObject r : filtered(new HashMap<String, String>())) {
                if (live(r) && recommend.size() < 4) {
                    recommend.add(roomView(r));
                }
            }
        }
        return merge(ok(), obj("count", String.valueOf(found.size()), "totalPages", String.valueOf((found.size() + size - 1) / size),
                "resultList", result, "recommendList", recommend));
    }

    private JsonObject roomHome(JsonObject r, JsonObject u) {
        if (r == null) {
            return fail("房间不存在");
        }
        JsonObject o = owner(r);
        String host = base.replaceFirst("^https?://", ""), stream = "rtmp://" + host + "/live/room-" + s(r, "id");
        long recv = received(s(r, "ownerid")), spent = spent(s(r, "ownerid"));
        JsonObject home = merge(ok(), roomView(r));
        return merge(home, obj("liveflower", String.valueOf(count(roomFlowers, s(r, "id"))),
                "livefollow", String.valueOf(fansOf(r).size()), "isfollow", u != null && followsOf(u).contains(s(r, "id")) ? "1" : "0",
                "start_live_time", live(r) ? date(liveStart(r)) : "", "price_coin", s(r, "price"), "isSinger", "1",
                "pubwelcome", s(r, "pubwelcome"), "logo", url("img/room-" + s(r, "id") + ".png"),
                "richLevelRatio", String.valueOf(spent % 1000 / 10), "singerLevelRatio", String.valueOf(recv % 2000 / 20),
                "singerLevelLeft", String.valueOf(2000 - recv % 2000), "nickname", s(o, "nickname"),
                "chat", obj("ip", host.replaceFirst(":\\d+$", ""), "port", String.valueOf(data.chat == null ? 0 : data.chat.getPort()),
                        "token", u == null ? "" : s(u, "token")),
                "liveurl", obj("rtmp_up", stream, "rtmp_down", stream, "hls_down", base + "/live/room-" + s(r, "id") + ".m3u8")));
    }

    /** A paid room's course must be bought first; free rooms and the owner need nothing. */
    private JsonObject checkCourse(JsonObject r, JsonObject u) {
        if (r == null) {
            return fail("房间不存在");
        }
        boolean free = r.get("price").getAsInt() == 0 || (u != null && (s(u, "uid").equals(s(r, "ownerid"))
                || courses.containsKey(s(u, "uid")) && courses.get(s(u, "uid")).contains(s(r, "id"))));
        return free ? ok() : fail("本节直播课需购买后观看（" + s(r, "price") + "蘑菇币）");
    }

    private JsonObject enter(JsonObject u, JsonObject r) {
        if (r == null) {
            return fail("房间不存在");
        }
        viewers.get(s(r, "id")).add(s(u, "uid"));
        return ok();
    }

    private JsonObject audienceView(String uid) {
        JsonObject m = userMessage(uid);
        return obj("id", uid, "nickname", s(m, "nickname"), "avatar", s(m, "avatar"), "richlevel", s(m, "richlevel"),
                "richratio", m.get("richratio").getAsInt(), "singerlevel", s(m, "singerlevel"), "singerratio", m.get("singerratio").getAsInt());
    }

    private JsonObject audience(JsonObject r) {
        if (r == null) {
            return fail("房间不存在");
        }
        JsonArray viewerList = new JsonArray(), admins = new JsonArray(), guardList = new JsonArray();
        for (String uid : viewers.get(s(r, "id"))) {
            viewerList.add(audienceView(uid));
        }
        for (JsonElement uid : r.getAsJsonArray("admins")) {
            admins.add(audienceView(uid.getAsString()));
        }
        for (JsonObject g : activeGuards(null, s(r, "id"))) {
            guardList.add(audienceView(s(g, "uid")));
        }
        return merge(ok(), obj("count", viewerList.size(), "viewers", viewerList, "admins", admins, "guards", guardList));
    }

    private JsonObject timing(JsonObject r) {
        return r == null ? fail("房间不存在") : merge(ok(), obj("liveviewer", String.valueOf(viewers.get(s(r, "id")).size()),
                "livefollow", String.valueOf(fansOf(r).size())));
    }

    private JsonObject report(JsonObject u, JsonObject r, String text) {
        if (r == null) {
            return fail("房间不存在");
        }
        if (text == null || text.trim().isEmpty()) {
            return fail("请填写举报内容");
        }
        reports.add(obj("uid", s(u, "uid"), "rid", s(r, "id"), "text", text.trim(), "time", date(System.currentTimeMillis())));
        return ok("举报已提交，我们会尽快处理");
    }

    private JsonObject picWall(int limit) {
        JsonObject wall = seed.getAsJsonObject("picWall");
        JsonArray list = new JsonArray();
        for (JsonObject o : all(wall.getAsJsonArray("list"))) {
            if (limit == 0 || list.size() < limit) {
                list.add(obj("photo", url(s(o, "photo")), "url", s(o, "url")));
            }
        }
        return merge(ok(), obj("notice", s(wall, "notice"), "list", list));
    }

    /** A singer goes live in the own room (a user without one in a trial room with the user's id). */
    private JsonObject startLive(JsonObject u, String title) {
        JsonObject r = ownRoom(s(u, "uid"));
        if (r == null) {
            r = room(s(u, "uid"));
            if (r == null) {
                r = obj("id", s(u, "uid"), "showid", "1" + s(u, "uid"), "ownerid", s(u, "uid"), "label", 0, "livetype", "1",
                        "livestatus", "0", "start", 0L, "price", 0, "admins", new JsonArray(), "pubwelcome", "", "priwelcome", "", "trial", true);
                rooms.add(r);
                viewers.put(s(r, "id"), new LinkedHashSet<String>());
            }
        }
        if (title != null && !title.trim().isEmpty()) {
            r.addProperty("priwelcome", title.trim());
        }
        if (!live(r)) {
            r.addProperty("livestatus", "1");
            r.addProperty("start", System.currentTimeMillis());
        }
        String stream = "rtmp://" + base.replaceFirst("^https?://", "") + "/live/room-" + s(r, "id");
        return merge(ok("开播成功"), obj("livename", s(r, "priwelcome"), "liveurl", stream, "rtmp_up", stream + "?key=" + s(u, "token"),
                "rtmp_down", stream, "hls_down", base + "/live/room-" + s(r, "id") + ".m3u8"));
    }

    private JsonObject stopLive(JsonObject u) {
        JsonObject r = room(s(u, "uid"));
        if (r == null || !live(r)) {
            return fail("没有正在进行的直播");
        }
        r.addProperty("livestatus", "0");
        viewers.get(s(r, "id")).clear();
        push(s(r, "id"), obj("type", 5, "room", obj("livestatus", "0"))); // the show ended: viewers get the end page
        return ok("直播已结束");
    }

    // ---- gifts, flowers, paid words ----

    private void logGift(String uid, String rid, String tid, JsonObject gift, int num, long time) {
        giftLog.add(obj("uid", uid, "rid", rid, "tid", tid, "gid", s(gift, "id"), "num", num,
                "coin", gift.get("price").getAsLong() * num, "time", time));
    }

    private JsonObject giftList(JsonObject u) {
        JsonArray shop = new JsonArray(), own = new JsonArray();
        for (JsonObject g : gifts.values()) {
            JsonObject view = obj("id", s(g, "id"), "name", s(g, "name"), "price", g.get("price").getAsInt(),
                    "image", url(s(g, "image")), "type", s(g, "type"));
            if (!"100".equals(s(g, "type"))) {
                shop.add(view);
            } else if (u != null && count(depotOf(u), s(g, "id")) > 0) {
                own.add(with(view, "count", count(depotOf(u), s(g, "id"))));
            }
        }
        JsonArray tabs = new JsonArray();
        tabs.add(obj("title", "礼物", "list", shop));
        tabs.add(obj("title", "仓库", "list", own));
        return with(ok(), "list", tabs);
    }

    private Map<String, Integer> depotOf(JsonObject u) {
        if (!depot.containsKey(s(u, "uid"))) {
            depot.put(s(u, "uid"), new HashMap<String, Integer>());
        }
        return depot.get(s(u, "uid"));
    }

    /** A gift from the shop costs its price times the number; one from the depot uses up the items. */
    private JsonObject sendGift(JsonObject u, Map<String, String> p) {
        JsonObject r = room(p.get("rid")), gift = gifts.get(p.get("gid"));
        int num = num(p.get("num"), 0);
        if (r == null || gift == null) {
            return fail(r == null ? "房间不存在" : "礼物不存在");
        }
        if (num <= 0) {
            return fail("请选择礼物数量");
        }
        String tid = p.get("tid") == null || p.get("tid").isEmpty() || "0".equals(p.get("tid")) ? s(r, "ownerid") : p.get("tid");
        if ("1".equals(p.get("is_depot"))) {
            if (count(depotOf(u), s(gift, "id")) < num) {
                return fail("仓库里的" + s(gift, "name") + "不够了");
            }
            depotOf(u).put(s(gift, "id"), count(depotOf(u), s(gift, "id")) - num);
            logGift(s(u, "uid"), s(r, "id"), tid, gift, num, System.currentTimeMillis());
        } else {
            JsonObject refused = spend(u, gift.get("price").getAsLong() * num, "送出" + num + "个" + s(gift, "name"));
            if (refused != null) {
                return refused;
            }
            logGift(s(u, "uid"), s(r, "id"), tid, gift, num, System.currentTimeMillis());
        }
        JsonObject shown = obj("fuser", chatUser(s(u, "uid")), "tuser", chatUser(tid), "num", String.valueOf(num), "message", "",
                "gift", obj("id", s(gift, "id"), "title", s(gift, "name"), "type", s(gift, "type"), "showimg", url(s(gift, "image"))));
        push(s(r, "id"), merge(obj("type", 11), shown));
        if ("1".equals(s(gift, "type"))) {
            push(null, obj("type", 13, "msg", shown.toString())); // 头条在所有直播间显示
        }
        return merge(ok("送礼成功"), obj("coin", String.valueOf(coins(u))));
    }

    /** One flower a minute while the user stays in rooms (the heartbeat), besides the ones to start with. */
    private JsonObject heartbeat(JsonObject u) {
        long now = System.currentTimeMillis();
        Long last = flowerTime.get(s(u, "uid"));
        if (last != null && now - last >= MINUTE) {
            flowers.put(s(u, "uid"), flowersOf(u) + (int) ((now - last) / MINUTE));
        }
        if (last == null || now - last >= MINUTE) {
            flowerTime.put(s(u, "uid"), now);
        }
        return with(ok(), "flower", obj("flower_left", String.valueOf(flowersOf(u))));
    }

    private int flowersOf(JsonObject u) {
        return flowers.containsKey(s(u, "uid")) ? flowers.get(s(u, "uid")) : seed.get("flowersPerUser").getAsInt();
    }

    private JsonObject sendFlower(JsonObject u, JsonObject r) {
        if (r == null) {
            return fail("房间不存在");
        }
        if (flowersOf(u) <= 0) {
            return with(fail("您的花已经送完了"), "flower_left", "0");
        }
        flowers.put(s(u, "uid"), flowersOf(u) - 1);
        roomFlowers.put(s(r, "id"), count(roomFlowers, s(r, "id")) + 1);
        return with(ok("送花成功"), "flower_left", String.valueOf(flowersOf(u)));
    }

    private int special(String key) {
        return seed.getAsJsonObject("special").get(key).getAsInt();
    }

    private JsonObject paidWord(JsonObject u, JsonObject r, String word, String priceKey, String what) {
        if (r == null) {
            return fail("房间不存在");
        }
        if (word == null || word.trim().isEmpty() || word.length() > 50) {
            return fail("请输入 1–50 个字");
        }
        JsonObject refused = spend(u, special(priceKey), what + "：" + word.trim());
        if (refused != null) {
            return refused;
        }
        if ("flyPrice".equals(priceKey)) { // 飞屏：礼物名为空的礼物消息，ext 为文字，在直播间里飞过
            push(s(r, "id"), obj("type", 11, "fuser", chatUser(s(u, "uid")), "tuser", chatUser(s(r, "ownerid")), "num", "1",
                    "message", "", "ext", word.trim(), "gift", obj("id", "", "title", "", "type", "0", "showimg", url("img/fly-word.png"))));
        } else { // 广播：所有直播间都收到
            push(null, obj("type", 1, "fuser", chatUser(s(u, "uid")), "tuser", "", "message", "【广播】" + word.trim()));
        }
        return merge(ok(what + "已发送"), obj("coin", String.valueOf(coins(u))));
    }

    // ---- songs ----

    private JsonObject orderSong(JsonObject u, JsonObject r, String name, String author) {
        if (r == null) {
            return fail("房间不存在");
        }
        if (name == null || name.trim().isEmpty()) {
            return fail("请输入歌名");
        }
        int price = seed.get("songPrice").getAsInt();
        JsonObject refused = spend(u, price, "点歌《" + name.trim() + "》");
        if (refused != null) {
            return refused;
        }
        songOrders.add(obj("id", "s" + (seq++), "rid", s(r, "id"), "uid", s(u, "uid"), "name", name.trim(),
                "author", author == null ? "" : author.trim(), "coin", price));
        return ok("点歌成功");
    }

    private JsonObject raiseSong(JsonObject u, String id, int coin) {
        JsonObject order = null;
        for (JsonObject o : songOrders) {
            if (s(o, "id").equals(id)) {
                order = o;
            }
        }
        if (order == null) {
            return fail("没有这首点歌");
        }
        JsonObject refused = spend(u, coin, "为《" + s(order, "name") + "》加价");
        if (refused != null) {
            return refused;
        }
        order.addProperty("coin", order.get("coin").getAsInt() + coin);
        return ok("加价成功");
    }

    /** The room's orders, the highest bid first. */
    private JsonObject songOrders(String rid) {
        List<JsonObject> list = where(songOrders, "rid", rid);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("coin").getAsInt() - a.get("coin").getAsInt();
            }
        });
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(obj("id", s(o, "id"), "name", s(o, "name"), "author", s(o, "author"),
                    "nickname", s(account(s(o, "uid")), "nickname"), "coin", o.get("coin").getAsInt()));
        }
        return with(ok(), "orderList", a);
    }

    // ---- follows, fans, admins, guards ----

    private Set<String> followsOf(JsonObject u) {
        return followsOf(s(u, "uid"));
    }

    private Set<String> followsOf(String uid) {
        if (!follows.containsKey(uid)) {
            follows.put(uid, new LinkedHashSet<String>());
        }
        return follows.get(uid);
    }

    private JsonObject follow(JsonObject u, JsonObject r, boolean add) {
        if (r == null) {
            return fail("房间不存在");
        }
        if (s(r, "ownerid").equals(s(u, "uid"))) {
            return fail("不能关注自己");
        }
        if (add ? !followsOf(u).add(s(r, "id")) : !followsOf(u).remove(s(r, "id"))) {
            return fail(add ? "已经关注过了" : "还没有关注");
        }
        return ok(add ? "关注成功" : "已取消关注");
    }

    private List<String> fansOf(JsonObject r) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(s(r, "id"))) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** The users who follow the user's own room. */
    private JsonArray fans(JsonObject u) {
        JsonArray a = new JsonArray();
        JsonObject own = ownRoom(s(u, "uid"));
        for (String uid : own == null ? new ArrayList<String>() : fansOf(own)) {
            JsonObject m = userMessage(uid);
            a.add(obj("id", uid, "nickname", s(m, "nickname"), "avatar", s(m, "avatar"), "richlevel", s(m, "richlevel")));
        }
        return a;
    }

    private List<JsonObject> adminRooms(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rooms) {
            if (strings(r.getAsJsonArray("admins")).contains(s(u, "uid"))) {
                list.add(r);
            }
        }
        return list;
    }

    private List<JsonObject> activeGuards(String uid, String rid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : guards) {
            if ((uid == null || s(g, "uid").equals(uid)) && (rid == null || s(g, "rid").equals(rid))
                    && g.get("expire").getAsLong() > System.currentTimeMillis()) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonObject guardList(JsonObject u, Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : activeGuards(s(u, "uid"), null)) {
            JsonObject o = owner(room(s(g, "rid")));
            rows.add(obj("id", s(g, "rid"), "nickName", s(o, "nickname"), "avatar", url(s(o, "avatar")),
                    "level", s(g, "level"), "expire", date(g.get("expire").getAsLong())));
        }
        return merge(ok(), obj("totalPages", String.valueOf(pages(rows.size())), "rowsData", page(rows, num(p.get("page"), 1))));
    }

    /** A new guard of the same room and level adds its months to the one still running. */
    private JsonObject buyGuard(JsonObject u, JsonObject r, int level, int months) {
        JsonArray levels = seed.getAsJsonObject("guard").getAsJsonArray("levels");
        if (r == null || level < 1 || level > levels.size() || months <= 0) {
            return fail(r == null ? "房间不存在" : "请选择守护和月数");
        }
        JsonObject l = levels.get(level - 1).getAsJsonObject();
        JsonObject refused = spend(u, l.get("price").getAsLong() * months, "开通" + s(l, "name") + months + "个月");
        if (refused != null) {
            return refused;
        }
        long from = System.currentTimeMillis();
        for (JsonObject g : activeGuards(s(u, "uid"), s(r, "id"))) {
            if (g.get("level").getAsInt() == level) {
                from = Math.max(from, g.get("expire").getAsLong());
                guards.remove(g);
            }
        }
        guards.add(obj("uid", s(u, "uid"), "rid", s(r, "id"), "level", level, "expire", from + months * 30 * DAY));
        return ok("开通成功");
    }

    // ---- mall ----

    private JsonObject buyVip(JsonObject u, int lvl, int months) {
        JsonArray prices = seed.getAsJsonObject("vip").getAsJsonArray("monthPrices");
        if (lvl < 1 || lvl > prices.size() || months <= 0) {
            return fail("请选择会员和月数");
        }
        JsonObject refused = spend(u, prices.get(lvl - 1).getAsLong() * months, (lvl == 2 ? "高级VIP会员" : "VIP会员") + months + "个月");
        if (refused != null) {
            return refused;
        }
        long now = System.currentTimeMillis(), from = Math.max(now, u.has("earlierVipExpire") ? u.get("earlierVipExpire").getAsLong() : 0);
        u.addProperty("earlierVipExpire", from + months * 30 * DAY);
        u.addProperty("earlierVipLevel", Math.max(lvl, u.has("earlierVipLevel") ? u.get("earlierVipLevel").getAsInt() : 0));
        return ok("购买成功");
    }

    private JsonObject buyBadge(JsonObject u, int index, int num) {
        JsonArray badges = seed.getAsJsonArray("badges");
        if (index < 0 || index >= badges.size() || num <= 0) {
            return fail("请选择徽章");
        }
        JsonObject b = badges.get(index).getAsJsonObject();
        JsonObject refused = spend(u, b.get("badgePrice").getAsLong() * num, "购买" + s(b, "badgeName") + num + "个");
        if (refused != null) {
            return refused;
        }
        JsonObject owned = u.has("badges") ? u.getAsJsonObject("badges") : new JsonObject();
        owned.addProperty(s(b, "badgeName"), (owned.has(s(b, "badgeName")) ? owned.get(s(b, "badgeName")).getAsInt() : 0) + num);
        u.add("badges", owned);
        return ok("购买成功");
    }

    /** Mounts of the data; tools are the depot gifts that have a price. */
    private JsonArray goods(String kind) {
        JsonArray a = new JsonArray();
        for (JsonObject g : "mount".equals(kind) ? all(seed.getAsJsonArray("mounts"))
                : "tool".equals(kind) ? new ArrayList<>(gifts.values()) : new ArrayList<JsonObject>()) {
            if (!g.has("type") || "100".equals(s(g, "type")) && g.get("price").getAsInt() > 0) {
                a.add(obj("id", s(g, "id"), "name", s(g, "name"), "img", url(s(g, "image")), "price", g.get("price").getAsInt()));
            }
        }
        return a;
    }

    /** A mount runs num months (added to one still running); a tool goes num times into the depot. */
    private JsonObject buyGoods(JsonObject u, String kind, String id, int num) {
        JsonObject g = null;
        for (JsonObject o : all(goods(kind))) {
            g = s(o, "id").equals(id) ? o : g;
        }
        if (g == null || num <= 0) {
            return fail("请选择商品和数量");
        }
        boolean mount = "mount".equals(kind);
        JsonObject refused = spend(u, g.get("price").getAsLong() * num, "购买" + s(g, "name") + num + (mount ? "个月" : "个"));
        if (refused != null) {
            return refused;
        }
        if (mount) {
            JsonObject mounts = u.has("mounts") ? u.getAsJsonObject("mounts") : new JsonObject();
            long from = Math.max(System.currentTimeMillis(), mounts.has(id) ? mounts.get(id).getAsLong() : 0);
            mounts.addProperty(id, from + num * 30 * DAY);
            u.add("mounts", mounts);
        } else {
            depotOf(u).put(id, count(depotOf(u), id) + num);
        }
        return ok("购买成功");
    }

    /** The gifts that the user's room received, newest first. */
    private JsonObject earnings(JsonObject u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : reversed(where(giftLog, "tid", s(u, "uid")))) {
            rows.add(obj("content", s(userMessage(s(g, "uid")), "nickname") + " 送出" + s(g, "num") + "个" + s(gifts.get(s(g, "gid")), "name"),
                    "coin", s(g, "coin"), "time", date(g.get("time").getAsLong())));
        }
        return rowsPage(rows, p);
    }

    // ---- rankings ----

    private long received(String uid) {
        return sum(where(giftLog, "tid", uid), "coin");
    }

    private int singerLevel(String uid) {
        return level(received(uid), 2000);
    }

    /** The latest gifts of a room (of all rooms for no room), newest first: only the headline ones (type 1) or all. */
    private JsonObject scrollList(String rid, boolean headlines) {
        JsonArray a = new JsonArray();
        List<JsonObject> log = new ArrayList<>(rid == null ? giftLog : where(giftLog, "rid", rid));
        Collections.sort(log, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong());
            }
        });
        for (JsonObject g : log) {
            JsonObject gift = gifts.get(s(g, "gid"));
            if ((!headlines || "1".equals(s(gift, "type"))) && a.size() < 10) {
                a.add(obj("fuser", obj("id", s(g, "uid"), "nickname", s(userMessage(s(g, "uid")), "nickname")),
                        "tuser", obj("id", s(g, "tid"), "nickname", s(userMessage(s(g, "tid")), "nickname")),
                        "gift", obj("id", s(gift, "id"), "name", s(gift, "name"), "type", s(gift, "type"), "showimg", url(s(gift, "image"))),
                        "num", s(g, "num")));
            }
        }
        return with(ok(), "list", a);
    }

    /** Sums the value of the rows per key, largest first, as ranking rows. */
    private JsonArray board(List<JsonObject> rows, String key, String value) {
        final Map<String, Long> totals = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            totals.put(s(o, key), (totals.containsKey(s(o, key)) ? totals.get(s(o, key)) : 0L)
                    + (value == null ? 1 : o.get(value).getAsLong()));
        }
        List<String> keys = new ArrayList<>(totals.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(totals.get(b), totals.get(a));
            }
        });
        JsonArray a = new JsonArray();
        for (String uid : keys) {
            JsonObject m = userMessage(uid);
            a.add(obj("id", uid, "nickname", s(m, "nickname"), "avatar", s(m, "avatar"), "richlevel", s(m, "richlevel"),
                    "singerlevel", s(m, "singerlevel"), "coin", String.valueOf(totals.get(uid)), "value", String.valueOf(totals.get(uid))));
        }
        return a;
    }

    private JsonObject rank(String type) {
        long week = System.currentTimeMillis() - 7 * DAY;
        if ("weekstar".equals(type)) {
            JsonObject w = obj("recv", board(since(giftLog, week), "tid", "coin"), "send", board(since(giftLog, week), "uid", "coin"));
            JsonArray list = new JsonArray();
            list.add(w);
            return with(ok(), "list", list);
        }
        List<JsonObject> rows = new ArrayList<>();
        if ("recvflower".equals(type)) {
            for (Map.Entry<String, Integer> e : roomFlowers.entrySet()) {
                rows.add(obj("owner", s(room(e.getKey()), "ownerid"), "n", e.getValue()));
            }
            return with(ok(), "list", board(rows, "owner", "n"));
        }
        if ("recvsong".equals(type)) {
            for (JsonObject o : songOrders) {
                rows.add(obj("owner", s(room(s(o, "rid")), "ownerid")));
            }
            return with(ok(), "list", board(rows, "owner", null));
        }
        return "sendgift".equals(type) ? with(ok(), "list", board(giftLog, "uid", "coin"))
                : "recvgift".equals(type) ? with(ok(), "list", board(giftLog, "tid", "coin")) : fail("没有这个排行榜");
    }

    /** The room's givers: this live show, the last 30 days, all time and the last 7 days. */
    private JsonObject contribution(String rid) {
        JsonObject r = room(rid);
        if (r == null) {
            return fail("房间不存在");
        }
        List<JsonObject> log = where(giftLog, "rid", s(r, "id"));
        long now = System.currentTimeMillis();
        return merge(ok(), obj("liveList", board(since(log, live(r) ? liveStart(r) : now), "uid", "coin"),
                "monthList", board(since(log, now - 30 * DAY), "uid", "coin"), "allList", board(log, "uid", "coin"),
                "weekStarList", board(since(log, now - 7 * DAY), "uid", "coin")));
    }

    private JsonObject gameRank() {
        JsonObject g = seed.getAsJsonObject("gameRanks");
        return merge(ok(), obj("fruitRankList", g.get("fruit"), "niuniuRankList", g.get("niuniu"), "luckGiftRankList", g.get("luckGift")));
    }

    /** The niuniu rounds of the data, newest first; 11 marks a gongniu hand and 12 a bomb. */
    private JsonObject niuniuHistory() {
        JsonArray rows = new JsonArray();
        for (JsonElement round : seed.getAsJsonObject("niuniu").getAsJsonArray("rounds")) {
            JsonArray row = new JsonArray();
            for (JsonElement hand : round.getAsJsonArray()) {
                int n = hand.getAsInt();
                row.add(obj("niuNum", Math.min(n, 10), "isGongniu", n == 11, "isBomb", n == 12));
            }
            rows.add(row);
        }
        return with(ok(), "rowsData", rows);
    }

    /** The earlier version's web pages: /room/applyprotocol and /room/activity?id=N; null for none. */
    byte[] page(String path, String id) {
        JsonObject pages = seed.getAsJsonObject("pages");
        String key = path.substring("/room/".length()) + (id == null ? "" : "-" + id);
        if (!pages.has(key)) {
            return null;
        }
        JsonObject page = pages.getAsJsonObject(key);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(page, "title") + "</title></head><body><h2>"
                + s(page, "title") + "</h2>" + s(page, "body") + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private JsonObject userPage(JsonArray rows, Map<String, String> p) {
        return merge(ok(), obj("totalPages", String.valueOf(pages(rows.size())), "rowsData", page(rows, num(p.get("page"), 1))));
    }

    private JsonObject rowsPage(List<JsonObject> rows, Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(obj("content", s(o, "content"), "coin", s(o, "coin"), "time", s(o, "time")));
        }
        return userPage(a, p);
    }

    private static int pages(int size) {
        return (size + PAGE - 1) / PAGE;
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray a = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE; i < all.size() && i < Math.max(page, 1) * PAGE; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    /** Level 0..31, one level for each step of the amount. */
    private static int level(long amount, int step) {
        return (int) Math.min(31, amount / step);
    }

    private static long sum(List<JsonObject> rows, String key) {
        long total = 0;
        for (JsonObject o : rows) {
            total += o.get(key).getAsLong();
        }
        return total;
    }

    private static List<JsonObject> since(List<JsonObject> rows, long time) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows) {
            if (o.get("time").getAsLong() >= time) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JsonObject> reversed(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static int count(Map<String, Integer> counts, String key) {
        return counts.containsKey(key) ? counts.get(key) : 0;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> set = new LinkedHashSet<>();
        for (JsonElement e : a) {
            set.add(e.getAsString());
        }
        return set;
    }

    private static Set<String> split(String ids) {
        Set<String> set = new LinkedHashSet<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(id.trim());
            }
        }
        return set;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + "/" + path;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject ok() {
        return ok("成功");
    }

    private static JsonObject ok(String info) {
        return obj("status", "1", "info", info);
    }

    private static JsonObject fail(String info) {
        return obj("status", "0", "info", info);
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    private static JsonObject with(JsonObject o, String key, Object value) {
        return merge(o, obj(key, value));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else {
                o.addProperty((String) kv[i], v == null ? null : String.valueOf(v));
            }
        }
        return o;
    }
}
