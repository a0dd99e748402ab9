package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The data and the work of the stand-in backend (see {@link BackendServer}). It loads seed.json once
 * and keeps every change (accounts, tokens, SMS codes, coins, purchases, plans, study time, comments,
 * orders) in memory; every reply is computed from that state. Replies use the envelope that the
 * app's VellalinBaseEntity reads: success, message, info, status, errorCode and data.
 */
final class BackendData {

    private static final Gson GSON = new Gson();
    private static final long MINUTE = 60000L;

    private final JsonObject seed;
    private final JsonArray users, teachers, courses, classes, news, comments, codes;
    private final JsonArray orders = new JsonArray(), feedback = new JsonArray();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private final Set<String> live = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private final OrganizationVideoData organizationVideo = new OrganizationVideoData();
    private final EarlierApi earlier;
    private int seq = 1;
    private String base = "";
    /** The chat rooms of the live classes, set by BackendServer; they count who is online. */
    ChatRoomServer chat;

    BackendData() {
        seed = new JsonParser().parse(new InputStreamReader(
                BackendData.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        users = seed.getAsJsonArray("users");
        teachers = seed.getAsJsonArray("teachers");
        courses = seed.getAsJsonArray("courses");
        classes = seed.getAsJsonArray("openClasses");
        news = seed.getAsJsonArray("news");
        comments = seed.getAsJsonArray("comments");
        codes = seed.getAsJsonArray("vipCodes");
        earlier = new EarlierApi(this, users);
        long now = System.currentTimeMillis();
        for (JsonObject u : all(users)) {
            if (u.has("vipExpireDays")) {
                u.addProperty("vipExpire", date(now + u.get("vipExpireDays").getAsLong() * 1440 * MINUTE));
            }
            u.add("lastStudy", new JsonObject());
        }
        for (JsonObject c : all(classes)) {
            c.addProperty("start", now + c.get("startOffsetMinutes").getAsLong() * MINUTE);
        }
        for (JsonObject c : all(courses)) {
            for (JsonObject v : all(c.getAsJsonArray("videos"))) {
                v.addProperty("courseId", s(c, "id"));
                videos.put(s(v, "id"), v);
            }
        }
    }

    /** Answers one API call; null when the path is none of the API's. */
    synchronized JsonObject call(String path, Map<String, String> p, byte[] file, String base) {
        this.base = base;
        try {
            return answer(path, user(p), p, file);
        } catch (SignIn e) {
            return path.endsWith("Url") ? with(login(), "data", new JsonObject()) : login();
        }
    }

    /** Thrown by {@link #need} when a call that needs a signed-in user comes without a valid token. */
    private static final class SignIn extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private static JsonObject need(JsonObject u) {
        if (u == null) {
            throw new SignIn();
        }
        return u;
    }

    private JsonObject answer(String path, JsonObject u, Map<String, String> p, byte[] file) {
        if (path.startsWith("/api/")) {
            JsonObject reply = earlier.call(path, u, p, file, base);
            return reply != null ? reply : organizationVideo.call(path, p, u, base);
        }
        switch (path) {
            case "/v3/version/android":
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("downloadUrl", url(s(v, "downloadUrl")));
                return ok(v);
            case "/v3/user/login": return login(p);
            case "/v3/user/register": return register(p);
            case "/v3/user/wxLogin": return wxLogin(p.get("code"));
            case "/v3/sms/loginOrRegister": return sendSms("register", p.get("phoneNo"), null);
            case "/v3/sms/bindMobile": return sendSms("bind", p.get("phoneNo"), u);
            case "/v3/sms/findPassword": return smsFindPassword(p.get("username"));
            case "/v3/user/findPassword": return findPassword(p.get("username"));
            case "/v3/user/resetPassword": return resetPassword(p);
            case "/v3/user/checkToken": return u == null ? fail("登录已失效，请重新登录") : ok(null);
            case "/v3/home/hotKey": return hotKeys();
            case "/v3.3/home/banner": return banners();
            case "/v3.3/home/rollAdvertList": return rollAdverts();
            case "/v3.3/home/freeCourse": return ok(views(first(coursesOf("-1"), 4), 'c', u));
            case "/v3.3/home/streetDance": return ok(views(first(coursesOf("-4"), 4), 'c', u));
            case "/v3.3/home/earlyLearning": return ok(views(first(coursesOf("-5"), 4), 'c', u));
            case "/v3.3/home/earlyPoster": return ok(obj("poster", url(s(seed, "earlyPoster"))));
            case "/v3.3/home/streetDanceRand": return ok(views(pick(coursesOf("-4"), 4), 'c', u));
            case "/v3.3/home/vocalityRand": return ok(views(pick(coursesOf("-3"), 4), 'c', u));
            case "/v3.3/home/teacherRand": return ok(views(pick(all(teachers), 4), 't', u));
            case "/v3.3/home/teacher": return ok(views(where(all(teachers), "signed", "true"), 't', u));
            case "/v3.3/home/teacherRecommend": return ok(views(byCount(all(teachers), "hitCount"), 't', u));
            case "/v3.3/home/openCourse": return ok(views(openClasses(null), 'o', u));
            case "/v3.3/course/auditionList":
                return ok(page(views(coursesOf("true".equals(p.get("isInstrument")) ? "-2" : "-1"), 'c', u), p));
            case "/v3.3/course/sortList": return ok(page(views(coursesOf(p.get("courseType")), 'c', u), p));
            case "/v3.3/earlyLearning/courseList": return ok(page(views(coursesOf("-5"), 'c', u), p));
            case "/v3.3/streetDance/courseList": return ok(page(views(coursesOf("-4"), 'c', u), p));
            case "/v3/course/classification": return ok(classification());
            case "/v3.3/course/detail": return courseDetail(p.get("courseId"));
            case "/v3/course/planList": return coursePlan(p.get("courseId"), u);
            case "/v3/teacher/list": return ok(page(views(all(teachers), 't', u), p));
            case "/v3/teacher/courseList": return ok(page(views(where(all(courses), "teacherId", p.get("teacherId")), 'c', u), p));
            case "/v3/teacher/info": return teacherInfo(p.get("teacherId"));
            case "/v3/search/all": return searchAll(p.get("key"), u);
            case "/v3/search/course":
            case "/v3/search/video": return ok(page(views(findCourses(p.get("key")), 'c', u), p));
            case "/v3/search/teacher": return ok(page(views(findTeachers(p.get("key")), 't', u), p));
            case "/v3/search/openClass": return ok(page(views(openClasses(p.get("key")), 'o', u), p));
            case "/v3/search/news": return ok(page(views(newsList(p.get("key")), 'x', u), p));
            case "/v3/news/list": return ok(page(views(newsList(null), 'x', u), p));
            case "/v3/video/freeList": return ok(page(views(where(allVideos(), "price", "0"), 'v', u), p));
            case "/v3/video/hotList": return ok(page(views(byCount(allVideos(), "hitCount"), 'v', u), p));
            case "/v3/video/list": return teacherVideos(p, u);
            case "/v3/video/info": return videoInfo(p.get("videoId"), u);
            case "/v3/video/comment/list": return ok(page(views(commentList(p.get("videoId")), 'x', u), p));
            case "/v3/live/openClass/list": return ok(page(views(openClasses(null), 'o', u), p));
            case "/v3/live/openClass/onlineUserNum": return onlineUserNum(p.get("classId"));
            case "/v3/plan/recommendCourse": return ok(views(first(recommended(u), 4), 'c', u));
            case "/v3/plan/myPlan": return u == null ? with(login(), "data", myPlan(null)) : ok(myPlan(u));
            // the calls below need a signed-in user
            case "/v3/user/isGrant": return ok(obj("isGrant", need(u).get("granted").getAsBoolean()));
            case "/v3/user/grant": return grant(need(u));
            case "/v3/user/bindPhoneNo": return bindPhone(need(u), p);
            case "/v3/user/info": return ok(userView(need(u)));
            case "/v3/user/updateInfo": return updateInfo(need(u), p);
            case "/v3/user/updateAvatar": return updateAvatar(need(u), file);
            case "/v3/user/vip/activate": return activateVip(need(u), p.get("exchangeCode"));
            case "/v3/user/vip/buy": return buyVip(need(u));
            case "/v3/user/feedback": return feedback(need(u), p.get("content"));
            case "/v3/user/classList": return ok(page(views(where(openClasses(null), "teacherId", s(need(u), "teacherId")), 'o', u), p));
            case "/v3/user/buyClassList": return ok(page(views(boughtClasses(need(u)), 'o', u), p));
            case "/v3/user/videoList": return ok(page(views(boughtVideos(need(u)), 'x', u), p));
            case "/v3/recharge/rechargeBalance": return recharge(need(u), p);
            case "/v3/recharge/paylog": return ok(page(views(where(reversed(all(orders)), "uid", s(need(u), "uid")), 'x', u), p));
            case "/v3/plan/addCourse": return addCourse(need(u), p.get("courseId"));
            case "/v3/plan/removeCourse": return removeCourse(need(u), p.get("courseId"));
            case "/v3/plan/isMyPlan": return ok(new JsonPrimitive(inPlan(need(u), p.get("courseId"))));
            case "/v3/plan/myCourse": return ok(page(views(planCourses(need(u)), 'c', u), p));
            case "/v3/plan/studyHour": return studyHour(need(u), p);
            case "/v3/video/play": return play(need(u), p.get("videoId"));
            case "/v3/video/buy": return buyVideo(need(u), p.get("videoId"));
            case "/v3/video/comment/send": return sendComment(need(u), p);
            case "/v3/video/comment/upvote": return upvote(need(u), p.get("commentId"));
            case "/v3/live/openClass/buy": return buyClass(need(u), p.get("classId"));
            case "/v3/live/openClass/playUrl": return playUrl(need(u), p.get("classId"));
            case "/v3/live/openClass/pushUrl": return pushUrl(need(u), p.get("classId"));
            default: return organizationVideo.call(path, p, u, base);
        }
    }

    /** The web pages and uploaded files that the API's URLs point at; null when there is none. */
    synchronized byte[] file(String path, Map<String, String> p) {
        if (path.startsWith("/upload/")) {
            return uploads.get(path.substring(8));
        }
        if (path.startsWith("/room/")) {
            return earlier.page(path, p.get("id"));
        }
        String title = null, body = null;
        if (path.startsWith("/news/") && path.endsWith(".html")) {
            JsonObject n = find(news, "id", path.substring(6, path.length() - 5));
            if (n != null) {
                title = s(n, "title");
                body = "<p>" + s(n, "author") + " · " + s(n, "releaseTime") + "</p>" + s(n, "content");
            }
        } else if (path.equals("/share.html") || path.equals("/live.html")) {
            JsonObject c = find(classes, "classId", p.get("classId"));
            if (c != null) {
                title = s(c, "title");
                body = "<p>主讲：" + s(teacher(c), "realName") + "</p><p>开始时间：" + startTime(c)
                        + "</p><p>" + classStatus(c) + " · 蘑菇币：" + s(c, "price") + "</p>";
            }
        }
        return title == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- accounts ----

    private JsonObject user(Map<String, String> p) {
        String token = p.get("token");
        return token == null || token.isEmpty() ? null : find(users, "token", token);
    }

    /** The account a user name names: its phone number, its id or its user name. */
    private JsonObject account(String name) {
        for (JsonObject u : all(users)) {
            if (!trim(name).isEmpty() && (trim(name).equals(s(u, "phone")) || trim(name).equals(s(u, "uid"))
                    || trim(name).equals(s(u, "username")))) {
                return u;
            }
        }
        return null;
    }

    /** A new token for each sign-in, so a sign-in elsewhere ends the earlier one (checkToken fails). */
    private JsonObject signIn(JsonObject u) {
        u.addProperty("token", "tk-" + UUID.randomUUID().toString().replace("-", ""));
        return ok(obj("token", s(u, "token"), "isBindPhoneNo", !s(u, "phone").isEmpty()));
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = account(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        return s(u, "password").isEmpty() || !s(u, "password").equals(p.get("password")) ? fail("密码错误") : signIn(u);
    }

    /** Phone number and SMS code: signs the phone's account in, or makes a new account for it. */
    private JsonObject register(Map<String, String> p) {
        String phone = trim(p.get("phoneNo"));
        if (!checkCode("register", phone, p.get("code"))) {
            return with(fail("验证码错误或已过期"), "data", new JsonObject());
        }
        JsonObject u = account(phone);
        return signIn(u != null ? u : newUser(phone, "蘑菇" + phone.substring(7)));
    }

    /** WeChat sign-in: the stand-in takes the code as the WeChat user's id; a new id makes a new account. */
    private JsonObject wxLogin(String code) {
        if (trim(code).isEmpty()) {
            return fail("微信授权失败");
        }
        JsonObject u = find(users, "wx", code);
        if (u == null) {
            u = newUser("", "微信用户");
            u.addProperty("wx", code);
        }
        return signIn(u);
    }

    private JsonObject newUser(String phone, String nickname) {
        int uid = 10000;
        for (JsonObject o : all(users)) {
            uid = Math.max(uid, Integer.parseInt(s(o, "uid")));
        }
        JsonObject u = obj("uid", String.valueOf(uid + 1), "phone", phone, "password", "", "nickname", nickname, "sex", "1",
                "birthDate", "", "address", "", "avatar", "", "coin", 0, "vipExpire", "", "granted", false, "plan", new JsonArray());
        for (String k : new String[]{"videos", "classes", "study", "lastStudy"}) {
            u.add(k, new JsonObject());
        }
        users.add(u);
        return u;
    }

    /** Makes a 6-digit code for (purpose, phone), at most one a minute, and prints it on the console. */
    private JsonObject sendSms(String purpose, String phone, JsonObject u) {
        phone = trim(phone);
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确的手机号码");
        }
        JsonObject owner = account(phone);
        if ("bind".equals(purpose) && owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        String[] last = sms.get(purpose + ":" + phone);
        if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < MINUTE) {
            return with(fail("短信发送太频繁，请稍后再试"), "errorCode", "1");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[SMS] " + phone + " (" + purpose + ") 验证码: " + code);
        return ok(null);
    }

    /** True once for the code last sent for (purpose, phone), within 10 minutes. */
    private boolean checkCode(String purpose, String phone, String code) {
        String[] sent = sms.get(purpose + ":" + phone);
        if (sent == null || !sent[0].equals(trim(code)) || System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * MINUTE) {
            return false;
        }
        sms.remove(purpose + ":" + phone);
        return true;
    }

    private JsonObject smsFindPassword(String username) {
        JsonObject u = account(username);
        if (u == null || s(u, "phone").isEmpty()) {
            return fail(u == null ? "账号不存在" : "该账号未绑定手机号，请联系客服");
        }
        return sendSms("find", s(u, "phone"), u);
    }

    /** The phone number, masked, that the account's reset code goes to. */
    private JsonObject findPassword(String username) {
        JsonObject u = account(username);
        String phone = u == null ? "" : s(u, "phone");
        if (phone.isEmpty()) {
            return with(fail(u == null ? "账号不存在" : "该账号未绑定手机号，请联系客服"), "data", "");
        }
        return ok(new JsonPrimitive(phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    private JsonObject resetPassword(Map<String, String> p) {
        JsonObject u = account(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (!checkCode("find", s(u, "phone"), p.get("smsCode"))) {
            return fail("验证码错误或已过期");
        }
        if (trim(p.get("password")).length() < 6) {
            return fail("密码至少6位");
        }
        u.addProperty("password", trim(p.get("password")));
        return ok(null);
    }

    private JsonObject bindPhone(JsonObject u, Map<String, String> p) {
        String phone = trim(p.get("phoneNo"));
        JsonObject owner = account(phone);
        if (owner != null && owner != u) {
            return fail("该手机号已绑定其他账号");
        }
        if (!checkCode("bind", phone, p.get("smsCode"))) {
            return fail("验证码错误或已过期");
        }
        u.addProperty("phone", phone);
        return ok(null);
    }

    private boolean isVip(JsonObject u) {
        return u != null && parse(s(u, "vipExpire")) > System.currentTimeMillis();
    }

    private void addVip(JsonObject u, long days) {
        long from = Math.max(System.currentTimeMillis(), parse(s(u, "vipExpire")));
        u.addProperty("vipExpire", date(from + days * 1440 * MINUTE));
    }

    private JsonObject userView(JsonObject u) {
        return obj("uid", s(u, "uid"), "mobile", s(u, "phone"), "nickname", s(u, "nickname"), "avatar", url(s(u, "avatar")),
                "sex", s(u, "sex"), "birthDate", s(u, "birthDate"), "address", s(u, "address"), "coin", s(u, "coin"),
                "isVip", isVip(u), "vipExpireDate", isVip(u) ? s(u, "vipExpire") : "", "isTeacher", !s(u, "teacherId").isEmpty());
    }

    private JsonObject updateInfo(JsonObject u, Map<String, String> p) {
        if (trim(p.get("nickName")).isEmpty()) {
            return fail("昵称不能为空");
        }
        u.addProperty("nickname", trim(p.get("nickName")));
        u.addProperty("sex", "2".equals(p.get("sex")) ? "2" : "1");
        u.addProperty("birthDate", trim(p.get("birthDate")));
        u.addProperty("address", trim(p.get("address")));
        return ok(userView(u));
    }

    private JsonObject updateAvatar(JsonObject u, byte[] file) {
        if (file == null || file.length == 0) {
            return fail("请选择头像图片");
        }
        String name = "avatar-" + s(u, "uid") + "-" + (seq++) + ".jpg";
        uploads.put(name, file);
        u.addProperty("avatar", "upload/" + name);
        return ok(new JsonPrimitive(url(s(u, "avatar"))));
    }

    /** A VIP redemption code adds its days once; a wrong or used code is refused. */
    private JsonObject activateVip(JsonObject u, String code) {
        JsonObject c = null;
        for (JsonObject o : all(codes)) {
            c = s(o, "code").equalsIgnoreCase(trim(code)) ? o : c;
        }
        if (c == null || !s(c, "usedBy").isEmpty()) {
            return fail(c == null ? "兑换码无效" : "兑换码已被使用");
        }
        c.addProperty("usedBy", s(u, "uid"));
        addVip(u, c.get("days").getAsLong());
        return ok(userView(u));
    }

    private boolean spend(JsonObject u, long coins) {
        long have = u.get("coin").getAsLong();
        if (have < coins) {
            return false;
        }
        u.addProperty("coin", have - coins);
        return true;
    }

    private JsonObject buyVip(JsonObject u) {
        if (!spend(u, seed.get("vipPrice").getAsLong())) {
            return fail("蘑菇币不足");
        }
        addVip(u, seed.get("vipDays").getAsLong());
        return with(ok(userView(u)), "coin", u.get("coin").getAsLong());
    }

    /** The gift for an account (some VIP days), once; isGrant tells whether it was given. */
    private JsonObject grant(JsonObject u) {
        if (u.get("granted").getAsBoolean()) {
            return fail("已领取过赠课");
        }
        u.addProperty("granted", true);
        addVip(u, seed.get("grantVipDays").getAsLong());
        return ok(userView(u));
    }

    private JsonObject feedback(JsonObject u, String content) {
        if (trim(content).isEmpty()) {
            return fail("请输入反馈内容");
        }
        feedback.add(obj("uid", s(u, "uid"), "content", trim(content), "createDate", date(System.currentTimeMillis())));
        System.out.println("[反馈] " + s(u, "uid") + ": " + trim(content));
        return with(ok(null), "message", "感谢您的反馈，我们会尽快处理");
    }

    /** A recharge makes an order and the data its pay SDK needs; nothing here ever pays it. */
    private JsonObject recharge(JsonObject u, Map<String, String> p) {
        int money = num(p.get("money"), 0);
        if (money <= 0) {
            return fail("充值金额有误");
        }
        boolean wx = !"alipay".equals(p.get("platform"));
        long now = System.currentTimeMillis();
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", seq++);
        orders.add(obj("uid", s(u, "uid"), "tradeNo", tradeNo, "platform", wx ? "微信支付" : "支付宝", "chargeMoney", String.valueOf(money),
                "gains", String.valueOf(money * seed.get("coinsPerYuan").getAsLong()), "tradeStatus", "待支付", "createDate", date(now)));
        System.out.println("[订单] " + tradeNo + " " + s(u, "uid") + " ￥" + money + " 待支付");
        if (!wx) {
            // The order string built here has no sign or sign_type field, unlike the order string
            // Alipay's app-pay SDK expects from a merchant's server, which is signed with the
            // merchant's key. The app receives it and the order stays 待支付.
            return with(ok(new JsonPrimitive("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + tradeNo
                    + "&total_amount=" + money + "&subject=蘑菇币充值")), "requestUrl", "");
        }
        String stamp = String.valueOf(now / 1000), nonce = md5(tradeNo + now).substring(0, 16);
        // These fields differ from a WeChat Pay APP request: WeChat's PayReq also carries package
        // set to "Sign=WXPay", and its sign is computed over all the sorted fields with the
        // merchant's API key. Here sign is only the MD5 of tradeNo, nonce and timestamp,
        // upper-cased.
        return ok(obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "prepay-" + tradeNo, "noncestr", nonce,
                "timestamp", stamp, "sign", md5(tradeNo + nonce + stamp).toUpperCase()));
    }

    // ---- home, courses, teachers, search, news ----

    /** The seed's hot keys, the most searched first. */
    private JsonObject hotKeys() {
        List<JsonObject> keys = new ArrayList<>();
        for (JsonElement k : seed.getAsJsonArray("hotKeys")) {
            Integer n = searches.get(k.getAsString());
            keys.add(obj("key", k.getAsString(), "count", n == null ? 0 : n));
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject k : byCount(keys, "count")) {
            sb.append(sb.length() == 0 ? "" : ",").append(s(k, "key"));
        }
        return ok(new JsonPrimitive(sb.toString()));
    }

    private JsonObject banners() {
        JsonArray a = new JsonArray();
        for (JsonObject b : all(seed.getAsJsonArray("banners"))) {
            a.add(obj("poster", url(s(b, "poster")), "linkUrl", url("news/" + s(b, "newsId") + ".html")));
        }
        return ok(a);
    }

    private JsonObject rollAdverts() {
        JsonArray a = new JsonArray();
        for (JsonObject r : all(seed.getAsJsonArray("rollAdverts"))) {
            a.add(obj("id", s(r, "courseId"), "title", s(r, "title")));
        }
        return ok(a);
    }

    /** Courses of a category ("-2" to "-5"); "-1" means the audition (trial) courses. */
    private List<JsonObject> coursesOf(String category) {
        return "-1".equals(category) ? where(all(courses), "audition", "true") : where(all(courses), "category", category);
    }

    private String category(JsonObject c) {
        return s(seed.getAsJsonObject("categories"), s(c, "category"));
    }

    private JsonObject teacher(JsonObject o) {
        JsonObject t = find(teachers, "id", s(o, "teacherId"));
        return t == null ? new JsonObject() : t;
    }

    private JsonObject courseView(JsonObject c) {
        return obj("id", s(c, "id"), "title", s(c, "title"), "subTitle", s(c, "subTitle"), "resume", s(c, "resume"),
                "type", category(c), "period", String.valueOf(c.getAsJsonArray("videos").size()), "clickCount", s(c, "clickCount"),
                "poster", url(s(c, "poster")), "teacherId", s(c, "teacherId"), "teacherName", s(teacher(c), "realName"));
    }

    private JsonObject courseDetail(String courseId) {
        JsonObject c = find(courses, "id", courseId);
        if (c == null) {
            return fail("课程不存在");
        }
        return ok(with(with(with(courseView(c), "teacherTitle", s(teacher(c), "title")),
                "difficulty", s(c, "difficulty")), "courseInfo", s(c, "courseInfo")));
    }

    /** The categories; in each, one group per teacher whose tags are the teacher's course titles. */
    private JsonArray classification() {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("categories").entrySet()) {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject c : coursesOf(e.getKey())) {
                if (!groups.containsKey(s(c, "teacherId"))) {
                    groups.put(s(c, "teacherId"), obj("id", s(c, "teacherId"), "name", s(teacher(c), "realName"), "list", new JsonArray()));
                }
                groups.get(s(c, "teacherId")).getAsJsonArray("list").add(obj("id", s(c, "id"), "name", s(c, "title")));
            }
            a.add(obj("id", e.getKey(), "name", e.getValue().getAsString(), "list", GSON.toJsonTree(groups.values())));
        }
        return a;
    }

    private JsonObject teacherView(JsonObject t) {
        return obj("id", s(t, "id"), "teacherId", s(t, "id"), "realName", s(t, "realName"), "name", s(t, "realName"),
                "title", s(t, "title"), "poster", url(s(t, "poster")), "hitCount", s(t, "hitCount"));
    }

    /** A teacher's page; each visit counts. */
    private JsonObject teacherInfo(String teacherId) {
        JsonObject t = find(teachers, "id", teacherId);
        if (t == null) {
            return fail("老师不存在");
        }
        t.addProperty("hitCount", t.get("hitCount").getAsLong() + 1);
        return ok(with(teacherView(t), "resume", s(t, "resume")));
    }

    private static boolean match(String key, String... texts) {
        for (String t : texts) {
            if (t.toLowerCase().contains(trim(key).toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Courses whose texts, category or teacher contain the key; a search counts for the hot keys it names. */
    private List<JsonObject> findCourses(String key) {
        for (JsonElement k : seed.getAsJsonArray("hotKeys")) {
            if (!trim(key).isEmpty() && match(key, k.getAsString()) || match(k.getAsString(), trim(key))) {
                searches.put(k.getAsString(), searches.containsKey(k.getAsString()) ? searches.get(k.getAsString()) + 1 : 1);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all(courses)) {
            if (match(key, s(c, "title"), s(c, "subTitle"), s(c, "resume"), category(c), s(teacher(c), "realName"))) {
                list.add(c);
            }
        }
        return list;
    }

    private List<JsonObject> findTeachers(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : all(teachers)) {
            if (match(key, s(t, "realName"), s(t, "title"))) {
                list.add(t);
            }
        }
        return list;
    }

    private JsonObject searchAll(String key, JsonObject u) {
        return ok(obj("teacherList", views(first(findTeachers(key), 3), 't', u), "courseList", views(first(findCourses(key), 3), 'c', u),
                "openClassList", views(first(openClasses(key), 3), 'o', u), "newsList", views(first(newsList(key), 3), 'x', u)));
    }

    /** News, newest first; with a key only those that contain it. */
    private List<JsonObject> newsList(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : all(news)) {
            if (key == null || match(key, s(n, "title"), s(n, "author"), s(n, "content"))) {
                list.add(obj("id", s(n, "id"), "title", s(n, "title"), "releaseTime", s(n, "releaseTime"), "author", s(n, "author"),
                        "poster", url(s(n, "poster")), "newsUrl", url("news/" + s(n, "id") + ".html")));
            }
        }
        return byCount(list, "releaseTime");
    }

    // ---- lessons (videos), purchases, comments ----

    private List<JsonObject> allVideos() {
        return new ArrayList<>(videos.values());
    }

    /** Bought, or free to a VIP, or the user's own lesson as its teacher. */
    private boolean owns(JsonObject u, JsonObject v) {
        return u != null && (u.getAsJsonObject("videos").has(s(v, "id")) || isVip(u)
                || s(u, "teacherId").equals(s(find(courses, "id", s(v, "courseId")), "teacherId")));
    }

    private JsonObject videoView(JsonObject v, JsonObject u) {
        JsonObject c = find(courses, "id", s(v, "courseId"));
        return obj("id", s(v, "id"), "videoId", s(v, "id"), "name", s(v, "name"), "poster", url(s(v.has("poster") ? v : c, "poster")),
                "price", s(v, "price"), "isPay", owns(u, v), "hitCount", v.has("hitCount") ? s(v, "hitCount") : "0",
                "teacherId", s(c, "teacherId"), "teacherName", s(teacher(c), "realName"),
                "info", s(c, "title") + " · " + s(v, "name") + "\n" + s(c, "resume"), "contactNo", s(seed, "contactNo"));
    }

    private JsonObject coursePlan(String courseId, JsonObject u) {
        JsonObject c = find(courses, "id", courseId);
        return c == null ? with(fail("课程不存在"), "data", new JsonArray()) : ok(views(all(c.getAsJsonArray("videos")), 'v', u));
    }

    private JsonObject teacherVideos(Map<String, String> p, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : allVideos()) {
            if (s(find(courses, "id", s(v, "courseId")), "teacherId").equals(p.get("teacherId"))) {
                list.add(v);
            }
        }
        int size = Math.max(1, num(p.get("pageSize"), 20));
        return ok(obj("list", page(views(list, 'v', u), p), "totalPage", (list.size() + size - 1) / size));
    }

    private JsonObject videoInfo(String videoId, JsonObject u) {
        JsonObject v = videos.get(videoId);
        return v == null ? with(fail("视频不存在"), "data", new JsonObject()) : ok(videoView(v, u));
    }

    /** The lesson's address for a user who may watch it; each play counts for the lesson and its course. */
    private JsonObject play(JsonObject u, String videoId) {
        JsonObject v = videos.get(videoId);
        if (v == null || v.get("price").getAsLong() > 0 && !owns(u, v)) {
            return fail(v == null ? "视频不存在" : "请先购买该视频");
        }
        v.addProperty("hitCount", (v.has("hitCount") ? v.get("hitCount").getAsLong() : 0) + 1);
        JsonObject c = find(courses, "id", s(v, "courseId"));
        c.addProperty("clickCount", c.get("clickCount").getAsLong() + 1);
        return ok(obj("url", url("media/" + videoId + ".mp4")));
    }

    private JsonObject buyVideo(JsonObject u, String videoId) {
        JsonObject v = videos.get(videoId);
        if (v == null || u.getAsJsonObject("videos").has(videoId) || v.get("price").getAsLong() == 0) {
            return fail(v == null ? "视频不存在" : "您已拥有该视频");
        }
        if (!spend(u, v.get("price").getAsLong())) {
            return fail("蘑菇币不足");
        }
        u.getAsJsonObject("videos").addProperty(videoId, date(System.currentTimeMillis()));
        return with(ok(null), "info", "购买成功，剩余蘑菇币" + s(u, "coin"));
    }

    private List<JsonObject> boughtVideos(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("videos").entrySet()) {
            JsonObject v = videoView(videos.get(e.getKey()), u);
            list.add(0, obj("videoId", e.getKey(), "videoName", s(v, "name"), "videoPhoto", s(v, "poster"),
                    "teacherId", s(v, "teacherId"), "teacherName", s(v, "teacherName"), "buyTime", e.getValue().getAsString()));
        }
        return list;
    }

    private List<JsonObject> commentList(String videoId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : where(reversed(all(comments)), "videoId", videoId)) {
            JsonObject author = find(users, "uid", s(c, "uid"));
            list.add(obj("commentId", s(c, "commentId"), "nickname", s(author, "nickname"), "icon", url(s(author, "avatar")),
                    "content", s(c, "content"), "createDate", s(c, "createDate"),
                    "upvoteCount", String.valueOf(c.getAsJsonArray("upvoters").size())));
        }
        return list;
    }

    private JsonObject sendComment(JsonObject u, Map<String, String> p) {
        if (!videos.containsKey(p.get("videoId")) || trim(p.get("content")).isEmpty()) {
            return fail(videos.containsKey(p.get("videoId")) ? "评论内容不能为空" : "视频不存在");
        }
        comments.add(obj("commentId", "cm" + (comments.size() + 1) + "-" + (seq++), "videoId", p.get("videoId"), "uid", s(u, "uid"),
                "content", trim(p.get("content")), "createDate", date(System.currentTimeMillis()), "upvoters", new JsonArray()));
        return ok(null);
    }

    /** One upvote per user and comment. */
    private JsonObject upvote(JsonObject u, String commentId) {
        JsonObject c = find(comments, "commentId", commentId);
        if (c == null || c.getAsJsonArray("upvoters").contains(new JsonPrimitive(s(u, "uid")))) {
            return fail(c == null ? "评论不存在" : "您已经点过赞了");
        }
        c.getAsJsonArray("upvoters").add(s(u, "uid"));
        return ok(null);
    }

    // ---- my plan and study time ----

    private boolean inPlan(JsonObject u, String courseId) {
        return u.getAsJsonArray("plan").contains(new JsonPrimitive(trim(courseId)));
    }

    private List<JsonObject> planCourses(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : u.getAsJsonArray("plan")) {
            list.add(find(courses, "id", id.getAsString()));
        }
        return list;
    }

    private JsonObject addCourse(JsonObject u, String courseId) {
        if (find(courses, "id", courseId) == null || inPlan(u, courseId)) {
            return fail(inPlan(u, courseId) ? "该课程已在我的计划中" : "课程不存在");
        }
        u.getAsJsonArray("plan").add(courseId);
        return ok(null);
    }

    private JsonObject removeCourse(JsonObject u, String courseId) {
        if (!inPlan(u, courseId)) {
            return fail("该课程不在我的计划中");
        }
        u.getAsJsonArray("plan").remove(new JsonPrimitive(courseId));
        return ok(null);
    }

    /** The most watched courses that are not in the user's plan. */
    private List<JsonObject> recommended(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : byCount(all(courses), "clickCount")) {
            if (u == null || !inPlan(u, s(c, "id"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** Study figures: lessons studied, minutes studied, and the courses of the plan. */
    private JsonObject myPlan(JsonObject u) {
        long seconds = 0;
        int lessons = 0;
        for (Map.Entry<String, JsonElement> e : u == null ? new JsonObject().entrySet() : u.getAsJsonObject("study").entrySet()) {
            seconds += e.getValue().getAsLong();
            lessons++;
        }
        return obj("courseCount", String.valueOf(lessons), "studyTime", seconds / 60 + "分钟",
                "courseList", u == null ? new JsonArray() : views(planCourses(u), 'c', u));
    }

    /** time is the running total of one viewing; a value below the last one starts a new viewing. */
    private JsonObject studyHour(JsonObject u, Map<String, String> p) {
        String videoId = p.get("videoId");
        long time = num(p.get("time"), -1);
        if (!videos.containsKey(videoId) || time < 0) {
            return fail("参数有误");
        }
        JsonObject last = u.getAsJsonObject("lastStudy"), study = u.getAsJsonObject("study");
        long before = last.has(videoId) ? last.get(videoId).getAsLong() : 0;
        last.addProperty(videoId, time);
        study.addProperty(videoId, (study.has(videoId) ? study.get(videoId).getAsLong() : 0) + (time >= before ? time - before : time));
        return ok(myPlan(u));
    }

    // ---- open classes (live) ----

    private long start(JsonObject c) {
        return c.get("start").getAsLong();
    }

    private String startTime(JsonObject c) {
        return date(start(c)).substring(0, 16);
    }

    /** 未开始 until half an hour before the start (or until its teacher goes live), 进行中 until the end, then 已结束. */
    private String classStatus(JsonObject c) {
        long now = System.currentTimeMillis();
        if (now < start(c) - 30 * MINUTE && !live.contains(s(c, "classId"))) {
            return "未开始";
        }
        return now < start(c) + c.get("durationMinutes").getAsLong() * MINUTE ? "进行中" : "已结束";
    }

    private boolean classPaid(JsonObject u, JsonObject c) {
        return c.get("price").getAsLong() == 0 || u != null
                && (u.getAsJsonObject("classes").has(s(c, "classId")) || s(u, "teacherId").equals(s(c, "teacherId")));
    }

    private JsonObject classView(JsonObject c, JsonObject u) {
        JsonObject t = teacher(c);
        return obj("classId", s(c, "classId"), "title", s(c, "title"), "status", classStatus(c), "isPay", classPaid(u, c),
                "startTime", startTime(c), "teacherId", s(c, "teacherId"), "teacherName", s(t, "realName"),
                "price", s(c, "price"), "icon", url(s(t, "poster")), "poster", url(s(c, "poster")));
    }

    /** Open classes, the latest start first; with a key only those whose title or teacher contain it. */
    private List<JsonObject> openClasses(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all(classes)) {
            if (key == null || match(key, s(c, "title"), s(teacher(c), "realName"))) {
                list.add(c);
            }
        }
        return byCount(list, "start");
    }

    private List<JsonObject> boughtClasses(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : openClasses(null)) {
            if (u.getAsJsonObject("classes").has(s(c, "classId"))) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject buyClass(JsonObject u, String classId) {
        JsonObject c = find(classes, "classId", classId);
        if (c == null || "已结束".equals(classStatus(c)) || u.getAsJsonObject("classes").has(classId)) {
            return fail(c == null ? "公开课不存在" : u.getAsJsonObject("classes").has(classId) ? "您已购买该公开课" : "公开课已结束");
        }
        if (!spend(u, c.get("price").getAsLong())) {
            return fail("蘑菇币不足");
        }
        u.getAsJsonObject("classes").addProperty(classId, date(System.currentTimeMillis()));
        return with(ok(null), "info", "购买成功");
    }

    /** The chat room address carries the user's token: the room takes it to know who speaks. */
    private JsonObject liveData(JsonObject c, JsonObject u, boolean play, String pushKey) {
        JsonObject t = teacher(c);
        String host = base.replaceFirst("^https?://", ""), stream = "rtmp://" + host + "/live/" + s(c, "classId");
        String room = "ws://" + host.replaceFirst(":\\d+$", "") + ":" + (chat == null ? 0 : chat.getPort())
                + "/chat/" + s(c, "classId") + "?token=" + s(u, "token");
        return obj("lecturer", s(t, "realName"), "title", s(c, "title"), "icon", url(s(t, "poster")),
                "chatRoomUrl", room, "playUrl", play ? stream : "",
                "livePushUrl", pushKey == null ? "" : stream + "?key=" + pushKey);
    }

    /** The stream for a user who paid for a class in progress. */
    private JsonObject playUrl(JsonObject u, String classId) {
        JsonObject c = find(classes, "classId", classId);
        String refusal = c == null ? "公开课不存在" : !"进行中".equals(classStatus(c)) ? "公开课" + classStatus(c)
                : !classPaid(u, c) ? "请先购买该公开课" : null;
        if (refusal != null) {
            return with(fail(refusal), "data", c == null ? new JsonObject() : liveData(c, u, false, null));
        }
        return ok(liveData(c, u, true, null));
    }

    /** The push address for the class's own teacher while it is in progress; the class is then live. */
    private JsonObject pushUrl(JsonObject u, String classId) {
        JsonObject c = find(classes, "classId", classId);
        String refusal = c == null ? "公开课不存在" : !s(u, "teacherId").equals(s(c, "teacherId")) ? "只有主讲老师可以开播"
                : !"进行中".equals(classStatus(c)) ? "公开课" + classStatus(c) : null;
        if (refusal != null) {
            return with(fail(refusal), "data", c == null ? new JsonObject() : liveData(c, u, false, null));
        }
        live.add(classId);
        return ok(liveData(c, u, true, md5(classId + s(u, "token")).substring(0, 12)));
    }

    private JsonObject onlineUserNum(String classId) {
        if (find(classes, "classId", classId) == null) {
            return fail("公开课不存在");
        }
        return ok(new JsonPrimitive(String.valueOf(chat == null ? 0 : chat.online(classId))));
    }

    /** Who joins a class's chat room with a token: its teacher or a user who paid for it; null for anyone else. */
    synchronized JsonObject chatMember(String classId, String token) {
        JsonObject c = find(classes, "classId", classId), u = token.isEmpty() ? null : find(users, "token", token);
        return c == null || u == null || !classPaid(u, c) ? null
                : obj("classId", classId, "uid", s(u, "uid"), "nickname", s(u, "nickname"), "icon", url(s(u, "avatar")));
    }

    /** Who joins an earlier live room: a signed-in user by the token, anyone else as a listener. */
    synchronized JsonObject roomMember(String room, String token) {
        return earlier.roomMember(room, token);
    }

    /** A user as the earlier chat names one ({id, nickname, richlevel}); null for none. */
    synchronized JsonObject roomUser(String uid) {
        return earlier.chatUser(uid);
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("success", true, "message", "", "info", "", "status", "1", "errorCode", "0");
        return data == null ? o : with(o, "data", data);
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message, "info", message, "status", "0", "errorCode", "0");
    }

    private static JsonObject login() {
        return fail("请先登录");
    }

    private static JsonObject with(JsonObject o, String key, Object value) {
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            with(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The reply rows for a list: 'c' courses, 't' teachers, 'o' open classes, 'v' lessons, 'x' rows as they are. */
    private JsonArray views(List<JsonObject> list, char kind, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(kind == 'c' ? courseView(o) : kind == 't' ? teacherView(o) : kind == 'o' ? classView(o, u)
                    : kind == 'v' ? videoView(o, u) : o);
        }
        return a;
    }

    /** One page of a list; page counts from 1 and pageSize is 20 unless the call says otherwise. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1)), size = Math.max(1, num(p.get("pageSize"), 20));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static List<JsonObject> all(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> reversed(List<JsonObject> list) {
        Collections.reverse(list);
        return list;
    }

    private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        List<JsonObject> found = where(all(a), key, value);
        return value == null || found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private List<JsonObject> pick(List<JsonObject> list, int n) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.shuffle(copy, random);
        return first(copy, n);
    }

    /** Sorted by a field holding a number (or a date), largest first. */
    private static List<JsonObject> byCount(List<JsonObject> list, final String key) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int length = s(b, key).length() - s(a, key).length();
                return length != 0 && !key.endsWith("Time") ? length : s(b, key).compareTo(s(a, key));
            }
        });
        return copy;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + "/" + path;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parse(String date) {
        try {
            return date.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
