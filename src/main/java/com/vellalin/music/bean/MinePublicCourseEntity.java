/*
 * One entry in the user's open-class list: status, class id, start time, title and poster, all
 * strings, without the shared status fields.
 */
package com.vellalin.music.bean;

/**
 * 我的公开课。
 */
public class MinePublicCourseEntity {
    private String status;
    private String classId;
    private String startTime;
    private String title;
    private String poster;

    public String getStatus() {
        return status;
    }

    public String getClassId() {
        return classId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }
}
