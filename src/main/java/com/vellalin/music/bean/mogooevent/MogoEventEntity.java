/*
 * One news item: title, release time, author, poster and the page address in newsUrl, all strings
 * readable only through getters.
 */
package com.vellalin.music.bean.mogooevent;

/**
 * 蘑菇资讯。
 */
public class MogoEventEntity {
    private String title;
    private String releaseTime;
    private String author;
    private String poster;
    private String newsUrl;

    public String getTitle() {
        return title;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getAuthor() {
        return author;
    }

    public String getPoster() {
        return poster;
    }

    public String getNewsUrl() {
        return newsUrl;
    }
}
