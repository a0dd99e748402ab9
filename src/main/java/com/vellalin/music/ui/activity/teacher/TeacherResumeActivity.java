/*
 * Shows a teacher's profile screen with two tabs: an HTML resume and a paged list of the teacher's
 * courses. initData reads teacherId from the intent extras and starts two independent requests: a
 * Volley POST that fills name, title, poster and resume through setInfo, and an Rx call through
 * getData that appends course pages to quickAdapter. The scroll listener asks for further pages,
 * and it and getData's subscriber share the flags currentPage, isLoading, isLoadMore and isNoMore.
 * isHaveVideoData, changed when a page comes back empty, decides what the video tab shows when it
 * is tapped.
 */
package com.vellalin.music.ui.activity.teacher;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.TeacherResumeEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

/**
 * 老师简历
 */

public class TeacherResumeActivity extends AbsBaseActivity {
    private TextView teacherNameTv;
    private TextView teacherProTv;
    private ImageView teacherPosterIv;
    private TextView teacherResumeTv;
    private TextView teacherVideoListTv;
    private RecyclerView recyclerView;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> quickAdapter;
    private TextView showHtmlTv;
    private String teacherId;
    private ImageView returnIv;

    /**
     * Page number starting at 1; it is raised before a load-more request and lowered again if that
     * request fails, so a later scroll retries the same page.
     */
    private int currentPage = 1;
    /**
     * Set when a scroll-triggered load starts; the subscriber uses it to tell load-more results
     * from the first page.
     */
    private boolean isLoadMore;
    /**
     * Becomes true when a load-more page comes back empty, and then blocks further scroll loads.
     */
    private boolean isNoMore;
    /**
     * Prevents overlapping page requests; onCompleted and onError both clear it.
     */
    private boolean isLoading;
    private TextView null_tip_tv;
    /**
     * Starts true; the video tab reads it to choose between showing the list and showing
     * null_tip_tv.
     */
    private boolean isHaveVideoData = true;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_teacher_resume;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        setStatusColor(R.color.colorTranslucent, 0);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only when scrolling stops near the end: with 10 items and
                // last visible position 9, 10 - 9 = 1, so page 2 is requested.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mItemCount - mLastCompletely <= 1
                        && !isNoMore && !isLoading) {
                    // The flags are set before the call so the subscriber can undo the page
                    // increment if the request fails.
                    currentPage++;
                    isLoadMore = true;
                    isLoading = true;
                    getData(currentPage, teacherId);
                }
            }
        });

        initAdapter();

        showHtmlTv = (TextView) findView(R.id.load_html_tv);
        teacherNameTv = (TextView) findView(R.id.teacher_name_tv);
        teacherProTv = (TextView) findView(R.id.teacher_pro_tv);
        teacherPosterIv = (ImageView) findView(R.id.teacher_poster_iv);
        teacherResumeTv = (TextView) findView(R.id.teacher_resume_tv);
        teacherVideoListTv = (TextView) findView(R.id.teacher_video_list_tv);
        null_tip_tv = (TextView) findView(R.id.null_tip_tv);
        showHtmlTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Resume tab: highlights its own label, shows the HTML text and hides the course list.
        teacherResumeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherResumeTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                teacherVideoListTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackBg));
                showHtmlTv.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        // Video tab: hides the resume and shows either the list or null_tip_tv, depending on
        // isHaveVideoData.
        teacherVideoListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teacherResumeTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackBg));
                teacherVideoListTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
                showHtmlTv.setVisibility(View.GONE);
                recyclerView.setVisibility(isHaveVideoData ? View.VISIBLE : View.GONE);

                null_tip_tv.setVisibility(!isHaveVideoData ? View.VISIBLE : View.GONE);
            }
        });
        returnIv = (ImageView) findView(R.id.return_iv);

        returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The screen opens on the video tab; these lines replace the resume-visible state set
        // above, so the course list shows first.
        teacherVideoListTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorMain));
        teacherResumeTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackBg));
        showHtmlTv.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the header from a successful info response; getResume holds HTML, which Html.fromHtml
     * turns into styled text for showHtmlTv.
     */
    private void setInfo(TeacherResumeEntity teacherResumeEntity) {
        teacherNameTv.setText(teacherResumeEntity.data.getRealName());
        teacherProTv.setText(teacherResumeEntity.data.getTitle());

        ImageShowUtil.getInstance()
                .loadImage(mContext, teacherPosterIv, teacherResumeEntity.data.getPoster());
        showHtmlTv.setText(Html.fromHtml(teacherResumeEntity.data.getResume()));
    }

    /**
     * Each AuditionCourse is bound into an item_teacher_course row, and getData's subscriber
     * appends items to this adapter.
     */
    private void initAdapter() {
        quickAdapter =
                new QuickAdapter<AuditionCourseEntity.AuditionCourse>(mContext, R.layout.item_teacher_course) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, AuditionCourseEntity.AuditionCourse item) {
                        helper.setText(R.id.titleTv, item.getTitle());
                        helper.setText(R.id.resumeTv, item.getSubTitle());
                        helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                        helper.setText(R.id.clickCountTv, "参与人数：" + item.getClickCount());
                        ImageShowUtil.getInstance()
                                .loadImage(mContext, helper.getImageView(R.id.posterTv), item.getPoster());
                    }
                };
        // A tapped row opens CurriculumActivity with the whole course as a Serializable plus its
        // id; the cast expects the click tag to be that row's AuditionCourse.
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(View v, Object tag) {
                AuditionCourseEntity.AuditionCourse videoEntity =
                        (AuditionCourseEntity.AuditionCourse) tag;
                Bundle b = new Bundle();
                b.putSerializable("auditionCourse", videoEntity);
                b.putString("courseId", videoEntity.getId());
                jump2Activity(CurriculumActivity.class, b);
            }

            public void onItemLongClick(View v, int tag) {
            }
        });
        recyclerView.setAdapter(quickAdapter);
    }

    @Override
    protected void initData() {
        // teacherId comes from the intent extras and is reused by every later page request made
        // from the scroll listener.
        teacherId = getIntent().getExtras().getString("teacherId");
        boolean isLogin = (boolean) SPUtils.get(mContext, "isLogin", false);
        // The profile and the first course page are requested together and may finish in either
        // order.
        getTeacherInfo(teacherId);
        getData(currentPage, teacherId);
    }

    private void getTeacherInfo(final String teacherId) {
        // Sends teacherId as a form parameter through getParams. The JSON reply is parsed into
        // TeacherResumeEntity with Gson and applied only when success is true; network errors are
        // only logged.
        StringRequest stringRequest =
                new StringRequest(Request.Method.POST, "http://api1.lessons.example/v3/teacher/info",
                        new Response.Listener<String>() {
                            @Override public void onResponse(String response) {
                                Gson gson = new Gson();
                                TeacherResumeEntity teacherResumeEntity =
                                        gson.fromJson(response, TeacherResumeEntity.class);
                                if (teacherResumeEntity.success) {
                                    setInfo(teacherResumeEntity);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        LogUtil.e("TeacherResumeActivity", error.toString());
                    }
                }) {
                    @Override protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("teacherId", teacherId);
                        return params;
                    }
                };
        // The tag lets the shared queue cancel these requests as a group with cancelAll("volley").
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    /**
     * Requests one page of the teacher's courses through HttpMethods. The subscriber does the
     * paging bookkeeping, and the returned Subscription joins compositeSubscription.
     */
    private void getData(int page, String teacherId) {
        Subscriber<AuditionCourseEntity> subscriber = new Subscriber<AuditionCourseEntity>() {
            public void onCompleted() {
                isLoading = false;
            }

            // A failed load-more rolls currentPage back; isLoading is cleared in either case so
            // scrolling can trigger another request.
            @Override public void onError(Throwable e) {
                LogUtil.e("TeacherResumeActivity", String.valueOf(e));
                if (isLoadMore) {
                    currentPage--;
                }
                isLoading = false;
            }

            public void onNext(AuditionCourseEntity list) {
                // A failure flag only shows the server message; the data below is still handled.
                if (!list.success) {
                    ToastUtil.show(list.message);
                }
                // An empty page after a load-more marks the end of the list. An empty first page
                // adds nothing and shows null_tip_tv.
                if (isLoadMore && list.data.size() == 0) {
                    isNoMore = true;
                } else {

                    int videoSize = list.data.size();
                    if (videoSize == 0) {
                        // Flips isHaveVideoData: from its initial true, an empty page makes it
                        // false, so the video tab shows the tip instead of the list.
                        isHaveVideoData = isHaveVideoData == true ? false : true;
                        null_tip_tv.setVisibility(View.VISIBLE);
                    } else {
                        null_tip_tv.setVisibility(View.GONE);
                    }

                    // Pages are appended rather than replaced, so page 2 follows page 1 in the
                    // list.
                    quickAdapter.addAll(list.data);
                    isNoMore = false;
                }
            }
        };
        Subscription subscription =
                HttpMethods.getInstance().teacherVideoList(subscriber, page, teacherId);
        compositeSubscription.add(subscription);
    }
}
