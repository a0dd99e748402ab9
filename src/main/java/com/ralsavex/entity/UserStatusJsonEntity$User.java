/*
 * Plain holder for a user's account fields, such as id, nickname, avatar, coin and shell balances,
 * rich and singer levels with their badge image addresses, and room ids, all kept as strings.
 */
package com.ralsavex.entity;

public class UserStatusJsonEntity$User {
        public String is_try_live;

        @Override
        public String toString() {
            // The text lists eleven fields; is_try_live, rapplying and priwelcome are left out.
            return "User{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", coin='" + coin + '\'' +
                    ", shell='" + shell + '\'' +
                    ", roomid='" + roomid + '\'' +
                    ", richlevel='" + richlevel + '\'' +
                    ", richlevel_img='" + richlevel_img + '\'' +
                    ", singerlevel='" + singerlevel + '\'' +
                    ", singerlevel_img='" + singerlevel_img + '\'' +
                    ", rshowid='" + rshowid + '\'' +
                    '}';
        }

        public String id;        //用户id

        public String nickname;//用户昵称

        public String avatar;    //用户头像

        public String coin ;    //用户的金币数量

        public String shell;    //用户的金豆数量

        public String roomid;

        public String richlevel; //富豪级别

        public String richlevel_img;//富豪等级标识地址

        public String singerlevel ;//歌手等级

        public String singerlevel_img;//歌手等级标识地址

        public String rshowid;     //房间号

        public String rapplying;

        public String priwelcome; //房间入场欢迎语

        /**
         * The constructor sets no fields, so every field starts as null.
         */
        public UserStatusJsonEntity$User(UserStatusJsonEntity entity) {

        }
    }
