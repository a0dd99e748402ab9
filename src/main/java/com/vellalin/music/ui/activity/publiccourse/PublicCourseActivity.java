/*
 * A list screen for public courses, with pull-to-refresh and load-more supplied by the
 * recycler-view base activity. The presenter loads pages and passes them back through viewShowData
 * (first page) or viewLoadMore (later pages). Both append to the adapter, so a refresh clears the
 * adapter before it reloads. Buying goes through a confirm dialog to presenter.buyCourse. When a
 * purchase succeeds, the presenter calls viewUpdateData, which reloads the list from page 1.
 * Buying and opening a course both depend on a login flag that is read once from shared
 * preferences.
 */
package com.vellalin.music.ui.activity.publiccourse;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.live.LivePlayActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.List;

public class PublicCourseActivity extends AbsRecyclerViewActivity implements PublicCourseContract.View{

    private PublicCourseDataPresenter presenter;
    private CustomTopTitleBar customTopTitleBar;

    private MaterialDialog buyCourseDialog;
    /**
     * Read only in initData, so it keeps the stored login state from the moment the screen loaded
     * its data.
     */
    private boolean isLogin;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_free_video;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setRightBtnVisible(false);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        isLogin = (boolean) SPUtils.get(mContext,"isLogin",false);
        initSwipeRefreshLayout();
        initRecyclerView(R.layout.item_practice_class);
        // Shows the refresh spinner for the first request. viewShowData or viewLoadMore hides it
        // when data arrives.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The presenter adds its requests to the base activity's subscription set, so detachView
        // can cancel them together.
        presenter = new PublicCourseDataPresenter(mContext, compositeSubscription);
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        final PublicCourseEntity publicCourseEntity = (PublicCourseEntity) item;

        // A course counts as ended only when its status text is exactly 已结束 ("ended").
        boolean isEnd = "已结束".equals(publicCourseEntity.getStatus());
        boolean isPay = publicCourseEntity. isPay();

        LinearLayout buy= (LinearLayout) helper.getView(R.id.ll_buy_area);
        TextView courseStatus = helper.getTextView(R.id.status_tv);
        courseStatus.setText(publicCourseEntity.getStatus());
        courseStatus.setVisibility(isEnd?View.VISIBLE:View.GONE);
        // The status label is shown exactly when the buy area is hidden, which overrides the
        // visibility set just above. For example, a paid course that hasn't ended shows its status
        // and no buy button, and an unpaid, unfinished course shows only the buy button.
        if (isEnd||isPay){
            buy.setVisibility(View.GONE);
            courseStatus.setVisibility(View.VISIBLE);
        }else{
            buy.setVisibility(View.VISIBLE);
            courseStatus.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_class_name,publicCourseEntity.getTitle());
        helper.setText(R.id.tv_class_time,"开始时间："+publicCourseEntity.getStartTime());

        helper.setText(R.id.tv_username,publicCourseEntity.getTeacherName());
        helper.setText(R.id.tv_class_price,"蘑菇币："+publicCourseEntity.getPrice());

        ImageShowUtil.getInstance().loadAvatarRound(mContext,helper.getImageView(R.id.iv_avatar),publicCourseEntity.getIcon());
        ImageShowUtil.getInstance().loadImage(mContext,helper.getImageView(R.id.iv_logo),publicCourseEntity.getPoster());

        // The listener is rebound each time a row is bound. It captures that row's course, so the
        // confirm dialog buys the course shown in that row.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLogin){
                    ToastUtil.show("请先登录");
                }else{
                    buyCourseDialog = new MaterialDialog.Builder(PublicCourseActivity.this)
                            .cancelable(false)
                            .title("提示")
                            .content("是否购买该公开课?")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    presenter.buyCourse(publicCourseEntity.getClassId());
                                }
                            })
                            .build();
                    buyCourseDialog.show();
                }
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {
        // Clearing is required because viewShowData appends. Without it, page 1 would be added
        // after the rows already in the list.
        quickAdapter.clear();
        presenter.initData();
    }

    @Override
    protected void adapterItemClick(Object o) {
        PublicCourseEntity item = (PublicCourseEntity) o;
        if (!isLogin){
            ToastUtil.show("请先登录");
        }else{
            Bundle b = new Bundle();
            // Courses that haven't started (未开始) or have ended open a web page built from the
            // class id. Any other status opens the live player, using the teacher id as the room
            // id.
            if ("未开始".equals(item.getStatus())||"已结束".equals(item.getStatus())){
                String url = "http://share.app.example/share.html?classId="+item.getClassId();
                b.putString("newsTitle", item.getTitle());
                b.putString("newsUrl",url);

                jump2Activity(MoguWebViewActivity.class, b);
            }else{
                b.putString("roomId", item.getTeacherId());
                b.putString("classId", item.getClassId());
                jump2Activity(LivePlayActivity.class, b);
            }
        }
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        presenter.loadMoreModel();
    }

    @Override
    public void viewShowData(List<PublicCourseEntity> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The toast only informs the user. The list is still passed to the adapter.
        if (data == null || data.size() == 0) {
            ToastUtil.show("暂时没有公开课");
        }
        quickAdapter.addAll(data);
    }

    @Override
    public void viewLoadMore(List<PublicCourseEntity> data) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
    }

    @Override
    public void viewUpdateData() {
        // Reached after a successful purchase. It reloads from page 1, so the bought course is
        // redrawn with its paid state.
        swipeRefreshListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching cancels pending requests and drops the presenter's view reference.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
