/*
 * The contract between the public-course list screen and its presenter. The presenter loads the
 * first page, loads later pages and buys courses; the view receives each page, and after a
 * purchase it is asked to reload the whole list.
 */
package com.vellalin.music.ui.activity.publiccourse;

import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface PublicCourseContract {
    interface View extends BaseView {
        void viewShowData(List<PublicCourseEntity> data);

        void viewLoadMore(List<PublicCourseEntity> data);

        void viewUpdateData();
    }

    interface Presenter extends BasePresenter<View> {
        void initData();

        void loadMoreModel();

        void buyCourse(String classId);

        void updateCourseList();
    }
}
