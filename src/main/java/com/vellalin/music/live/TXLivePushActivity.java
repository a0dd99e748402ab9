/*
 * Runs the teacher-side live broadcast screen. onCreate reads the push URL, chat-room URL and
 * classId from the launching intent, starts camera preview and streaming, and starts
 * ChatSocketService with a type 0 intent to join the chat room. Incoming chat arrives as sticky
 * LiveRoomChatMessage events on the main thread, is parsed and appended to a RecyclerView.
 * Outgoing chat goes back to the same service as type 1 intents. A Handler polls the viewer count
 * over Volley once a minute. onStop pauses the stream, onResume resumes it, and onDestroy cancels
 * requests, stops the service, stops pushing and ends polling.
 */
package com.vellalin.music.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.utils.CpuUtils;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ScaleUtil;
import com.vellalin.music.core.utils.SensitivewordFilter;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.live.adapter.FaceVPAdapter;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.chat.LivePushChatRoomLogic;
import com.vellalin.music.live.entity.LivePushChatInfo;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.vellalin.music.live.utils.BlurTransformation;
import com.vellalin.music.service.ChatSocketService;
import com.vellalin.music.widget.KeyPreImeEditText;
import com.vellalin.music.widget.MTextView;
import com.vellalin.music.widget.UmengShareDialog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app老师端
 * 直播界面
 */
public class TXLivePushActivity extends Activity implements ITXLivePushListener, View.OnLayoutChangeListener {

    /**
     * Push SDK object that owns camera capture and streaming. It is created in initLivePushVideo
     * and used by the camera, flash, lifecycle and rotation handlers, so none of those may run
     * before onCreate has finished.
     */
    private TXLivePusher mLivePusher;

    private TXCloudVideoView mCaptureView;
    /**
     * Kept as a field so that onPushEvent and onConfigurationChanged can change it and reapply it
     * with setConfig on the running pusher.
     */
    private TXLivePushConfig mLivePushConfig;
    private String pubUrl;
    private String chatRoomUrl;
    private int positionRes;
    /**
     * Set to true only when a non-empty push URL is given. blur reads it to keep the blurred
     * avatar backdrop invisible once streaming has begun.
     */
    private volatile boolean isStarting = false;
    private FrameLayout livePush_root;
    private RelativeLayout livePush_user_info_rl;
    private ImageView livePush_user_switching_iv;
    private ImageView livePush_user_flash_iv;
    private ImageView livePush_user_share_iv;
    private ImageView livePush_user_edit_iv;
    private ImageView livePush_blur_iv;
    private RecyclerView livePush_user_chatRecord;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout livepush_bottom_button_include_id;
    private LinearLayout livePush_edit_include_id;
    protected LinearLayout livePush_face_viewpager_ll;
    private KeyPreImeEditText livePush_msg_et;
    private ImageView livePush_user_userAvatar;
    private TextView livePush_user_name;
    private TextView livePush_user_number;
    private ImageView livePush_msg_image_face;
    private ImageView livePush_user_close;
    private UserInfoEntity userInfoEntity;
    /**
     * Mirror of the messages added to quickAdapter. Its size gives the last index that
     * setRecyclerViewData scrolls to.
     */
    private LinkedList<LivePushChatInfo> livePsuhInfos = new LinkedList<>();
    private QuickAdapter<LivePushChatInfo> quickAdapter;
    private MaterialDialog materialDialog;
    private SensitivewordFilter sensitivewordFilter;
    private Context context;
    /**
     * Flash state. It is flipped only when turnOnFlashLight reports success, so a failed call
     * leaves it as it was.
     */
    private boolean mFlashOn = false;
    private int screenHeight = 0;//屏幕高度
    /**
     * Derived in onCreate as screenHeight / 3; for example, a 1920-pixel screen gives 640.
     * onLayoutChange treats a change in the root's bottom edge larger than this as the keyboard
     * opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    protected ViewPager livePush_face_viewpager;
    private LinearLayout livePush_face_dots_container;
    /**
     * The face pages and their dots are both built from this shared list in initChatFaceViewPager.
     */
    private ArrayList<String> staticFacesList = RalsavexStaticVariable.chatFaceList;
    /**
     * One page view per face page, handed to FaceVPAdapter.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects the one at position. This relies on the container
            // holding one dot per page, which initChatFaceViewPager guarantees by adding a dot for
            // each page it builds.
            for (int j = 0; j < livePush_face_dots_container.getChildCount(); j++) {
                livePush_face_dots_container.getChildAt(j).setSelected(false);
            }
            livePush_face_dots_container.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private UmengShareDialog umengShareDialog;
    private LiveRoomHome liveRoomHomeEntity;
    private String classId;
    private String teacherName;
    private final Handler mHandler = new Handler();
    /**
     * Refreshes the viewer count, then reschedules itself 60000 ms later. Removing its own pending
     * callbacks first keeps at most one copy queued on mHandler. onDestroy removes it to end
     * polling.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
            getViewNums();
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            mHandler.postDelayed(this, 60000);
        }
    };
    private MaterialDialog closePushDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_live_push);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        //取得本地存贮的userInfo
        String userStatus = (String) SPUtils.get(this, "user_status_json", "");
        userInfoEntity = new Gson().fromJson(userStatus, UserInfoEntity.class);
        sensitivewordFilter = new SensitivewordFilter(this.context);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // Order matters here. initView must run first because initLivePushVideo and blur use the
        // views it looks up. getBundleValue must precede the push, chat-service and viewer-count
        // calls, which read pubUrl, chatRoomUrl and classId. initDialog must precede
        // initLivePushVideo, which dismisses materialDialog.
        initView();
        getBundleValue();
        initDialog();
        initLivePushVideo(pubUrl);
        httpGetRoomHomeForSinger();
        getViewNums();
        // The count is fetched right away by the call above; this schedules the first repeat 60 s
        // later, after which mRunnable keeps repeating every minute.
        mHandler.postDelayed(mRunnable, 1000 * 60);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        livePush_root = (FrameLayout) findViewById(R.id.livePush_root);
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);

        // Not attached in initChatRecord. setRecyclerViewData swaps it in with stack-from-end each
        // time a message arrives.
        linearLayoutManager = new LinearLayoutManager(this.context);

        livePush_blur_iv = (ImageView) findViewById(R.id.livePush_blur_iv);

        float screenHeightPixels = ScaleUtil.getScreenHeightPixels();
        // Stretches the backdrop to at least the full screen height in pixels so the blurred
        // avatar covers the screen.
        livePush_blur_iv.setMinimumHeight((int) screenHeightPixels);

        livePush_user_switching_iv = (ImageView) findViewById(R.id.livePush_user_switching_iv);
        livePush_user_flash_iv = (ImageView) findViewById(R.id.livePush_user_flash_iv);
        livePush_user_share_iv = (ImageView) findViewById(R.id.livePush_user_share_iv);
        livePush_user_edit_iv = (ImageView) findViewById(R.id.livePush_user_edit_iv);
        livePush_user_userAvatar = (ImageView) findViewById(R.id.livePush_user_userAvatar);
        livePush_user_close = (ImageView) findViewById(R.id.livePush_user_close);
        livePush_msg_image_face = (ImageView) findViewById(R.id.livePush_msg_image_face);

        livePush_user_name = (TextView) findViewById(R.id.livePush_user_name);
        livePush_user_number = (TextView) findViewById(R.id.livePush_user_number);

        livePush_user_info_rl = (RelativeLayout) findViewById(R.id.livePush_user_info_rl);

        livePush_edit_include_id = (LinearLayout) findViewById(R.id.livePush_edit_include_id);
        livePush_face_viewpager_ll = (LinearLayout) findViewById(R.id.livePush_face_viewpager_ll);
        livepush_bottom_button_include_id = (LinearLayout) findViewById(R.id.livepush_bottom_button_include_id);

        // FaceViewPager
        livePush_face_dots_container = (LinearLayout) findViewById(R.id.livePush_face_dots_container);
        livePush_face_viewpager = (ViewPager) findViewById(R.id.livePush_face_viewpager);
        // Keeps the dot selection in step with the visible face page.
        livePush_face_viewpager.addOnPageChangeListener(onPageChangeListener);

        livePush_msg_et = (KeyPreImeEditText) findViewById(R.id.livePush_msg_et);
        livePush_msg_et.setHint("一起来聊天吧！");
        // The keyboard's send action sends the text, then collapses the input bar. Returning true
        // consumes that action; any other action falls through to default handling.
        livePush_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChatMsgAndFlyWord();//发送消息
                    hideChatLayout();//隐藏聊天
                    return true;
                }
                return false;
            }
        });

        // Must come after livePush_msg_et and the dots container are looked up, because each face
        // page is given the edit text and the dots are added to that container.
        initChatFaceViewPager();

        setClickListener();
        initChatRecord();

        // Must follow initChatRecord, since it sets the adapter on the RecyclerView looked up
        // there.
        initAdapter();
    }

    private void initChatRecord() {
        livePush_user_chatRecord = (RecyclerView) findViewById(R.id.livePush_user_chatRecord);
        livePush_user_chatRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        livePush_user_chatRecord.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉滑动到边缘的效果
    }

    /**
     * 设置点击事件
     */
    private void setClickListener() {
        livePush_user_switching_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mLivePusher exists only after initLivePushVideo has run in onCreate.
                mLivePusher.switchCamera();
            }
        });
        livePush_user_flash_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of the current state. For example, with mFlashOn false it
                // asks for the light to turn on, and flips the flag only if the SDK returns true;
                // otherwise it shows a failure toast.
                if (mLivePusher.turnOnFlashLight(!(mFlashOn))) {
                    mFlashOn = !(mFlashOn);
                } else {
                    ToastUtil.show("打开闪光灯失败");
                }
            }
        });
        livePush_user_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share link carries classId from the launching intent. The dialog is built on
                // the first tap and reused afterwards, with its title and URL reset on every tap.
                String shareUrl = "http://share.musicapp.example/live.html?classId=" + classId;
                if (umengShareDialog == null) {
                    umengShareDialog = new UmengShareDialog(TXLivePushActivity.this, context, liveRoomHomeEntity);
                }
                umengShareDialog.setTitle(teacherName + "的公开课开始了......").setUrl(shareUrl).showShareDialog();
            }
        });
        livePush_user_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new non-cancelable confirm dialog is built on each tap. On confirm, the fixed
                // end-of-live text is sent through sendMsg and the activity finishes, which leads
                // to onDestroy's teardown.
                closePushDialog = new MaterialDialog.Builder(TXLivePushActivity.this).cancelable(false).title("提示").content("是否退出直播?").positiveText("确认").negativeText("取消").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sendMsg("THE LIVE IS OVER!!!!!!");//退出直播
                        finish();
                    }
                }).build();
                closePushDialog.show();
            }
        });
        livePush_user_edit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the bottom button bar for the input bar with the face panel hidden, then
                // focuses the edit text and opens the keyboard.
                livepush_bottom_button_include_id.setVisibility(View.GONE);
                livePush_edit_include_id.setVisibility(View.VISIBLE);
                livePush_face_viewpager_ll.setVisibility(View.GONE);
                showSoftInputView(TXLivePushActivity.this);
            }
        });
        livePush_msg_et.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the face panel when the text field is touched. Returning false lets the
                // edit text still handle the touch normally.
                ChatRoomLogic.goneFace(livePush_face_viewpager_ll);
                return false;
            }
        });
        livePush_msg_image_face.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard, then toggles the face panel 200 ms later. If the toggle
                // leaves the panel hidden, the keyboard is reopened, so repeated taps alternate
                // between the face panel and the keyboard.
                InputUtil.hideSoftInputView(TXLivePushActivity.this);
                livePush_msg_image_face.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatRoomLogic.goneOrShowFace(livePush_face_viewpager_ll);
                        if (livePush_face_viewpager_ll.getVisibility() == View.GONE) {
                            showSoftInputView(TXLivePushActivity.this);
                        }
                    }
                }, 200);
                return false;
            }
        });
    }

    /**
     * Collapses the input bar back to the button bar if it is open, and returns whether it did.
     * Either way it scrolls the chat to the last item and reshows the list 500 ms later through
     * hideRecyclerRunnable. Removing any pending run first means repeated calls reshow the list
     * only once.
     */
    private boolean hideChatLayout() {
        boolean isHideChat = false;
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            InputUtil.hideSoftInputView(TXLivePushActivity.this);
            livepush_bottom_button_include_id.setVisibility(View.VISIBLE);
            livePush_face_viewpager_ll.setVisibility(View.GONE);
            livePush_edit_include_id.setVisibility(View.GONE);
            isHideChat = true;
        }
        // The guard avoids scrolling to position -1 when there are no messages.
        if (quickAdapter.getData() != null && quickAdapter.getData().size() != 0) {
            livePush_user_chatRecord.smoothScrollToPosition(quickAdapter.getItemCount() - 1);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(hideRecyclerRunnable);
        }
        mHandler.postDelayed(hideRecyclerRunnable, 500);
        return isHideChat;
    }

    /**
     * Hides the chat list while typing. It comes back through hideChatLayout, or through
     * onLayoutChange when the keyboard closes.
     */
    private void showSoftInputView(Activity mActivity) {
        livePush_msg_et.setFocusable(true);
        livePush_msg_et.requestFocus();
        livePush_user_chatRecord.setVisibility(View.GONE);
        InputUtil.showSoftInputView(mActivity);
    }

    /**
     * @description 表情ViewPager初始化
     */
    private void initChatFaceViewPager() {
        // Builds one page and one 16x16-pixel dot for each page count, then marks the first dot
        // selected. getChildAt(0) therefore requires getPagerCount to return at least one.
        int size = ChatRoomLogic.getPagerCount(staticFacesList);
        for (int i = 0; i < size; i++) {
            views.add(ChatRoomLogic.viewPagerItem(this, context, i, staticFacesList, livePush_msg_et));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
            livePush_face_dots_container.addView(ChatRoomLogic.dotsItem(context, i), lp);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        livePush_face_viewpager.setAdapter(mVpAdapter);
        livePush_face_dots_container.getChildAt(0).setSelected(true);
    }

    /**
     * Reads the launch extras. pubUrl feeds the pusher, chatRoomUrl feeds both chat-service
     * intents, and classId feeds the share link and the viewer-count request.
     */
    private void getBundleValue() {
        Bundle bundle = this.getIntent().getExtras();
        pubUrl = bundle.getString("push_url");
        chatRoomUrl = bundle.getString("chatRoomUrl");
        positionRes = bundle.getInt("position_res");
        classId = bundle.getString("classId");
    }

    private void initDialog() {
        // Indeterminate, non-cancelable progress dialog. initLivePushVideo dismisses it when a
        // push URL is present.
        materialDialog = new MaterialDialog.Builder(this).title("正在加载").content("请稍后..").cancelable(false).progress(true, 0).build();
    }

    /**
     * With a non-empty URL, marks the push as starting, dismisses the loading dialog and hides the
     * backdrop. It then applies the config before preview starts, and registers this activity as
     * listener so that onPushEvent receives events before pushing begins.
     */
    private void initLivePushVideo(String pubUrl) {
        if (!TextUtils.isEmpty(pubUrl)) {
            isStarting = true;
            materialDialog.dismiss();
            livePush_blur_iv.setVisibility(View.GONE);
        }
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoResolution(3);
        mLivePushConfig.setTouchFocus(true);//手动聚焦
        mLivePushConfig.setFrontCamera(true);//默认前置摄像头
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setBeautyFilter(3, 3);
        mLivePusher.setVideoQuality(2);
        mLivePusher.startCameraPreview(mCaptureView);
        mLivePusher.setPushListener(this);
        //开始推流
        mLivePusher.startPusher(pubUrl);
    }

    /**
     * @method 高斯模糊显示用户头像
     */
    protected void blur(String imageUrl) {
        // When isStarting is true, the backdrop stays INVISIBLE; otherwise it is shown. The blur
        // transform is added only when the first CPU-architecture entry is "ARM" or "INTEL"; other
        // architectures get the plain image. The SimpleTarget sets the loaded drawable straight
        // into livePush_blur_iv.
        livePush_blur_iv.setVisibility(isStarting ? View.INVISIBLE : View.VISIBLE);
        DrawableRequestBuilder<String> requestBuilder = Glide.with(this).load(imageUrl).placeholder(R.drawable.mogu_loading).error(R.drawable.mogu_loading);
        Object[] cpuArchitecture = CpuUtils.getInstance().getCpuArchitecture();
        if ("ARM".equals(cpuArchitecture[0]) || "INTEL".equals(cpuArchitecture[0])) {
            requestBuilder.bitmapTransform(new BlurTransformation(this, 10, 2));
        }
        requestBuilder.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                livePush_blur_iv.setImageDrawable(resource);
            }
        });
    }

    /**
     * 显示老师信息并启动聊天服务
     */
    private void httpGetRoomHomeForSinger() {
        // Reparses the same stored user JSON as onCreate into a local that shadows the field. It
        // fills the header and backdrop from it, then starts ChatSocketService with type 0 and the
        // chat-room URL; sendMsg uses type 1 instead.
        String userInfoStr = (String) SPUtils.get(this, "user_status_json", "");
        UserInfoEntity userInfoEntity = new Gson().fromJson(userInfoStr, UserInfoEntity.class);
        setSingerData(userInfoEntity);
        blur(userInfoEntity.data.getAvatar());
        Intent intent = new Intent(this, ChatSocketService.class);
        intent.putExtra("type", 0);
        intent.putExtra("chatRoomUrl", chatRoomUrl);
        startService(intent);
    }

    private void setSingerData(UserInfoEntity userInfoEntity) {
        teacherName = userInfoEntity.data.getNickname();
        livePush_user_info_rl.setVisibility(View.VISIBLE);
        ImageShowUtil.getInstance().loadAvatarRound(this, livePush_user_userAvatar, userInfoEntity.data.getAvatar());
        livePush_user_name.setText(teacherName);
        // The viewer count shows "0人" until a getViewNums response replaces it.
        livePush_user_number.setText("0人");
    }

    private void initAdapter() {
        // Only type 1 items get text: the sender name, two spaces, a colon, two more spaces, then
        // the message passed through ChatRoomLogic.handler. Other types set nothing on the row.
        quickAdapter = new QuickAdapter<LivePushChatInfo>(this, R.layout.livepush_chat_record_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, LivePushChatInfo item) {
                MTextView livePushChat_content_tv = helper.getView(R.id.livePushChat_content_tv);
                livePushChat_content_tv.setTextColor(Color.WHITE);
                RelativeLayout view = helper.getView(R.id.livePushChat_item);
                SpannableStringBuilder contentSSB = new SpannableStringBuilder();
                switch (item.type) {
                    case 1:
                        contentSSB.append(item.fusername);
                        contentSSB.append(" ");
                        contentSSB.append(" ");
                        contentSSB.append(":");
                        contentSSB.append("  ");
                        contentSSB.append(ChatRoomLogic.handler(context, item.message));
                        livePushChat_content_tv.setMText(contentSSB);
                        break;
                    default:
                        break;
                }
            }
        };
        livePush_user_chatRecord.setAdapter(quickAdapter);
    }

    /**
     * Reshows the chat list. hideChatLayout posts it after a 500 ms delay.
     */
    Runnable hideRecyclerRunnable = new Runnable() {
        @Override
        public void run() {
            livePush_user_chatRecord.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Sticky main-thread subscriber. Each LiveRoomChatMessage, including the latest one posted
     * before registration, is parsed by LivePushChatRoomLogic and appended to the list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getChatMessage(LiveRoomChatMessage event) {
        String message = event.chatMessage;
        LivePushChatInfo livePushChatInfo = LivePushChatRoomLogic.handleChatMessage(message);
        setRecyclerViewData(livePushChatInfo);
    }


    /**
     * 设置recyclerView
     */
    private void setRecyclerViewData(LivePushChatInfo livePushChatInfo) {
        // Adds the message to both the mirror list and the adapter so their sizes match. It then
        // attaches linearLayoutManager with stack-from-end and scrolls to the new last index; for
        // example, the third message scrolls to position 2.
        livePsuhInfos.add(livePushChatInfo);
        quickAdapter.add(livePushChatInfo);
        linearLayoutManager.setStackFromEnd(true);
        livePush_user_chatRecord.setLayoutManager(linearLayoutManager);
        livePush_user_chatRecord.smoothScrollToPosition(livePsuhInfos.size() - 1);
    }

    /**
     * 发送消息
     */
    public void sendChatMsgAndFlyWord() {
        // Clears the input and hides the keyboard and face panel only when sendMsg accepts the
        // text. On rejection the text stays so the user can edit it.
        String content = livePush_msg_et.getText().toString();
        boolean isTrue = sendMsg(content);
        if (isTrue) {
            livePush_msg_et.setText("");
            LivePushChatRoomLogic.gonSoftInputAndFace(this, livePush_face_viewpager_ll);
        }

    }

    /**
     * Rejects empty text with a toast. Otherwise it filters sensitive words and checks the length
     * of the filtered text, so 51 filtered characters gives a toast and false. Accepted text goes
     * to ChatSocketService as a type 1 intent with chatRoomUrl. Only that path returns true.
     */
    public boolean sendMsg(String chatContent) {
        boolean isTrue = false;
        if (TextUtils.isEmpty(chatContent)) {
            ToastUtil.show("您还没有输入聊天内容！");
        } else {
            String filterText = ChatRoomLogic.testSenseWord(context, sensitivewordFilter, chatContent);
            if (filterText.length() > 50) {
                ToastUtil.show("聊天内容不能超过50个字!");
            } else {
                Intent intent = new Intent(this, ChatSocketService.class);
                intent.putExtra("type", 1);
                intent.putExtra("chatType", 1);
                intent.putExtra("id", "0");
                intent.putExtra("content", filterText);
                intent.putExtra("chatRoomUrl", chatRoomUrl);
                startService(intent);
                isTrue = true;
            }
        }
        return isTrue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN, and only when InputUtil reports the touch should hide the input
        // bar, is the chat layout collapsed. The event is always passed to super so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = livePush_edit_include_id;
            if (InputUtil.isShouldHideKeyboardForLivePush(v, ev)) {
                hideChatLayout();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Same confirm flow as the close button: on confirm, the end-of-live text is sent and the
        // activity finishes.
        this.closePushDialog = new MaterialDialog.Builder(this).cancelable(false).title("提示").content("是否退出直播?").positiveText("确认").negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        sendMsg("THE LIVE IS OVER!!!!!!");//退出直播
                        finish();
                    }
                }).build();
        this.closePushDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the preview and stream paused in onStop, and registers this activity as the
        // root's layout listener for keyboard detection in onLayoutChange.
        mCaptureView.onResume();
        mLivePusher.resumePusher();
        livePush_root.addOnLayoutChangeListener(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Preview and push are paused here rather than in onPause, so they keep running while the
        // activity is only partly covered.
        mCaptureView.onPause();
        mLivePusher.pausePusher();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending viewer-count requests tagged "volley" so no late response touches
        // destroyed views. It then clears the service flag, stops the chat service, stops pushing
        // and removes mRunnable to end polling.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
        EventBus.getDefault().unregister(this);
        MyApplication.setServiceFlag(false);
        stopService(new Intent(this, ChatSocketService.class));
        this.stopRtmpPublish();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public void stopRtmpPublish() {
        if (mLivePusher != null) {
            // Stops the preview and stream, then detaches the listener so no further onPushEvent
            // callbacks arrive.
            mLivePusher.stopCameraPreview(true);
            mLivePusher.stopPusher();
            mLivePusher.setPushListener(null);
        }
    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // Negative events are errors. The three codes matched here show a network,
        // camera-permission or microphone-permission toast and keep the screen open. Any other
        // negative code shows the SDK's EVT_DESCRIPTION, pauses the view and finishes the
        // activity.
        if (event < 0) {
            if (event == -1307) {
                ToastUtil.show("网络断开，请检查网络");
            } else if (event == -1301) {
                ToastUtil.show("请打开摄像头权限");
            } else if (event == -1302 || event == -1311) {
                ToastUtil.show("请打开麦克风权限");
            } else {
                ToastUtil.show(bundle.getString("EVT_DESCRIPTION"));
                mCaptureView.onPause();
                finish();
            }
        }
        // 收到事件1103时降低分辨率与码率并重设编码方式
        if (event == 1103) {
            // The new settings take effect on the running pusher through setConfig. This check
            // runs independently of the error branch above.
            mLivePushConfig.setVideoResolution(2);
            mLivePushConfig.setVideoBitrate(700);
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Maps display rotation to a home-orientation value: 0° gives 1, 90° gives 0 and 270°
        // gives 2. 180° hits the default branch and keeps the initial 1. Render rotation is reset
        // to 0, and the config is reapplied each time.
        int mobileRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        int pushRotation = 1;
        switch (mobileRotation) {
            case Surface.ROTATION_0:
                pushRotation = 1;
                break;
            case Surface.ROTATION_90:
                pushRotation = 0;
                break;
            case Surface.ROTATION_270:
                pushRotation = 2;
                break;
            default:
                break;
        }
        mLivePusher.setRenderRotation(0);
        mLivePushConfig.setHomeOrientation(pushRotation);
        mLivePusher.setConfig(mLivePushConfig);
    }

    private void getViewNums() {
        // POSTs classId as a form parameter. When "success" is true, the "data" string is shown
        // with "人" appended, so "12" becomes "12人". JSON errors are only printed and network
        // errors are ignored, leaving the last count on screen. The tag lets onDestroy cancel the
        // request.
        String onlineUrl = "http://api.musicapp.example/v3/live/openClass/onlineUserNum";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, onlineUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean isSuccess = obj.getBoolean("success");
                    if (isSuccess) {
                        String viewNums = obj.getString("data");
                        livePush_user_number.setText(viewNums + "人");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("classId", classId);
                return map;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares the root's old and new bottom edges; a zero on either side is skipped. A shrink
        // greater than keyHeight counts as the keyboard opening, and nothing is done. A growth
        // greater than keyHeight counts as it closing, and the chat list is reshown. With
        // keyHeight 640, going from 1200 to 1920 (720) counts, but 1280 to 1920 (exactly 640) does
        // not.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
            //软键盘弹起
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
            //软键盘关闭
            livePush_user_chatRecord.setVisibility(View.VISIBLE);
        }
    }
}
