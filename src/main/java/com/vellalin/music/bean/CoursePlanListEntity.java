/*
 * List of a course's sessions, each with its own price, payment flag and teacher, under the shared
 * status fields.
 */
package com.vellalin.music.bean;

import java.util.List;

/**
 * 课程的课时列表。
 */
public class CoursePlanListEntity extends VellalinBaseEntity {

    public List<CoursePlanEntity> data;

    public static class CoursePlanEntity {
        private String id;
        private String name;
        private String poster;
        private String price;
        /**
         * A primitive boolean, so when left unset it reads as false; its getter keeps the name
         * isIsPay.
         */
        private boolean isPay;
        private String teacherId;
        private String teacherName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public String getPrice() {
            return price;
        }

        public boolean isIsPay() {
            return isPay;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
