/*
 * Plays a course video after fetching its play URL from the server, shows course details and
 * comments in two tabbed fragments, and counts the seconds watched. initData builds the fragment
 * adapter and reads the ids from the intent, and initViewAndEvent then uses both, so initData must
 * run first. A background thread posts a tick every second to the main-thread handler, which adds
 * one to time unless the activity is paused. upload sends the count on pause and before switching
 * videos. EventBus events from the fragments switch the playing video and save a watch-progress
 * record through the view model.
 */
package com.vellalin.music.ui.activity.teacher;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.MainActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.video.VideoInfoEntity;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.BaseFragmentAdapter;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.AppUtils;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.data.VideoWatchProgressEntity;
import com.vellalin.music.data.VideoWatchProgressViewModel;
import com.vellalin.music.data.ViewModelFactory;
import com.vellalin.music.service.UploadStudyHourService;
import com.vellalin.music.widget.xtablayout.XTabLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *       视频播放页面
 */

public class TXTeacherVideoActivity extends AbsBaseActivity implements TeacherCourseDetailFragment.IVideoTitleCallback{

    private XTabLayout tabLayout;
    private ViewPager pager;
    private BaseFragmentAdapter fragmentAdapter;
    private TeacherCourseDetailFragment teacherCourseDetailFragment;
    private TeacherCourseCommentFragment teacherCourseCommendFragment;
    private JCVideoPlayerStandard jcVideoPlayerStandard;
    private MaterialDialog loginTipDialog;
    /**
     * True when a non-empty access token is stored, and read once per initViewAndEvent;
     * getVideoUrl shows the login dialog instead of requesting a URL while it is false.
     */
    private boolean isLogin;
    private String teacherId = "";
    private String videoId;
    private String courseId;
    private String videoTitle;
    private String userUid;
    private String videoUrl;
    private String courseName;


    /**
     * Seconds counted for the current video; only the main-thread handler and switchVideoPlay
     * change it, so no locking is needed.
     */
    private int time = 0;
    /**
     * Volatile so the timing thread sees the write made in onDestroy and leaves its loop.
     */
    private volatile boolean stopRequested;
    private boolean paused;
    Timing timing = new Timing();
    private class Timing extends Thread implements Runnable {
        public void run() {
            // Runs until onDestroy sets stopRequested, sending a what=1 message about once a
            // second; the handler, not this thread, changes time.
            while (!stopRequested) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    VideoWatchProgressViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setStatusColor(R.color.colorTranslucent, 1);

        mViewModel = obtainViewModel(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_teacher_video;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        // Any non-empty stored token counts as logged in; the token itself is read again in
        // getParams when each request is built.
        isLogin = !TextUtils.isEmpty((String) SPUtils.get(mContext, "access_token", ""));
        initMaterialDialog();
        initVideoPlayWidget();
        tabLayout =
                (XTabLayout) findView(R.id.tab_layout);
        pager =
                (ViewPager) findView(R.id.pager);
        // fragmentAdapter is created in initData, so that call must already have run or the pager
        // gets a null adapter.
        pager.setAdapter(fragmentAdapter);
        // A limit of 2 keeps both tab fragments alive, so switchVideoPlay can call into the
        // comment fragment even while the detail tab is shown.
        pager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(pager);
    }

    private void initVideoPlayWidget() {
        jcVideoPlayerStandard = (JCVideoPlayerStandard) findView(R.id.video_view);
        getVideoUrl(videoId);
    }

    private void initMaterialDialog() {
        // The dialog can't be cancelled by back or an outside tap. Confirm opens MainActivity with
        // a flag naming this screen, and cancel has no callback of its own.
        loginTipDialog = new MaterialDialog.Builder(this)
                .cancelable(false).title("提示").content("请先到个人中心登录后观看")
                .positiveText("确认")
                .negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("fromTeacherVideoActivity",true);
                        jump2Activity(MainActivity.class,bundle);
                    }
                }).build();
    }

    @Override
    protected void initData() {
        teacherId = getIntent().getStringExtra("teacherId");
        videoId = getIntent().getStringExtra("videoId");
        // getExtras() is null when the intent carries no extras, so these calls need the caller to
        // have put at least one extra.
        videoTitle = getIntent().getExtras().getString("videoTitle");
        courseId = getIntent().getExtras().getString("courseId");
        boolean isPay = getIntent().getExtras().getBoolean("isPay");
        userUid = (String) SPUtils.get(mContext, "user_id", "");
        courseName = getIntent().getExtras().getString("courseName");
        SPUtils.put(mContext,"teacher_id",teacherId);
        // Both fragments get this same bundle, so they start with the same teacher, video, user,
        // course, title and isPay values.
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        bundle.putString("videoId", videoId);
        bundle.putString("userUid", userUid);
        bundle.putString("courseId", courseId);
        bundle.putString("videoTitle", videoTitle);
        bundle.putBoolean("isPay", isPay);
        teacherCourseDetailFragment =
                TeacherCourseDetailFragment.getInstance();
        teacherCourseDetailFragment.setArguments(bundle);
        teacherCourseCommendFragment =
                TeacherCourseCommentFragment.getInstance();
        teacherCourseCommendFragment.setArguments(bundle);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(teacherCourseDetailFragment);
        fragments.add(teacherCourseCommendFragment);

        List<String> titles = new ArrayList<>();
        titles.add("课程详情");
        titles.add("交流区");

        fragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), fragments, titles);
    }

    public static VideoWatchProgressViewModel obtainViewModel(FragmentActivity activity) {
        ViewModelFactory factory = ViewModelFactory.getInstance(activity.getApplication());
        // The provider is scoped to this activity, so repeated calls return the same view model
        // instance for as long as the activity lives.
        return ViewModelProviders.of(activity, factory).get(VideoWatchProgressViewModel.class);
    }

    private void getVideoUrl(final String videoId) {
        // When not logged in no request is sent, so videoUrl keeps its old value and the timer is
        // not started.
        if (!isLogin) {
            loginTipDialog.show();
        }else{
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://api1.example/v3/video/play",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                boolean isSuccess = jsonObject.getBoolean("success");
                                if (isSuccess) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    videoUrl = data.getString("url");
                                } else {
                                    videoUrl = "";
                                    String msg = jsonObject.getString("message");
                                    ToastUtil.show(msg);
                                }

                                // The thread is started only if it is not running yet, so later
                                // URL fetches keep using the same counting thread.
                                if (!timing.isAlive()) {
                                    timing.start();
                                }

                                jcVideoPlayerStandard.setUp(videoUrl, 0, TextUtils.isEmpty(videoTitle) ? "" : videoTitle);
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    jcVideoPlayerStandard.startButton.performClick();
                                }
                            } catch (JSONException e) {
                                // A reply that isn't the expected JSON is only logged, so the
                                // player and timer are left as they were.
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged; the player is not set up and no toast is
                    // shown.
                    LogUtil.e(TAG, error.toString());

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The token is read when Volley builds the body, and it is sent as a POST form
                    // field alongside the requested video id.
                    params.put("token", (String) SPUtils.get(mContext, "access_token", ""));
                    params.put("videoId", videoId);
                    return params;
                }
            };
            // The shared tag lets requests from this screen be cancelled together through the
            // shared queue.
            stringRequest.setTag("volley");
            VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
        }

    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled back itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting paused makes the handler drop ticks, so time spent in the background is not
        // counted; the count so far is uploaded right after playback is released.
        paused = true;
        JCVideoPlayer.releaseAllVideos();
        upload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counting resumes here, but playback is not restarted.
        paused = false;


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The timing thread sees this on its next loop check and exits within about a second.
        stopRequested = true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchVideoPlay(EventBusManager.EBVideoListClick ebVideoListClick) {
        // upload must run before time is reset and videoId replaced, so the seconds go to the old
        // video. For example, 45 ticks on video A sends "45" for A, and then counting restarts at
        // 0.
        upload();
        time = 0;
        videoId = ebVideoListClick.getVideoId();
        videoTitle = ebVideoListClick.getVideoTitle();
        switchFragment();
        // The detail tab is selected first, then both fragments are pointed at the new video
        // before its URL is requested.
        teacherCourseDetailFragment.switchVideoPlay(ebVideoListClick.getUserId(), ebVideoListClick.getVideoId());
        teacherCourseCommendFragment.refreshVideoCommentList(videoId);
        getVideoUrl(ebVideoListClick.getVideoId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getVideoInfoFromFragment(EventBusManager.EBVideoInfo videoInfoEntity) {
        VideoInfoEntity.VideoInfo videoInfo = videoInfoEntity.getVideoInfoEntity().data;

        // 保存数据库
        VideoWatchProgressEntity videoWatchProgressEntity = new VideoWatchProgressEntity();
        videoWatchProgressEntity.videoId = videoInfo.getId();
        videoWatchProgressEntity.courseId = courseId;
        videoWatchProgressEntity.poster = videoInfo.getPoster();
        videoWatchProgressEntity.videoName = videoInfo.getName();
        videoWatchProgressEntity.videoProgress = "0";
        videoWatchProgressEntity.teacherId = teacherId;
        // Holds whatever the last URL response set, which may be null or "" if that request has
        // not succeeded yet.
        videoWatchProgressEntity.videoUrl = videoUrl;
        videoWatchProgressEntity.time = AppUtils.getCurrentTimeFormat();
        videoWatchProgressEntity.lessonCount = videoInfoEntity.getLessonCount();
        // The list position stored elsewhere under ITEM_POSITION is used, with 0 when none was
        // saved.
        videoWatchProgressEntity.sequenceNumber = (int) SPUtils.get(mContext, "ITEM_POSITION", 0);
        videoWatchProgressEntity.courseName = courseName;
        saveVideoData(videoWatchProgressEntity);
    }

    private void switchFragment() {
        pager.setCurrentItem(0);
    }

    @Override
    public void getVideoUrl() {
        // Implements the fragment callback by fetching the URL again for the video currently held
        // in videoId.
        getVideoUrl(videoId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of each gesture hides the soft keyboard, and the event is still
        // passed on so views receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //在这里监听屏幕触摸事件，用来控制评论区的隐藏

            hideChatLayout();
        }

        return super.dispatchTouchEvent(ev);
    }

    private void hideChatLayout() {
        InputUtil.hideSoftInputView(this);
    }

    /**
     * Created with no explicit looper while the activity is built on the main thread, so ticks are
     * handled on the main thread, the same one that touches time and paused.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (paused) {
                        break;
                    }
                    // One tick adds one second, so 90 unpaused ticks make time 90.
                    time++;
                    LogUtil.i(TAG, "TIMING---" + time);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Nothing here resets time, so each upload sends the running total of seconds since the current
     * video started, as the server expects. For example, after 90 ticks it sends "90", and after 30
     * more it sends "120".
     */
    private void upload() {
        // switchVideoPlay resets time to 0 right after calling this, so each upload carries the
        // seconds counted since the current video was selected.
        UploadStudyHourService.startUploadStudyHourService(this, courseId, videoId, String.valueOf(time));
    }

    private void saveVideoData(VideoWatchProgressEntity videoWatchProgressEntity) {
        // The save runs on a new thread so the call doesn't block the main thread; no result comes
        // back to the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mViewModel.save(videoWatchProgressEntity);
            }
        }).start();
    }
}
