/*
 * Bundles four groups of search results: news as MogoEventEntity items, teachers and courses both
 * as SearchResultEntity from this package, and open classes as PublicCourseEntity. Each list sits
 * behind a plain getter and setter, stays null until it is set, and is stored and returned by
 * reference, so a caller changing a returned list changes the one held here.
 */
package com.vellalin.music.bean.searchall;

import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;

import java.util.List;

public class SearchAllData {

    private List<MogoEventEntity> newsList;
    /**
     * teacherList and courseList share one element type, SearchResultEntity from the searchall
     * package, not the one in the search package.
     */
    private List<SearchResultEntity> teacherList;
    private List<SearchResultEntity> courseList;
    private List<PublicCourseEntity> openClassList;

    public List<MogoEventEntity> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<MogoEventEntity> newsList) {
        this.newsList = newsList;
    }

    public List<SearchResultEntity> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<SearchResultEntity> teacherList) {
        this.teacherList = teacherList;
    }

    public List<SearchResultEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<SearchResultEntity> courseList) {
        this.courseList = courseList;
    }

    public List<PublicCourseEntity> getOpenClassList() {
        return openClassList;
    }

    public void setOpenClassList(List<PublicCourseEntity> openClassList) {
        this.openClassList = openClassList;
    }

}
