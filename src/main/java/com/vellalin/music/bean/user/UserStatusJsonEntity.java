/*
 * Models a user-status reply: top-level status, info and uid strings plus a nested User record
 * with account, level, balance, VIP and room fields. Every field is a String, so coin, shell and
 * price values need parsing, and flags such as is_vellalin_vip are compared as text. Unlike
 * UserCenterJsonEntity, neither class here implements Serializable.
 */
package com.vellalin.music.bean.user;

import com.google.gson.annotations.SerializedName;

public class UserStatusJsonEntity  {
	@SerializedName("status")
	public String status;
	@SerializedName("info")
	public String info;
	@SerializedName("uid")
	public String uid;
	@SerializedName("user")
    public User user;
	/**
	 * User is a non-static inner class, so each instance holds a reference to its enclosing
	 * UserStatusJsonEntity.
	 */
	public class User {
        @SerializedName("id")
        public String id;
        @SerializedName("username")
        public String username;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("richlevel")
        public String richlevel;
        @SerializedName("richlevel_img")
        public String richlevel_img;
        @SerializedName("singerlevel")
        public String singerlevel;
        @SerializedName("singerlevel_img")
        public String singerlevel_img;
        /**
         * coin is a String here, while BuyResultEntity holds coin as an int.
         */
        @SerializedName("coin")
        public String coin;
        @SerializedName("shell")
        public String shell;
        @SerializedName("rshowid")
        public String rshowid;
        @SerializedName("rapplying")
        public String rapplying;
        @SerializedName("is_vellalin_vip")
        public String isVellalinVip;
        @SerializedName("vellalin_vip_expire")
        public String vellalinVipExpire;
        @SerializedName("study_course_price")
        public String studyCoursePrice;
        @SerializedName("priwelcome")
        public String priwelcome;
		/**
		 * roomid is read from a key of its own, separate from rshowid.
		 */
		@SerializedName("roomid")
        public String roomid;
	    /**
	     * Handle this string flag the same way as isVellalinVip.
	     */
	    @SerializedName("is_try_live")
		public String is_try_live;

	}
}
