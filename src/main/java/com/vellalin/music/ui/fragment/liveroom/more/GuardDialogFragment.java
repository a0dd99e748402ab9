/*
 * Bottom dialog listing the current room's guards, with an "开通守护" action. initData posts the
 * session's room id to the same audience endpoint that LiveRoomAudienceFragment uses. From that
 * response it shows only the guards list, through a LiveUserAdapter. Tapping the action closes
 * this dialog and opens BuyGuardDialogFragment under its TAG.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.LogUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.adapter.liveroom.LiveUserAdapter;
import com.ralsavex.session.LiveRoomSession;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;
import com.vellalin.music.live.entity.LiveRoomAudience;

import java.util.HashMap;
import java.util.Map;

/**
 * 守护：这个直播间的守护们，“开通守护”打开开通对话框
 */
public class GuardDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {

    private LiveUserAdapter adapter;
    private TextView openView;

    public static GuardDialogFragment newInstance() {
        GuardDialogFragment fragment = new GuardDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_list;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.live_list_title_tv)).setText("守护");
        // dialog_live_list is shared with the other list dialogs; only this one fills in the
        // action text and makes it visible.
        openView = (TextView) view.findViewById(R.id.live_list_action_tv);
        openView.setText("开通守护");
        openView.setVisibility(View.VISIBLE);
        adapter = new LiveUserAdapter(getActivity());
        ((ListView) view.findViewById(R.id.live_list_lv)).setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // openView is the only view given this listener, so onClick needs no id check.
        openView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("rid", LiveRoomSession.getInstance().roomId);
        // Reuses LIVE_AUDIENCE: the same response carries viewers and guards, and this dialog
        // reads only guards.
        Request request = new Request(ApiUrls.LIVE_AUDIENCE, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, getActivity());
        request.setCallback(new ResultCallback<LiveRoomAudience>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(LiveRoomAudience audience) {
                // A response after dismissal, or one without a guards list, leaves the adapter
                // unchanged.
                if (isAdded() && audience.guards != null) {
                    adapter.setData(audience.guards);
                }
            }
        });
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        request.retryCount = 0;
        // Tagged with this instance's toString, as the other live-room list requests are.
        request.setTag(toString());
        RequestManager.getInstance().execute(request);
    }

    @Override
    public void onClick(View v) {
        // This dialog is closed first, so only the purchase dialog remains on screen.
        dismiss();
        BuyGuardDialogFragment.newInstance().show(getFragmentManager(), BuyGuardDialogFragment.TAG);
    }
}
