/*
 * Maps the data array into publicCourseEntities, a list of PublicCourseEntity items, next to the
 * inherited fields.
 */
package com.vellalin.music.bean.publiccourse;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class PublicCourseListEntity extends VellalinBaseEntity {

    @SerializedName("data")
    public List<PublicCourseEntity> publicCourseEntities;
}
