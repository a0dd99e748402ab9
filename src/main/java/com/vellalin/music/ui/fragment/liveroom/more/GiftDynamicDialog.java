/*
 * Bottom dialog listing the gifts sent in the current live room. initData posts the room id held
 * by LiveRoomSession. On success it turns each gift record into one text line and shows the lines
 * through a plain one-line ArrayAdapter. A failure is only logged, and the list stays empty.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.util.LogUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.entity.LiveRoomScrollListEntity;
import com.ralsavex.session.LiveRoomSession;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物动态：这个直播间最近送出的礼物，新的在前
 */
public class GiftDynamicDialog extends BaseBottomDialogFragment {

    private ListView listView;

    public static GiftDynamicDialog newInstance() {
        GiftDynamicDialog dialog = new GiftDynamicDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_list;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.live_list_title_tv)).setText("礼物动态");
        listView = (ListView) view.findViewById(R.id.live_list_lv);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        Map<String, String> params = new HashMap<>();
        // The room id comes from the LiveRoomSession singleton rather than from arguments, so that
        // session must already hold the room before this dialog loads.
        params.put("rid", LiveRoomSession.getInstance().roomId);
        Request request = new Request(ApiUrls.GIFT_DYNAMIC, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, getActivity());
        request.setCallback(new ResultCallback<LiveRoomScrollListEntity>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(LiveRoomScrollListEntity entity) {
                // Lines keep the server's order; nothing here sorts them.
                List<String> lines = new ArrayList<>();
                for (LiveRoomScrollListEntity.List gift : entity.list) {
                    // For example, sender nickname A, receiver nickname B, num 3 and gift name
                    // Rose produce the line "A 送给 B 3个Rose".
                    lines.add(gift.fuser.nickname + " 送给 " + gift.tuser.nickname + " " + gift.num + "个" + gift.gift.name);
                }
                // The lines are built even when the dialog is gone, but they are only attached
                // while it is still added, because getActivity() is needed for the adapter.
                if (isAdded()) {
                    // Each load builds a new adapter instead of updating an existing one.
                    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
                }
            }
        });
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        // Sent once with no retries; the outcome is logged or shown, with nothing else done.
        request.retryCount = 0;
        request.setTag(toString());
        RequestManager.getInstance().execute(request);
    }
}
