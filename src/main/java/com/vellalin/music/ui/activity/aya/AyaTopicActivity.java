/*
 * Shows a topic screen with two lists: a horizontal strip of avatars built from two parallel
 * arrays of names and drawables, and a two-column grid of courses fetched from the server.
 * initData fills ayaList, and initViewAndEvent then hands that list to the avatar adapter, so the
 * data step has to have run before the views are set up. initViewAndEvent ends by calling
 * getRoomList, whose Volley callback appends the parsed courses to roomAdapter. Tapping a course
 * cover opens CurriculumActivity with that course's id.
 */
package com.vellalin.music.ui.activity.aya;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.aya.AyaAvatar;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AyaTopicActivity extends AbsBaseActivity {
    /**
     * Held as a field so the asynchronous response in getRoomList can add rows after
     * initViewAndEvent has returned.
     */
    private        QuickAdapter<AuditionCourseEntity.AuditionCourse> roomAdapter;
    private List<AyaAvatar>   ayaList;
    /**
     * Parallel to familyDrawble: entry i of each array forms one avatar, so both arrays need the
     * same length; a shorter drawable array makes initData throw ArrayIndexOutOfBoundsException.
     */
    private String[] familyNames  = new String[]{"林小雨RAY", "momo", "JET", "QX", "雪雪", "Redfox", "Nina.Y", "BENNY"};
    private int[]    familyDrawble = new int[]{R.drawable.aya_family_ken, R.drawable.aya_family_waiwai, R.drawable.aya_family_adi, R.drawable.aya_family_cd, R.drawable.aya_family_bingbing, R.drawable.aya_family_blackjay, R.drawable.aya_family_lenax, R.drawable.aya_family_tommy};



    @Override
    protected int setLayoutId() {
        return R.layout.activity_aya_topic;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        ImageView iv_back = findView(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //Aya的Family RecyclerView
        RecyclerView ayaAvatarRv = findView(R.id.aya_avatar_rv);
        // Horizontal and not reversed, so the avatars scroll sideways in array order.
        ayaAvatarRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        QuickAdapter<AyaAvatar> avatarAdapter = new QuickAdapter<AyaAvatar>(mContext, R.layout.item_aya_avatar) {
            @Override
            protected void convert(BaseAdapterHelper helper, AyaAvatar item) {
                helper.setText(R.id.familyTv, item.getName());
                ImageView avatar = helper.getImageView(R.id.familyAvatarIv);
                ImageShowUtil.getInstance().loadAvatarRound(mContext, avatar, item.getResId());
            }
        };
        // Relies on initData having already built ayaList, since nothing else adds avatars to this
        // adapter.
        avatarAdapter.addAll(ayaList);
        ayaAvatarRv.setAdapter(avatarAdapter);

        //展示Aya week的数据
        RecyclerView ayaFamilyRv = findView(R.id.aya_family_rv);
        // Two vertical columns with vertical scrolling turned off, so the grid does not scroll by
        // itself.
        ayaFamilyRv.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        roomAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(mContext, R.layout.item_topic_aya) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuditionCourseEntity.AuditionCourse item) {
                ImageView cover = helper.getImageView(R.id.aya_cover_iv);
                ImageShowUtil.getInstance().loadImage(mContext, cover, item.getPoster());
                helper.setText(R.id.aya_title, item.getTitle());
                // Appends a fixed unit suffix to the period; a period of 12 gives the label
                // "12课时".
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                // A new listener is attached each time a row is bound and captures that row's
                // final item, so a recycled cover view opens the course it currently shows.
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putString("courseId", item.getId());
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });
            }
        };
        ayaFamilyRv.setAdapter(roomAdapter);
        // Started only after roomAdapter is assigned, because the response writes into it.
        getRoomList();
    }

    @Override
    protected void initData() {
        setStatusColor(R.color.graey_1001, 0);
        ayaList = new ArrayList<>();
        // Loops over familyNames.length and indexes familyDrawble with the same i, pairing each
        // name and image by position.
        for (int i = 0; i < familyNames.length; i++) {
            AyaAvatar a = new AyaAvatar();
            a.setName(familyNames[i]);
            a.setResId(familyDrawble[i]);
            ayaList.add(a);
        }
    }

    /**
     * 获取课程列表
     */
    private void getRoomList() {
        // Sends a form-encoded POST with the paging values from getParams; only the first page of
        // twenty courses is requested, and no later page is fetched here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.music-app.example/v3.3/streetDance/courseList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AuditionCourseEntity auditionCourseEntity = new Gson().fromJson(response, AuditionCourseEntity.class);
                // A parsed response whose success flag is false shows the server message and
                // leaves the grid unchanged; otherwise its data list is appended rather than
                // swapped in.
                if (!auditionCourseEntity.success) {
                    ToastUtil.show(auditionCourseEntity.message);
                } else {
                    roomAdapter.addAll(auditionCourseEntity.data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures only show the error's text and add no rows.
                ToastUtil.show(volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("pageSize", "20");
                return map;
            }
        };
        // The shared tag lets these requests be cancelled as a group through the request queue.
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
