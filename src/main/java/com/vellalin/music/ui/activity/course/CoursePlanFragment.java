/*
 * Lists the videos of one course, labels each by VIP, purchase or price state, and opens the
 * player with a flag saying whether the video counts as watchable. initData reads the course id
 * and name from the arguments and the VIP flag from a cached user JSON, then starts getData. The
 * RxJava subscriber in getData appends the list to the adapter. An item click stores its id in
 * videoId and jumps to TXTeacherVideoActivity, and the purchase dialog's confirm button sends that
 * stored id to buyVideo. A successful purchase clears the list and reruns initData, so labels and
 * VIP state are read again.
 */
package com.vellalin.music.ui.activity.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;
import com.vellalin.music.ui.activity.wallet.MineWalletActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class CoursePlanFragment extends AbsLazyBaseFragment {

    private RecyclerView recyclerView;
    private boolean isNoMore;
    private boolean isLoadMore;
    private int currentPage = 1;

    private String courseId;
    private String courseName;

    /**
     * Set in initData before getData starts, so rows bound from the response already see it. Both
     * the price label in convert and the play flag on click depend on it.
     */
    private boolean isVip;

    /**
     * Shared between the item click, which writes it, and the dialog's confirm callback, which
     * sends it to buyVideo.
     */
    private String videoId;

    private QuickAdapter<CoursePlanListEntity.CoursePlanEntity> adapter;

    /**
     * Both values go into the arguments bundle so initData can read them back, including after the
     * framework re-creates the fragment.
     */
    public static CoursePlanFragment getInstance(String courseId,String courseName) {
        CoursePlanFragment fragment = new CoursePlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId",courseId);
        bundle.putString("courseName",courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MaterialDialog buyVideoTipDialog;//视频购买提示

    /**
     * Built once per view setup. Because it is not cancelable, back presses and outside taps do
     * not close it, so it closes only through its buttons.
     */
    private void initMaterialDialog() {
        //提示购买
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
    protected int getContentViewId() {
        return R.layout.fragment_video_list;
    }

    @Override
    protected void lazyLoad() {
        // There is no first-load guard here, so every lazyLoad call runs initData and sends a new
        // request.
        initData();
    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView = getView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The dialog and adapter are built before setAdapter. initData uses swipeRefreshLayout, so
        // it depends on initSwipeRefreshLayout having run.
        initMaterialDialog();
        initAdapter();
        initSwipeRefreshLayout(view);
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new QuickAdapter<CoursePlanListEntity.CoursePlanEntity>(context, R.layout.item_course_plan) {
            @Override
            protected void convert(BaseAdapterHelper helper, CoursePlanListEntity.CoursePlanEntity item) {
                boolean isPay = item.isIsPay();
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.poster), item.getPoster());
                helper.setText(R.id.titleTv, item.getName());
                // Label precedence is VIP first, then purchased, then a price of exactly "0", else
                // the coin price. For a non-VIP user with an unpaid item priced "12", the label is
                // the coin prefix followed by 12. A price string such as "0.00" does not equal
                // "0", so it is shown as a price.
                if (isVip) {
                    helper.setText(R.id.priceTv, "vip免费");
                    helper.setTextColor(R.id.priceTv, ContextCompat.getColor(context, R.color.colorMain));
                } else {
                    if (isPay) {
                        helper.setText(R.id.priceTv, "已购买");
                    } else {
                        if ("0".equals(item.getPrice())) {
                            helper.setText(R.id.priceTv, "免费");
                        } else {
                            helper.setText(R.id.priceTv, "蘑菇币： " + item.getPrice());
                        }
                    }
                }
                helper.setText(R.id.teacherNameTv, item.getTeacherName());
            }
        };
        adapter.openDefaultAnimation();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                CoursePlanListEntity.CoursePlanEntity item = (CoursePlanListEntity.CoursePlanEntity) tag;

                //根据是否可免费观看决定传给播放页的isPay
                videoId = item.getId();
                // Same rule as the label: VIP, already paid, or a price of "0" counts as
                // watchable, and that boolean is passed on as isPay.
                if (isVip || item.isIsPay() || "0".equals(item.getPrice())) {
                    jump2TXVideoPlay(item, true);
                } else {
                    jump2TXVideoPlay(item, false);
                }
            }

            @Override
            public void onItemLongClick(View v, int tag) {

            }
        });
    }

    /**
     * Sends the course id and name stored by initData together with the item's teacher id, video
     * id and title.
     */
    private void jump2TXVideoPlay(CoursePlanListEntity.CoursePlanEntity item, boolean isPay) {
        Bundle b = new Bundle();
        b.putString("teacherId",item.getTeacherId());
        b.putString("videoId", item.getId());
        b.putString("videoTitle",item.getName());
        b.putString("courseId",courseId);
        b.putBoolean("isPay",isPay);
        b.putString("courseName",courseName);
        jump2Activity(TXTeacherVideoActivity.class, b);
    }

    @Override
    protected void initData() {
        // Shows the refresh spinner; both onError and onNext in getData turn it off again.
        swipeRefreshLayout.setRefreshing(true);
        Bundle b = getArguments();
        courseId = b.getString("courseId");
        courseName = b.getString("courseName");
        String userJson = (String) SPUtils.get(context, "user_status_json", "");
        // With no cached user JSON, isVip keeps its previous value, which is false on a new
        // instance.
        if (!TextUtils.isEmpty(userJson)) {
            UserInfoEntity user = new Gson().fromJson(userJson, UserInfoEntity.class);
            isVip = user.data.isIsVip();
        }
        getData(courseId);
    }

    @Override
    protected void swipeRefreshListener() {
        // Clears first because getData only appends; without this, a pull-to-refresh would
        // duplicate rows.
        adapter.clear();
        getData(courseId);
    }

    public void getData(String courseId) {

        // onCompleted does nothing, so the spinner is stopped in onError and onNext, the two paths
        // that end a load.
        Subscriber<CoursePlanListEntity> subscriber = new Subscriber<CoursePlanListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show("加载失败");
            }

            @Override
            public void onNext(CoursePlanListEntity list) {
                swipeRefreshLayout.setRefreshing(false);
                if (!list.success) {
                    ToastUtil.show(list.message);
                }
                adapter.addAll(list.data);
                isNoMore = false;
            }
        };
        Subscription subscription = HttpMethods.getInstance().getCoursePlanListListData(subscriber, courseId);
        pendingSubscriptions.add(subscription);
    }

    /**
     * 购买视频
     */
    public void buyVideo(final String videoIds) {
        // Form-encoded POST carrying the video id and the stored access token.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.music-app.example/v3/video/buy", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                VellalinBaseEntity vellalinBaseEntity = new Gson().fromJson(response, VellalinBaseEntity.class);
                if (vellalinBaseEntity.success) {
                    //更新列表
                    adapter.clear();
                    // initData does not clear the adapter, so the clear comes first. initData then
                    // re-reads the VIP flag and reloads the list, which lets the bought item's
                    // label change.
                    initData();
                    ToastUtil.show(vellalinBaseEntity.info);
                } else {
                    ToastUtil.show(vellalinBaseEntity.message);
                    // Exact match on the server message: only this insufficient-balance text opens
                    // MineWalletActivity, and any other failure just shows the toast.
                    if ("蘑菇币不足".equals(vellalinBaseEntity.message)){
                        //跳转到我的钱包界面
                        jump2Activity(MineWalletActivity.class,null);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show("购买失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("videoId", videoIds);
                // Read at send time rather than when the request is built, with a default value so
                // the token key is always present in the form.
                params.put("token", (String) SPUtils.get(context, "access_token",""));
                return params;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }
}
