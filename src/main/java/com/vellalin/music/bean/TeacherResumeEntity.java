/*
 * Teacher profile response: the shared status fields plus one object with the teacher's real name,
 * title, poster and resume text.
 */
package com.vellalin.music.bean;

/**
 * 老师简介。
 */
public class TeacherResumeEntity extends VellalinBaseEntity {

    public TeacherResume data;

    public static class TeacherResume {
        private String realName;
        private String title;
        private String poster;
        private String resume;

        public String getRealName() {
            return realName;
        }

        public String getTitle() {
            return title;
        }

        public String getPoster() {
            return poster;
        }

        public String getResume() {
            return resume;
        }
    }
}
