/*
 * Shows the user's public courses in a paged list, fetched by POST with the stored access token,
 * 20 per page. initData loads page 1, and pull-to-refresh reloads page 1 and replaces the list.
 * Load-more fetches the next page and appends it until an empty page sets isNoMore. An empty first
 * page hides the list and shows a tip plus a call link that opens the dialer. Tapping a row opens
 * its share page in a web view, and an in-progress course's status label opens the live
 * preparation screen for its classId.
 */
package com.vellalin.music.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.MinePublicCourseEntity;
import com.vellalin.music.bean.MinePublicCourseListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.live.LivePreparedActivity;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 公开课管理
 */
public class MinePublicCourseActivity extends AbsRecyclerViewActivity {

    private CustomTopTitleBar customTopTitleBar;    //自定义TopBar
    private TextView tip_tv;                        //没有开课
    private TextView call_tv;                       //联系客服

    /**
     * Page of the latest request; raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;        //当前页数
    /**
     * Set when a load-more page comes back empty; cleared by each refresh.
     */
    private boolean isNoMore;
    /**
     * Access token from SPUtils, or an empty string if none is stored; sent with each page
     * request.
     */
    private String token;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_mine_public_course;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tip_tv = (TextView) findView(R.id.tip_tv);

        call_tv = (TextView) findView(R.id.call_tv);
        call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        token = (String) SPUtils.get(mContext, "access_token", "");

        this.initSwipeRefreshLayout();//初始化swipeRefreshLayout
        this.initRecyclerView(R.layout.item_mine_public_course_rv);

        getData(currentPage, false);
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        // Local to each bind and starts false, so a row with status "进行中" always ends with it
        // true, and any other row with it false.
        boolean isStartLive = false;
        final MinePublicCourseEntity courseEntity = (MinePublicCourseEntity) item;

        TextView courseStatus = helper.getTextView(R.id.open_course_status_tv);
        //课程状态
        courseStatus.setText(courseEntity.getStatus());

        //正在进行中，则跳入直播间
        if ("进行中".equals(courseEntity.getStatus())) {
            courseStatus.setText("马上直播");
            if (!isStartLive) {
                isStartLive = true;
            } else {
                isStartLive = false;
            }
        }

        // Final copy for the click listener. The listener is replaced on every bind, so a recycled
        // row loses the previous course's listener, and rows that are not in progress do nothing
        // on tap.
        final boolean finalIsStartLive = isStartLive;
        courseStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalIsStartLive) {
                    Bundle bundle = new Bundle();
                    bundle.putString("classId", courseEntity.getClassId());
                    jump2Activity(LivePreparedActivity.class, bundle);
                }

            }
        });

        //开启时间
        helper.setText(R.id.open_course_start_time_tv,courseEntity.getStartTime());

        //标题
        helper.setText(R.id.open_course_title_tv, courseEntity.getTitle());

        //封面
        ImageShowUtil.getInstance().loadImage(mContext, helper.getImageView(R.id.open_course_cover_iv), courseEntity.getPoster());
    }

    @Override
    protected void swipeRefreshListener() {
        // Refresh restarts from page 1; getData then clears the list and resets isNoMore.
        currentPage = 1;
        getData(currentPage, false);
    }

    @Override
    protected void adapterItemClick(Object object) {
        MinePublicCourseEntity item = (MinePublicCourseEntity) object;

        // Share page for this course, keyed by its classId and opened in the web view under the
        // course title.
        String url = "http://share.app.example/share.html?classId=" + item.getClassId();
        Bundle bundle = new Bundle();
        bundle.putString("newsTitle", item.getTitle());
        bundle.putString("newsUrl", url);
        jump2Activity(MoguWebViewActivity.class, bundle);
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        // Once an empty page has been seen, load-more events do nothing until a refresh.
        if (!isNoMore) {
            currentPage++;
            getData(currentPage, true);
        }
    }

    /**
     * 获取公开课信息
     *
     * @param currentPage  当前页数
     * @param isLoadMore 是否为加载更多
     */
    private void getData(final int currentPage, final boolean isLoadMore) {

        // The currentPage parameter shadows the field: the request sends the page it was called
        // with, and the error handler compares that page with the field.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.app.example/v3/user/classList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops the refresh spinner whether or not the response succeeded.
                swipeRefreshLayout.setRefreshing(false);

                MinePublicCourseListEntity courseListEntity = new Gson().fromJson(response, MinePublicCourseListEntity.class);
                // A failed response only toasts its message; any data it carries is still applied
                // below.
                if (!courseListEntity.success) {
                    ToastUtil.show(courseListEntity.message);
                }

                if (isLoadMore) {
                    // An empty page marks the end of the list, so later load-more events stop.
                    if(courseListEntity.getData() == null || courseListEntity.getData().size() == 0){
                        isNoMore = true;
                    }
                    quickAdapter.addAll(courseListEntity.getData());
                } else {
                    quickAdapter.clear();
                    if (courseListEntity.getData() != null) {
                        quickAdapter.addAll(courseListEntity.getData());
                    }

                    // Empty first page: the tip and call link take the place of the list.
                    if (courseListEntity.getData() == null || courseListEntity.getData().size() == 0) {
                        tip_tv.setVisibility(View.VISIBLE);
                        call_tv.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        tip_tv.setVisibility(View.GONE);
                        call_tv.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    isNoMore = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                // Rolls back a failed load-more only if the page has not changed since. Example:
                // the field went from 2 to 3 and page 3 failed, so it returns to 2 and the next
                // load-more asks for 3 again. If a refresh has reset it to 1 in between, it is
                // left alone.
                if (isLoadMore && MinePublicCourseActivity.this.currentPage == currentPage) {
                    MinePublicCourseActivity.this.currentPage = currentPage - 1;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Page number as a string; the page size is fixed at 20.
                map.put("page", currentPage + "");
                map.put("pageSize", "20");
                map.put("token",token);
                return map;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }
}
