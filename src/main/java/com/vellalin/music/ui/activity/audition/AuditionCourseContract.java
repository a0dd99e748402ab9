/*
 * Pairs the audition list screen with its presenter: the presenter loads the first or next page
 * and hands each list back through the matching view method.
 */
package com.vellalin.music.ui.activity.audition;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface AuditionCourseContract {
    interface View extends BaseView {
        void viewShowData(List<AuditionCourseEntity.AuditionCourse> data);

        void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> data);
    }

    interface Presenter extends BasePresenter<View> {
        void initData();

        void loadMoreModel();
    }
}
