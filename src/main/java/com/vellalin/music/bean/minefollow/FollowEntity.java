/*
 * Describes one followed entry using strings only, with each JSON key named by @SerializedName;
 * several keys are renamed into camel case, such as showid to showId and livevideo to isLiveVideo.
 */
package com.vellalin.music.bean.minefollow;

import com.google.gson.annotations.SerializedName;

public class FollowEntity {
	@SerializedName("id")
	public String id;
	@SerializedName("avatar")
	public String avatarUrl;
	@SerializedName("logo")
	public String logoUrl;
	@SerializedName("showid")
	public String showId;
	@SerializedName("nickname")
	public String nickName;
	@SerializedName("ownerid")
	public String ownerId;
	@SerializedName("livetime")
	public String liveTime;
	/**
	 * The viewer count comes from the key viewers here, where RoomList.Room reads liveviewer.
	 */
	@SerializedName("viewers")
	public String viewers;
	@SerializedName("livestatus")
	public String liveStatus;
	@SerializedName("richlevel")
	public String richLevel;
	@SerializedName("livevideo")
	public String isLiveVideo;
	@SerializedName("singerlevel")
	public String singerLevel;
	@SerializedName("livetype")
	public String livetype;
}
