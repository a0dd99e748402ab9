/*
 * Gson-mapped plan payload: the course count and study time arrive as strings under their
 * serialized names, and courseList holds one CoursePlan per course.
 */
package com.vellalin.music.ui.exercise.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPlanEntity {

    @SerializedName("courseCount")
    public String courseCount;
    @SerializedName("studyTime")
    public String studyTime;
    @SerializedName("courseList")
    public List<CoursePlan> courseList;

    public static class CoursePlan {

        public String clickCount;
        public String period;
        public String poster;
        public String resume;
        public String subTitle;
        public String title;
        public String type;
        public String id;
    }
}
