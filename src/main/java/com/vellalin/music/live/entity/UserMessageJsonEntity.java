/*
 * Response entity holding a user's profile, room state, level progress, badge and role fields,
 * balances and option lists; LivePushDataSingletonCache keeps one in userMessageJsonEntity until
 * its clear() runs. UserInfo and RoomInfo group the profile and room values. New_ico, Family and
 * Club take the same shape as the NewIcoEntity types in LiveRoomAudience, but they are inner
 * (non-static) classes, so creating one in code needs an enclosing UserMessageJsonEntity.
 */
package com.vellalin.music.live.entity;

import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

/**
 * 校验权限 解析收支 上下麦
 */
public class UserMessageJsonEntity extends VellalinBaseEntity {
    public UserInfo userInfo;
    public class UserInfo{
        public String id;
        public String sex;
        public String address;
        public String constellation;
        public String height;
        public String weight;
        public String follow_num;
        public String fans_num;
        public String bwh;
    }

    public RoomInfo roomInfo;
    public class RoomInfo{
        public String roomid;
        public String livestatus;
        public String livefollow;
        public String liveflower;
        public String logo;
        /**
         * viewerNum and livetime are ints, so an unset value reads 0 rather than null.
         */
        public int viewerNum;
        public int livetime;
    }

    public String avatar;
    public String nickname;
    public String gm;

    /**
     * The ratio and remaining values are ints, while richlevel and singerlevel are Strings, so
     * levels must be parsed before numeric comparison.
     */
    public int richLevelRatio;
    public int richLevelLeft;
    public String richlevel;

    public int singerLevelRatio;
    public int singerLevelLeft;
    public String singerlevel;

    public String ushowid;
    public String viewtime;

    public New_ico new_ico;
    public class New_ico{
        public String richlevel;
        public Family family;
        public int mount;
        public String gm;
        public String vip;
        public String isAnchor;
        public String singerlevel;
        public Club club;
    }
    public class Family{
        public String level;
        public String id;
        public String name;
    }
    public class Club{
        public int level;
        public int name;
        public int id;
    }

    public int singerleft;
    public int richleft;
    public String id;
    public int richratio;
    public int singerratio;

    public String fbadge;
    public String fbadgename;
    public String frole;
    public String fid;
    public String mountid;
    public String show_mount_effect;
    public String vip;
    public String user_badges;
    public String coin;
    public String gain;
    /**
     * Each option is an object with a single text field, not a bare string.
     */
    public List<SexEnum> sexEnum;
    public class SexEnum{
        public String text;
    }
    public List<ConstellationEnum> constellationEnum;
    public class ConstellationEnum{
        public String text;
    }
}
