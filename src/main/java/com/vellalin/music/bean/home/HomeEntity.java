/*
 * Home-page teacher card holding its own id, the teacher's id and a poster address.
 */
package com.vellalin.music.bean.home;

/**
 * 首页老师卡片。
 */
public class HomeEntity {
    private String id;
    private String teacherId;
    private String poster;

    public String getId() {
        return id;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getPoster() {
        return poster;
    }
}
