/*
 * List entry for a user or anchor, mapped through Gson: each @SerializedName ties a lowercase JSON
 * key to a camelCase field, for example JSON "livevideo" fills isLiveVideo. All values stay
 * strings, including counts and status flags.
 */
package com.vellalin.music.live.entity;

import com.google.gson.annotations.SerializedName;

public class UserEntity {
    /**
     * 主播id
     */
    @SerializedName("ownerid")
    public String ownerId;
    @SerializedName("singerlevel")
    public String singerLevel;
    /**
     * The annotation, not the field name, fixes the JSON key, so renaming the field keeps the
     * mapping while editing the string breaks it.
     */
    @SerializedName("livevideo")
    public String isLiveVideo;
    @SerializedName("livetime")
    public String liveTime;
    @SerializedName("logo")
    public String logoUrl;
    @SerializedName("id")
    public String id;
    /**
     * 用户头像
     */
    @SerializedName("avatar")
    public String avatarUrl;
    /**
     * 观众数量
     */
    @SerializedName("viewers")
    public String viewers;
    /**
     * 实时状态 1--直播中
     */
    @SerializedName("livestatus")
    public String liveStatus;
    /**
     * 魔狗号
     */
    @SerializedName("showid")
    public String showId;
    /**
     * livetype 类型:
     * 1 直播聊天
     * 2 直播聊天打赏
     * 3 直播聊天打赏密码房
     * 4 知道密码,需支持的房间
     */
    @SerializedName("livetype")
    public String livetype;

    /**
     * 进入详情需要的nickname 昵称不能有特殊符号
     */
    @SerializedName("nickname")
    public String nickName;

    /**
     * 财富等级
     */
    @SerializedName("richlevel")
    public String richLevel;
}
