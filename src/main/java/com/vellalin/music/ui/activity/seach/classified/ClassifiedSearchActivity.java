/*
 * Runs a paged keyword search in one of four categories (teachers, courses, public courses or
 * news), picked by the int searchType (-10 to -13) in the launching intent's extras. initData
 * reads the extras and builds the progress dialog. initViewAndEvent binds views, may search a
 * preset key at once, then wires listeners and builds the adapter for the category. search() shows
 * the dialog and calls one category method, whose subscriber replaces or extends the adapter's
 * list and closes the dialog. The scroll listener, the keyboard action and these callbacks share
 * currentPage, isNoMore and the dialog's showing state to drive paging.
 */
package com.vellalin.music.ui.activity.seach.classified;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.famousteacherebean.FamousTeacherEntity;
import com.vellalin.music.bean.famousteacherebean.FamousTeacherListEntity;
import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.bean.mogooevent.VellalinEventListEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.StatusBarUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * 根据不同情况搜索
 */

public class ClassifiedSearchActivity extends AbsBaseActivity {
    private ImageView clearIv;//删除
    private EditText searchEdt;//搜索框
    /**
     * Label for the hint, which shows "搜索" plus this text. It comes from AppConstants.SEARCH_TYPES
     * at index 0 to 3 for searchType -10 to -13, and stays null for any other type.
     */
    private String searchTypeStr;
    private ImageView topBackBtn;//返回键
    private RecyclerView classifiedRv;//要展示的

    /**
     * Built in initAdapter for the current searchType. Its item type differs per category, which
     * is why it is declared raw and why the click handler casts each tag.
     */
    private QuickAdapter mAdapter;
    private int adapterItemLayoutId;//item的布局id

    /**
     * Besides showing progress, its showing state works as a busy flag: the scroll listener starts
     * no further page load while it is visible.
     */
    private MaterialDialog materialDialog;
    /**
     * One of -10 teacher, -11 course, -12 public course or -13 news. Every switch and if chain in
     * the activity branches on these four values.
     */
    private int searchType;
    /**
     * Optional preset keyword. When it is non-empty, the activity searches it at once and locks
     * the search box.
     */
    private String fromBundleKey;
    /**
     * Set when a load-more page comes back null or empty, which stops further scroll-triggered
     * loads. A fresh page-1 result clears it again.
     */
    private boolean isNoMore;
    /**
     * Last page requested, starting at 1. The scroll listener raises it before a load-more,
     * searchFailed lowers it again on error, and the keyboard search resets it to 1.
     */
    private int currentPage = 1;

    /**
     * Builds the extras this activity expects. The keys "searchType" and "fromBundleKey" must
     * match the ones initData reads back with getInt and getString.
     */
    public static Bundle setBundle(int searchType, String fromBundleKey) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchType", searchType);
        bundle.putString("fromBundleKey", fromBundleKey);
        return bundle;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_classified_search;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.colorSearchTop), 0);
        clearIv = (ImageView) findView(R.id.clearIv);
        searchEdt = (EditText) findView(R.id.searchEdt);
        topBackBtn = (ImageView) findView(R.id.topBackBtn);
        classifiedRv = (RecyclerView) findView(R.id.classifiedRv);
        // fromBundleKey is assigned only in initData, so this branch relies on initData having run
        // before this method.
        if (!TextUtils.isEmpty(fromBundleKey)) {
            searchEdt.setText(fromBundleKey);
            search(1, false, fromBundleKey);
            // Turning off focus keeps the preset keyword from being edited, so later load-more
            // requests, which reread the box, keep using the same key.
            searchEdt.setFocusable(false);
        } else {
            searchEdt.setHint("搜索" + searchTypeStr);
        }
        setWidgetListener();
        initAdapter();
    }

    @Override
    protected void initData() {
        // Reads the two values setBundle stores. A missing searchType reads as 0, which matches no
        // case below.
        Bundle b = getIntent().getExtras();
        searchType = b.getInt("searchType");
        fromBundleKey = b.getString("fromBundleKey");

        // Non-cancelable indeterminate progress dialog, built once and reused by every search.
        // search() shows it, and each result or error path dismisses it.
        materialDialog = new MaterialDialog.Builder(mContext)
                .title("正在搜索")
                .content("请稍后...")
                .cancelable(false)
                .progress(true, 0)
                .build();
        switch (searchType) {
            case -10://老师
                searchTypeStr = AppConstants.SEARCH_TYPES[0];
                break;
            case -11://课程
                searchTypeStr = AppConstants.SEARCH_TYPES[1];
                break;
            case -12://公开课
                searchTypeStr = AppConstants.SEARCH_TYPES[2];
                break;
            case -13://资讯
                searchTypeStr = AppConstants.SEARCH_TYPES[3];
                break;
        }
    }

    private void initAdapter() {
        // Chooses the row layout and binding per category. Each anonymous QuickAdapter loads the
        // poster through ImageShowUtil and fills the text views its own layout defines.
        switch (searchType) {
            case -10:
                adapterItemLayoutId = R.layout.item_search_teacher;
                mAdapter = new QuickAdapter<FamousTeacherEntity>(mContext, adapterItemLayoutId) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, FamousTeacherEntity item) {
                        ImageView poster = helper.getImageView(R.id.posterIv);
                        ImageShowUtil.getInstance().loadImage(ClassifiedSearchActivity.this.mContext, poster, item.getPoster());
                        helper.setText(R.id.teacherNameTv, item.getRealName());
                        helper.setText(R.id.teacherResumeTv, item.getTitle());
                    }
                };
                break;
            case -11:
                adapterItemLayoutId = R.layout.item_search_course;
                mAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(mContext, adapterItemLayoutId) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, AuditionCourseEntity.AuditionCourse item) {
                        ImageView poster = helper.getImageView(R.id.posterIv);
                        ImageShowUtil.getInstance().loadImage(ClassifiedSearchActivity.this.mContext, poster, item.getPoster());
                        helper.setText(R.id.courseTitleTv, item.getTitle());
                        // Example: a period of 12 shows as "共12个课时", and a click count of 30 shows
                        // as "30人参加".
                        helper.setText(R.id.periodTv, "共" + item.getPeriod() + "个课时");
                        helper.setText(R.id.clickCountTv, item.getClickCount() + "人参加");
                    }
                };
                break;
            case -12:
                adapterItemLayoutId = R.layout.item_search_open_course;
                mAdapter = new QuickAdapter<PublicCourseEntity>(mContext, adapterItemLayoutId) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, PublicCourseEntity item) {
                        ImageView poster = helper.getImageView(R.id.openCourseIv);
                        ImageShowUtil.getInstance().loadImage(ClassifiedSearchActivity.this.mContext, poster, item.getPoster());
                        helper.setText(R.id.openCourseTitleTv, item.getTitle());
                        helper.setText(R.id.nameTv, item.getTeacherName());
                        helper.setText(R.id.startTimeTv, item.getStartTime());
                    }
                };
                break;
            case -13:
                adapterItemLayoutId = R.layout.item_search_news;
                mAdapter = new QuickAdapter<MogoEventEntity>(mContext, adapterItemLayoutId) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, MogoEventEntity item) {
                        ImageView poster = helper.getImageView(R.id.posterIv);
                        ImageShowUtil.getInstance().loadImage(ClassifiedSearchActivity.this.mContext, poster, item.getPoster());
                        helper.setText(R.id.courseTitleTv, item.getTitle());
                        helper.setText(R.id.periodTv, item.getReleaseTime());
                    }
                };
                break;
        }
        // Each branch casts the tag to the entity type of the adapter built above for the same
        // searchType, so the two switches must stay in step when a category is added or changed.
        // Long clicks do nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                if (searchType == -10) {
                    FamousTeacherEntity item = (FamousTeacherEntity) tag;
                    Bundle b = new Bundle();
                    b.putString("teacherId", item.getTeacherId());
                    jump2Activity(TeacherResumeActivity.class, b);
                }
                if (searchType == -11) {
                    AuditionCourseEntity.AuditionCourse item = (AuditionCourseEntity.AuditionCourse) tag;
                    Bundle b = new Bundle();
                    b.putString("courseId", item.getId());
                    jump2Activity(CurriculumActivity.class, b);
                }
                if (searchType == -12) {
                    PublicCourseEntity item = (PublicCourseEntity) tag;
                    Bundle b = new Bundle();
                    // A public course opens in the web view as a share page built from its
                    // classId, with the course title as the page title.
                    String url = "http://share.music.example/share.html?classId=" + item.getClassId();
                    b.putString("newsTitle", item.getTitle());
                    b.putString("newsUrl", url);
                    jump2Activity(MoguWebViewActivity.class, b);
                }
                if (searchType == -13) {
                    MogoEventEntity item = (MogoEventEntity) tag;
                    Bundle b = new Bundle();
                    // A news item opens its own newsUrl, always under the fixed title set on the
                    // next line.
                    b.putString("newsUrl", item.getNewsUrl());
                    b.putString("newsTitle", "悦听");
                    jump2Activity(MoguWebViewActivity.class, b);
                }
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
        classifiedRv.setAdapter(mAdapter);
        classifiedRv.setLayoutManager(new LinearLayoutManager(mContext));
        classifiedRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                // Loads more when at most one row lies past the last visible position. Example:
                // with 20 rows and position 19 visible, 20 - 19 = 1, so the next page is
                // requested; with position 17 visible the gap is 3 and nothing loads. There is no
                // newState check, so any scroll state change can trigger this.
                if ((mItemCount - mLastCompletely) <= 1) {// 还剩一个item自动加载
                    // search shows the dialog before sending, so the isShowing check blocks a
                    // second request while one is pending; isNoMore blocks requests after an empty
                    // page.
                    if (!isNoMore && !materialDialog.isShowing()) {
                        currentPage += 1;
                        // The key is reread from the box each time, trimmed the same way the
                        // keyboard search trims it.
                        search(currentPage, true, searchEdt.getText().toString().trim());
                    }
                }
            }
        });
    }

    /**
     * Shows the dialog, then sends the request for searchType. The parameter currentPage shadows
     * the field and is only passed on, so paging state is changed by the callers and by
     * searchFailed, not here.
     */
    private void search(int currentPage, boolean isLoadMore, String key) {
        materialDialog.show();
        // Reassigns the same label initData chose before dispatching to the category's request
        // method.
        switch (searchType) {
            case -10:
                searchTypeStr = AppConstants.SEARCH_TYPES[0];
                searchTeacher(currentPage, isLoadMore, key);
                break;
            case -11:
                searchTypeStr = AppConstants.SEARCH_TYPES[1];
                searchCourse(currentPage, isLoadMore, key);
                break;
            case -12:
                searchTypeStr = AppConstants.SEARCH_TYPES[2];
                searchOpenCourse(currentPage, isLoadMore, key);
                break;
            case -13:
                searchTypeStr = AppConstants.SEARCH_TYPES[3];
                searchNews(currentPage, isLoadMore, key);
                break;
        }
    }

    /**
     * A failed search gives back the page a load-more had taken, tells the user and closes the
     * dialog.
     */
    private void searchFailed(boolean isLoadMore) {
        // Example: scrolling raised currentPage from 2 to 3 and the page-3 request failed, so it
        // goes back to 2 and the next scroll asks for page 3 again.
        if (isLoadMore) {
            currentPage -= 1;
        }
        ToastUtil.show("搜索失败，请重试");
        materialDialog.dismiss();
    }

    /**
     * Sends the teacher search for one page and handles the response. searchCourse,
     * searchOpenCourse and searchNews below follow the same pattern with their own result types
     * and list fields.
     */
    private void searchTeacher(int currentPage, final boolean isLoadMore, String key) {
        Subscriber<FamousTeacherListEntity> subscriber = new Subscriber<FamousTeacherListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                searchFailed(isLoadMore);
            }

            @Override
            public void onNext(FamousTeacherListEntity searchResultEntity) {
                // A response with success false still goes on: its message is shown as a toast,
                // and its list is still merged below.
                if (!searchResultEntity.success) {
                    ToastUtil.show(searchResultEntity.message);
                }
                // A load-more appends, and a null or empty page marks the end of results. A fresh
                // search clears the list, replaces it, reports no results when empty and turns
                // paging back on.
                if (isLoadMore) {
                    if (searchResultEntity.teacherEntities == null || searchResultEntity.teacherEntities.size() == 0) {
                        isNoMore = true;
                    }
                    mAdapter.addAll(searchResultEntity.teacherEntities);
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(searchResultEntity.teacherEntities);
                    if (searchResultEntity.teacherEntities == null || searchResultEntity.teacherEntities.size() == 0)
                        ToastUtil.show("没有搜索结果");
                    isNoMore = false;
                }
                materialDialog.dismiss();
            }
        };
        // The subscription is kept in the inherited compositeSubscription alongside the activity's
        // other requests.
        Subscription subscription = HttpMethods.getInstance().searchTeacher(subscriber, key, currentPage);
        compositeSubscription.add(subscription);
    }

    /**
     * Course search; results are read from the data list of AuditionCourseEntity, whose
     * AuditionCourse items are what the course adapter and its click branch cast to.
     */
    private void searchCourse(int currentPage, final boolean isLoadMore, String key) {
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                searchFailed(isLoadMore);
            }

            @Override
            public void onNext(AuditionCourseEntity course) {
                if (!course.success) {
                    ToastUtil.show(course.message);
                }
                if (isLoadMore) {
                    if (course.data == null || course.data.size() == 0) {
                        isNoMore = true;
                    }
                    mAdapter.addAll(course.data);
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(course.data);
                    isNoMore = false;
                    if (course.data == null || course.data.size() == 0)
                        ToastUtil.show("没有搜索结果");
                }
                materialDialog.dismiss();
            }
        };
        Subscription subscription = HttpMethods.getInstance().searchCourse(subscriber, key, currentPage);
        compositeSubscription.add(subscription);
    }

    /**
     * Public course search; results are read from publicCourseEntities and shown by the public
     * course adapter.
     */
    private void searchOpenCourse(int currentPage, final boolean isLoadMore, String key) {
        Subscriber<PublicCourseListEntity> subscriber = new Subscriber<PublicCourseListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                searchFailed(isLoadMore);
            }

            @Override
            public void onNext(PublicCourseListEntity openCourse) {
                if (!openCourse.success) {
                    ToastUtil.show(openCourse.message);
                }
                if (isLoadMore) {
                    if (openCourse.publicCourseEntities == null || openCourse.publicCourseEntities.size() == 0) {
                        isNoMore = true;
                    }
                    mAdapter.addAll(openCourse.publicCourseEntities);
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(openCourse.publicCourseEntities);
                    isNoMore = false;
                    if (openCourse.publicCourseEntities == null || openCourse.publicCourseEntities.size() == 0)
                        ToastUtil.show("没有搜索结果");
                }
                materialDialog.dismiss();
            }
        };
        Subscription subscription = HttpMethods.getInstance().searchOpenCourse(subscriber, key, currentPage);
        compositeSubscription.add(subscription);
    }

    /**
     * News search; results are read from the datas field and shown by the news adapter.
     */
    private void searchNews(int currentPage, final boolean isLoadMore, String key) {
        Subscriber<VellalinEventListEntity> subscriber = new Subscriber<VellalinEventListEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                searchFailed(isLoadMore);
            }

            @Override
            public void onNext(VellalinEventListEntity news) {
                if (!news.success) {
                    ToastUtil.show(news.message);
                }
                if (isLoadMore) {
                    if (news.datas == null || news.datas.size() == 0) {
                        isNoMore = true;
                    }
                    mAdapter.addAll(news.datas);
                } else {
                    mAdapter.clear();
                    mAdapter.addAll(news.datas);
                    isNoMore = false;
                    if (news.datas == null || news.datas.size() == 0)
                        ToastUtil.show("没有搜索结果");
                }
                materialDialog.dismiss();
            }
        };
        Subscription subscription = HttpMethods.getInstance().searchNews(subscriber, key, currentPage);
        compositeSubscription.add(subscription);
    }

    /**
     * Wires the back button, the keyboard search action, the clear icon's visibility and the clear
     * action.
     */
    private void setWidgetListener() {
        topBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only for the search action, marking it handled; other editor
                // actions fall through to the default handling.
                boolean handler = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//软键盘搜索键
                    //关闭软键盘
                    InputUtil.hideSoftInputView(ClassifiedSearchActivity.this);
                    // Text made only of spaces counts as empty after trim, so "  " shows a toast
                    // and sends nothing.
                    if (TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
                        ToastUtil.show("搜索内容不能为空!");
                    } else {
                        // A keyboard search always restarts at page 1 and replaces the list. It
                        // sends the text trimmed, as the scroll listener does.
                        currentPage = 1;
                        search(currentPage, false, searchEdt.getText().toString().trim());
                    }
                    handler = true;
                }
                return handler;
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the box has text. This also runs when the preset
                // key or the clear button sets the text.
                if (editable.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
        clearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the box and the list but leaves currentPage and isNoMore as they were.
                // The next keyboard search resets the page to 1, and its result clears isNoMore.
                searchEdt.setText("");
                mAdapter.clear();
            }
        });
    }
}
