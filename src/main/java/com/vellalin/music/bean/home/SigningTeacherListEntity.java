/*
 * Reads the data array as HomeEntity items, the same element type RecommendCourseListEntity uses.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class SigningTeacherListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<HomeEntity> data;
}
