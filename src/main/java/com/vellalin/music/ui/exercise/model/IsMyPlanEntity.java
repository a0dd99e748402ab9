/*
 * Adds a read-only boolean data to the base response; Java leaves it false unless the response
 * sets it.
 */
package com.vellalin.music.ui.exercise.model;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * data 为 true 表示课程已在我的学习计划中。
 */
public class IsMyPlanEntity extends VellalinBaseEntity {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
