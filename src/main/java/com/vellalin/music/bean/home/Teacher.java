/*
 * Describes one teacher entry with id, title, poster, hit count and real name; all are strings, so
 * hitCount must be parsed before any arithmetic.
 */
package com.vellalin.music.bean.home;

import com.google.gson.annotations.SerializedName;

public class Teacher {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("poster")
    public String poster;

    @SerializedName("hitCount")
    public String hitCount;

    @SerializedName("realName")
    public String realName;
}
