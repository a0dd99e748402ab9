/*
 * Gson target for a page of live rooms: the totals and status, a room list, and a label list.
 * Where SerializedName is given, the JSON names differ from the field names. The rooms list is
 * initialised empty, so it is not null on a freshly constructed instance.
 */
package com.ralsavex.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表
 */
public class RoomList {
    public String total,
    status; //状态

    @SerializedName("totalPages")
    public int totalPages;

    public ArrayList<Room> rooms = new ArrayList<>();

    @SerializedName("label")
    public List<LabelEntity> labelList; //标签列表

    public class LabelEntity{
        @SerializedName("name")
        public String title; // 标签标题
        @SerializedName("sort")
        public int label; //标签id
        public int id;
        public int status;
    }

    public class Room{
        public String showid, //直播间ID,可用于获取直播间接口
                logo,   //房间封面url
                liveviewer; //观众

        @SerializedName("priwelcome")
        public String priWelcome; //公告
        public String nickname;

        @SerializedName("livevideo")
        public String isLiveVideo;
        public String livestatus,    //直播状态
                livetype,
                ownerid,
                livetime,//= 50:38"
                live_time_text;

        @SerializedName("avatar")
        public String avatarUrl;
        public String id;
        public String recommend; //是否是推荐 "0" "1"
        public String lvl_img; //等级图标地址
        public String singerlevel;

        public Room(){
        }

        /**
         * Builds a room whose nickname, viewer count, logo and live status are empty strings
         * rather than null.
         */
        public Room(int i){
            nickname = "";
            liveviewer = "";
            logo = "";
            livestatus = "";
        }

        public String label; //"label": "",
    }
}
