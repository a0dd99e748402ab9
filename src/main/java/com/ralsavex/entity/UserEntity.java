package com.ralsavex.entity;

import com.google.gson.a.c;

/**
 * 用户资料相关的entity
 */
public class UserEntity {

    // 用户获取到的信息
    @c(a = "id")
    public String id;
    /**
     * Every field here is a String, counts, levels and status included, so numeric use needs
     * parsing and a null check.
     */
    @c(a = "nickname")
    public String nickName;
    @c(a = "logo")
    public String logoUrl;
    @c(a = "viewers")
    public String viewers;
    @c(a = "richlevel")
    public String richLevel;
    @c(a = "singerlevel")
    public String singerLevel;
    @c(a = "avatar")
    public String avatarUrl;
    @c(a = "showid")
    public String showId;
    @c(a = "livevideo")
    public String isLiveVideo;
    @c(a = "ownerid")
    public String ownerId;
    @c(a = "livestatus")
    public String liveStatus;
    @c(a = "livetime")
    public String liveTime;
    @c(a = "livetype")
    public String livetype;


}
