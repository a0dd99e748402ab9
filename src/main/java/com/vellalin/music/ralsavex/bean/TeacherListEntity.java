/*
 * Response for a page of teachers: Gson fills singerList and totalPages, and each TeacherEntity
 * maps the keys logo, singerlevel and live_time_text to readable fields.
 */
package com.vellalin.music.ralsavex.bean;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

/**
 * @describer 老师列表
 */
public class TeacherListEntity extends VellalinBaseEntity {

    public List<TeacherEntity> singerList;
    public int totalPages;

    public static class TeacherEntity {


        public String id;

        @SerializedName("logo")
        public String logoUrl;

        public String nickname;

        @SerializedName("singerlevel")
        public int singerLevel;

        @SerializedName("live_time_text")
        public String liveTimeText;

    }
}
