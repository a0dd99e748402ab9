/*
 * Scrolling-advert list under the shared status fields; each entry carries only an id and a title.
 */
package com.vellalin.music.bean;

import java.util.List;

/**
 * 首页滚动广告。
 */
public class RollAdvertListEntity extends VellalinBaseEntity {

    public List<RollAdvertEntity> data;

    public static class RollAdvertEntity {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
