/*
 * Course detail response: the shared status fields plus one CourseDetail object carrying the
 * course's text and its teacher's id, name and title.
 */
package com.vellalin.music.bean;

/**
 * 课程详情。
 */
public class CourseDetailEntity extends VellalinBaseEntity {

    public CourseDetail data;

    /**
     * Nothing in the class assigns these fields and they have no setters, so they are set only by
     * reflection-based parsing.
     */
    public static class CourseDetail {
        private String teacherId;
        private String teacherName;
        private String teacherTitle;
        private String resume;
        private String difficulty;
        private String courseInfo;
        private String title;
        private String subTitle;
        private String period;
        /**
         * period and clickCount are strings, as in the course list, so compare them as numbers
         * only after parsing.
         */
        private String clickCount;

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherTitle() {
            return teacherTitle;
        }

        public String getResume() {
            return resume;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public String getCourseInfo() {
            return courseInfo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getPeriod() {
            return period;
        }

        public String getClickCount() {
            return clickCount;
        }
    }
}
