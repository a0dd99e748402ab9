package com.vellalin.music.live.entity;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 主播基本信息
 *
 */
public class LiveRoomHome extends VellalinBaseEntity {

    /**
     * Every field here is a String, including counts, levels and statuses. Compare livestatus and
     * livetype as text such as "1", not as numbers.
     */
    public String id;
    /**
     * 魔狗号
     */
    public String showid;
    /**
     * 爱心数量
     */
    public String liveflower;
    /**
     * 开播时间
     */
    public String start_live_time;
    /**
     * 开播时间
     */
    public String live_time_text;
    /**
     * 主播等级
     */
    public String isSinger;
    /**
     * 上麦费用
     */
    public String price_coin;
    /**
     * 密码房间标记
     */
    public String room_password;
    /**
     * locked 锁标记
     */
    public String price_expired;

    /**
     * 主播id
     */
    public String ownerid;

    /**
     * 主播昵称
     */
    public String nickname;

    /**
     * 主播简介
     */
    public String label;

    /**
     * 主播头像
     */
    public String avatar;

    /**
     * 主播背景
     */
    public String logo;

    /**
     * 关注数目
     */
    public String livefollow;

    /**
     * 直播间人数
     */
    public String liveviewer;

    /**
     * 进入直播是否获得欢乐币
     */
    public String livepan;

    /**
     * 是否关注
     */
    public String isfollow;

    /**
     * 房间状态
     * obj 0 直播间准备
     * obj 1 开始直播
     * obj 2 终止直播
     */
    public String livestatus;

    /**
     * livetype类型:
     * 1 直播聊天
     * 2 直播聊天打赏
     * 3 直播聊天打赏密码房
     * 4 直播聊天打赏计费房
     */
    public String livetype;

    /**
     * 聊天记录属性
     */
    public Chat chat;

    /**
     * 推流地址
     */
    public class Liveurl {
        /**
         * 视频推流rtmp_up
         * 主播端使用
         */
        public String rtmp_up;

        /**
         * 视频拉流rtmp_down
         * 观众端使用
         */
        public String rtmp_down;

        /**
         * 视频拉流hls_down
         * 观众端使用
         */
        public String hls_down;
    }

    /**
     * Liveurl is an inner (non-static) class, so an instance needs an enclosing LiveRoomHome.
     * rtmp_up is for the host; the two down addresses are for viewers.
     */
    public Liveurl liveurl;

    /**
     * Also an inner class. port is text, not an int, and must be parsed before it is used as a
     * socket port.
     */
    public class Chat {

        /**
         * 聊天服务器地址
         */
        public String ip;

        /**
         * 聊天服务器端口
         */
        public String port;

        /**
         * 准入凭证
         */
        public String token;

    }

    /**
     * 财富级别
     */
    public String richlevel;

    /**
     * 财富等级百分子
     */
    public String richLevelRatio;

    /**
     * 热度等级级别
     */
    public String singerlevel;
    /**
     * 热度等级百分子
     */
    public String singerLevelRatio;
    /**
     * 距离下一个热度等级的剩余值
     */
    public String singerLevelLeft;
    /**
     * 离开时发言提示信息
     */
    public String pubwelcome;
    /**
     * 进房发言提示信息
     */
    public String priwelcome;
}
