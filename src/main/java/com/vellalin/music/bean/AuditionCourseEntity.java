/*
 * One course-list response: the shared status fields plus data, a list of courses whose fields are
 * read only through getters.
 */
package com.vellalin.music.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表（试听课、分类课程、搜索课程、我的课程）。
 */
public class AuditionCourseEntity extends VellalinBaseEntity {

    public List<AuditionCourse> data;

    /**
     * Serializable, so a single course can be put into an Intent extra or Bundle on its own.
     */
    public static class AuditionCourse implements Serializable {
        private String id;
        private String title;
        private String subTitle;
        private String resume;
        private String type;
        private String period;
        /**
         * Held as text like period; parse it before any arithmetic.
         */
        private String clickCount;
        private String poster;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getResume() {
            return resume;
        }

        public String getType() {
            return type;
        }

        public String getPeriod() {
            return period;
        }

        public String getClickCount() {
            return clickCount;
        }

        public String getPoster() {
            return poster;
        }
    }
}
