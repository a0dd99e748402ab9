/*
 * Defines both sides of the watch-history screen: the presenter loads records (initData) or
 * further ones (loadMoreModel), and the view receives them through viewShowData for the first load
 * and viewLoadMore for later ones.
 */
package com.vellalin.music.ui.activity.videowatchhistory;

import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;
import com.vellalin.music.data.VideoWatchProgressEntity;

import java.util.List;

/**
 * 浏览记录展示
 */

public interface VideoWatchHistoryContract {
    interface Presenter extends BasePresenter<View> {
        /**
         * 获取数据
         */
        void initData();
        /**
         * 加载更多模块
         */
        void loadMoreModel();
    }

    interface View extends BaseView {
        /**
         * 初始化数据
         */
        void viewShowData(List<VideoWatchProgressEntity> data);

        /**
         * 加载更多
         */
        void viewLoadMore(List<VideoWatchProgressEntity> data);
    }
}
