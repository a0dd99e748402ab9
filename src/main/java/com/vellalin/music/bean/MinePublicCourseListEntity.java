/*
 * Holds a list of MinePublicCourseEntity items in a private field with a getter and setter; the
 * list stays null until it is set.
 */
package com.vellalin.music.bean;

import java.util.List;

public class MinePublicCourseListEntity extends VellalinBaseEntity {
    private List<MinePublicCourseEntity> data;

    public List<MinePublicCourseEntity> getData() {
        return data;
    }

    public void setData(List<MinePublicCourseEntity> data) {
        this.data = data;
    }
}
