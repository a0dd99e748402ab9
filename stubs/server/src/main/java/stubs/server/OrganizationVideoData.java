/*
 * Parses orgvideo.json once, when the object is built, and answers every call from that one tree.
 * Purchases recorded by buyVideos change the bought map in place, and coins are taken from the
 * passed user object, so later calls on the same instance see both, but nothing is written back to
 * the file. Each call first stores the given base, which url puts in front of relative image and
 * video paths, so a reply uses the base of the call that built it. Organization routes look rows
 * up by id with byId, shape them, and cut them into pages with page and pages, at 20 a page unless
 * pageSize says otherwise. Video lists are built per user through videoView, which marks a video
 * paid when the user's entry in the bought map holds its id, and are always paged by 10.
 * Organization replies carry success, message and errorCode from ok or fail, while video replies
 * carry only a status code and info.
 */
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The part of the backend stand-in that serves the organization screens (/v3/organization/*:
 * schools with their owner, vice, senior and normal members and their teachers) and the earlier
 * version's recorded videos (/api/video/*: a room's videos, buying them with the account's coins,
 * my bought and my uploaded videos) over the data in orgvideo.json. {@link BackendData} hands it
 * every path it does not answer itself, with the signed-in account (null when there is none).
 */
final class OrganizationVideoData {

    private final JsonObject seed = new JsonParser().parse(new InputStreamReader(
            OrganizationVideoData.class.getResourceAsStream("orgvideo.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private final JsonArray organizations = seed.getAsJsonArray("organizations");
    /** uid -> (video id -> purchase time) */
    private final JsonObject bought = seed.getAsJsonObject("boughtVideos");
    private String base = "";

    /** Answers one call; null when the path is none of these. */
    JsonObject call(String path, Map<String, String> p, JsonObject user, String base) {
        this.base = base;
        switch (path) {
            case "/v3/organization/list": return organizationList(p);
            case "/v3/organization/detail": return organizationDetail(p.get("organizationId"));
            case "/v3/organization/memberList": return memberList(p);
            case "/v3/organization/teacherList": return teacherList(p);
            case "/api/video/room": return videoPage(videos("room_id", p.get("rid"), user), p);
            case "/api/video/buy": return user == null ? status("-1", "请先登录") : buyVideos(user, p.get("ids"));
            case "/api/video/bought": return user == null ? status("-1", "请先登录") : boughtVideos(user, p);
            case "/api/video/uploaded": return user == null ? status("-1", "请先登录") : videoPage(uploaded(user), p);
            default: return null;
        }
    }

    // ---- organizations ----

    private JsonObject organizationList(Map<String, String> p) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : organizations) {
            JsonObject o = e.getAsJsonObject();
            JsonObject row = obj("id", s(o, "id"), "name", s(o, "name"), "logo", url("img/org-" + s(o, "id") + ".png"),
                    "nickname_all", s(byId("members", s(o, "owner")), "nickname"), "singercnt", String.valueOf(list(o, "teachers").size()));
            row.addProperty("richlevel", o.has("richlevel") ? o.get("richlevel").getAsInt() : 1);
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.add("list", page(rows, p));
        reply.addProperty("totalPage", pages(rows, p));
        return reply;
    }

    private JsonObject organizationDetail(String id) {
        JsonObject o = byId("organizations", id);
        if (o == null) {
            return fail("机构不存在");
        }
        int members = 1 + list(o, "vice").size() + list(o, "senior").size() + list(o, "normal").size();
        JsonObject profile = obj("id", s(o, "id"), "name", s(o, "name"), "create_at", s(o, "create_at"),
                "logo", url("img/org-" + s(o, "id") + ".png"), "family_info", s(o, "family_info"), "recruit_info", s(o, "recruit_info"),
                "welcome", s(o, "welcome"), "singercnt", String.valueOf(list(o, "teachers").size()), "membercnt", String.valueOf(members),
                "study_coupon_info", s(o, "study_coupon_info"));
        profile.addProperty("study_coupon_price", o.has("study_coupon_price") ? o.get("study_coupon_price").getAsInt() : 0);
        JsonObject reply = ok();
        reply.add("profile", profile);
        reply.add("owner", member(s(o, "owner")));
        reply.add("viceList", members(list(o, "vice")));
        return reply;
    }

    /** dataType "listnobility" gives the senior members, "listgeneral" the normal ones. */
    private JsonObject memberList(Map<String, String> p) {
        JsonObject o = byId("organizations", p.get("organizationId"));
        if (o == null) {
            return fail("机构不存在");
        }
        JsonArray rows = members(list(o, "listnobility".equals(p.get("dataType")) ? "senior" : "normal"));
        JsonObject reply = ok();
        reply.add("list", page(rows, p));
        reply.addProperty("totalPages", pages(rows, p));
        return reply;
    }

    private JsonObject teacherList(Map<String, String> p) {
        JsonObject o = byId("organizations", p.get("organizationId"));
        if (o == null) {
            return fail("机构不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement id : list(o, "teachers")) {
            JsonObject t = byId("teachers", id.getAsString()).deepCopy();
            t.addProperty("logo", url(s(t, "logo")));
            rows.add(t);
        }
        JsonObject reply = ok();
        reply.add("singerList", page(rows, p));
        reply.addProperty("totalPages", pages(rows, p));
        return reply;
    }

    private JsonObject member(String id) {
        JsonObject m = byId("members", id);
        return obj("id", id, "nickname", s(m, "nickname"), "nickname_all", s(m, "nickname"), "pic", url(s(m, "pic")));
    }

    private JsonArray members(JsonArray ids) {
        JsonArray a = new JsonArray();
        for (JsonElement id : ids) {
            a.add(member(id.getAsString()));
        }
        return a;
    }

    // ---- recorded videos (the earlier version's API: status "1" ok, "-1" sign in, "-2" too few coins) ----

    private JsonObject boughtBy(JsonObject user) {
        if (!bought.has(s(user, "uid"))) {
            bought.add(s(user, "uid"), new JsonObject());
        }
        return bought.getAsJsonObject(s(user, "uid"));
    }

    /** The videos whose field has the value, as the API shows them to the user. */
    private JsonArray videos(String key, String value, JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, key).equals(value)) {
                a.add(videoView(v, user));
            }
        }
        return a;
    }

    private JsonObject videoView(JsonObject v, JsonObject user) {
        JsonObject view = v.deepCopy();
        String payTime = user == null ? "" : s(boughtBy(user), s(v, "id"));
        view.addProperty("video_name", s(v, "name"));
        view.addProperty("room_nickname", s(byId("rooms", s(v, "room_id")), "nickname"));
        view.addProperty("photo", url("img/video-" + s(v, "id") + ".png"));
        view.addProperty("url", url("video/" + s(v, "id") + ".mp4"));
        view.addProperty("video_price", v.get("price").getAsInt());
        view.addProperty("time", s(v, "video_time"));
        view.addProperty("is_pay", !payTime.isEmpty());
        view.addProperty("paytime", payTime);
        return view;
    }

    /** The videos of the rooms the user owns. */
    private JsonArray uploaded(JsonObject user) {
        JsonArray a = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("rooms")) {
            if (s(r.getAsJsonObject(), "uid").equals(s(user, "uid"))) {
                a.addAll(videos("room_id", s(r.getAsJsonObject(), "id"), user));
            }
        }
        return a;
    }

    /** One page (10 a page) of videos: video_list {list, count} and totalPages. */
    private JsonObject videoPage(JsonArray rows, Map<String, String> p) {
        Map<String, String> q = new HashMap<>(p);
        q.put("pageSize", "10");
        JsonObject list = new JsonObject();
        list.add("list", page(rows, q));
        list.addProperty("count", rows.size());
        JsonObject reply = status("1", "");
        reply.add("video_list", list);
        reply.addProperty("totalPages", pages(rows, q));
        return reply;
    }

    /** My bought videos, newest purchase first, of one room (room_id) or all; with the rooms I bought from. */
    private JsonObject boughtVideos(JsonObject user, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : boughtBy(user).entrySet()) {
            all.add(videoView(byId("videos", e.getKey()), user));
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, "paytime").compareTo(s(a, "paytime"));
            }
        });
        JsonArray rows = new JsonArray(), teachers = new JsonArray();
        Set<String> rooms = new LinkedHashSet<>();
        for (JsonObject v : all) {
            if (rooms.add(s(v, "room_id"))) {
                teachers.add(obj("room_id", s(v, "room_id"), "room_nickname", s(v, "room_nickname")));
            }
            if (s(p, "room_id").isEmpty() || s(v, "room_id").equals(p.get("room_id"))) {
                rows.add(v);
            }
        }
        JsonObject reply = videoPage(rows, p);
        reply.add("teacher_list", teachers);
        reply.addProperty("upload_count", uploaded(user).size());
        return reply;
    }

    /** Buys the videos (comma-separated ids) the user has not bought yet, all or none. */
    private JsonObject buyVideos(JsonObject user, String ids) {
        List<JsonObject> toBuy = new ArrayList<>();
        long total = 0;
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject v = byId("videos", id.trim());
            if (v == null) {
                return status("0", "视频不存在");
            }
            if (!boughtBy(user).has(s(v, "id")) && !toBuy.contains(v)) {
                toBuy.add(v);
                total += v.get("price").getAsLong();
            }
        }
        long coins = user.get("coin").getAsLong();
        if (coins < total) {
            return status("-2", "蘑菇币不足，请先充值");
        }
        user.addProperty("coin", coins - total);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonObject v : toBuy) {
            boughtBy(user).addProperty(s(v, "id"), now);
        }
        return status("1", "购买成功，花费" + total + "蘑菇币");
    }

    // ---- helpers ----

    private static JsonObject status(String status, String info) {
        return obj("status", status, "info", info);
    }

    private static String s(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private JsonObject byId(String table, String id) {
        for (JsonElement e : seed.getAsJsonArray(table)) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** One page of rows; page counts from 1, pageSize is 20 unless the call says otherwise. */
    private static JsonArray page(JsonArray rows, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("pageSize"), 20));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    private static int pages(JsonArray rows, Map<String, String> p) {
        int size = Math.max(1, num(p.get("pageSize"), 20));
        return (rows.size() + size - 1) / size;
    }

    private static JsonObject ok() {
        return obj("success", true, "message", "", "info", "", "status", "1", "errorCode", "0");
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message, "info", message, "status", "0", "errorCode", "0");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + "/" + path;
    }
}
