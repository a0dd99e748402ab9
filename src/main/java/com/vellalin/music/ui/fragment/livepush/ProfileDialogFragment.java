/*
 * Shows a profile card for one live-room user, either a viewer picked from the audience list or
 * the author of a chat message, and lets the user follow or unfollow that person. onViewCreated
 * reads LivePushDataCache.profileSource to choose the source. It then fires a follow-status
 * request, which also stores the target id in uid, before filling in the avatar, nickname and both
 * level bars. The status reply sets isFollow and the button label. A tap on the button sends an
 * add or un request built from uid and isFollow, and flips isFollow only when the server answers
 * status "1".
 */
package com.vellalin.music.ui.fragment.livepush;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.bumptech.glide.Glide;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.vellalin.music.live.entity.LiveRoomAudience;
import com.vellalin.music.live.entity.UserMessageJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.CircleTransform;
import com.ralsavex.widget.CustomLevelProgressView;
import com.vellalin.music.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView close_iv, profile_avatar_iv;
    private TextView profile_nickname_tv, profile_follow_tv, profile_fans_tv;
    Button profile_add_follow_btn;
    private CustomLevelProgressView profile_rich_cpv, profile_star_cpv;
    private View profile_view_vertical;

    /**
     * Local copy of the follow state. It stays false until the status reply arrives, so a tap
     * before then sends an "add" request.
     */
    protected boolean isFollow = false;
    private LivePushDataCache livePushDataSingletonCache;
    private Context mContext;
    /**
     * Filled in by httpGetFollowMsg from the same source the card displays. It is empty until
     * then, and onClick passes it to the follow request.
     */
    private String uid = "";
    public static final String TAG = "ProfileDialogFragment";

    /**
     * Instances come from here so the CenterDialog theme is set before the dialog is built.
     */
    public static ProfileDialogFragment newInstance() {
        ProfileDialogFragment f = new ProfileDialogFragment();
        /* 设置 dialog 的风格和 theme */
        f.setStyle(DialogFragment.STYLE_NORMAL, R.style.CenterDialog);
        return f;
    }

    /**
     * Fills the card from the cached chat user. Levels arrive as strings and go through
     * Integer.parseInt, so a non-numeric richlevel or singerlevel throws NumberFormatException
     * while the view is being set up.
     */
    protected void initDataForChatUser() {
        UserMessageJsonEntity chatUserMessageJsonEntity = livePushDataSingletonCache.chatUser;
        profile_nickname_tv.setText(chatUserMessageJsonEntity.nickname);

        String str = chatUserMessageJsonEntity.avatar;
        Glide.with(mContext).load(str).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round)
                .bitmapTransform(new CircleTransform(mContext)).into(profile_avatar_iv);
        // 设置富豪等级
        profile_rich_cpv.setLevel(Integer.parseInt(chatUserMessageJsonEntity.richlevel));
        // 设置富豪等级进度条
        profile_rich_cpv.setLevelRatio(chatUserMessageJsonEntity.richratio);

        // 设置歌手等级
        profile_star_cpv.setLevel(Integer.parseInt(chatUserMessageJsonEntity.singerlevel));
        // 设置歌手等级进度条
        profile_star_cpv.setLevelRatio(chatUserMessageJsonEntity.singerratio);

        // INVISIBLE rather than GONE keeps the space of the follow and fan counters, so the layout
        // does not shift; only the follow button stays visible.
        profile_follow_tv.setVisibility(View.INVISIBLE);
        profile_view_vertical.setVisibility(View.INVISIBLE);
        profile_fans_tv.setVisibility(View.INVISIBLE);
        profile_add_follow_btn.setVisibility(View.VISIBLE);

    }

    protected void initDataForViewer() {
        // selectedViewerIndex must point inside audience.viewers, or get() throws
        // IndexOutOfBoundsException.
        LiveRoomAudience.AudienceEntity audienceEntity = livePushDataSingletonCache.audience.viewers.get(livePushDataSingletonCache.selectedViewerIndex);
        profile_nickname_tv.setText(audienceEntity.nickname);

        String str = audienceEntity.avatar;
        Glide.with(mContext).load(str).placeholder(R.drawable.default_avatar_round).error(R.drawable.default_avatar_round).bitmapTransform(new CircleTransform(
                mContext)).into(profile_avatar_iv);

        // 设置富豪等级
        profile_rich_cpv.setLevel(Integer.parseInt(audienceEntity.richlevel));
        // 设置富豪等级进度条
        profile_rich_cpv.setLevelRatio(audienceEntity.richratio);

        // 设置歌手等级
        profile_star_cpv.setLevel(Integer.parseInt(audienceEntity.singerlevel));
        // 设置歌手等级进度条
        profile_star_cpv.setLevelRatio(audienceEntity.singerratio);

        profile_follow_tv.setVisibility(View.INVISIBLE);
        profile_view_vertical.setVisibility(View.INVISIBLE);
        profile_fans_tv.setVisibility(View.INVISIBLE);
        profile_add_follow_btn.setVisibility(View.VISIBLE);

    }

    protected void initListener() {
        // The area outside the card dismisses directly instead of going through onClick.
        rootView.findViewById(R.id.cancel_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close_iv.setOnClickListener(this);
        profile_add_follow_btn.setOnClickListener(this);
    }

    protected void initView(View v) {
        close_iv = (ImageView) v.findViewById(R.id.close_iv);
        profile_avatar_iv = (ImageView) v.findViewById(R.id.profile_avatar_iv);
        profile_nickname_tv = (TextView) v.findViewById(R.id.profile_nickname_tv);
        profile_rich_cpv = (CustomLevelProgressView) v.findViewById(R.id.profile_rich_cpv);
        profile_star_cpv = (CustomLevelProgressView) v.findViewById(R.id.profile_star_cpv);
        profile_view_vertical = v.findViewById(R.id.profile_view_vertical);
        profile_follow_tv = (TextView) v.findViewById(R.id.profile_follow_tv);
        profile_fans_tv = (TextView) v.findViewById(R.id.profile_fans_tv);
        profile_add_follow_btn = (Button) v.findViewById(R.id.profile_add_follow_btn);
    }

    @Override
    public void onClick(View v) {
        // Only the follow button and the close icon are wired to this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.profile_add_follow_btn:
                httpFollowArtists(uid);
                break;
            case R.id.close_iv:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is the context used by Glide and by the request headers.
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.dialog_profile, container, false);
        // The cache must be fetched here because onViewCreated reads it right after this method
        // returns.
        livePushDataSingletonCache = LivePushDataCache.getInstance();
        /* 初始化View */
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd uses the same toString() key as onPageStart, so each visit of this instance is
        // paired in the analytics.
        MobclickAgent.onPageEnd(this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A profileSource of 0 means a viewer from the audience list, and any other value means
        // the chat user. Both branches request the follow status first, so uid is set before any
        // click can use it.
        if (livePushDataSingletonCache.profileSource == 0) {
            httpGetFollowMsg();
            /* 初始化数据 */
            initDataForViewer();
        } else {
            httpGetFollowMsg();
            /* 初始化数据 */
            initDataForChatUser();
        }

    }

    /**
     * POSTs the target uid to FOLLOW_STATUS over the URLConnection request tool. The reply only
     * updates isFollow and the button label, and failures are just logged.
     */
    private void httpGetFollowMsg() {
        final HashMap<String, String> params = new HashMap<String, String>();

        // This choice of source must match the one in onViewCreated, or the card would show one
        // user while follow actions target another.
        if (livePushDataSingletonCache.profileSource == 0) {
            uid = livePushDataSingletonCache.audience.viewers.get(livePushDataSingletonCache.selectedViewerIndex).id;
        } else {
            uid = livePushDataSingletonCache.chatUser.id;
        }


        params.put("uid", uid);

        // Builds the form-encoded POST body from the params map as UTF-8.
        final String finalParams = HttpUtils.encodeParams(params, "UTF-8");
        Request request = new Request(ApiUrls.FOLLOW_STATUS, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new RequestCallback() {

            @Override
            public void onFailure(AppException e) {
                LogUtils.logError(e);
            }

            @Override
            public void onSuccess(Object result) {
                parseFollowStatus((String) result);
            }

            public void parseFollowStatus(String jsonStr) {
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Only a status of "1" is applied. Any other status, or a missing field,
                        // leaves isFollow false and the button text unchanged.
                        if (jsonObject.optString("status").equals("1")) {
                            isFollow = jsonObject.optBoolean("isFollow");
                            if (isFollow) {
                                profile_add_follow_btn.setText(R.string.had_follow);
                            } else {
                                profile_add_follow_btn.setText(R.string.add_follow);
                            }

                            profile_add_follow_btn.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        request.content = finalParams;
        request.retryCount = 0;// 不实现重连
        // The request is tagged with this instance's toString(), the same key used for the
        // analytics page.
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    // 关注对应的主播
    private void httpFollowArtists(String uid) {
        // The API proxy is created on the first follow tap and reused for later taps.
        if (cggApi == null) {
            cggApi = ApiHelper.createApi(CggApi.class, mContext);
        }
        Map<String, String> params = ApiHelper.getCommonParams(mContext);
        params.put("uid", uid);
        // The type comes from the current state. With isFollow false it sends "add", and a reply
        // of status "1" turns isFollow true and the label becomes had_follow. A second tap then
        // sends "un".
        params.put("type", isFollow ? "un" : "add");

        // The network call runs on the io scheduler, while the result and error callbacks run on
        // the main thread, where the button can be changed.
        cggApi.updateFollowStatus(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RalsavexBaseEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastUtils.show("网络不给力");
            }

            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                onFollowResult(ralsavexBaseEntity);
            }

            public void onFollowResult(RalsavexBaseEntity ralsavexBaseEntity) {
                if ("1".equals(ralsavexBaseEntity.status)) {
                    // The state flips only on a successful reply. On any other status the server's
                    // info text is shown and the state is left as it was.
                    isFollow = !isFollow;
                    if (isFollow) {
                        profile_add_follow_btn.setText(R.string.had_follow);
                    } else {
                        profile_add_follow_btn.setText(R.string.add_follow);
                    }
                } else {
                    ToastUtils.show(ralsavexBaseEntity.info);
                }

            }
        });
    }

    /**
     * Created lazily by httpFollowArtists. It stays null until the first follow tap.
     */
    protected CggApi cggApi;
}
