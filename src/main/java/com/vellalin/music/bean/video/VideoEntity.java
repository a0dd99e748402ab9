/*
 * One video in a teacher's list: id, name, poster, price, hit count and a paid flag read by
 * isIsPay.
 */
package com.vellalin.music.bean.video;

/**
 * 老师的视频。
 */
public class VideoEntity {
    private String id;
    private String name;
    private String poster;
    private String price;
    private String hitCount;
    /**
     * A primitive boolean, so false when never set.
     */
    private boolean isPay;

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

    public String getHitCount() {
        return hitCount;
    }

    public boolean isIsPay() {
        return isPay;
    }
}
