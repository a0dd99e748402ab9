/*
 * Lists the user's watch-history records, showing course, video, lesson count and how far each
 * video was watched. initData builds a VideoWatchProgressViewModel and hands it, together with the
 * context and compositeSubscription, to VideoWatchHistoryDataPresenter, which loads the records
 * and calls back viewShowData. The base AbsRecyclerViewActivity supplies the swipe layout, the
 * RecyclerView and quickAdapter, and calls the adapterHelper and adapterItemClick hooks.
 */
package com.vellalin.music.ui.activity.videowatchhistory;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.data.VideoWatchProgressViewModel;
import com.vellalin.music.data.ViewModelFactory;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.List;

/**
 * 浏览记录展示
 */

public class VideoWatchHistoryActivity extends AbsRecyclerViewActivity implements
        VideoWatchHistoryContract.View {
    private VideoWatchHistoryDataPresenter presenter;
    private CustomTopTitleBar customTopTitleBar;
    private VideoWatchProgressViewModel mViewModel;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_watch_history;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The list and adapter are set up before the presenter starts, so viewShowData has a
        // quickAdapter to fill.
        mViewModel = obtainViewModel(this);
        initSwipeRefreshLayout();
        initRecyclerView(R.layout.item_watch_history_rv);

        presenter = new VideoWatchHistoryDataPresenter(mContext, compositeSubscription, mViewModel);
        presenter.attachView(this);
        presenter.initData();
    }

    /**
     * ViewModelProviders scopes the model to the given activity, and the application-wide factory
     * builds it.
     */
    public static VideoWatchProgressViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(VideoWatchProgressViewModel.class);
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        VideoWatchProgressEntity v = (VideoWatchProgressEntity) item;
        ImageShowUtil.getInstance().loadImage(mContext, helper.getImageView(R.id.history_cover_iv),
                v.poster);
        helper.setText(R.id.history_title_tv, v.courseName);
        helper.setText(R.id.history_sub_name_tv, v.videoName);
        helper.setText(R.id.course_count, "共" + v.lessonCount + "个课时");

        // Progress is looked up by video URL; stringForTime formats the saved position as a time
        // string for the label.
        long progressTime = JCUtils.getSavedProgress(mContext, v.videoUrl);

        String forTimes = JCUtils.stringForTime((int) progressTime);

        // The stored number is shown plus one: a stored 0 displays as 观看第1课.
        int sequenceNumber = v.sequenceNumber + 1;

        helper.setText(R.id.watchTimeTv, "观看第" + sequenceNumber + "课至" + forTimes);
    }

    @Override
    protected void swipeRefreshListener() {
        // Pulling to refresh only stops the spinner; no reload happens.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens the course's video screen at the recorded video, with isPay passed as true for every
     * history entry.
     */
    @Override
    protected void adapterItemClick(Object o) {
        VideoWatchProgressEntity entity = (VideoWatchProgressEntity) o;

        Bundle b = new Bundle();
        b.putString("courseId", entity.courseId);
        b.putBoolean("isPay", true);
        b.putString("courseName", entity.courseName);
        b.putString("teacherId", entity.teacherId);
        b.putString("videoId", entity.videoId);
        b.putString("videoTitle", entity.videoName);

        jump2Activity(TXTeacherVideoActivity.class, b);
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
    }

    @Override
    public void viewShowData(List<VideoWatchProgressEntity> data) {
        // An empty result shows a toast; addAll is still called and adds nothing.
        if (data.size() == 0) {
            ToastUtil.show("暂时没有观看记录");
        }
        quickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<VideoWatchProgressEntity> data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the subscriptions and nulls the presenter's view, so a load that
        // finishes later does not reach this destroyed activity.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
