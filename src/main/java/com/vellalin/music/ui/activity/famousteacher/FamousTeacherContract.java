/*
 * Defines the paging contract for the famous-teacher list: the presenter loads the first or the
 * next page, and the view receives either a fresh list or a page to append.
 */
package com.vellalin.music.ui.activity.famousteacher;

import com.vellalin.music.bean.famousteacherebean.FamousTeacherEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface FamousTeacherContract {
    interface Presenter extends BasePresenter<View> {
        void initData();

        void loadMoreModel();
    }

    interface View extends BaseView {

        void viewShowData(List<FamousTeacherEntity> data);

        void viewLoadMore(List<FamousTeacherEntity> data);
    }
}
