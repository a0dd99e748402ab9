/*
 * Shows the end-of-live panel to a viewer. It offers a follow or unfollow toggle for the anchor
 * and a way to jump to another room. On start it asks FOLLOW_STATUS whether the viewer already
 * follows LivePushDataCache.anchorUid, and it hides the follow text when they do. A follow tap
 * calls RoomModel.followArtist with the cached room id and then toggles the string flag isFollow.
 * The watch-other action loads a room list and hands all room ids, plus the first live room, to
 * ViewerCloseListener. The close icon, a released back key and the watch-other action each report
 * to that listener.
 */
package com.vellalin.music.ui.fragment.livepush;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseDialogFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewerCloseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView close_iv;
    TextView live_finished_follow_tv;
    private TextView live_finished_watch_other_tv;
    ViewerCloseListener onClickListener;
    private LivePushDataCache livePushDataSingletonCache;
    /**
     * Follow state kept as the string "0" or "1", not as a boolean. It starts at "0" until the
     * status reply arrives.
     */
    String isFollow = "0";
    private Activity mActivity;
    private Context mContext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_livepush_finished;
    }

    @Override
    protected void initData() {
        httpGetFollowMsg();
    }

    @Override
    protected void initListener() {
        close_iv.setOnClickListener(this);
        live_finished_follow_tv.setOnClickListener(this);
        live_finished_watch_other_tv.setOnClickListener(this);

        // The search key is swallowed. Releasing the back key calls onClose; every other key event
        // returns false, so default handling such as back-dismiss still runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true; // 拦截按键
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // This fires on key release only, so one back press reports onClose once.
                        // Returning false then lets the default back handling run as well.
                        onClickListener.onClose();
                    }
                    return false;
                }
            }
        });
    }

    @Override
    protected void initView(View v) {
        close_iv = (ImageView) v.findViewById(R.id.close_iv);
        live_finished_follow_tv = (TextView) v.findViewById(R.id.live_finished_follow_tv);
        live_finished_watch_other_tv = (TextView) v.findViewById(R.id.live_finished_watch_other_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                // The dialog is dismissed before the listener is told, so the listener runs with
                // the panel already gone.
                dismiss();
                onClickListener.onClose();
                break;
            case R.id.live_finished_follow_tv:
                httpFollowArtists();
                break;
            case R.id.live_finished_watch_other_tv:
                loadFirst();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 设置 dialog 的风格和 theme */
        setStyle(STYLE_NORMAL, R.style.RightDialog);

        mActivity = getActivity();
        // The application context is used for the request headers and the preferences, so these
        // calls do not depend on the activity.
        mContext = MyApplication.getInstance();
        livePushDataSingletonCache = LivePushDataCache.getInstance();
    }

    private void httpGetFollowMsg() {
        final HashMap<String, String> params = new HashMap<String, String>();
        // Here the follow status is always checked for the cached anchor, not for a selected
        // viewer.
        params.put("uid", livePushDataSingletonCache.anchorUid);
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
                        if (jsonObject.optString("status").equals("1")) {
                            boolean isFoll = jsonObject.optBoolean("isFollow");
                            // An existing follow hides the follow text completely. A later follow
                            // made from this panel only changes its label.
                            if (isFoll) {
                                isFollow = "1";
                                live_finished_follow_tv.setVisibility(View.GONE);
                            } else {
                                isFollow = "0";
                                live_finished_follow_tv.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        request.content = finalParams;
        request.retryCount = 0;// 不实现重连
        request.setTag(this.toString());
        RequestManager.getInstance().execute(request);
    }

    // 关注对应的主播
    private void httpFollowArtists() {

        ApiSubscriber subscriber = new ApiSubscriber<RalsavexBaseEntity>() {

            @Override
            public void onNext(RalsavexBaseEntity ralsavexBaseEntity) {
                onFollowResult(ralsavexBaseEntity);
            }

            public void onFollowResult(RalsavexBaseEntity ralsavexBaseEntity) {
                if ("1".equals(ralsavexBaseEntity.status)) {
                    // The toast and label depend on the state before the call. For example, "0"
                    // gives the follow-success toast, the state becomes "1" and the label
                    // follow_singer_had; the next success goes back to "0" and follow_singer.
                    if (isFollow.equals("0")) {
                        ToastUtils.show(R.string.s_follow_success);
                        isFollow = "1";
                        live_finished_follow_tv.setText(R.string.follow_singer_had);
                    } else {
                        ToastUtils.show(R.string.s_follow_cancel);
                        isFollow = "0";
                        live_finished_follow_tv.setText(R.string.follow_singer);
                    }
                } else {
                    ToastUtils.show(ralsavexBaseEntity.info);
                }
            }
        };

        // When the cache has no room id, the one saved under "roomid" in preferences is used
        // instead. If nothing is saved, the default "" is used.
        if (livePushDataSingletonCache.roomId == null) {
            livePushDataSingletonCache.roomId = (String) PreferenceUtils.get(mContext, "roomid", "");
        }

        // The last argument is true while the local state is "0", that is, when the tap should
        // follow.
        subscription = RoomModel.getInstance().followArtist(subscriber, livePushDataSingletonCache.roomId, isFollow.equals("0"));
    }

    private void loadFirst() {
        ApiSubscriber subscriber = new ApiSubscriber<RoomList>() {
            @Override
            public void onNext(RoomList roomList) {
                onRoomsLoaded(roomList);
            }

            // Collects every room id and keeps the first room whose livestatus is "1". For
            // example, statuses "0","1","1" give three ids, room 2's id and welcome, and
            // LiveSuccess true. With no live room, the id and welcome stay null and LiveSuccess is
            // false.
            public void onRoomsLoaded(RoomList roomList) {
                int size = roomList.rooms.size();
                String liveStstus;
                int roomsType = 1;
                boolean LiveSuccess = false;
                ArrayList<String> roomIds = new ArrayList<>();
                String live_room_id = null, live_room_welcome = null;
                for (int i = 0; i < size; i++) {
                    liveStstus = roomList.rooms.get(i).livestatus;
                    roomIds.add(roomList.rooms.get(i).id);
                    // Setting roomsType to 0 after the first match stops any later live room from
                    // replacing the one already chosen.
                    if (liveStstus.equals("1") && roomsType == 1) {
                        roomsType = 0;
                        LiveSuccess = true;
                        live_room_id = roomList.rooms.get(i).id;
                        live_room_welcome = roomList.rooms.get(i).priWelcome;

                    }
                }
                // The panel is dismissed before onWatchOther runs, so the listener can open the
                // next room over a closed panel.
                ViewerCloseDialogFragment.this.dismiss();
                onClickListener.onWatchOther(roomIds, live_room_id, live_room_welcome, LiveSuccess);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        // The subscription is stored in the same field as the follow call, so a later request
        // replaces the earlier reference.
        subscription = RoomModel.getInstance().getRoomList(subscriber, 1, 1);
    }

    public void setOnClickListener(ViewerCloseListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
