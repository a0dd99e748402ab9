/*
 * Holds a user-center reply: uid, status and info strings at the top, a nested UserInfo profile,
 * and richLevelLeft and richLevelRatio. Every value, including counts such as follow_num and
 * fans_num, is a String, so numbers must be parsed before use.
 */
package com.vellalin.music.bean.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCenterJsonEntity implements Serializable {

	@SerializedName("uid")
	public String uid;
	@SerializedName("info")
	public String info;
	@SerializedName("status")
	public String status;
	@SerializedName("userInfo")
	public UserInfo userInfo;
	@SerializedName("richLevelLeft")
	public String richLevelLeft;
	@SerializedName("richLevelRatio")
	public String richLevelRatio;

	/**
	 * UserInfo is an inner, non-static class, so Java serialization also writes out its enclosing
	 * UserCenterJsonEntity, which is Serializable as well.
	 */
	public class UserInfo implements Serializable {
		@SerializedName("uid")
		public String uid;
		@SerializedName("sex")
		public String sex;
		@SerializedName("follow_num")
		public String follow_num;
		@SerializedName("height")
		public String height;
		@SerializedName("weight")
		public String weight;
		@SerializedName("fans_num")
		public String fans_num;
		@SerializedName("birthday")
		public String birthday;
		@SerializedName("address")
		public String address;
		@SerializedName("constellation")
		public String constellation;
	}

}
