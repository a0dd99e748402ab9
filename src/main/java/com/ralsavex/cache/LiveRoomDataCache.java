/*
 * Keeps the state of the room being watched in public fields on one instance, which is reached
 * through getInstance. clear() resets every field under the instance lock. The two person lists
 * are emptied rather than replaced, so any adapter built on them stays attached to the same list
 * objects.
 */
package com.ralsavex.cache;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.utils.ChatTextConverter;
import com.ralsavex.utils.LiveRoomHelper;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.vellalin.music.live.entity.ChatRoomPersonEntity;
import com.vellalin.music.live.entity.LiveRoomHome;

import java.util.ArrayList;

/**
 * 当前所在直播间的状态，全程只有这一份：直播间界面写入，礼物、广播、飞屏、举报、档案等界面读取
 * （LiveRoomSession、LiveDataManager、CaseOneContext 交出的也是它）
 */
public class LiveRoomDataCache {

    private static final LiveRoomDataCache INSTANCE = new LiveRoomDataCache();

    public String roomId;
    public String nickname;
    public String ownerId;
    public String showId;
    public String liveStatus;
    /** 进入聊天室时是否已登录 */
    public boolean isLogin;
    public LiveRoomHome liveRoomHome;
    public UserEntity roomInfo;
    public UserStatusJsonEntity userStatus;
    public UserStatusJsonEntity.User userInfo;
    /** 聊天对象，第 0 个为默认的“所有人” */
    public ArrayList<ChatRoomPersonEntity> chatPersonList = new ArrayList<>();
    /** 送礼对象 */
    public ArrayList<ChatRoomPersonEntity> userList = new ArrayList<>();
    public LiveRoomGiftJsonEntity giftEntity;
    /** 聊天文字的过滤 */
    public ChatTextConverter faceData;
    public LiveRoomHelper liveRoomHelper;

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private LiveRoomDataCache() {
    }

    public static LiveRoomDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * 离开直播间时清空；两个列表就地清空，别处持有的引用也随之变空
     */
    public synchronized void clear() {
        // Unlike LivePushDataCache.clear, nothing is kept here: the login flag, user status, gift
        // data, text filter and helper are all reset.
        roomId = null;
        nickname = null;
        ownerId = null;
        showId = null;
        liveStatus = null;
        isLogin = false;
        liveRoomHome = null;
        roomInfo = null;
        userStatus = null;
        userInfo = null;
        // clear never sets these two lists to null, so readers can still iterate them right after
        // leaving a room.
        chatPersonList.clear();
        userList.clear();
        giftEntity = null;
        faceData = null;
        liveRoomHelper = null;
    }
}
