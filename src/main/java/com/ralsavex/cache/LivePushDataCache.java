/*
 * Holds one process-wide set of public fields for the current push session: room, role, camera and
 * flash choices, chat and gift data, and the chosen viewer. Screens read and write the fields
 * directly. clear() resets the per-session fields under the instance lock, but direct field writes
 * take no lock.
 */
package com.ralsavex.cache;

import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.utils.ChatTextConverter;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.vellalin.music.live.entity.LiveRoomAudience;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.vellalin.music.live.entity.UserMessageJsonEntity;

import java.util.ArrayList;

/**
 * 主播推流（和推流间观众）的状态，全程只有这一份
 */
public class LivePushDataCache {

    private static final LivePushDataCache INSTANCE = new LivePushDataCache();

    public String roomId;
    public String userId;
    /** 0 按房间 id 进入，1 按用户 id（试播） */
    public int liveType;
    /** 0 观众，1 主播 */
    public int liveRole;
    /** 0 前置摄像头，1 后置 */
    public int cameraFacing;
    /** 闪光灯：0 关，1 开 */
    public int flashMode;
    public int flashState;
    public boolean isPublishing;
    public boolean danmuEnabled;
    public UserStatusJsonEntity userStatus;
    /** 直播结束后推荐的房间 */
    public ArrayList<String> recommendList;
    public String roomTitle;
    /** 主播的房间主页（头像、房间号、观众数、粉丝数） */
    public LiveRoomHome singerInfo;
    public String singerName;
    /** 房间主页（聊天服务器 ip、端口、令牌） */
    public LiveRoomHome roomHome;
    public LiveRoomGiftJsonEntity giftEntity;
    public ChatTextConverter chatTextConverter;
    public LiveRoomAudience audience;
    public int selectedViewerIndex;
    /** 资料卡的来源：0 观众列表，其他为聊天记录 */
    public int profileSource;
    public UserMessageJsonEntity chatUser;
    public String anchorUid;
    /** 送礼的对象 */
    public String targetId;

    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private LivePushDataCache() {
    }

    public static LivePushDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * 结束推流或离开房间时清空本场的数据；摄像头、闪光灯的选择和用户状态保留
     */
    public synchronized void clear() {
        // Besides the camera, flash and user-status fields, userId, liveType, danmuEnabled and
        // chatTextConverter also survive a clear.
        roomId = null;
        // liveRole goes back to 0, the audience value.
        liveRole = 0;
        isPublishing = false;
        recommendList = null;
        roomTitle = null;
        singerInfo = null;
        singerName = null;
        roomHome = null;
        giftEntity = null;
        audience = null;
        // selectedViewerIndex and profileSource return to 0, meaning the first viewer and the
        // audience-list source.
        selectedViewerIndex = 0;
        profileSource = 0;
        chatUser = null;
        anchorUid = null;
        targetId = null;
    }
}
