/*
 * Prepares a live lesson before broadcasting. On creation it wires the close, share and start
 * buttons, offers a two-entry resolution picker, prefills the title from shared preferences and
 * starts a camera preview through a push client. initData reads the lesson id from the launching
 * intent and opens the permission screen with request code 0, and a denied result closes the page.
 * Pressing start checks the title length, stores the title and requests a push URL for the lesson
 * id. When a URL comes back, it hands the URL, chat room URL, chosen resolution index and lesson
 * id to the push activity and leaves this one.
 */
package com.vellalin.music.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;
import com.vellalin.music.bean.LivePushEntity;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.PermissionsActivity;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.widget.UmengShareDialog;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;

public class LivePreparedActivity extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Maximum title length, compared with String.length() when start is pressed: a 16-character
     * title is refused with a toast, while one of 15 passes.
     */
    public static final int TITLE_LIMIT = 15; //标题最大字数
    /**
     * Lesson id from the intent extras, read in initData and stays null until then. It is used for
     * the push URL request, the share link and the extras sent to the push activity.
     */
    private String classId;
    private TXCloudVideoView mCaptureView;
    private ImageView close_iv;
    private EditText title_et;
    private LinearLayout share_btn_ll;
    private TextView start_live_tv;
    private Spinner spinner_res;

    //需要申请的权限
    protected String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };
    /**
     * Created in initLivePushVideo and applied to mLivePusher before the preview starts.
     */
    private TXLivePushConfig mLivePushConfig;
    /**
     * onResume and onPause call this without a null check, so it must be created before they run.
     */
    private TXLivePusher mLivePusher;
    private MaterialDialog livePushDialog;

    /**
     * Read in onClick together with isSinger to decide whether start may proceed.
     */
    private boolean isLive = false;

    /**
     * isSinger 是否是歌手，true-是，否则为粉丝
     */
    private boolean isSinger = true;
    /**
     * Index of the chosen resolution entry: 0 for 540P and 1 for 720P, in resList order. The
     * spinner listener updates it, and it is sent to the push activity as position_res.
     */
    private int positionRes = 0;
    private MaterialDialog noVerifyDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_live_start;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {

        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        close_iv = findView(R.id.close_iv);
        title_et = findView(R.id.title_et);
        share_btn_ll = findView(R.id.share_btn_ll);
        start_live_tv = findView(R.id.start_live_tv);
        spinner_res = findView(R.id.spinner_res);
        close_iv.setOnClickListener(this);
        start_live_tv.setOnClickListener(this);
        for (int i = 0; i < share_btn_ll.getChildCount(); i++) {
            View childAt = share_btn_ll.getChildAt(i);
            childAt.setOnClickListener(this);
        }
        List<String> resList = new ArrayList();
        resList.add("分辨率：540P");
        resList.add("分辨率：720P");
        // Each drop-down row is inflated fresh from its own layout. Its text is picked by position
        // to match resList, and it gets a white background.
        spinner_res.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_custom_item, resList) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_layout, null);
                CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.ctx_content);
                ctv.setText(position == 0 ? "分辨率：540P" : "分辨率：720P");
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                return view;
            }
        });
        // Selecting index 0 matches the initial value of positionRes.
        spinner_res.setSelection(0);
        spinner_res.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                positionRes = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //填充默认的公开课名称:SP 缓存
        String priwelcome = (String) SPUtils.get(mContext, "priwelcome", "");
        // Reloads the title that startLive saved on an earlier start and trims it. A missing or
        // empty value leaves the field blank.
        if (!TextUtils.isEmpty(priwelcome)) {
            title_et.setText(priwelcome.trim());
        }

        //初始化直播视频的控制项
        initLivePushVideo();
    }


    @Override
    protected void initData() {
        //获取公开课的ID
        classId = getIntent().getExtras().getString("classId");
        // Request code 0 is matched in onActivityResult, which closes this page if the permissions
        // are denied.
        checkAndRequestPermission();
    }

    private void checkAndRequestPermission() {
        PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
    }


    /**
     * Applies the push config first, then beauty and quality settings on the pusher, and then
     * starts drawing the camera preview into mCaptureView.
     */
    private void initLivePushVideo() {
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoResolution(3);

        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setBeautyFilter(3, 3);
        mLivePusher.setVideoQuality(2);//设置视频质量

        mLivePusher.startCameraPreview(mCaptureView);
    }


    /**
     * Builds the share text from the cached user name, falling back to a placeholder name, and
     * links to a page keyed by classId. It then opens the share dialog for the given platform, and
     * outcomes are reported to umShareListener.
     */
    public void share(SHARE_MEDIA shareMedia) {
        UMImage image = new UMImage(this, mContext.getString(R.string.s_liveRoom_share_living_share_image));
        String userName = (String) SPUtils.get(mContext, "username", "示例用户");
        String content = userName + "的公开课开始了......";
        String shareUrl = "http://share.example/live.html?classId=" + this.classId;
        UmengShareDialog.replaceDialog(this);
        UmengShareDialog.showDialog(shareMedia, this, content.toString(), shareUrl, image, umShareListener);
    }

    /**
     * Every callback body is empty, so share outcomes do not change this screen.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * 开始直播
     *
     * @param title 公开课的标题
     */
    private void startLive(String title) {
        //存缓存
        SPUtils.put(mContext, "priwelcome", title);
        //跳到 直播页面
        getVideoPushUrl(classId);
    }


    /**
     * Requests the push URL for the given lesson and keeps the subscription in
     * compositeSubscription. An error shows a toast and leaves the user on this page.
     */
    private void getVideoPushUrl(String classId) {
        Subscription subscription = HttpMethods.getInstance().getPushUrl(new Subscriber<LivePushEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show("获取直播流数据出错");
            }

            @Override
            public void onNext(LivePushEntity livePushEntity) {
                String pubUrl = livePushEntity.data.getLivePushUrl();
                String chatRoomUrl = livePushEntity.data.getChatRoomUrl();
                // An empty push URL does nothing: no page opens and no toast is shown.
                if (!TextUtils.isEmpty(pubUrl)) {
                    Bundle b = new Bundle();
                    b.putString("push_url", pubUrl);
                    b.putString("chatRoomUrl", chatRoomUrl);
                    b.putInt("position_res", positionRes);
                    b.putString("classId", classId);
                    jump2Activity(TXLivePushActivity.class, b);
                    // Runs after the push activity is launched, so this preparation page closes
                    // behind it.
                    onBackPressed();
                }
            }
        }, classId);
        compositeSubscription.add(subscription);
    }


    @Override
    public void onClick(View view) {
        // The four share icons map to four platforms. Every child of share_btn_ll was registered
        // as a click target, so a child whose id matches no case is ignored.
        switch (view.getId()) {
            case R.id.close_iv:
                onBackPressed();
                break;
            case R.id.wx_share_iv://微信
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.qq_share_iv://QQ
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone_share_iv://QQ空间
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.pyq_share_iv://朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.start_live_tv:
                // The title is not trimmed before the length check, so spaces count toward the
                // limit. startLive saves it untrimmed, and it is trimmed only when reloaded.
                String title = title_et.getText().toString();
                //校验标题字数是否合法
                if (title.length() > TITLE_LIMIT) {
                    ToastUtil.show(String.format(Locale.CHINA, "标题不能超过%d字！", TITLE_LIMIT));
                } else {
                    //校验是否符合手机授课的条件（认证 粉丝）
                    if (isSinger) {
                        startLive(title);
                    } else if (isLive) {
                        startLive(title);
                    } else {
                        ToastUtil.show("不能进入手机授课中！");
                    }
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the preview stopped in onPause. On the first resume this repeats the start made
        // in initLivePushVideo.
        mLivePusher.startCameraPreview(mCaptureView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops drawing the camera preview while the page is not in the foreground.
        mLivePusher.stopCameraPreview(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //权限被拒绝时关闭页面
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            // Ends this page when the permission screen opened in checkAndRequestPermission
            // reports the permissions as denied.
            finish();
        }
    }
}
