/*
 * Shows one course's lessons in a horizontal list beside the current video's price, teacher and
 * description, and lets the user buy that video. lazyLoad calls initData, which reads the ids and
 * flags from the fragment arguments and loads the course plan. The plan response stores the index
 * of the lesson whose name matches the passed title under the shared-preference key
 * "ITEM_POSITION", and that index drives the highlight and the scroll. The plan response then
 * requests the video info, which fills the views and posts an EBVideoInfo event with the lesson
 * count. Buying goes through a confirmation dialog and a Volley POST, and on success the host
 * activity is told through IVideoTitleCallback.
 */
package com.vellalin.music.ui.activity.teacher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.CoursePlanListEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.bean.video.VideoInfoEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.wallet.MineWalletActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

/**
 * 课程详情
 */
public class TeacherCourseDetailFragment extends AbsLazyBaseFragment {

    private TextView videoInfoTv, videoBuyTv, teacherNameTv, teacherTitleTv, periodTv;
    private LinearLayout teacherRl;
    private MaterialDialog buyVideoTipDialog;
    private String courseId;


    /**
     * fromBundleVideoTitle must be non-null once the plan arrives, because it is compared against
     * each lesson name to pick the highlighted row.
     */
    private String teacherId, videoId, fromBundleVideoTitle;
    private QuickAdapter<CoursePlanListEntity.CoursePlanEntity> adapter;
    private RecyclerView recyclerView;

    /**
     * isPay comes from the arguments and only gates the dialog shown on view creation; videoIsPay
     * comes from the video-info response and gates the buy button.
     */
    private boolean isPay, videoIsPay;


    /**
     * The attaching activity must implement this interface; onAttach rejects any other host.
     */
    public interface IVideoTitleCallback {
        void getVideoUrl();
    }

    /**
     * Holds the contact number from the latest video-info response, empty until one arrives.
     */
    private String contactNo = "";

    IVideoTitleCallback videoTitleCallback;

    public static TeacherCourseDetailFragment getInstance() {
        TeacherCourseDetailFragment instance = new TeacherCourseDetailFragment();

        return instance;
    }


    @Override
    protected void lazyLoad() {
        // Runs initData once; a failed plan load sets isFirstLoad back to true so a later lazyLoad
        // retries.
        if (isFirstLoad) {
            initData();
            isFirstLoad = !isFirstLoad;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // The dialog is built first so that the buy button listener and the check at the end of
        // this method can show it.
        initMaterialDialog();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = getView(view, R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);

        // initAdapter attaches the adapter to recyclerView, so the view lookup above must come
        // first.
        initAdapter();

        videoInfoTv = getView(view, R.id.video_info_tv);
        videoBuyTv = getView(view, R.id.buy_tv);
        teacherRl = getView(view, R.id.teacherRl);
        teacherNameTv = getView(view, R.id.teacherNameTv);
        teacherTitleTv = getView(view, R.id.teacherTitleTv);
        periodTv = getView(view, R.id.periodTv);

        videoBuyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the server reports the video as paid, tapping the button does nothing.
                if (!videoIsPay) {
                    buyVideoTipDialog.show();
                }
            }
        });

        teacherRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("teacherId", teacherId);
                jump2Activity(TeacherResumeActivity.class, bundle);
            }
        });

        // Offers the purchase at once when the arguments say unpaid and the buy button is
        // currently visible.
        if (!isPay) {
            if (videoBuyTv.getVisibility() == View.VISIBLE)
                buyVideoTipDialog.show();
        }


    }

    private void initAdapter() {
        adapter = new QuickAdapter<CoursePlanListEntity.CoursePlanEntity>(context, R.layout.item_course_detail_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, CoursePlanListEntity.CoursePlanEntity item) {

                TextView nameTv = helper.getTextView(R.id.videoTitleTv);
                nameTv.setText(item.getName());

                // The highlighted row is whichever index is stored under "ITEM_POSITION",
                // defaulting to 0; if 2 is stored, the third lesson is drawn in colorMain and the
                // rest in white.
                if (helper.getAdapterPosition() == (int) SPUtils.get(context, "ITEM_POSITION", 0)) {
                    nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorMain));
                } else {
                    nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                // Redraws every row so each re-reads "ITEM_POSITION" and the highlight can move to
                // the tapped lesson.
                adapter.notifyDataSetChanged();
                CoursePlanListEntity.CoursePlanEntity coursePlanEntity = (CoursePlanListEntity.CoursePlanEntity) tag;
                // The teacher id sent with the event comes from preferences under "teacher_id",
                // not from the teacherId field.
                String teacherId = (String) SPUtils.get(context, "teacher_id", "");
                EventBus.getDefault().post(new EventBusManager.EBVideoListClick(teacherId, coursePlanEntity.getId(), coursePlanEntity.getName()));
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });

        adapter.setOnItemPosition(new BaseQuickAdapter.OnItemPosition() {
            @Override
            public void onItemPosition(int position) {
                // Persists the tapped index so convert and later list loads agree on the
                // highlighted lesson.
                SPUtils.put(context, "ITEM_POSITION", position);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here fails fast with a descriptive ClassCastException if the host does not
            // implement IVideoTitleCallback.
            videoTitleCallback = (IVideoTitleCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IVideoTitleCallback");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_teacher_course_detail;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // getArguments must be non-null; a fragment made by getInstance without setArguments fails
        // here.
        teacherId = bundle.getString("teacherId");
        videoId = bundle.getString("videoId");
        courseId = bundle.getString("courseId");
        fromBundleVideoTitle = bundle.getString("videoTitle");
        isPay = bundle.getBoolean("isPay");
        // Loading the plan also triggers the video-info request once the plan arrives, so the info
        // depends on this list call succeeding.
        getVideoListData(1, courseId);
    }

    @Override
    protected void swipeRefreshListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * 获取课程简介的信息
     *
     * @param videoId
     */
    private void getVideoInfo(String videoId) {
        Subscriber<VideoInfoEntity> subscriber = new Subscriber<VideoInfoEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, e.toString());
            }

            @Override
            public void onNext(VideoInfoEntity videoInfoEntity) {
                contactNo = videoInfoEntity.data.getContactNo();
                setVideoInfo(videoInfoEntity);

                // lessonCount reflects the last plan response; in the normal flow the plan is
                // loaded before this request, so the count is already set.
                EventBus.getDefault().post(new EventBusManager.EBVideoInfo(videoInfoEntity, lessonCount));
            }
        };
        Subscription subscription = HttpMethods.getInstance().videoInfo(subscriber, videoId);
        pendingSubscriptions.add(subscription);
    }

    /**
     * Number of lessons in the last plan response; 0 until one arrives.
     */
    private int lessonCount = 0;

    private void setVideoInfo(VideoInfoEntity videoInfo) {
        String price;

        // A price of exactly "0" shows as free; otherwise the currency suffix is added, so "30"
        // becomes "30蘑菇币" and the button reads "支付30蘑菇币观看".
        if ("0".equals(videoInfo.data.getPrice())) {
            price = "免费";
        } else {
            price = videoInfo.data.getPrice() + "蘑菇币";
        }

        teacherNameTv.setText(videoInfo.data.getTeacherName());
        teacherTitleTv.setText((String) SPUtils.get(context, "TEACHER_RESUME", ""));

        videoInfoTv.setText(videoInfo.data.getInfo());
        videoIsPay = videoInfo.data.isIsPay();
        // The buy button appears only for a priced video the server has not marked as paid.
        if (!"免费".equals(price) && !videoIsPay) {
            videoBuyTv.setVisibility(View.VISIBLE);
            videoBuyTv.setText("支付" + price + "观看");
        } else {
            videoBuyTv.setVisibility(View.GONE);
        }

        if ("免费".equals(price)) {
            // Opening a free video clears the "is_first_open" preference, which defaults to true.
            boolean isFirstOpen = (boolean) SPUtils.get(context, "is_first_open", true);
            if (isFirstOpen) {
                SPUtils.put(context, "is_first_open", false);
            }
        }


    }

    /**
     * 切换到另一个视频并加载其信息
     *
     * @param userId
     * @param videoId
     */
    public void switchVideoPlay(String userId, String videoId) {
        // The info request uses the new id directly; the fields are updated afterwards for the buy
        // dialog and later reloads.
        getVideoInfo(videoId);
        this.teacherId = userId;
        this.videoId = videoId;
    }

    /**
     * 购买视频接口
     *
     * @param videoId
     */
    public void buyVideo(final String videoId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/v3/video/buy",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response is parsed with Gson; success and message decide between
                        // the two branches.
                        VellalinBaseEntity vellalinBaseEntity = new Gson().fromJson(response, VellalinBaseEntity.class);
                        if (vellalinBaseEntity.success) {

                            // Reloads the plan and video info using the ids from the fragment
                            // arguments, which replaces any ids set by switchVideoPlay.
                            initData();

                            ToastUtil.show("购买成功");
                            videoBuyTv.setText("已购买");
                            // Lets the host activity fetch the now-unlocked video URL.
                            videoTitleCallback.getVideoUrl();
                        } else {
                            ToastUtil.show(vellalinBaseEntity.message);

                            // Only this exact message opens the wallet screen; any other failure
                            // only shows a toast.
                            if ("蘑菇币不足".equals(vellalinBaseEntity.message)) {
                                jump2Activity(MineWalletActivity.class, null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors end here with a generic toast and no retry.
                ToastUtil.show("购买失败");
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("videoId", videoId);
                // The token is read from preferences under "access_token" and is empty if none is
                // stored.
                String token = (String) SPUtils.get(context, "access_token", "");
                params.put("token", token);
                return params;
            }
        };

        //设置Tag标签
        stringRequest.setTag("volley");
        // 将请求添加到队列中
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);

    }


    public void getVideoListData(int page, String courseId) {

        Subscriber<CoursePlanListEntity> subscriber = new Subscriber<CoursePlanListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, e.toString());
                ToastUtil.show("加载失败");
                isFirstLoad = true;
            }

            @Override
            public void onNext(CoursePlanListEntity list) {

                // The size is read before success is checked, so data must be non-null even on a
                // failure response.
                int listSize = list.data.size();
                lessonCount = listSize;

                if (!list.success) {
                    ToastUtil.show(list.message);
                }

                for (int i = 0; i < listSize; i++) {

                    // If several lessons share the title, the last match wins; if none match, the
                    // previously stored index stays.
                    if (fromBundleVideoTitle.equals(list.data.get(i).getName())) {
                        SPUtils.put(context, "ITEM_POSITION", i);
                    }
                }

                // Requested after lessonCount is set so that the EBVideoInfo event carries this
                // list's count.
                getVideoInfo(videoId);

                periodTv.setText("共" + listSize + "个课时");
                adapter.clear();
                adapter.addAll(list.data);

                // Scrolls to the stored lesson index so the highlighted lesson is on screen.
                recyclerView.scrollToPosition((int) SPUtils.get(context, "ITEM_POSITION", 0));

            }
        };
        Subscription subscription = HttpMethods.getInstance().getCoursePlanListListData(subscriber, courseId);
        pendingSubscriptions.add(subscription);
    }


    private void initMaterialDialog() {
        // The dialog cannot be dismissed by back or outside taps; confirming buys the video in the
        // videoId field at that moment.
        buyVideoTipDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .title("提示")
                .content("是否购买该视频")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        buyVideo(videoId);
                    }
                })
                .build();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cancels every queued request tagged "volley" in the shared queue, including an
        // unfinished purchase.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
    }
}
