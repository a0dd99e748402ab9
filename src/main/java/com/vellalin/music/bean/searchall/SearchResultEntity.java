/*
 * One shape for both teacher and course hits; a hit fills only the fields its kind uses, so the
 * rest read as null unless set.
 */
package com.vellalin.music.bean.searchall;

/**
 * 综合搜索中的老师或课程：老师用 name、title，课程用 title、period、clickCount。
 */
public class SearchResultEntity {
    private String id;
    private String name;
    private String title;
    private String poster;
    private String period;
    private String clickCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getPeriod() {
        return period;
    }

    public String getClickCount() {
        return clickCount;
    }
}
