/*
 * Carries the top-level CourseEntity list under data and is Serializable, so it can be passed on
 * as a whole.
 */
package com.vellalin.music.bean.courese;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.io.Serializable;
import java.util.List;

public class CourseListEntity extends VellalinBaseEntity implements Serializable{
    @SerializedName("data")
    public List<CourseEntity> data;
}
