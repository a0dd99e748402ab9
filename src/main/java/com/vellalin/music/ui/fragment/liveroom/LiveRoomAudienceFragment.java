/*
 * Shows who is watching a live room as a count label plus a list, both filled by one POST per
 * load. loadAudience sends the room id from the fragment's arguments and, on success, updates the
 * label and the adapter together. It runs from initData only when the page is visible. It runs
 * again each time setUserVisibleHint turns true after initView has built the adapter, so a pager
 * page reloads whenever it is swiped back to.
 */
package com.vellalin.music.ui.fragment.liveroom;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.LogUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.error.AppException;
import com.ralsavex.adapter.liveroom.LiveUserAdapter;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.HttpUtils;
import com.vellalin.music.R;
import com.vellalin.music.live.entity.LiveRoomAudience;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间的“学生”页：房间里正在看的人（参数 roomId），每次显示时重新载入
 */
public class LiveRoomAudienceFragment extends LFragment {

    private TextView countView;
    private LiveUserAdapter adapter;

    public static LiveRoomAudienceFragment newInstance() {
        return new LiveRoomAudienceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_audience;
    }

    @Override
    protected void initView(View view) {
        countView = (TextView) view.findViewById(R.id.audience_count_tv);
        adapter = new LiveUserAdapter(mContext);
        ((ListView) view.findViewById(R.id.audience_lv)).setAdapter(adapter);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // initData can run for a page that is still off screen; in that case the first load waits
        // for the visibility hint instead.
        if (getUserVisibleHint()) {
            loadAudience();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter stays null until initView has run, and the hint can arrive before the views
        // exist; when that happens, initData does the first load instead.
        if (isVisibleToUser && adapter != null) {
            loadAudience();
        }
    }

    private void loadAudience() {
        Map<String, String> params = new HashMap<>();
        // The caller must give this fragment arguments holding "roomId", because newInstance sets
        // none and getArguments() is read directly here.
        params.put("rid", getArguments().getString("roomId"));
        Request request = new Request(ApiUrls.LIVE_AUDIENCE, Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new ResultCallback<LiveRoomAudience>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.error(e);
            }

            @Override
            public void onSuccess(LiveRoomAudience audience) {
                // isAdded skips responses that arrive after the fragment has left its activity; a
                // null viewers list leaves the label and the list as they were.
                if (isAdded() && audience.viewers != null) {
                    countView.setText(String.format("观众 %d 人", audience.count));
                    adapter.setData(audience.viewers);
                }
            }
        });
        request.content = HttpUtils.encodeParams(params, "UTF-8");
        // No retries are asked for, and a failure is only logged, so the previous list stays on
        // screen.
        request.retryCount = 0;
        // Tagged with this instance's toString, so every request from one fragment instance
        // carries the same tag.
        request.setTag(toString());
        RequestManager.getInstance().execute(request);
    }
}
