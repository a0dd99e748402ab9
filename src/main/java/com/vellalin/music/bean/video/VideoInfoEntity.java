/*
 * Video detail response: the shared status fields plus one VideoInfo with id, name, poster, price,
 * paid flag, teacher name, contact number and info text.
 */
package com.vellalin.music.bean.video;

import com.vellalin.music.bean.VellalinBaseEntity;

/**
 * 视频详情。
 */
public class VideoInfoEntity extends VellalinBaseEntity {

    public VideoInfo data;

    public static class VideoInfo {
        private String id;
        private String name;
        private String poster;
        private String price;
        private boolean isPay;
        private String teacherName;
        private String contactNo;
        /**
         * Belongs to the video and is separate from the inherited info field on the response
         * itself.
         */
        private String info;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPoster() {
            return poster;
        }

        public String getPrice() {
            return price;
        }

        public boolean isIsPay() {
            return isPay;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getContactNo() {
            return contactNo;
        }

        public String getInfo() {
            return info;
        }
    }
}
