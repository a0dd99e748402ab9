/*
 * Pairs the home screen's View callbacks with its Presenter: the presenter loads home data and
 * pushes each section into the view through the set methods.
 */
package com.vellalin.music.ui.fragment.home;

import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.RollAdvertListEntity;
import com.vellalin.music.bean.home.HomeEntity;
import com.vellalin.music.bean.home.HomeOpenCourseEntity;
import com.vellalin.music.bean.home.Teacher;
import com.vellalin.music.core.base.BasePresenter;
import com.vellalin.music.core.base.BaseView;

import java.util.List;

public interface HomeFragmentContract {
    interface View extends BaseView {
        void setData(List<HomeEntity> data);

        void setAyaData(List<AuditionCourseEntity.AuditionCourse> ayaEntities);

        /**
         * Deprecated; HomeFragment implements this with an empty body, as it does
         * setOpenCoursedData.
         */
        @Deprecated
        void setRecommendCoursedData(List<Teacher> recommendCoursedData);

        @Deprecated
        void setOpenCoursedData(List<HomeOpenCourseEntity> homeOpenCourseListEntities);

        void setBanner(List<String> strings, List<String> contentUrl);

        void setAdsFlipperData(RollAdvertListEntity adsFlippers);

        void setAuditionCourse(List<AuditionCourseEntity.AuditionCourse> data);

        void setHomeEarlyEducationData(List<AuditionCourseEntity.AuditionCourse> data);

        void setHomeEarlyPoster(String url);

        void viewLoadMore(List<HomeEntity> data);

        void setRandTeacherList(List<HomeEntity> data);

        void setRandStreetDanceList(List<AuditionCourseEntity.AuditionCourse> data);

        void setRandVocalityList(List<AuditionCourseEntity.AuditionCourse> data);


    }

    interface Presenter extends BasePresenter<View> {
        /**
         * HomeFragment calls this on the first lazy load and again on each pull-to-refresh.
         */
        void initData();

        void loadMoreModel();

        /**
         * Takes a section type code; HomeFragment passes -6, -7 and -8 from its three change-batch
         * buttons.
         */
        void getRandList(int type);

    }
}
