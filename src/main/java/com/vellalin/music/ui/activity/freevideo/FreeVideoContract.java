/*
 * Defines the paging contract for the video list: the presenter loads the first or the next page,
 * and the view receives either a first page or a further page.
 */
package com.vellalin.music.ui.activity.freevideo;

import com.vellalin.music.bean.search.SearchResultEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface FreeVideoContract {
    interface Presenter extends BasePresenter<View> {
        void initData();

        void loadMoreModel();
    }

    interface View extends BaseView {

        void viewShowData(List<SearchResultEntity> data);

        void viewLoadMore(List<SearchResultEntity> data);
    }
}
