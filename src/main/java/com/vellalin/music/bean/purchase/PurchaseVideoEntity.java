/*
 * One bought video: its id, name and photo, the teacher's id and name, and the purchase time, all
 * strings read through getters.
 */
package com.vellalin.music.bean.purchase;

/**
 * 已购买的视频。
 */
public class PurchaseVideoEntity {
    private String videoId;
    private String videoName;
    private String videoPhoto;
    private String teacherId;
    private String teacherName;
    /**
     * Purchase time is kept as text, so ordering by it needs parsing.
     */
    private String buyTime;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPhoto() {
        return videoPhoto;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getBuyTime() {
        return buyTime;
    }
}
