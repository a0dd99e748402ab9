/*
 * Holds the data array as a list of HomeOpenCourseEntity items next to the inherited fields.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class HomeOpenCourseListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<HomeOpenCourseEntity> data;
}
