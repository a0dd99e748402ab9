/*
 * User profile response: the shared status fields plus one UserInfo with id, phone, nickname,
 * avatar, sex, birth date, address, coin balance, VIP flag and expiry, and a teacher flag.
 */
package com.vellalin.music.bean.user;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 用户信息（/v3/user/info），原样存在 SP 的 "user_status_json" 中。
 */
public class UserInfoEntity extends VellalinBaseEntity {

    public UserInfo data;

    public static class UserInfo {
        private String uid;
        private String mobile;
        private String nickname;
        private String avatar;
        private String sex;
        private String birthDate;
        private String address;
        /**
         * The coin balance is a string; parse it before any arithmetic.
         */
        private String coin;
        /**
         * isVip and isTeacher are primitive booleans, so they read as false when never set; their
         * getters are isIsVip and isTeacher.
         */
        private boolean isVip;
        private String vipExpireDate;
        private boolean isTeacher;

        public String getUid() {
            return uid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getAddress() {
            return address;
        }

        public String getCoin() {
            return coin;
        }

        public boolean isIsVip() {
            return isVip;
        }

        public String getVipExpireDate() {
            return vipExpireDate;
        }

        public boolean isTeacher() {
            return isTeacher;
        }
    }
}
