/*
 * Shows the introduction tab of one course: teacher name and title, difficulty, lesson count,
 * description and an HTML training-goal text. The course id travels in the fragment arguments set
 * by getInstance. lazyLoad runs initData once; initData reads that id and calls getCourseDetail.
 * The Volley response stores the parsed entity in courseDetailEntity, fills the text views found
 * in initView, and saves the teacher title through SPUtils. The teacher row's click listener reads
 * the same field, so it does nothing until a response with data has arrived.
 */
package com.vellalin.music.ui.activity.course;

import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.CourseDetailEntity;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import java.util.HashMap;
import java.util.Map;

public class CourseIntroduceFragment extends AbsLazyBaseFragment {

    private TextView teacherNameTv;
    private TextView teacherTitleTv;// 老师头衔

    private TextView studyStageTv;// 学习阶段
    private TextView lessonIntroduceTv;// 课程介绍

    private TextView lessonHourTv;// 课程时长
    private TextView studyAgeTv;// 学习年龄

    private TextView trainingTargetTv;// 训练目标

    private ConstraintLayout teacherRl;// 老师item

    private CourseDetailEntity courseDetailEntity;
    private String courseId;


    /**
     * Puts the id into the arguments bundle rather than a field. It survives the framework
     * re-creating the fragment, and it is what initData later reads.
     */
    public static CourseIntroduceFragment getInstance(String course_id) {
        CourseIntroduceFragment fragment = new CourseIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", course_id);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void lazyLoad() {
        // isFirstLoad is flipped to false after the first initData, so later lazyLoad calls do not
        // repeat the request.
        if (isFirstLoad) {
            initData();
            isFirstLoad = !isFirstLoad;

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_introduce;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        initView(view);
    }

    @Override
    protected void initData() {
        // Reads the id from the arguments written in getInstance; this local, not the courseId
        // field, is what reaches the request.
        String courseId = getArguments().getString("courseId");
        getCourseDetail(courseId);

    }


    private void initView(View view) {

        teacherNameTv = getView(view, R.id.teacherNameTv);
        teacherTitleTv = getView(view, R.id.teacherTitleTv);

        studyStageTv = getView(view, R.id.studyStageTv);
        lessonIntroduceTv = getView(view, R.id.lessonIntroduceTv);

        lessonHourTv = getView(view, R.id.lessonHourTv);
        studyAgeTv = getView(view, R.id.studyAgeTv);

        trainingTargetTv = getView(view, R.id.trainingTargetTv);
        teacherRl = getView(view, R.id.teacherRl);
        // Must follow the lookups above, because the listener is set on teacherRl.
        initClickListener();
    }

    private void initClickListener() {
        // The early return covers taps made before any response has arrived or after a response
        // whose body lacked data.
        teacherRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //老师个人简历
                if (courseDetailEntity == null || courseDetailEntity.data == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("teacherId", courseDetailEntity.data.getTeacherId());
                jump2Activity(TeacherResumeActivity.class, bundle);
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {

    }


    /**
     * courseId is final so the anonymous request subclass can capture it in getParams.
     */
    private void getCourseDetail(final String courseId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.music-app.example/v3.3/course/detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The field is assigned before any check, so even an unsuccessful response
                // replaces the entity the click listener reads; its data may then be null, which
                // the listener's guard handles.
                courseDetailEntity = new Gson().fromJson(response, CourseDetailEntity.class);
                if (courseDetailEntity != null) {
                    if (courseDetailEntity.success) {
                        teacherNameTv.setText(courseDetailEntity.data.getTeacherName());
                        // Persists the teacher title through SPUtils under the TEACHER_RESUME key,
                        // separately from the text shown just below.
                        SPUtils.put(context, "TEACHER_RESUME", courseDetailEntity.data.getTeacherTitle());
                        teacherTitleTv.setText(courseDetailEntity.data.getTeacherTitle());

                        lessonIntroduceTv.setText(courseDetailEntity.data.getResume());
                        studyStageTv.setText(courseDetailEntity.data.getDifficulty());
                        // Period plus the fixed unit suffix; a period of 8 becomes "8课时".
                        lessonHourTv.setText(courseDetailEntity.data.getPeriod() + "课时");
                        studyAgeTv.setText(courseDetailEntity.data.getDifficulty());
                        /**
                         * getCourseInfo()训练目标是html格式，需要处理成可现实的文本
                         */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Html.fromHtml(String, int) exists only from API 24 (N), so older
                            // devices use the single-argument form; both turn the markup into
                            // styled text.
                            trainingTargetTv.setText(Html.fromHtml(courseDetailEntity.data.getCourseInfo(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            trainingTargetTv.setText(Html.fromHtml(courseDetailEntity.data.getCourseInfo()));
                        }
                    } else {
                        ToastUtil.show(courseDetailEntity.message);
                    }
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("courseId", courseId);
                return params;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }


}
