/*
 * Defines the message types exchanged as events, each as a nested static class. Classes without
 * fields only signal that something happened. The others carry values set once in the constructor
 * and read back through getters, with no setters.
 */
package com.vellalin.music.core.eventbus;

import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.bean.video.VideoInfoEntity;

/**
 * 基于EventBus的消息管理器
 */
public class EventBusManager {
    /**
     * 我的界面的上传头像成功通知界面
     */
    public static class EBUploadAvatarSuccess {

    }

    /**
     * QQ登陆成功，返回界面
     */
    public static class EBQQLoginSuccess {
        /**
         * Set only by the constructor and stored exactly as passed, so a null user reaches every
         * reader of getUser unchanged.
         */
        private UserInfoEntity user;

        public EBQQLoginSuccess(UserInfoEntity user) {
            this.user = user;
        }

        public UserInfoEntity getUser() {
            return user;
        }

    }

    public static class EBLoginOut {

    }

    public static class EBLoginSuccess {

    }

    public static class EBVideoInfo {
        private VideoInfoEntity videoInfoEntity;
        /**
         * Stored as passed with no range check, so zero or a negative count reaches subscribers
         * unchanged.
         */
        private int lessonCount;

        public EBVideoInfo(VideoInfoEntity videoInfoEntity, int lessonCount) {
            this.videoInfoEntity = videoInfoEntity;
            this.lessonCount = lessonCount;
        }

        public int getLessonCount() {
            return lessonCount;
        }


        public VideoInfoEntity getVideoInfoEntity() {
            return videoInfoEntity;
        }
    }

    public static class EBVideoListClick {
        /**
         * All three ids and the title are kept as given, with no null or empty check.
         */
        private String userId;
        private String videoId;
        private String videoTitle;

        public EBVideoListClick(String userId, String videoId, String videoTitle) {
            this.userId = userId;
            this.videoId = videoId;
            this.videoTitle = videoTitle;
        }

        public String getUserId() {
            return userId;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getVideoTitle() {
            return videoTitle;
        }
    }

    public static class EBBindVIPSuccess {

    }

    public static class EBWxPaySuccess {

    }

    public static class EBAddLesson {

    }

}
