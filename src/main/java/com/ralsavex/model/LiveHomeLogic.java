/*
 * Static helpers shared by the live home screen and live rooms. Three requests (user status, room
 * enter and room home) go through the private post helper to RequestManager as URL-encoded forms,
 * and each logs its failures. On success they write preferences, fill LiveRoomDataCache or add a
 * danmu. The coin and richlevel keys are also written by RoomModel.fetchUserInfo, so whichever
 * reply arrives last wins. The menu setters only change the selected state and label text of views
 * found inside the given menu.
 */
package com.ralsavex.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.fragment.base.fragment.utils.LogUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.SearchResultEntity;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.staticvariable.CguouguoEnum;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.utils.danmu.DanmuControl;
import com.ralsavex.utils.danmu.DanmuMessage;
import com.vellalin.music.R;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.live.entity.ChatRoomPersonEntity;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.vellalin.music.ui.fragment.OwnerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 直播首页和直播间共用的逻辑：保存用户状态和看过的房间、房间列表的参数、聊天对象
 */
public class LiveHomeLogic {

    /** 看过的房间最多记这么多个 */
    private static final int MAX_HISTORY = 20;

    /**
     * 搜主播（Retrofit，用 ApiHelper.createApi 创建）
     */
    public interface ClientApi {
        /**
         * Unlike the other requests in this class it goes through Retrofit, not post; keyword,
         * page and pageSize are sent as form fields.
         */
        @FormUrlEncoded
        @POST(ApiUrls.SEARCH)
        Observable<SearchResultEntity> getSearchResult(@Field("keyword") String keyword, @Field("page") int page,
                                                       @Field("pageSize") int pageSize);
    }

    /**
     * 把用户状态存入偏好设置：issinger（有自己的房间）、userid、roomid、coin、richlevel、priwelcome
     */
    public static void saveUserStatus(UserStatusJsonEntity status, Context context) {
        UserStatusJsonEntity.User user = status.user;
        // A status without a user leaves every stored key untouched, including values left from an
        // earlier login.
        if (user == null) {
            return;
        }
        // issinger is true exactly when roomid is non-empty: roomid "1024" gives true, while null
        // or "" gives false.
        SPUtils.put(context, "issinger", !TextUtils.isEmpty(user.roomid));
        SPUtils.put(context, "userid", user.id);
        SPUtils.put(context, "roomid", user.roomid);
        SPUtils.put(context, "coin", user.coin);
        SPUtils.put(context, "richlevel", user.richlevel);
        SPUtils.put(context, "priwelcome", user.priwelcome);
    }

    /**
     * 登录之后取用户状态存入偏好设置；fragment 不为 null 时（“我的”页正显示着）按已登录重画它
     */
    public static void requestLoginStatus(final Context context, String tag, final OwnerFragment fragment) {
        // Sends no form fields; post still attaches the HttpUtils headers.
        post(context, ApiUrls.USER_STATUS_URL, new HashMap<String, String>(), tag, new ResultCallback<UserStatusJsonEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(UserStatusJsonEntity status) {
                // Checked here as well, so the fragment is not redrawn as logged in when no user
                // came back.
                if (status.user == null) {
                    return;
                }
                saveUserStatus(status, context);
                if (fragment != null) {
                    fragment.refreshFragment(true);
                }
            }
        });
    }

    /**
     * 记下看过的房间：偏好设置 roomIds 里逗号分隔、最近的在前，没有时为 "-1"
     */
    public static void saveRoomId(Context context, String roomId) {
        String saved = (String) SPUtils.get(context, "roomIds", "-1");
        // Example: saved "7,3,9" with roomId "3" becomes "3,7,9": the new id goes first and its
        // older copy is dropped.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(roomId);
        if (!"-1".equals(saved)) {
            for (String id : saved.split(",")) {
                // The size check counts the new id, so at most MAX_HISTORY ids are kept: the new
                // one plus 19 older ones, with the oldest cut off.
                if (!id.equals(roomId) && ids.size() < MAX_HISTORY) {
                    ids.add(id);
                }
            }
        }
        SPUtils.put(context, "roomIds", TextUtils.join(",", ids));
    }

    /**
     * 当前房间的简要信息（房间号、主播、直播状态）
     */
    public static UserEntity buildRoomInfo(LiveRoomDataCache cache) {
        // The inverse of LiveRoomOpener.open: it copies the same five fields back out of the
        // cache.
        UserEntity room = new UserEntity();
        room.id = cache.roomId;
        room.nickName = cache.nickname;
        room.ownerId = cache.ownerId;
        room.showId = cache.showId;
        room.liveStatus = cache.liveStatus;
        return room;
    }

    /**
     * 告诉后台当前用户进入了直播间（此后出现在观众列表里）。应答带着用户状态：存入缓存（聊天、
     * 私聊、关注要用）和偏好设置；聊天对象和送礼对象换成“所有人”和主播
     */
    public static void notifyServer(final Context context, String tag) {
        // roomId is read when the call starts, so the cache must already hold the room that
        // LiveRoomOpener.open wrote.
        final LiveRoomDataCache cache = LiveRoomDataCache.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("rid", cache.roomId);
        post(context, ApiUrls.ROOM_ENTER, params, tag, new ResultCallback<UserStatusJsonEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(UserStatusJsonEntity status) {
                if (status.user == null) {
                    return;
                }
                // Kept in the cache for chat, private chat and follow, alongside the preference
                // copy written next.
                cache.userStatus = status;
                cache.userInfo = status.user;
                saveUserStatus(status, context);
                ArrayList<ChatRoomPersonEntity> persons = createChatPersonList(cache);
                cache.chatPersonList.clear();
                cache.chatPersonList.addAll(persons);
                cache.userList.clear();
                // Both lists get the same entry objects in the same order, so a change to one
                // entry shows in both lists.
                cache.userList.addAll(persons);
            }
        });
    }

    /**
     * 聊天对象：第 0 个是“所有人”，第 1 个是主播
     */
    public static ArrayList<ChatRoomPersonEntity> createChatPersonList(LiveRoomDataCache cache) {
        ArrayList<ChatRoomPersonEntity> persons = new ArrayList<>();
        ChatRoomPersonEntity all = new ChatRoomPersonEntity();
        // personID "0" marks the everyone entry at index 0.
        all.personID = "0";
        all.name = "所有人";
        persons.add(all);
        // With an empty ownerId the list holds only the everyone entry, so callers must not assume
        // index 1 exists.
        if (!TextUtils.isEmpty(cache.ownerId)) {
            ChatRoomPersonEntity owner = new ChatRoomPersonEntity();
            owner.personID = cache.ownerId;
            owner.name = cache.nickname;
            persons.add(owner);
        }
        return persons;
    }

    /**
     * 房间列表的请求体；tag 为频道标签 id（0 为所有），gender 0 为不限
     */
    public static String buildRoomListParams(int page, int gender, int tag, String keyword) {
        // Example: page 2, gender 0, tag 5 and keyword null produce page=2, gender=0, tag=5 and an
        // empty keyword; the field order follows HashMap iteration.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("gender", String.valueOf(gender));
        params.put("tag", String.valueOf(tag));
        params.put("keyword", keyword == null ? "" : keyword);
        return HttpUtils.encodeParams(params, "UTF-8");
    }

    /** 菜单“全屏”：全屏时显示“退出全屏”并选中 */
    public static void setFullScreenMenu(CguouguoEnum.LiveRoomFullScreenFlag flag, View menu) {
        boolean full = flag == CguouguoEnum.LiveRoomFullScreenFlag.FULLSCREEN;
        setMenuItem(menu, R.id.liveRoom_menu_fullScreen_rl, R.id.liveRoom_menu_fullScreen_tv, full, full ? "退出全屏" : "全屏");
    }

    /** 菜单“只听声音”：只听声音时显示“看视频”并选中 */
    public static void setSoundMenu(CguouguoEnum.LiveRoomFullSoundVideoFlag flag, View menu) {
        boolean sound = flag == CguouguoEnum.LiveRoomFullSoundVideoFlag.SOUND;
        setMenuItem(menu, R.id.liveRoom_menu_sound_rl, R.id.liveRoom_menu_sound_tv, sound, sound ? "看视频" : "只听声音");
    }

    /** 菜单“关注”：isFollow 为 "0"（或还不知道）时显示“关注”，否则“已关注”并选中 */
    public static void setFollowMenu(String isFollow, View menu) {
        // Example: null or "0" shows 关注 unselected; "1" or any other value shows 已关注 selected.
        boolean followed = isFollow != null && !"0".equals(isFollow);
        setMenuItem(menu, R.id.liveRoom_menu_like_rl, R.id.liveRoom_menu_like_tv, followed, followed ? "已关注" : "关注");
    }

    /**
     * Both ids must be found inside menu, and the text id must be a TextView or the cast fails.
     */
    private static void setMenuItem(View menu, int itemId, int textId, boolean selected, String text) {
        menu.findViewById(itemId).setSelected(selected);
        ((TextView) menu.findViewById(textId)).setText(text);
    }

    /**
     * 载入推流的直播间主页，房间公告作为主播的第一条弹幕
     */
    public static void loadLiveHome(Context context, String tag, final DanmuControl danmuControl) {
        Map<String, String> params = new HashMap<>();
        // Reads the push-stream cache's room rather than LiveRoomDataCache, so this fits the
        // host's own streaming room.
        params.put("rid", LivePushDataCache.getInstance().roomId);
        post(context, ApiUrls.ROOM_HOME_URL, params, tag, new ResultCallback<LiveRoomHome>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(LiveRoomHome home) {
                // Only status "1" together with a non-empty notice adds a danmu.
                if ("1".equals(home.status) && !TextUtils.isEmpty(home.pubwelcome)) {
                    // ownerid goes through Integer.parseInt, so a missing or non-numeric id throws
                    // inside the callback and no danmu is added.
                    danmuControl.addDanmu(new DanmuMessage(0L, Integer.parseInt(home.ownerid), "", home.avatar,
                            home.nickname, home.pubwelcome));
                }
            }
        });
    }

    /**
     * Does nothing beyond loadLiveHome.
     */
    public static void initDanmu(Context context, String tag, DanmuControl danmuControl) {
        loadLiveHome(context, tag, danmuControl);
    }

    /**
     * 直播模块的 POST 请求：带上公共请求头，参数按表单编码，不重试
     */
    private static void post(Context context, String url, Map<String, String> params, String tag,
                             ResultCallback<?> callback) {
        Request request = new Request(url, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, context);
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        // With no retry, a failure goes straight to onFailure, which every caller in this class
        // only logs.
        request.retryCount = 0;
        request.setTag(tag);
        request.setCallback(callback);
        RequestManager.getInstance().execute(request);
    }
}
