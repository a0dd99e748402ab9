/*
 * Pairs the search screen with its presenter: the presenter loads either a first page or the next
 * page of audition courses and delivers each list through viewShowData or viewLoadMore
 * respectively.
 */
package com.vellalin.music.ui.activity.seach;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

/**
 * 搜索展示结果的真实数据的contract
 */

public interface SearchActivityContract {

    interface View extends BaseView{
        void viewShowData(List<AuditionCourseEntity.AuditionCourse> data);

        void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> data);

    }

    interface Presenter extends BasePresenter<SearchActivityContract.View> {

        void initData();

        void loadMoreModel();
    }
}
