/*
 * Plays a live class stream for a viewer next to the class chat room, with a face panel and a
 * message box for sending chat. On create it reads the stored user and the intent's room and class
 * ids, asks for storage permission and builds the views. It then fetches the play and chat-room
 * URLs; that response starts playback and starts ChatSocketService, which delivers incoming
 * messages back through EventBus to getChatMessage. Every shown or received message is kept in
 * livePsuhInfos, and the adapter displays them unless chat is shielded, while a handler refreshes
 * the online viewer count every minute. The stream ends through stopPlay, and onDestroy stops the
 * service, the player, pending requests and the count timer.
 */
package com.vellalin.music.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.bean.LivePushEntity;
import com.vellalin.music.bean.user.UserInfoEntity;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.LogUtil;
import com.vellalin.music.core.utils.PermissionsActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ScaleUtil;
import com.vellalin.music.core.utils.SensitivewordFilter;
import com.vellalin.music.core.utils.SoftKeyboardStateHelper;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.live.adapter.FaceVPAdapter;
import com.vellalin.music.live.chat.ChatRoomLogic;
import com.vellalin.music.live.chat.LivePushChatRoomLogic;
import com.vellalin.music.live.entity.LivePushChatInfo;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.vellalin.music.service.ChatSocketService;
import com.vellalin.music.widget.KeyPreImeEditText;
import com.vellalin.music.widget.MTextView;
import com.vellalin.music.widget.UmengShareDialog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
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

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Serves as its own player listener through onPlayEvent, and as a layout listener on the root view
 * so that onLayoutChange can notice the soft keyboard opening or closing.
 */
public class LivePlayActivity extends Activity implements ITXLivePlayListener, View.OnLayoutChangeListener {
    private QuickAdapter<LivePushChatInfo> quickAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Requested through PermissionsActivity with request code 0. A denial comes back in
     * onActivityResult, which closes the screen.
     */
    protected String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Full chat history, including messages that arrived while chat was shielded. The shield
     * toggle refills the adapter from it. Nothing in this class removes entries.
     */
    private LinkedList<LivePushChatInfo> livePsuhInfos = new LinkedList<>();

    private RelativeLayout livePush_root;
    private LiveRoomHome liveRoomHomeEntity;
    private ImageView livePush_user_share_iv;
    private MaterialDialog materialDialog;
    private String roomId;
    private UmengShareDialog umengShareDialog;
    private ImageView livePush_user_edit_iv;
    private String classId;
    private ImageView livePush_user_userAvatar;
    private TextView livePush_user_name;
    private Context context;
    private TextView livePush_user_number;
    private MaterialDialog liveFinishDialog;
    private TXLivePlayer mLivePlayer;
    private ImageView livePush_user_close;
    private MaterialDialog closePushDialog;
    private String teacherName;
    private String liveUrl;
    private RecyclerView livePush_user_chatRecord;
    private KeyPreImeEditText livePush_msg_et;
    private RelativeLayout livePush_user_info_rl;
    private ImageView livePush_msg_image_face;
    protected LinearLayout livePush_face_viewpager_ll;
    private LinearLayout livePush_face_dots_container;
    protected ViewPager livePush_face_viewpager;
    /**
     * Face names that initChatFaceViewPager splits into pager pages.
     */
    private ArrayList<String> staticFacesList = RalsavexStaticVariable.chatFaceList;
    private ArrayList<View> views = new ArrayList<>();
    private UserInfoEntity userInfoEntity;
    private SensitivewordFilter sensitivewordFilter;
    private String chatRoomUrl;
    private TextView shield_msg;
    /**
     * While true, incoming messages are stored but not shown, and sendChatMsgAndFlyWord does
     * nothing.
     */
    private boolean isShieldMsg;
    private LinearLayout livePush_edit_include_id;
    private ImageView full_iv;
    private ImageView back;
    private TXCloudVideoView mPlayerView;
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();
    private TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
    /**
     * Toggled by full_iv. The adapter's convert reads it to pick the text colour and avatar
     * visibility, so every row is redrawn after each toggle.
     */
    private boolean isFullScreen;
    private TextView live_teacher_tv;
    private RelativeLayout ratio_layout;
    private TextView live_title_tv;
    private TextView student_num_tv;
    private boolean isStop = false;
    /**
     * Set by stopPlay so that onDestroy does not stop the player and destroy the video view a
     * second time.
     */
    private boolean isPlayStopped = false;
    private RelativeLayout rl_teacher_data;
    private RelativeLayout rl_title;
    private boolean isShow;
    /**
     * screenHeight feeds keyHeight, one third of it. A root-layout height change larger than
     * keyHeight is read as the keyboard appearing or disappearing. For example, a 1920 px display
     * gives a threshold of 640 px.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    private SoftKeyboardStateHelper softKeyboardStateHelper;

    /**
     * 监听ViewPager翻页的监听器
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < livePush_face_dots_container.getChildCount(); i++) {
                livePush_face_dots_container.getChildAt(i).setSelected(false);
            }
            livePush_face_dots_container.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_live_play);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // The subscription is sticky, so the last LiveRoomChatMessage posted before this
        // registration is delivered right away.
        EventBus.getDefault().register(this);
        String userStatus = (String) SPUtils.get(this, "user_status_json", "");
        // When nothing is stored under this key, userInfoEntity can end up null. sendMsg checks
        // for that before sending.
        userInfoEntity = new Gson().fromJson(userStatus, UserInfoEntity.class);
        sensitivewordFilter = new SensitivewordFilter(context);
        // The extras bundle must be present and carry roomId and classId. classId drives the play
        // URL, the share link and the viewer-count request.
        roomId = getIntent().getExtras().getString("roomId");
        classId = getIntent().getExtras().getString("classId");
        checkAndRequestPermission();
        mLivePlayer = new TXLivePlayer(LivePlayActivity.this);
        mLivePlayer.setPlayListener(LivePlayActivity.this);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;
        initView();
        initDialog();
        getLiveUrl(classId);
        getViewNums();
        mHandler.postDelayed(mRunnable, 1000 * 60);
    }

    protected void checkAndRequestPermission() {
        // Request code 0 is the one that onActivityResult checks.
        PermissionsActivity.startActivityForResult(LivePlayActivity.this, 0,PERMISSIONS);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        linearLayoutManager = new LinearLayoutManager(context);
        livePush_root = (RelativeLayout) findViewById(R.id.livePush_root);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.tx_video_view);
        mLivePlayer.setPlayerView(mPlayerView);
        livePush_user_share_iv = (ImageView) findViewById(R.id.livePush_user_share_iv);
        livePush_user_edit_iv = (ImageView) findViewById(R.id.livePush_user_edit_iv);
        livePush_user_userAvatar = (ImageView) findViewById(R.id.livePush_user_userAvatar);
        livePush_user_close = (ImageView) findViewById(R.id.livePush_user_close);
        livePush_msg_image_face = (ImageView) findViewById(R.id.livePush_msg_image_face);
        livePush_user_name = (TextView) findViewById(R.id.livePush_user_name);
        livePush_user_number = (TextView) findViewById(R.id.livePush_user_number);
        livePush_edit_include_id = (LinearLayout) findViewById(R.id.livePush_edit_include_id);
        livePush_user_info_rl = (RelativeLayout) findViewById(R.id.livePush_user_info_rl);

        livePush_face_viewpager_ll = (LinearLayout) findViewById(R.id.livePush_face_viewpager_ll);
        livePush_face_dots_container = (LinearLayout) findViewById(R.id.livePush_face_dots_container);
        livePush_face_viewpager = (ViewPager) findViewById(R.id.livePush_face_viewpager);
        // 设置事件监听器
        livePush_face_viewpager.addOnPageChangeListener(onPageChangeListener);
        livePush_msg_et = (KeyPreImeEditText) findViewById(R.id.livePush_msg_et);
        livePush_msg_et.setHint("一起来聊天吧！");

        full_iv = (ImageView) findViewById(R.id.full_iv);
        back = (ImageView) findViewById(R.id.back);
        ratio_layout = (RelativeLayout) findViewById(R.id.ratio_layout);
        rl_teacher_data = (RelativeLayout) findViewById(R.id.rl_teacher_data);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        live_teacher_tv = (TextView) findViewById(R.id.live_teacher_tv);
        live_title_tv = (TextView) findViewById(R.id.live_title_tv);
        student_num_tv = (TextView) findViewById(R.id.student_num_tv);
        initChatFaceViewPager();
        setClickListener();
        initChatRecord();
        initAdapter();
        // Seeds the chat with a rules notice from the assistant. Its avatar is empty, so convert
        // shows the logo drawable instead. This must run after initAdapter, because
        // setRecyclerViewData adds to quickAdapter.
        LivePushChatInfo livePushChatInfo = new LivePushChatInfo();
        livePushChatInfo.fusername = "直播助手";
        livePushChatInfo.message = "请遵守互联网直播服务管理规定，勿发布低俗涉黄言论，封面和直播低俗、暴露、吸烟等都将被封停账号。";
        livePushChatInfo.fuserAvatar = "";
        setRecyclerViewData(livePushChatInfo);
        shield_msg = (TextView) findViewById(R.id.shield_msg);
        shield_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shielding clears only the adapter and keeps livePsuhInfos. Unshielding adds the
                // whole history back, including messages that arrived during the shield.
                isShieldMsg = !isShieldMsg;
                if (isShieldMsg) {
                    quickAdapter.clear();
                    shield_msg.setText("解除屏蔽");
                    shield_msg.setTextColor(ContextCompat.getColor(context, R.color.colorMain));
                } else {
                    quickAdapter.addAll(livePsuhInfos);
                    shield_msg.setText("屏蔽聊天");
                    shield_msg.setTextColor(ContextCompat.getColor(context, R.color.grey_400));
                }
            }
        });
        // The screen starts in normal mode. The lecturer info bar and the close button appear only
        // in full screen.
        livePush_user_info_rl.setVisibility(View.GONE);
        livePush_user_close.setVisibility(View.GONE);
    }

    private void hideView(int visibility) {
        // Shows or hides the teacher-info and title bars together. Full screen hides them.
        rl_teacher_data.setVisibility(visibility);
        rl_title.setVisibility(visibility);
    }

    private void initChatRecord() {
        livePush_user_chatRecord = (RecyclerView) findViewById(R.id.livePush_user_chatRecord);
        // A temporary vertical manager. The first setRecyclerViewData call replaces it with
        // linearLayoutManager set to stack from the end.
        livePush_user_chatRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        livePush_user_chatRecord.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 设置点击事件监听器
     */
    private void setClickListener() {
        liveUrl = "http://share.example/live.html?classId=" + classId;
        livePush_user_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog is built on the first tap and reused afterwards. teacherName
                // stays null until the live-URL response arrives.
                if (umengShareDialog == null) {
                    umengShareDialog = new UmengShareDialog(LivePlayActivity.this, context, liveRoomHomeEntity);
                }
                umengShareDialog.setTitle(teacherName + "的公开课开始了......")
                        .setUrl(liveUrl)
                        .showShareDialog();
            }
        });
        livePush_user_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePushDialog.show();
            }
        });
        livePush_msg_image_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps between the face panel and the keyboard. The keyboard is hidden first, and
                // 200 ms later the panel is toggled. If the toggle left the panel gone, the
                // keyboard is shown again.
                InputUtil.hideSoftInputView(LivePlayActivity.this);
                livePush_msg_image_face.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatRoomLogic.goneOrShowFace(livePush_face_viewpager_ll);
                        if (livePush_face_viewpager_ll.getVisibility() == View.GONE) {
                            showSoftInputView(LivePlayActivity.this);
                        }
                    }
                }, 200);
            }
        });
        livePush_msg_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat list is hidden while typing. It returns through hideRecyclerRunnable,
                // or when onLayoutChange sees the keyboard close.
                livePush_user_chatRecord.setVisibility(View.GONE);
                InputUtil.hideSoftInputView(LivePlayActivity.this);
                if (livePush_face_viewpager_ll.getVisibility() == View.GONE) {
                    showSoftInputView(LivePlayActivity.this);
                }
            }
        });
        livePush_msg_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                livePush_user_chatRecord.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the edit text still gets focus
                // and the click listener above.
                return false;
            }
        });
        livePush_msg_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandle = false;
                // Only the IME send action is consumed. Any other action returns false and gets
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChatMsgAndFlyWord();
                    hideChatLayout();
                    isHandle = true;
                }
                return isHandle;
            }
        });
        full_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen stretches the video container to the parent with render mode 0 and
                // reveals the lecturer bar and close button. Normal mode restores a 260 dp
                // container with render mode 1.
                isFullScreen = !isFullScreen;
                if (isFullScreen) {
                    mLivePlayer.setRenderMode(0);
                    ratio_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    hideView(View.GONE);
                    full_iv.setImageResource(R.drawable.ic_fullscreen_exit_white_48dp);
                    livePush_user_info_rl.setVisibility(View.VISIBLE);
                    livePush_user_close.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                } else {
                    ratio_layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScaleUtil.dp2px(context, 260)));
                    hideView(View.VISIBLE);
                    full_iv.setImageResource(R.drawable.ic_fullscreen_white_48dp);
                    mLivePlayer.setRenderMode(1);
                    livePush_user_info_rl.setVisibility(View.GONE);
                    livePush_user_close.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                }
                // Rebinds every row so convert applies the colour and avatar visibility for the
                // new mode.
                quickAdapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns true when the input bar was visible, in which case the keyboard and face panel are
     * closed. It then scrolls to the newest message if there is one. It also restarts the 500 ms
     * timer that shows the chat list again. Removing the pending runnable first keeps only one
     * copy queued. Note that the local isShow here is not the field.
     */
    private boolean hideChatLayout() {
        boolean isShow = false;
        if (livePush_edit_include_id.getVisibility() == View.VISIBLE) {
            InputUtil.hideSoftInputView(LivePlayActivity.this);
            livePush_face_viewpager_ll.setVisibility(View.GONE);
            isShow = true;
        }
        if (quickAdapter.getData().size() != 0) {
            livePush_user_chatRecord.smoothScrollToPosition(quickAdapter.getItemCount() - 1);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(hideRecyclerRunnable);
        }
        mHandler.postDelayed(hideRecyclerRunnable, 500);
        return isShow;
    }

    /**
     * 显示软键盘
     *
     * @param activity
     */
    private void showSoftInputView(Activity activity) {
        // Hides the chat list and focuses the edit text before asking for the keyboard, so typed
        // text lands in the message box.
        livePush_user_chatRecord.setVisibility(View.GONE);
        livePush_msg_et.setFocusable(true);
        livePush_msg_et.requestFocus();

        InputUtil.showSoftInputView(activity);
    }

    /**
     * 初始化表情图标
     */
    private void initChatFaceViewPager() {
        // 获取页卡数
        int count = ChatRoomLogic.getPagerCount(staticFacesList);
        // 循环加入页卡
        for (int i = 0; i < count; i++) {
            views.add(ChatRoomLogic.viewPagerItem(LivePlayActivity.this, context, i, staticFacesList, livePush_msg_et));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            livePush_face_dots_container.addView(ChatRoomLogic.dotsItem(context, i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        livePush_face_viewpager.setAdapter(mVpAdapter);
        // 设置第一个高亮
        livePush_face_dots_container.getChildAt(0).setSelected(true);
    }

    private void initDialog() {
        // All dialogs are built once here and shown later. liveFinishDialog cannot be cancelled,
        // so its confirm button, which finishes the screen, is the only way out of it.
        // closePushDialog finishes on confirm, and cancel just closes it.
        materialDialog = new MaterialDialog.Builder(this)
                .title("正在加载")
                .content("请稍后..")
                .cancelable(false)
                .progress(true, 0).build();
        liveFinishDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("公开课结束,请观看其他公开课")
                .positiveText("确认")
                .negativeText("")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .build();
        closePushDialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("提示")
                .content("是否退出?")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).build();
    }

    /**
     * 获取直播地址并开始播放
     *
     * @param classId
     */
    private void getLiveUrl(String classId) {
        Subscriber<LivePushEntity> subscriber = new Subscriber<LivePushEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("throwable", e.toString());
            }

            @Override
            public void onNext(LivePushEntity pushEntity) {
                live_teacher_tv.setText(pushEntity.data.getLecturer());
                live_title_tv.setText(pushEntity.data.getTitle());
                chatRoomUrl = pushEntity.data.getChatRoomUrl();
                setSingerData(pushEntity);
                videoPlay(pushEntity.data.getPlayUrl());
                Intent intent = new Intent(LivePlayActivity.this, ChatSocketService.class);
                intent.putExtra("type", 0);
                intent.putExtra("chatRoomUrl", pushEntity.data.getChatRoomUrl());
                startService(intent);
            }
        };
        Subscription subscription = HttpMethods.getInstance().getLivePlayUrl(subscriber, classId);
        // Kept in compositeSubscription so that onDestroy's clear() unsubscribes a request that is
        // still pending.
        compositeSubscription.add(subscription);
    }


    private void videoPlay(String playUrl) {
        // Lets the player auto-adjust its cache time within the bounds 1 to 5 before starting the
        // stream.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1);
        mPlayConfig.setMaxAutoAdjustCacheTime(5);
        mLivePlayer.setConfig(mPlayConfig);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.startPlay(playUrl, 0);
        // Render mode 1 matches the normal, non-full-screen mode used by the full_iv toggle.
        mLivePlayer.setRenderMode(1);
    }

    /**
     * 给讲师填充数据
     *
     * @param liveRoomHome
     */
    private void setSingerData(LivePushEntity liveRoomHome) {
        teacherName = liveRoomHome.data.getLecturer();
        ImageShowUtil.getInstance().loadAvatarRound(this, livePush_user_userAvatar, liveRoomHome.data.getIcon());
        livePush_user_name.setText(liveRoomHome.data.getLecturer());
        // Shows "1人" until getViewNums returns the real count.
        livePush_user_number.setText(String.format("%s人", "1"));
    }

    /**
     * RecyclerView
     */
    private void initAdapter() {
        quickAdapter = new QuickAdapter<LivePushChatInfo>(this, R.layout.livepush_chat_record_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, LivePushChatInfo item) {
                // Uses the logo drawable when the sender has no avatar URL, and otherwise loads
                // the URL as a round avatar.
                ImageView message_avatar_iv = helper.getImageView(R.id.message_avatar_iv);
                if (TextUtils.isEmpty(item.fuserAvatar)) {
                    ImageShowUtil.getInstance().loadAvatarRound(context, message_avatar_iv, R.drawable.logo_mg);
                } else {
                    ImageShowUtil.getInstance().loadAvatarRound(context, message_avatar_iv, item.fuserAvatar);
                }
                MTextView livePushChat_content_tv = (MTextView) helper.getView(R.id.livePushChat_content_tv);
                livePushChat_content_tv.setTextColor(Color.WHITE);
                // Builds "name  :  message", with the message passed through
                // ChatRoomLogic.handler. For example, sender "A" and message "hi" become "A  :
                // hi" before the handler's processing.
                SpannableStringBuilder contentSSB = new SpannableStringBuilder();
                contentSSB.append(item.fusername);
                contentSSB.append("  ");
                contentSSB.append(":");
                contentSSB.append("  ");
                contentSSB.append(ChatRoomLogic.handler(context, item.message));
                livePushChat_content_tv.setMText(contentSSB);
                // Full screen uses white text with no avatar. Normal mode uses dark text and shows
                // the avatar.
                if (isFullScreen) {
                    livePushChat_content_tv.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    message_avatar_iv.setVisibility(View.GONE);
                } else {
                    livePushChat_content_tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlackBg));
                    message_avatar_iv.setVisibility(View.VISIBLE);
                }
            }
        };
        livePush_user_chatRecord.setAdapter(quickAdapter);
    }


    /**
     * EventBus事件接收
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getChatMessage(LiveRoomChatMessage event) {
        // Runs on the main thread, so it may update views. Only messages that handleChatMessage
        // marks isHandle are used. A message exactly equal to "THE LIVE IS OVER!!!!!!" ends
        // playback instead of being displayed.
        String message = event.chatMessage;
        LivePushChatInfo livePushChatInfo = LivePushChatRoomLogic.handleChatMessage(message);
        if (livePushChatInfo.isHandle) {
            if (livePushChatInfo.message.equals("THE LIVE IS OVER!!!!!!")) {
                stopPlay();
            } else {
                setRecyclerViewData(livePushChatInfo);
            }
        }
    }


    /**
     * 将聊天信息加集合中
     */
    private void setRecyclerViewData(LivePushChatInfo livePushChatInfo) {
        // Each message is stored in the history first, so unshielding can restore it. When
        // shielded, processing stops there. Otherwise the message is shown, the stack-from-end
        // manager is installed, and the list scrolls to the newest item.
        livePsuhInfos.add(livePushChatInfo);
        if (isShieldMsg) {
            return;
        }
        quickAdapter.add(livePushChatInfo);
        linearLayoutManager.setStackFromEnd(true);
        livePush_user_chatRecord.setLayoutManager(linearLayoutManager);
        livePush_user_chatRecord.smoothScrollToPosition(quickAdapter.getItemCount() - 1);
    }


    /**
     * 发送聊天信息和弹幕
     */
    public void sendChatMsgAndFlyWord() {
        // Nothing is sent while chat is shielded. The input is cleared and the keyboard and face
        // panel are closed only when sendMsg accepted the text.
        if (!isShieldMsg) {
            String s = livePush_msg_et.getText().toString();
            boolean b = sendMsg(s);
            if (b) {
                livePush_msg_et.setText("");
                LivePushChatRoomLogic.gonSoftInputAndFace(LivePlayActivity.this, livePush_face_viewpager_ll);
            }
        }

    }

    /**
     * 发送聊天消息
     *
     * @param chatContent
     */
    public boolean sendMsg(String chatContent) {
        // Returns true only once the text has been handed to ChatSocketService, not once any
        // server received it. The rules apply in order: empty text is refused, then the text is
        // passed through the sensitive-word filter, then a missing user is refused. Finally the
        // filtered text must be at most 50 characters, so 50 passes and 51 is refused. The service
        // gets type 1, chatType 1, id "0", the room URL and the filtered text.
        boolean isSendMsg = false;
        if (TextUtils.isEmpty(chatContent)) {
            ToastUtil.show("您还没有输入聊天内容！");
        } else {
            //检查当前聊天文字中的敏感字
            String newChatContent = ChatRoomLogic.testSenseWord(context, sensitivewordFilter, chatContent);
            int length = newChatContent.length();
            if (userInfoEntity == null) {
                ToastUtil.show("发送聊天内容出错，请重新登陆进入聊天室！");
            } else {
                UserInfoEntity.UserInfo user = userInfoEntity.data;
                if (null == user) {
                    ToastUtil.show("发送聊天内容出错，请重新登陆进入聊天室！");
                } else if (length > 50) {
                    ToastUtil.show("聊天内容不能超过50个字!");
                } else {
                    Intent intent = new Intent(this, ChatSocketService.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("id", "0");
                    intent.putExtra("chatRoomUrl", chatRoomUrl);
                    intent.putExtra("content", newChatContent);
                    startService(intent);
                    isSendMsg = true;
                }
            }
        }
        return isSendMsg;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On each ACTION_DOWN that InputUtil judges to lie outside the input bar, the chat layout
        // is closed. The event still goes on to normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = livePush_edit_include_id;
            if (InputUtil.isShouldHideKeyboardForLivePush(v, event)) {
                hideChatLayout();
            }
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause always pauses the player, so it is resumed on every resume. isStop is true only
        // when the screen went through onStop.
        mLivePlayer.resume();
        if (isStop) {
            isStop = !isStop;
        }
        livePush_root.addOnLayoutChangeListener(LivePlayActivity.this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resume() in onResume.
        mLivePlayer.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Flipped to true here and back to false in onResume.
        isStop = !isStop;
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so Back finishes the screen without showing closePushDialog.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request tagged "volley", the same tag getViewNums sets.
        VolleyUtil.getInstance().getmRequestQueue().cancelAll("volley");
        EventBus.getDefault().unregister(this);
        compositeSubscription.clear();
        // Clears the application's service flag and stops the chat service started from the
        // live-URL response.
        MyApplication.setServiceFlag(false);
        stopService(new Intent(this, ChatSocketService.class));
        // Skipped when stopPlay already stopped the player and destroyed the video view.
        if (!isPlayStopped) {
            mLivePlayer.stopPlay(true);
            mPlayerView.onDestroy();
        }
        if (mHandler != null) {
            // Ends the repeating viewer-count refresh.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Reached from the live-over chat message and from player event -2301. Each path shows the
     * finish dialog, whose confirm button finishes the screen.
     */
    private void stopPlay() {
        // Set before stopping so that onDestroy does not repeat the stop.
        isPlayStopped = true;
        mLivePlayer.stopPlay(true);
        mPlayerView.onDestroy();
        liveFinishDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a denial for request code 0 closes the screen. Any other result is ignored.
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }


    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // Only event -2301 is handled: it shows a toast and then stops playback. All other player
        // events are ignored.
        if (event == -2301) {
            ToastUtil.show("直播结束");
            stopPlay();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private void getViewNums() {
        // POSTs classId as a form parameter and expects JSON with a boolean "success" and a "data"
        // value. For example, {"success":true,"data":"12"} shows "12人" in both count labels.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/v3/live/openClass/onlineUserNum", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean isSuccess = obj.getBoolean("success");
                    if (isSuccess) {
                        // getString also accepts a numeric data value and turns it into text.
                        String viewNums = obj.getString("data");
                        livePush_user_number.setText(String.format("%s人", viewNums));
                        student_num_tv.setText(String.format("%s人", viewNums));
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
        // This tag lets onDestroy cancel the request if it is still queued.
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    /**
     * Created with the activity, so it posts to the main thread. Both the count refresh and
     * hideRecyclerRunnable run through it.
     */
    private final Handler mHandler = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes the count, then reschedules itself 60,000 ms later. Removing its own
            // pending copy first keeps at most one queued.
            getViewNums();
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            mHandler.postDelayed(this, 1000 * 60);
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares the root view's old and new bottom edge, and skips layouts where either value
        // is 0. A shrink larger than keyHeight (keyboard opening) is left alone. A growth larger
        // than keyHeight (keyboard closing) shows the chat list. For example, with keyHeight 640 a
        // bottom moving from 1100 to 1900 grows by 800 and shows the list.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // 软键盘收起后重新显示聊天记录
            livePush_user_chatRecord.setVisibility(View.VISIBLE);
        }
    }

    Runnable hideRecyclerRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after hideChatLayout to bring the chat list back once the input
            // closes.
            livePush_user_chatRecord.setVisibility(View.VISIBLE);
        }
    };
}
