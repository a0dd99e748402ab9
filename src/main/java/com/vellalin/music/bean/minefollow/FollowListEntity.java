package com.vellalin.music.bean.minefollow;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Not a VellalinBaseEntity, so status and info come from its own fields. Here totalPages is a String.
 */
public class FollowListEntity {
	@SerializedName("total")
	public String total;
	@SerializedName("totalPages")
	public String totalPages;
	@SerializedName("status")
	public String status;
	@SerializedName("info")
	public String info;
	@SerializedName("rows")
	public List<FollowEntity> rows;
}
