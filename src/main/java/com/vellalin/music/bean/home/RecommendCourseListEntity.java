/*
 * Maps the data array into recommendCourseEntities, a list of HomeEntity items, beside the
 * inherited fields.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class RecommendCourseListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<HomeEntity> recommendCourseEntities;
}
