/*
 * Shows a camera preview before a broadcast starts and lets the user edit a title, switch camera
 * or flash, share a link and ask the server to start the live. On load it fills the title from
 * preferences and starts a preview using the camera facing held in the shared LivePushDataCache,
 * which the camera and flash buttons also update. When the server answers status "1", the title is
 * saved, preview and publishing are stopped, the anchor push screen is launched and this screen
 * closes. The previewHandedOver flag keeps onDestroy from stopping the preview a second time after
 * that hand-over.
 */
package com.vellalin.music.ui.activity.livepush;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import cn.nodemedia.LivePublisher;

import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.live.LivePushLogic;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.ShareUtils;
import com.vellalin.music.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Locale;

public class LiveStartActivity extends BaseActivity implements View.OnClickListener {
    public static final File DIR_CAM_IMG = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    private SurfaceView previewSurface;
    private ImageView closeButton;
    private EditText titleEdit;
    private ImageView changeCameraButton;
    private ImageView beautyButton;
    private ImageView changeFlashButton;
    private TextView startLiveButton;
    private LinearLayout shareLayout;
    /**
     * Shared cache instance; cameraFacing and flashMode are toggled between 0 and 1 here, and
     * cameraFacing 1 is treated as the front camera by the flash check.
     */
    private LivePushDataCache liveConfig;
    private Activity activity;
    /**
     * Becomes true only on a successful start reply, after the preview has already been stopped
     * here, so onDestroy skips its own stopPreview.
     */
    private boolean previewHandedOver;

    /**
     * 开始直播
     */
    private void requestStartLive(final String title) {
        // Only status "1" counts as success; any other status shows the server's info text and
        // leaves the preview running so the user can try again.
        ApiSubscriber subscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                // The cast assumes the model emits RalsavexBaseEntity; any other type would throw
                // ClassCastException here.
                RalsavexBaseEntity ralsavexBaseEntity = (RalsavexBaseEntity) object;
                LogUtils.debug("SubscriberAdapter", "onNext() called with: ralsavexBaseEntity = [" + ralsavexBaseEntity.info + "]--[" + ralsavexBaseEntity.status + "]");
                String status = ralsavexBaseEntity.status;
                if ("1".equals(status)) {
                    // 保存welcome备注
                    PreferenceUtils.put(activityContext, "priwelcome", title);
                    // Preview and publishing are stopped before the anchor screen opens, because
                    // that screen initialises LivePublisher again and starts its own preview on
                    // another surface.
                    LivePublisher.stopPreview();
                    LivePublisher.stopPublish();
                    previewHandedOver = true;
                    ActivityLauncher.startActivity(activityContext, VideoLivePushAnchorActivity.class);
                    // Leaves this screen through the back path once the anchor screen has been
                    // launched.
                    onBackPressed();
                } else {
                    ToastUtils.show(ralsavexBaseEntity.info);
                }
            }
        };
        subscription = RoomModel.getInstance().startLive(subscriber, title);
    }

    /**
     * 初始化预览
     */
    private void initPreview() {
        LivePublisher.init(this);
        // The display rotation keeps the preview aligned with the current orientation, and
        // cameraFacing opens the camera last chosen here; liveConfig must already be set when this
        // runs.
        LivePublisher.startPreview(previewSurface, getWindowManager().getDefaultDisplay().getRotation(), liveConfig.cameraFacing);
    }

    private UMShareListener shareListener = new UMShareListener() {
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
     * 分享直播
     */
    public void shareTo(SHARE_MEDIA share_media) {
        // Image, text and link all come from string resources, so every platform gets the same
        // content and only the target platform differs.
        UMImage umImage = new UMImage(activity, activityContext.getString(R.string.s_liveRoom_share_living_share_image));
        StringBuilder shareContent = new StringBuilder();
        shareContent.append(activityContext.getString(R.string.s_liveRoom_share_living_share_content));
        String shareUrl = activityContext.getString(R.string.s_liveRoom_share_living_share_url);
        ShareUtils.init(activity);
        ShareUtils.share(share_media, activity,
                shareContent.toString(), shareUrl, umImage, shareListener);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_live_start);
        liveConfig = LivePushDataCache.getInstance();
        activity = this;
    }

    @Override
    protected void findViews() {
        closeButton = (ImageView) findViewById(R.id.close_iv);
        previewSurface = (SurfaceView) findViewById(R.id.cover_iv);
        titleEdit = (EditText) findViewById(R.id.title_et);
        changeCameraButton = (ImageView) findViewById(R.id.change_camera_iv);
        beautyButton = (ImageView) findViewById(R.id.pretty_iv);
        changeFlashButton = (ImageView) findViewById(R.id.change_flash_iv);
        shareLayout = (LinearLayout) findViewById(R.id.share_btn_ll);
        startLiveButton = (TextView) findViewById(R.id.start_live_tv);
    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        changeFlashButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        // Every child of the share row gets this listener; onClick dispatches by id, so a child
        // whose id is not in the switch falls to default and does nothing.
        for (int i = 0; i < shareLayout.getChildCount(); i++) {
            shareLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        // 读取上次保存的标题
        String welcome = (String) PreferenceUtils.get(activityContext, "priwelcome", "");
        // The empty default means no title has been saved yet, in which case the field keeps its
        // layout text.
        if (!TextUtils.isEmpty(welcome)) {
            titleEdit.setText(welcome.trim());
        }
        // 初始化闪光灯状态
        changeFlashButton.setTag(Boolean.FALSE);
        initPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.close_iv:
                onBackPressed();
                break;

            // 切换摄像头
            case R.id.change_camera_iv:
                LivePushLogic.switchCamera(changeFlashButton);
                // 这里只能给0和1
                liveConfig.cameraFacing = liveConfig.cameraFacing == 0 ? 1 : 0;
                break;

            // 切换闪光灯
            case R.id.change_flash_iv:

                // 前置不允许切换闪光灯
                if (liveConfig.cameraFacing == 1) {
                    ToastUtils.showResource(R.string.s_livePush_noSupport_flash);
                    break;
                }
                LivePushLogic.switchFlash(changeFlashButton);
                liveConfig.flashMode = liveConfig.flashMode == 0 ? 1 : 0;
                break;

            // 微信好友分享
            case R.id.wx_share_tv:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;

            // 微信朋友圈分享
            case R.id.pyq_share_tv:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            // QQ空间分享
            case R.id.qzone_share_tv:
                shareTo(SHARE_MEDIA.QZONE);
                break;

            // QQ好友分享
            case R.id.qq_share_tv:
                shareTo(SHARE_MEDIA.QQ);
                break;

            // 开始直播
            case R.id.start_live_tv:
                String title = titleEdit.getText().toString();
                // Length counts Java chars, so a 15-character title passes and a 16-character one
                // is refused; an empty title is not blocked and is sent as is.
                if (title.length() > 15) {
                    ToastUtils.show(String.format(Locale.CHINA, "标题不能超过%d字！", 15));
                    break;
                }
                requestStartLive(title);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // After a successful start the preview was already stopped in the reply handler, so it is
        // stopped here only when the user leaves without starting.
        if (!previewHandedOver) {
            LivePublisher.stopPreview();
        }
        super.onDestroy();
    }
}
