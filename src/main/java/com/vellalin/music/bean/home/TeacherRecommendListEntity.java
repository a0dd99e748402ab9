/*
 * Holds a data array of Teacher entries, the same type AyaEntity uses for teacherList.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class TeacherRecommendListEntity extends VellalinBaseEntity {

    @SerializedName("data")
    public List<Teacher> data;
}
