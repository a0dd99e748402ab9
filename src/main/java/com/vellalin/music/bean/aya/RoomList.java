/*
 * Models a paged list of rooms together with a list of labels, with status, total and totalPages
 * at the top level. @SerializedName ties each JSON key to its field, and several keys land in
 * fields with other names.
 */
package com.vellalin.music.bean.aya;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoomList {
	public String status;
	public String total;
	@SerializedName("totalPages")
	public int totalPages;

	/**
	 * Starts as an empty list, so it is non-null when the JSON has no rooms key.
	 */
	public ArrayList<Room> rooms = new ArrayList<Room>();

	@SerializedName("label")
	public List<LabelEntity> labelList;

	public class LabelEntity {
		public int id;
		/**
		 * The JSON key sort fills the field named label, and name fills title.
		 */
		@SerializedName("sort")
		public int label;
		@SerializedName("name")
		public String title;
		public int status;
	}

	public class Room {
		@SerializedName("id")
		public String id;
		@SerializedName("logo")
		public String logo;
		@SerializedName("showid")
		public String showid;
		@SerializedName("nickname")
		public String nickname;
		@SerializedName("ownerid")
		public String ownerid;
		@SerializedName("label")
		public String label;
		/**
		 * The avatar key lands in avatarUrl.
		 */
		@SerializedName("avatar")
		public String avatarUrl;
		@SerializedName("livetime")
		public String livetime;
		@SerializedName("live_time_text")
		public String live_time_text;
		@SerializedName("liveviewer")
		public String liveviewer;
		@SerializedName("livestatus")
		public String livestatus;
		@SerializedName("lvl_img")
		public String lvl_img;
		/**
		 * The livevideo key is read into isLiveVideo as a string, not a boolean.
		 */
		@SerializedName("livevideo")
		public String isLiveVideo;
		@SerializedName("priwelcome")
		public String priWelcome;
		@SerializedName("singerlevel")
		public String singerlevel;
		@SerializedName("livetype")
		public String livetype;
		@SerializedName("recommend")
		public String recommend;
	}

}
