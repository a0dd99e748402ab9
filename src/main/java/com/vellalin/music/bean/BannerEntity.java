/*
 * Banner list giving each slide an image address and a link address; unlike most responses here it
 * does not extend VellalinBaseEntity.
 */
package com.vellalin.music.bean;

import java.util.List;

/**
 * 首页轮播图。
 */
public class BannerEntity {

    public List<ListEntity> data;

    public static class ListEntity {
        private String poster;
        private String linkUrl;

        public String getPoster() {
            return poster;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
