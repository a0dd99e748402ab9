/*
 * Fills a bottom dialog with the current room host's profile from the LiveRoomSession singleton
 * and offers four actions: public chat, private chat, gift and report. initView binds the views
 * that initData fills and initListener wires. Every action first requires a stored access token.
 * The chat and gift actions call back into the host activity through the LiveRoomActionListener
 * captured in onAttach, then dismiss the dialog.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.session.LiveRoomSession;
import com.vellalin.music.live.entity.LiveRoomHome;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.ImageLoader;
import com.ralsavex.widget.CustomLevelProgressView;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.ReportActivity;
import com.vellalin.music.ui.fragment.liveroom.LiveRoomActionListener;

public class ArchiveDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {

    public static final String TAG = "ArchiveDialogFragment";
    /**
     * View references are bound in initView, and both initData and initListener dereference them,
     * so initView must run first.
     */
    private ImageView archive_avatar_iv;
    private TextView archive_username_tv;
    private CustomLevelProgressView archive_rich_lpv;
    private CustomLevelProgressView archive_singer_lpv;
    private TextView archive_guoguo_num_tv;
    private TextView archive_fans_num_tv;
    private TextView archive_live_time_tv;
    private TextView archive_notice_tv;
    private ImageView archive_talk_iv;
    private ImageView archive_whisper_iv;
    private ImageView archive_gift_iv;
    private ImageView archive_report_iv;

    private LiveRoomActionListener mListener;

    /**
     * Applies the BottomDialog style before the dialog is created. No arguments are passed,
     * because the data comes from the session.
     */
    public static ArchiveDialogFragment newInstance() {
        ArchiveDialogFragment fragment = new ArchiveDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_archive;
    }

    @Override
    protected void initData() {
        // When the session has no room data, the views keep whatever the layout gives them.
        LiveRoomHome liveRoomHome = LiveRoomSession.getInstance().liveRoomHome;

        if (liveRoomHome != null) {
            archive_username_tv.setText(liveRoomHome.nickname);
            // richlevel and singerlevel are parsed unchecked; an empty or
            // non-numeric value throws NumberFormatException and the remaining views stay
            // unfilled. Only richLevelRatio and singerLevelRatio are guarded.
            archive_rich_lpv.setLevel(Integer.parseInt(liveRoomHome.richlevel));
            // An empty ratio is passed as -1 instead of being parsed; a ratio such as "45" is
            // passed as 45.
            if (TextUtils.isEmpty(liveRoomHome.richLevelRatio)){
                archive_rich_lpv.setLevelRatio(-1);
            }else{

                archive_rich_lpv.setLevelRatio(Integer.parseInt(liveRoomHome.richLevelRatio));
            }
            archive_singer_lpv.setLevel(Integer.parseInt(liveRoomHome.singerlevel));
            if (TextUtils.isEmpty(liveRoomHome.singerLevelRatio)){
                archive_singer_lpv.setLevelRatio(-1);
            }else{
                archive_singer_lpv.setLevelRatio(Integer.parseInt(liveRoomHome.singerLevelRatio));
            }
            archive_guoguo_num_tv.setText(liveRoomHome.liveflower);
            archive_fans_num_tv.setText(liveRoomHome.livefollow);
            archive_live_time_tv.setText(liveRoomHome.live_time_text);
            // The notice keeps its layout text unless pubwelcome has content, in which case the
            // label 公告 is prefixed, e.g. "hi" becomes "公告：hi".
            if (!TextUtils.isEmpty(liveRoomHome.pubwelcome)) {
                archive_notice_tv.setText(String.format("公告：%s",liveRoomHome.pubwelcome));
            }
            ImageLoader.getInstance().displayImage(getContext(),archive_avatar_iv,liveRoomHome.avatar);
        }
    }

    @Override
    protected void initListener() {
        archive_talk_iv.setOnClickListener(this);
        archive_whisper_iv.setOnClickListener(this);
        archive_gift_iv.setOnClickListener(this);
        archive_report_iv.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        archive_avatar_iv = (ImageView) view.findViewById(R.id.archive_avatar_iv);
        archive_username_tv = (TextView) view.findViewById(R.id.archive_username_tv);
        archive_rich_lpv = (CustomLevelProgressView) view.findViewById(R.id.archive_rich_lpv);
        archive_singer_lpv = (CustomLevelProgressView) view.findViewById(R.id.archive_singer_lpv);
        archive_guoguo_num_tv = (TextView) view.findViewById(R.id.archive_guoguo_num_tv);
        archive_fans_num_tv = (TextView) view.findViewById(R.id.archive_fans_num_tv);
        archive_live_time_tv = (TextView) view.findViewById(R.id.archive_live_time_tv);
        archive_notice_tv = (TextView) view.findViewById(R.id.archive_notice_tv);
        archive_talk_iv = (ImageView) view.findViewById(R.id.archive_talk_iv);
        archive_whisper_iv = (ImageView) view.findViewById(R.id.archive_whisper_iv);
        archive_gift_iv = (ImageView) view.findViewById(R.id.archive_gift_iv);
        archive_report_iv = (ImageView) view.findViewById(R.id.archive_report_iv);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Holds the host activity as the target of the chat and gift callbacks. A host that
            // does not implement LiveRoomActionListener makes attaching throw.
            mListener = (LiveRoomActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onClick(View v) {

        // The token is read on every tap, so a login made while the dialog is open is picked up.
        // With no token, a toast asks the user to log in and none of the actions below run.
        String access_token = (String) PreferenceUtils.get(getActivity(), "access_token", "");
        if (TextUtils.isEmpty(access_token)) {
            ToastUtils.show("请先登录");
            return;
        }

        switch (v.getId()) {
            case R.id.archive_talk_iv:
                // The host is called with 1 while the dialog is still shown, and the dialog is
                // dismissed right after.
                mListener.publicChat(1);
                dismiss();
                break;
            case R.id.archive_whisper_iv:
                mListener.privateChat(1);
                dismiss();
                break;
            case R.id.archive_gift_iv:
                mListener.sendGiftCallBack(1);
                dismiss();
                break;
            case R.id.archive_report_iv:
                // Report is the one action that does not use the listener: it dismisses the dialog
                // and then opens ReportActivity from the host activity.
                dismiss();
                ActivityLauncher.startActivity(getActivity(), ReportActivity.class);
                break;
        }
    }
}
