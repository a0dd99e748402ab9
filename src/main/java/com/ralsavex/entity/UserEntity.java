/*
 * Gson target for a user or room profile. Each field is filled from the JSON key named in its
 * SerializedName annotation, and all fields are strings, so numeric values such as levels, viewer
 * counts and live time reach the caller as text.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料相关的entity
 */
public class UserEntity {

    // 用户获取到的信息
    @SerializedName("id")
    public String id;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("logo")
    public String logoUrl;
    @SerializedName("viewers")
    public String viewers;
    @SerializedName("richlevel")
    public String richLevel;
    @SerializedName("singerlevel")
    public String singerLevel;
    @SerializedName("avatar")
    public String avatarUrl;
    @SerializedName("showid")
    public String showId;
    @SerializedName("livevideo")
    public String isLiveVideo;
    @SerializedName("ownerid")
    public String ownerId;
    @SerializedName("livestatus")
    public String liveStatus;
    @SerializedName("livetime")
    public String liveTime;
    @SerializedName("livetype")
    public String livetype;


}
