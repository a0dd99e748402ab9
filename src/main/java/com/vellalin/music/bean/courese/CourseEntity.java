/*
 * Forms a tree of courses, each with a name and id, whose list holds child CourseEntity nodes of
 * the same type, so nesting can go to any depth.
 */
package com.vellalin.music.bean.courese;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CourseEntity implements Serializable{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("list")
    public List<CourseEntity> list;

}
