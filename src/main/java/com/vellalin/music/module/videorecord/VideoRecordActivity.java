/*
 * Shows two paged video lists, bought and uploaded, on one screen, with a radio group choosing
 * which one is visible. initViewsAndEvents wires the adapters, the tab listener, pull-to-refresh,
 * one shared load-more scroll listener and the filter dialog, then asks the presenter to load. The
 * presenter answers through the VideoRecordView methods, filling the lists, the tab counts and the
 * teacher filter. Paging state is shared by both lists: a load-more sets isLoadMore, and only
 * addMoreBoughtList or addMoreUploadList clears it.
 */
package com.vellalin.music.module.videorecord;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.util.PreferenceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralsavex.adapter.video.VideoAdapter;
import com.ralsavex.entity.video.VideoEntity;
import com.ralsavex.entity.video.VideoRecordEntity;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.di.component.AppComponent;
import com.vellalin.music.base.AbsBaseActivity;
import com.vellalin.music.module.player.PlayerActivity;
import com.vellalin.music.ui.activity.auth.ApplySingerActivity;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class VideoRecordActivity extends AbsBaseActivity implements VideoRecordView {
    private static final String TAG = "VideoRecordActivity";
    @BindView(R.id.tv_video_filter)
    TextView tv_video_filter;

    @BindView(R.id.sg_type)
    RadioGroup sg_type;

    @BindView(R.id.rb_video_bought)
    RadioButton rb_video_bought;
    @BindView(R.id.rb_video_upload)
    RadioButton rb_video_upload;

    @BindView(R.id.srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.rv_video_bought)
    RecyclerView rv_video_bought;

    @BindView(R.id.rv_video_upload)
    RecyclerView rv_video_upload;

    @BindView(R.id.tv_bought_list_empty)
    TextView tv_bought_list_empty;

    @BindView(R.id.tv_upload_list_empty)
    TextView tv_upload_list_empty;

    @BindView(R.id.btn_apply_to_teacher)
    Button btn_apply_to_teacher;

    /**
     * Must already be injected when initViewsAndEvents runs, since its first step calls attachView
     * on it.
     */
    @Inject
    VideoRecordPresenter mVideoRecordPresenter;

    /**
     * Package-private so the tab and scroll listeners can read item counts.
     */
    VideoAdapter mVideoUploadAdapter;
    VideoAdapter mVideoBroughtAdapter;

    /**
     * Created once in initViewsAndEvents and reused for every filter tap.
     */
    private VideoRecordFilterDialog mVideoRecordFilterDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_video_record;
    }

    @Override
    protected void injectDagger(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected void initViewsAndEvents() {
        // Attaching first gives the presenter a view to call back before loadData runs.
        mVideoRecordPresenter.attachView(this);
        //初始化视图
        rv_video_bought.setLayoutManager(new LinearLayoutManager(mContext));
        mVideoBroughtAdapter = new VideoAdapter(rv_video_bought);
        mVideoBroughtAdapter.setType(1);
        rv_video_bought.setAdapter(mVideoBroughtAdapter);
        rv_video_upload.setLayoutManager(new LinearLayoutManager(mContext));
        mVideoUploadAdapter = new VideoAdapter(rv_video_upload);
        mVideoUploadAdapter.setType(2);
        rv_video_upload.setAdapter(mVideoUploadAdapter);

        // Stored "issinger" flag, defaulting to false. It picks the upload tab's empty text here
        // and decides whether the apply button appears.
        isTeacher = (Boolean) PreferenceUtils.get(mContext, "issinger", Boolean.valueOf(false));
        if (isTeacher) {
            tv_upload_list_empty.setText(R.string.video_upload_list_empty_for_teacher);

        } else {
            tv_upload_list_empty.setText(R.string.video_upload_list_empty_for_student);
        }
        sg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Visibility rules per tab: only the bought tab shows the filter label, and the
                // apply button can show only on an empty upload tab for a non-teacher.
                switch (checkedId) {
                    case R.id.rb_video_bought:
                        rv_video_bought.setVisibility(View.VISIBLE);
                        rv_video_upload.setVisibility(View.INVISIBLE);
                        tv_video_filter.setVisibility(View.VISIBLE);
                        tv_upload_list_empty.setVisibility(View.INVISIBLE);
                        btn_apply_to_teacher.setVisibility(View.INVISIBLE);

                        if (mVideoBroughtAdapter.getItemCount() == 0) {
                            tv_bought_list_empty.setVisibility(View.VISIBLE);
                        }
                        break;

                    case R.id.rb_video_upload:
                        rv_video_bought.setVisibility(View.INVISIBLE);
                        rv_video_upload.setVisibility(View.VISIBLE);
                        tv_video_filter.setVisibility(View.INVISIBLE);
                        tv_bought_list_empty.setVisibility(View.INVISIBLE);
                        if (mVideoUploadAdapter.getItemCount() == 0) {
                            tv_upload_list_empty.setVisibility(View.VISIBLE);
                            if (isTeacher) {
                                btn_apply_to_teacher.setVisibility(View.INVISIBLE);
                            } else {
                                btn_apply_to_teacher.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
        srl.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping stays off until setBoughtList turns it back on.
                srl.setEnabled(false);
                mVideoRecordPresenter.loadData();
            }
        });

        // One listener object serves both lists, so its mLastLoadTab, together with mLastLoad,
        // tells apart loads for the two tabs.
        onScrollListener = new RecyclerView.OnScrollListener() {
            private int mLastLoadTab;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (srl.isRefreshing()) {
                    return;
                }

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // This fires within three rows of the end. For example, with 20 items,
                    // reaching position 17 triggers a load and sets mLastLoad to 20. No further
                    // request follows until the item count or the tab changes, so a page that adds
                    // nothing stops further loading.
                    int checkedId = sg_type.getCheckedRadioButtonId();
                    if ((!isLoadMore) && (mLastLoad != totalItemCount || mLastLoadTab != checkedId)
                            && ((totalItemCount - 3) <= lastVisibleItem)) {
                        // Set before the request so that scroll events during it skip;
                        // addMoreBoughtList and addMoreUploadList reset it.
                        isLoadMore = true;
                        mLastLoad = totalItemCount;
                        mLastLoadTab = checkedId;
                        if (checkedId == R.id.rb_video_bought) {
                            mVideoRecordPresenter.loadMoreBoughtList();
                        } else {
                            mVideoRecordPresenter.loadMoreUploadList();
                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    int firstVisiblePos = linearLayoutManager
                            .findFirstCompletelyVisibleItemPosition();
                    // Pull-to-refresh is allowed only when the first row is fully visible.
                    if (firstVisiblePos == 0) {
                        srl.setEnabled(true);
                    } else {
                        srl.setEnabled(false);
                    }

                }
            }
        };

        rv_video_bought.addOnScrollListener(onScrollListener);
        rv_video_upload.addOnScrollListener(onScrollListener);

        mVideoUploadAdapter.setOnItemClickListener(new base.fragment.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                VideoEntity entity = mVideoUploadAdapter.getItem(position);
                navigateToVideoPlayer(entity);
            }

        });

        mVideoBroughtAdapter.setOnItemClickListener(new base.fragment.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                VideoEntity entity = mVideoBroughtAdapter.getItem(position);
                navigateToVideoPlayer(entity);
            }
        });

        mVideoRecordFilterDialog = VideoRecordFilterDialog.newInstance();
        // A teacher picked in the dialog goes to the presenter as the new filter.
        mVideoRecordFilterDialog.setOnItemSelectedListener(new OnTeacherSelectedListener() {
            @Override
            public void onTeacherSelected(VideoRecordEntity.TeacherEntity entity) {
                mVideoRecordPresenter.filterByTeacher(entity);
            }
        });

        // The first load; the presenter answers through setVideoCount, setBoughtList,
        // setUploadList and setFilterList.
        mVideoRecordPresenter.loadData();

    }

    @OnClick
    void onClickBackBtn() {
        close();
    }

    @OnClick
    void onClickVideoFilter() {
        if (teacherList != null && teacherList.size() > 0) {
            mVideoRecordFilterDialog.showDialog(getSupportFragmentManager(), "video_filter_menu");
        }
    }

    @OnClick
    void onClickApplyToTeacher() {
        navigateToApplySinger();
    }


    /**
     * Read by both tab listeners to decide the apply button's visibility.
     */
    boolean isTeacher;
    /**
     * Item count when the last load-more fired. Starting at -1 means it never equals a real count,
     * so the first load-more always passes.
     */
    int mLastLoad = -1;
    protected boolean isLoadMore = false;
    /**
     * The same list object goes to the dialog, whose initData may insert a row at index 0, so this
     * list grows with it.
     */
    private List<VideoRecordEntity.TeacherEntity> teacherList;
    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoRecordPresenter.detachView();
        // The null checks let teardown run even if the binding's unbind has already cleared the
        // list fields.
        if (rv_video_upload != null && onScrollListener != null) {
            rv_video_upload.removeOnScrollListener(onScrollListener);
        }
        if (rv_video_bought != null && onScrollListener != null) {
            rv_video_bought.removeOnScrollListener(onScrollListener);
        }
    }

    public void navigateToApplySinger() {
        ActivityLauncher.startActivity(mContext, ApplySingerActivity.class);
    }

    /**
     * The entity travels as a Parcelable under "video_info". The displayed title falls back to
     * videoName when title is null or empty; with title "" and videoName "Intro", "Intro" is sent.
     */
    public void navigateToVideoPlayer(VideoEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video_info", entity);
        if (TextUtils.isEmpty(entity.title)) {
            bundle.putString("video_title", entity.videoName);
        } else {
            bundle.putString("video_title", entity.title);
        }

        ActivityLauncher.startActivity(mContext, PlayerActivity.class, bundle);
    }

    @Override
    public void setVideoCount(int videoBoughtCount, int videoUploadCount) {
        // Counts go into the tab labels using the default locale; a count of 3 ends the label with
        // "(3)".
        rb_video_bought.setText(String.format(Locale.getDefault(), "已购买(%d)",
                videoBoughtCount));
        rb_video_upload.setText(String.format(Locale.getDefault(), "已上传(%d)", videoUploadCount));
    }

    @Override
    public void setBoughtList(List<VideoEntity> dataList) {
        // Ends a pull-to-refresh and re-enables the swipe layout that onRefresh disabled.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        srl.setEnabled(true);

        // Replaces the bought rows. The empty text shows only when the bought tab is active and
        // the list is null or empty.
        mVideoBroughtAdapter.setData(dataList);
        if (sg_type.getCheckedRadioButtonId() == R.id.rb_video_bought) {
            if (dataList == null || dataList.size() == 0) {
                tv_bought_list_empty.setVisibility(View.VISIBLE);
            } else {
                tv_bought_list_empty.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_bought_list_empty.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void addMoreBoughtList(List<VideoEntity> dataList) {
        // Appending and clearing isLoadMore reopens paging. A page that adds no rows leaves the
        // count equal to mLastLoad, so no further request fires until the count or the tab
        // changes.
        mVideoBroughtAdapter.addData(dataList);
        isLoadMore = false;
    }

    @Override
    public void setUploadList(List<VideoEntity> dataList) {
        // Unlike setBoughtList, this leaves the refresh indicator and the swipe state alone.
        mVideoUploadAdapter.setData(dataList);
        if (sg_type.getCheckedRadioButtonId() == R.id.rb_video_upload) {
            if (dataList == null || dataList.size() == 0) {
                // The empty text shows, but the apply button keeps whatever visibility it had.
                tv_upload_list_empty.setVisibility(View.VISIBLE);
            } else {
                tv_upload_list_empty.setVisibility(View.INVISIBLE);
                btn_apply_to_teacher.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_upload_list_empty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void addMoreUploadList(List<VideoEntity> dataList) {
        mVideoUploadAdapter.addData(dataList);
        isLoadMore = false;

    }

    @Override
    public void setFilterList(List<VideoRecordEntity.TeacherEntity> teacherList) {
        // Handed to the dialog, which shows it the next time its initData runs.
        this.teacherList = teacherList;
        mVideoRecordFilterDialog.setData(this.teacherList);
    }
}
