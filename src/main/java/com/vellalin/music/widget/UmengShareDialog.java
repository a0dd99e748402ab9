/*
 * Builds and shows a bottom-docked share sheet with WeChat, WeChat Moments, QQ and Qzone entries,
 * and sends a web-link share through the Umeng ShareAction API. A tap on an entry goes through
 * doShare, which picks between a share built from the caller's setTitle/setUrl values and one
 * built from string resources, optionally with live-room details. Both paths end in the static
 * showDialog, which wraps the link in a UMWeb with a thumbnail. Results come back to the shared
 * umShareListener, which only shows toasts. Set the title and URL before showShareDialog, because
 * they are read when an entry is tapped.
 */
package com.vellalin.music.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.vellalin.music.R;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Random;

/**
 * <p>Description: umeng分享</p>
 */
public class UmengShareDialog {

    private Context mContext;
    private Activity mActivity;
    private Dialog mDialog;
    /**
     * Caller-supplied share text and link; both must be non-empty for doShare to use them instead
     * of the resource defaults.
     */
    private String url, content;
   /**
    * Starts false; the live-room constructor makes it true, which turns on the nickname text and
    * the showid suffix on the link in share(SHARE_MEDIA).
    */
   private boolean isLive;


private   LiveRoomHome liveRoomHome;

    public UmengShareDialog(Activity activity, Context context, LiveRoomHome liveRoomHome) {
        this.mActivity = activity;
        this.mContext = context;
        this.liveRoomHome = liveRoomHome;
        isShowQrCode = false;
        // The field starts false, so this makes it true for dialogs built around a live room.
        isLive = !isLive;
    }


    public UmengShareDialog(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    /**
     * Controls only whether the QR-code row is visible in showShareDialog; no other code reads it.
     */
    boolean isShowQrCode = false;

    public UmengShareDialog(Activity activity, Context context, boolean showQrCode) {
        this.mActivity = activity;
        this.mContext = context;
        isShowQrCode = showQrCode;
    }

    /**
     * Returns this so calls can be chained, for example new UmengShareDialog(a,
     * c).setUrl(u).setTitle(t).showShareDialog().
     */
    public UmengShareDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public UmengShareDialog setTitle(String content) {
        this.content = content;
        return this;
    }

    /**
     * A null or empty title or URL drops the share to the resource-based overload, so setting only
     * one of the two has no effect.
     */
    private void doShare(SHARE_MEDIA value) {
        if (!TextUtils.isEmpty(this.content) && !TextUtils.isEmpty(this.url)) {
            share(value, this.content, this.url);
        } else {
            share(value);
        }
    }

    public void showShareDialog() {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.umeng_share_layout, null);
        // The dialog is a local and is not kept in mDialog, so only the click listener below can
        // dismiss it.
        final Dialog dialog = new Dialog(mActivity, R.style.umeng_share_dialog);
        dialog.setContentView(contentView);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.liveRoom_share_wechat_rl:
                        doShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.liveRoom_share_wxcircle_rl:
                        doShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.liveRoom_share_qq_rl:
                        doShare(SHARE_MEDIA.QQ);
                        break;
                    case R.id.liveRoom_share_qzone_rl:
                        doShare(SHARE_MEDIA.QZONE);
                        break;
                }
                // Runs after any click, including an id the switch does not match, so the sheet
                // closes whichever entry was tapped.
                dialog.dismiss();
            }
        };
        ViewGroup vgQzone = contentView.findViewById(R.id.liveRoom_share_qzone_rl);
        ViewGroup vgQQ = contentView.findViewById(R.id.liveRoom_share_qq_rl);
        ViewGroup vgWechat = contentView.findViewById(R.id.liveRoom_share_wechat_rl);
        ViewGroup vgWxCircle = contentView.findViewById(R.id.liveRoom_share_wxcircle_rl);
        RelativeLayout rlQrCode = contentView.findViewById(R.id.rl_qr_code);
        rlQrCode.setVisibility(isShowQrCode ? View.VISIBLE : View.GONE);
        vgQzone.setOnClickListener(listener);
        vgQQ.setOnClickListener(listener);
        vgWechat.setOnClickListener(listener);
        vgQQ.setOnClickListener(listener);
        vgWxCircle.setOnClickListener(listener);
        // Window settings are changed after show(); zero decor padding, full width and bottom
        // gravity make the sheet span the screen's lower edge.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    public static void replaceDialog(Context context){
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("分享中");
        dialog.setMessage("请等待...");
        // Both share overloads call this just before showDialog, so the global Config.OpenEditor
        // flag is false for every share started from this class.
        Config.OpenEditor = false;
    }

    private static final String[] shareTitles = {
            "星光琴坊-音乐教育在线互动平台",
            "星光琴坊-音乐教育在线互动平台"
    };

    public static void showDialog(SHARE_MEDIA share_media, Activity activity, String content, String url, UMImage image, UMShareListener umShareListener) {
        Random random = new Random();
        int index = random.nextInt(shareTitles.length - 1);
        String shareTitle = shareTitles[index];
        UMWeb umWeb;
        umWeb = new UMWeb(url);
        umWeb.setTitle(shareTitle);
        umWeb.setThumb(image);
        umWeb.setDescription(content);
        // The text, the thumbnail and the UMWeb link all go on one ShareAction, and the callback
        // reports the outcome for the chosen platform.
        new ShareAction(activity).setPlatform(share_media).withText(content).withMedia(image)
                .withMedia(umWeb)
                .setCallback(umShareListener).share();
    }

    private void share(SHARE_MEDIA platform) {
        StringBuilder sb = new StringBuilder();
        // The nickname text is used only when a room is present, its nickname is non-empty and
        // isLive is set; otherwise the fixed resource text is used.
        if (liveRoomHome !=null&& !TextUtils.isEmpty(liveRoomHome.nickname)&&isLive){
            sb.append(liveRoomHome.nickname).append("正在星光琴坊直播").append(" ");
        } else
            sb.append(mContext.getString(R.string.s_liveRoom_share_living_share_content));


        // For a live room, showid is appended straight to the base share URL from resources;
        // otherwise the base URL is used as is.
        String url1 = isLive?mContext.getString(R.string.s_liveRoom_share_living_share_url)+liveRoomHome.showid:mContext.getString(R.string.s_liveRoom_share_living_share_url);

        UMImage thumb =new UMImage(mActivity,mContext.getString(R.string.s_liveRoom_share_living_share_image));



        replaceDialog(mContext);

        showDialog(platform,mActivity,sb.toString(),url1,thumb,umShareListener);
    }

    private void share(SHARE_MEDIA platform, String title, String inviteCodeUrl) {
        UMImage thumb = new UMImage(mActivity, mContext.getString(R.string.s_liveRoom_share_living_share_image));
        replaceDialog(mContext);
        // The "" + prefix turns the title into a String even when it is null, although doShare
        // only calls this with a non-empty title.
        showDialog(platform, mActivity, "" + title, inviteCodeUrl, thumb, umShareListener);
    }

    /**
     * One instance serves every share from this dialog; onStart is left empty, and the other three
     * callbacks each show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show("分享失败：" + t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show("分享已取消");
        }
    };

}
