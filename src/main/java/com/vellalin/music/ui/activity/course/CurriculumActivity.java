/*
 * Shows one course's detail screen with its watch progress, description, plan and an
 * add-to-my-courses button. At start, saved watch progress for the course is read on a background
 * thread, and the course detail is requested over HTTP; both results return to the main thread
 * through mHandler. Message 1 fills the continue-watching row. Message 2 is sent whether the
 * detail request succeeds or fails, and it builds the two fragments. Tab clicks do nothing until
 * message 2 has run. isMyPlan sets the button's visibility when the view is built, and a
 * successful addCourse hides it.
 */
package com.vellalin.music.ui.activity.course;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.CourseDetailEntity;
import com.vellalin.music.bean.VellalinBaseEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.data.VideoWatchProgressViewModel;
import com.vellalin.music.data.ViewModelFactory;
import com.vellalin.music.ui.activity.teacher.TXTeacherVideoActivity;
import com.vellalin.music.ui.exercise.model.IsMyPlanEntity;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;

public class CurriculumActivity extends AbsBaseActivity {
    private ImageView curriculumPosterIv;
    private TextView continueWatchTv;
    private TextView curriculumResumeTv;
    private TextView curriculumPlanTv;
    private String courseId = "";
    private CourseIntroduceFragment courseIntroduceFragment;
    private CoursePlanFragment coursePlanFragment;
    private Button addToMyCourseBtn;
    private TextView courseResumeTv;
    private TextView courseTitleTv;
    private TextView periodTv;
    private TextView clickCountTv;
    private RelativeLayout continueWatchRl;
    /**
     * Written only on the main thread by mHandler's message 1. It stays null until then, so the
     * continue-watching click checks it before reading entry 0.
     */
    List<VideoWatchProgressEntity> videoWatchProgressEntityList;

    /**
     * Comes from obtainViewModel in initData. It is read on the background thread started there.
     */
    VideoWatchProgressViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusColor(R.color.colorTranslucent, 1);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_curriculum;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        // Kept so initFragment can run later from the handler, once the detail request ends.
        // Non-null means the fragment manager may have restored the fragments.
        instanceState = savedInstanceState;
        initView();
        initClickEvent();
    }

    private void initView() {
        courseTitleTv = (TextView) findView(R.id.titleTv);
        courseResumeTv = (TextView) findView(R.id.resumeTv);
        periodTv = (TextView) findView(R.id.periodTv);
        clickCountTv = (TextView) findView(R.id.clickCountTv);
        curriculumPosterIv = (ImageView) findView(R.id.poster);
        continueWatchTv = (TextView) findView(R.id.continueWatchTv);
        curriculumResumeTv = (TextView) findView(R.id.curriculumResumeTv);
        curriculumPlanTv = (TextView) findView(R.id.curriculumPlanTv);
        continueWatchRl = (RelativeLayout) findView(R.id.continueWatchRl);
        addToMyCourseBtn = (Button) findView(R.id.addToMyCourseBtn);
        isMyPlan();
    }

    private void initClickEvent() {
        curriculumResumeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(0);//课程介绍
            }
        });
        curriculumPlanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(1);//课程规划
            }
        });
        continueWatchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Requires at least one progress entry, because entry 0 supplies the teacher,
                // video and title for the player. With an empty or not yet loaded list the click
                // does nothing.
                if (videoWatchProgressEntityList != null && videoWatchProgressEntityList.size() > 0) {
                    bundle.putString("teacherId", videoWatchProgressEntityList.get(0).teacherId);
                    bundle.putString("videoId", videoWatchProgressEntityList.get(0).videoId);
                    bundle.putString("videoTitle", videoWatchProgressEntityList.get(0).videoName);
                    bundle.putString("courseId", courseId);
                    bundle.putBoolean("isPay", true);
                    jump2Activity(TXTeacherVideoActivity.class, bundle);//跳转播放页面
                }
            }
        });
        addToMyCourseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCourse(courseId);//添加到课表
            }
        });
    }

    @Override
    protected void initData() {
        // Created before the thread below starts, because that thread calls mViewModel directly.
        mViewModel = obtainViewModel(this);
        // getExtras() must not be null here, so the launching intent has to carry extras. A
        // missing courseId key yields "" rather than null.
        courseId = getIntent().getExtras().getString("courseId", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the query off the main thread. The local list shadows the field, and the
                // field is set only when mHandler handles message 1.
                List<VideoWatchProgressEntity> videoWatchProgressEntityList = mViewModel.loadDataByCourseId(courseId);
                Message message = new Message();
                message.what = 1;
                message.obj = videoWatchProgressEntityList;
                mHandler.sendMessage(message);
            }
        }).start();
        // Runs concurrently with the progress query. The two results can reach mHandler in either
        // order.
        getCourseDetail(courseId);
    }

    /**
     * The factory comes from a single instance tied to the Application. ViewModelProviders scopes
     * the model to the activity, so the same model is returned after a configuration change.
     */
    public static VideoWatchProgressViewModel obtainViewModel(
            FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        return ViewModelProviders.of(activity, factory).get(VideoWatchProgressViewModel.class);
    }

    Bundle instanceState;

    /**
     * Built with the constructor that takes only a callback, so it binds to the looper of the
     * thread that creates the activity. Its callbacks can therefore touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    videoWatchProgressEntityList = (List<VideoWatchProgressEntity>) msg.obj;
                    if (videoWatchProgressEntityList != null && videoWatchProgressEntityList.size() > 0) {
                        continueWatchTv.setVisibility(View.VISIBLE);
                        // Saved playback progress is looked up by the video URL of entry 0, then
                        // formatted with stringForTime after a narrowing cast to int.
                        long progressTime = JCUtils.getSavedProgress(mContext, videoWatchProgressEntityList.get(0).videoUrl);
                        String forTimes = JCUtils.stringForTime((int) progressTime);
                        // sequenceNumber counts from zero, so an entry with sequenceNumber 2 is
                        // shown as lesson 3.
                        int count = videoWatchProgressEntityList.get(0).sequenceNumber + 1;
                        continueWatchTv.setText("学习到第" + count + "课 " + forTimes);
                        continueWatchRl.setVisibility(View.VISIBLE);
                    } else {
                        continueWatchRl.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Waits for the detail request so that coursePlanFragment receives the course
                    // title already set in courseTitleTv.
                    initFragment(instanceState);
                    break;
            }
            return false;
        }
    });

    /**
     * After recreation, both fragments may already exist in the manager and are found by the tags used
     * in the add calls below. Adding them again would duplicate them, so the tags must match.
     */
    private void initFragment(Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bundle != null) {
            courseIntroduceFragment = (CourseIntroduceFragment) getSupportFragmentManager().findFragmentByTag("courseIntroduceFragment");
            coursePlanFragment = (CoursePlanFragment) getSupportFragmentManager().findFragmentByTag("coursePlanFragment");
        }
        // If either fragment is missing, both are created again and added under the fixed tags. If
        // both were found, the transaction commits with no operations.
        if (courseIntroduceFragment == null || coursePlanFragment == null) {
            courseIntroduceFragment = CourseIntroduceFragment.getInstance(courseId);
            coursePlanFragment = CoursePlanFragment.getInstance(courseId, courseTitleTv.getText().toString());
            transaction.add(R.id.fragment_container, courseIntroduceFragment, "courseIntroduceFragment");
            transaction.add(R.id.fragment_container, coursePlanFragment, "coursePlanFragment");
        }
        // Allows state loss because this runs from a network callback, which can arrive after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
        // The plan tab is the default when the screen opens.
        switchFragment(1);
    }

    /**
     * Position 0 shows the introduction and position 1 shows the plan. Any other value begins a
     * transaction that is never committed.
     */
    private void switchFragment(int position) {
        if (courseIntroduceFragment == null || coursePlanFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                transaction.show(courseIntroduceFragment);
                transaction.hide(coursePlanFragment);
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                transaction.hide(courseIntroduceFragment);
                transaction.show(coursePlanFragment);
                transaction.commitAllowingStateLoss();
                break;
        }
    }


    private void getCourseDetail(final String courseId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/v3.3/course/detail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CourseDetailEntity courseDetailEntity = new Gson().fromJson(response, CourseDetailEntity.class);
                        // Gson maps the whole response body. On failure the server's message is
                        // shown and the views keep their layout text.
                        if (courseDetailEntity.success) {
                            courseResumeTv.setText(courseDetailEntity.data.getSubTitle());
                            courseTitleTv.setText(courseDetailEntity.data.getTitle());
                            periodTv.setText(courseDetailEntity.data.getPeriod() + "课时");
                            clickCountTv.setText("参与人数：" + courseDetailEntity.data.getClickCount());
                        } else {
                            ToastUtil.show(courseDetailEntity.message);
                        }
                        // Sent after setting the title so that initFragment reads the new title.
                        // The error listener sends the same message, so the fragments are built in
                        // every case.
                        mHandler.sendEmptyMessage(2);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandler.sendEmptyMessage(2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("courseId", courseId);
                return params;
            }
        };
        // The tag marks this request in the shared queue, which allows it to be cancelled by tag.
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    private void addCourse(String courseId) {
        Subscriber<VellalinBaseEntity> subscriber = new Subscriber<VellalinBaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("添加失败");
            }

            @Override
            public void onNext(VellalinBaseEntity s) {
                ToastUtil.show("添加成功");
                addToMyCourseBtn.setVisibility(View.GONE);
                EventBus.getDefault().postSticky(new EventBusManager.EBAddLesson());
            }
        };
        Subscription subscription = HttpMethods.getInstance().addCourse(subscriber, courseId);
        // Stored in the base class's compositeSubscription along with the other calls.
        compositeSubscription.add(subscription);
    }

    private void isMyPlan() {
        Subscriber<IsMyPlanEntity> subscriber = new Subscriber<IsMyPlanEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG, e.toString());
            }

            @Override
            public void onNext(IsMyPlanEntity entity) {
                // isData() is true when the course is already in the user's plan, so the add
                // button is hidden. Otherwise the button is shown. On error only a log line is
                // written and the visibility is left unchanged.
                if (entity.isData()){
                    addToMyCourseBtn.setVisibility(View.GONE);
                }else{
                    addToMyCourseBtn.setVisibility(View.VISIBLE);
                }
            }
        };
        Subscription subscription = HttpMethods.getInstance().isMyPlan(subscriber, courseId);
        compositeSubscription.add(subscription);
    }
}
