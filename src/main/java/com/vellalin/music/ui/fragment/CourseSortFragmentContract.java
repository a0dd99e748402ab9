/*
 * Contract between the course-list fragment and its presenter: the presenter loads the first page
 * or the next one, and the view either replaces its rows with that page or appends it.
 */
package com.vellalin.music.ui.fragment;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface CourseSortFragmentContract {

    public interface View extends BaseView {

        void viewShowData(List<AuditionCourseEntity.AuditionCourse> data);

        void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> data);
    }

    public interface Presenter extends BasePresenter<View> {

        void initData();

        void loadMoreModel();
    }
}
