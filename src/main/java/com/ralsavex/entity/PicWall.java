/*
 * Reply with a notice and banner items, each with an image and a url.
 */
package com.ralsavex.entity;

import java.util.List;

/**
 * 轮播图和公告
 */
public class PicWall extends RalsavexBaseEntity {
    public String notice;
    public List<ListEntity> list;

    public static class ListEntity {
        public String photo;
        public String url;
    }
}
