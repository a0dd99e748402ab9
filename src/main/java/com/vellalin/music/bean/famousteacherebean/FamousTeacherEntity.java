/*
 * One teacher card: id, real name, title and poster, read through getters only and without the
 * shared status fields.
 */
package com.vellalin.music.bean.famousteacherebean;

/**
 * 名师。
 */
public class FamousTeacherEntity {
    private String teacherId;
    private String realName;
    private String title;
    private String poster;

    public String getTeacherId() {
        return teacherId;
    }

    public String getRealName() {
        return realName;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }
}
