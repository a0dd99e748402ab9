/*
 * Pairs the event list presenter with its view: the presenter requests the first or the next page,
 * and the view receives either a replacing list through setData or appended rows through
 * viewLoadMore.
 */
package com.vellalin.music.ui.fragment.mogooevent;

import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface VellalinEventFragmentContract {

    interface Presenter extends BasePresenter<View> {
        void initData();
        void loadMoreModel();
    }

    interface View extends BaseView {

        void setData(List<MogoEventEntity> data);

        void viewLoadMore(List<MogoEventEntity> data);

    }
}
