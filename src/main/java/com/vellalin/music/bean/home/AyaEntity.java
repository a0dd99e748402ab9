/*
 * Groups a channel's id and name with its list of Teacher entries, each JSON key mapped one to one
 * by @SerializedName.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AyaEntity {
    @SerializedName("channelId")
    public String channelId;

    @SerializedName("channelName")
    public String channelName;

    @SerializedName("teacherList")
    public List<Teacher> teacherList;
}
