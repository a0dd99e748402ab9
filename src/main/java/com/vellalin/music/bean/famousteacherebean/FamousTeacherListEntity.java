/*
 * Reads the JSON data array into teacherEntities, a list of FamousTeacherEntity items, beside the
 * base-class fields.
 */
package com.vellalin.music.bean.famousteacherebean;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class FamousTeacherListEntity extends VellalinBaseEntity {
    @SerializedName("data")
    public List<FamousTeacherEntity> teacherEntities;
}
