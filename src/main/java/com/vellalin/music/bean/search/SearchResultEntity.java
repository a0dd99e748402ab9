/*
 * One video entry with id, name, poster, price, hit count and teacher, filled by Gson.
 */
package com.vellalin.music.bean.search;

import com.google.gson.annotations.SerializedName;

/**
 * 视频（免费、热门）。
 */
public class SearchResultEntity {
    private String videoId;
    private String name;
    private String poster;
    /**
     * Gson binds the JSON key "price" to priceX, so renaming this field does not change the key it
     * reads.
     */
    @SerializedName("price")
    private String priceX;
    private String hitCount;
    private String teacherId;
    private String teacherName;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getPriceX() {
        return priceX;
    }

    public String getHitCount() {
        return hitCount;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
