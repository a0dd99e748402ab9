/*
 * One open class's live details: lecturer, title, icon, chat room address, a play address and a
 * push address, under the shared status fields, all readable only through getters.
 */
package com.vellalin.music.bean;

/**
 * 公开课的推流、播放地址。
 */
public class LivePushEntity extends VellalinBaseEntity {

    public LivePush data;

    public static class LivePush {
        private String lecturer;
        private String title;
        private String chatRoomUrl;
        private String playUrl;
        private String icon;
        private String livePushUrl;

        public String getLecturer() {
            return lecturer;
        }

        public String getTitle() {
            return title;
        }

        public String getChatRoomUrl() {
            return chatRoomUrl;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getIcon() {
            return icon;
        }

        public String getLivePushUrl() {
            return livePushUrl;
        }
    }
}
