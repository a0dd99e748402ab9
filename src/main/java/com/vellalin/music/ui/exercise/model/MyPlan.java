/*
 * Response wrapper whose data field carries the user's plan payload.
 */
package com.vellalin.music.ui.exercise.model;

import com.vellalin.music.bean.VellalinBaseEntity;

public class MyPlan extends VellalinBaseEntity {

    public MyPlanEntity data;
}
