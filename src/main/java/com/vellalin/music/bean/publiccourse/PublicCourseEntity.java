/*
 * One open class: id, title, status text, paid flag, start time, teacher, price, icon and poster,
 * without the shared status fields.
 */
package com.vellalin.music.bean.publiccourse;

/**
 * 公开课。status 为 "未开始"、"进行中" 或 "已结束"。
 */
public class PublicCourseEntity {
    private String classId;
    private String title;
    private String status;
    /**
     * A primitive boolean, false unless set; its getter is isPay() rather than the isIsPay() form
     * used in the other beans.
     */
    private boolean isPay;
    private String startTime;
    private String teacherId;
    private String teacherName;
    /**
     * Price is a string; parse it before comparing or adding.
     */
    private String price;
    private String icon;
    private String poster;

    public String getClassId() {
        return classId;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPay() {
        return isPay;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }

    public String getPoster() {
        return poster;
    }
}
