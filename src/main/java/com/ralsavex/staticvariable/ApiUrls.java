/*
 * Holds every old-API endpoint as a string constant made of BASE plus a path, grouped by first
 * path segment. Account calls are under /user, rooms under /room, broadcasting under /live, gifts
 * under /gift, song requests under /song, the shop under /mall and games under /game. The picture
 * wall and rankings sit directly under BASE.
 */
package com.ralsavex.staticvariable;

/**
 * 旧版（直播）接口的全部地址，只在这里定义一次：com.base.http 的 Request 直接用，
 * CggApi 的注解也引用这里。主机名是占位的，请求时都经 core.api.Backend 换到设置的后台上。
 */
public class ApiUrls {

    /**
     * Every constant below is built from BASE at compile time, so changing BASE moves all
     * endpoints together. As constant expressions they can serve as annotation arguments. Classes
     * that read them get the text inlined, so those classes must be recompiled after a change.
     */
    public static final String BASE = "http://m.app.example/api";

    // ---- 账号 ----
    /** username, password：登录，应答 UserReturnResult */
    public static final String LOGIN_URL = BASE + "/user/login";
    /** username, password, nickname：注册 */
    public static final String REGISTER_URL = BASE + "/user/register";
    /** QQ 的 access_token、openid 换本站登录 */
    public static final String QQ_LOGIN = BASE + "/user/qqLogin";
    /** 当前用户的状态（蘑菇币、等级、房间），应答 UserStatusJsonEntity */
    public static final String USER_STATUS_URL = BASE + "/user/status";
    /** 当前用户的资料和等级进度 */
    public static final String USER_INFO = BASE + "/user/info";
    /** uid：某个用户的资料卡，应答 UserMessageJsonEntity */
    public static final String USER_MESSAGE = BASE + "/user/message";
    public static final String UPDATE_NICKNAME = BASE + "/user/nickname";
    public static final String UPDATE_USER_INFO = BASE + "/user/update";
    public static final String UPLOAD_AVATAR = BASE + "/user/avatar";
    /** 申请成为主播（multipart：身份证和职称照片） */
    public static final String APPLY_SINGER_URL = BASE + "/user/applySinger";
    /** uid（房间 id 或主播 id）：是否已关注 */
    public static final String FOLLOW_STATUS = BASE + "/user/followStatus";
    /** uid, type=add/un：关注或取消关注 */
    public static final String FOLLOW = BASE + "/user/follow";
    /**
     * These four list endpoints follow the same /user/<plural> naming, next to the follow calls
     * above.
     */
    public static final String FOLLOW_LIST = BASE + "/user/follows";
    public static final String FANS_LIST = BASE + "/user/fans";
    public static final String ADMIN_LIST = BASE + "/user/admins";
    public static final String GUARD_LIST = BASE + "/user/guards";
    /** roomids（逗号分隔）：看过的房间 */
    public static final String VIEW_HISTORY = BASE + "/user/history";
    public static final String CONSUME_LOG = BASE + "/user/consumeLog";
    /** page：收到的礼物（收益） */
    public static final String EARNINGS = BASE + "/user/earnings";

    // ---- 房间 ----
    /** page, livetype, tag, gender, keyword：房间列表和频道标签，应答 RoomList */
    public static final String ROOM_LIST_URL = BASE + "/room/list";
    /** keyword, page, pageSize：搜主播 */
    public static final String SEARCH = BASE + "/room/search";
    /** rid：直播间主页，应答 LiveRoomHome */
    public static final String ROOM_HOME_URL = BASE + "/room/home";
    /** rid：登录用户进入直播间（加入观众） */
    public static final String ROOM_ENTER = BASE + "/room/enter";
    /** rid：房间的课程是否要先购买，status "1" 为不需要 */
    public static final String CHECK_COURSE = BASE + "/room/checkCourse";
    /** 全站最近的头条礼物（不带 rid） */
    public static final String ROOM_SCROLL_LIST = BASE + "/room/scrollList";
    /** rid：最近送出的礼物（礼物动态） */
    public static final String GIFT_DYNAMIC = BASE + "/room/giftDynamic";
    /** rid：心跳，应答手里的花 */
    public static final String HEART_BEAT = BASE + "/room/heartbeat";
    /** rid：观众、管理和守护 */
    public static final String LIVE_AUDIENCE = BASE + "/room/audience";
    /** rid：主播房间的观众数和粉丝数 */
    public static final String SINGER_ROOM_TIMING = BASE + "/room/timing";
    /** rid：贡献榜 */
    public static final String CONTRIBUTION = BASE + "/room/contribution";
    /** rid：本场贡献总数 */
    public static final String CONTRIBUTION_TOTAL = BASE + "/room/contributionTotal";
    /** rid, report_explain：举报房间 */
    public static final String REPORT = BASE + "/room/report";
    /** type, limit：轮播图和公告 */
    public static final String PIC_WALL_URL = BASE + "/picWall";

    // ---- 直播 ----
    /** title 或 is_app=1：开播，应答推流地址 */
    public static final String START_LIVE = BASE + "/live/start";
    /**
     * Pairs with START_LIVE under the same /live prefix.
     */
    public static final String STOP_LIVE = BASE + "/live/stop";

    // ---- 礼物、花、特殊礼物 ----
    public static final String GIFT_LIST = BASE + "/gift/list";
    /** rid, tid, gid, num, is_depot：送礼 */
    public static final String SEND_GIFT_URL = BASE + "/gift/send";
    /** rid：送一朵花 */
    public static final String SEND_FLOWER_URL = BASE + "/gift/flower";
    /** 广播、飞屏的价格 */
    public static final String SPECIAL_GIFT_PRICE = BASE + "/gift/specialPrice";
    /** rid, word：广播 */
    public static final String BROADCAST = BASE + "/gift/broadcast";
    /** rid, word：飞屏 */
    public static final String FLY_WORD = BASE + "/gift/flyWord";

    // ---- 点歌 ----
    public static final String SONG_LIST = BASE + "/song/list";
    public static final String SONG_ORDER_LIST = BASE + "/song/orders";
    /**
     * SONG_ORDER_LIST, ADD_SONG_ORDER and RAISE_SONG_ORDER all sit under /song, beside SONG_LIST.
     */
    public static final String ADD_SONG_ORDER = BASE + "/song/order";
    public static final String RAISE_SONG_ORDER = BASE + "/song/raise";

    // ---- 商城：会员、徽章、守护 ----
    public static final String VIP_ENUM = BASE + "/mall/vipEnum";
    /** lvl, num：买会员 */
    public static final String BUY_VIP = BASE + "/mall/buyVip";
    public static final String BADGE_LIST = BASE + "/mall/badges";
    public static final String BUY_BADGE = BASE + "/mall/buyBadge";
    public static final String GUARD_INFO = BASE + "/mall/guardInfo";
    /** rid, level, month：开守护 */
    public static final String BUY_GUARD = BASE + "/mall/buyGuard";
    /** kind=mount/tool：座驾或道具 */
    public static final String MALL_GOODS = BASE + "/mall/goods";
    /** kind, id, num：买座驾（num 个月）或道具（num 个，放入仓库） */
    public static final String BUY_GOODS = BASE + "/mall/buyGoods";

    // ---- 排行榜和游戏 ----
    /** ranktype, datetype, datediff */
    public static final String RANK_URL = BASE + "/rank";
    public static final String GAME_RANK_LIST = BASE + "/game/rank";
    /**
     * NIUNIU_HISTORY and NIUNIU_RANK share the deeper /game/niuniu prefix, unlike GAME_RANK_LIST.
     */
    public static final String NIUNIU_HISTORY = BASE + "/game/niuniu/history";
    /** rid, type=luck/reward */
    public static final String NIUNIU_RANK = BASE + "/game/niuniu/rank";
}
