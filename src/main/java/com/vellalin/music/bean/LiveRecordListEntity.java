/*
 * Holds a list of LiveRecordEntity items in a private field with a getter and setter; the list
 * stays null until it is set.
 */
package com.vellalin.music.bean;

import java.util.List;

public class LiveRecordListEntity extends VellalinBaseEntity {
    private List<LiveRecordEntity> data;

    public List<LiveRecordEntity> getData() {
        return data;
    }

    public void setData(List<LiveRecordEntity> data) {
        this.data = data;
    }
}
