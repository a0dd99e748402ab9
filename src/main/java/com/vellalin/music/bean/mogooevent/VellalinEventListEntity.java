/*
 * Reads the data array into datas, a list of MogoEventEntity items, beside the inherited fields.
 */
package com.vellalin.music.bean.mogooevent;

import com.google.gson.annotations.SerializedName;
import com.vellalin.music.bean.VellalinBaseEntity;

import java.util.List;

public class VellalinEventListEntity extends VellalinBaseEntity {
	@SerializedName("data")
	public List<MogoEventEntity> datas;
}
