/*
 * Shows the rooms the user has watched. The room id string saved under "roomIds" in preferences is
 * sent as "roomids" to the view-history API, and the returned rows fill the adapter. Tapping a row
 * opens that user's live room through LiveRoomOpener. The adapter is created in initializeData
 * while the item listener is attached in initializeListener, so the listener reads the adapter
 * only when a row is tapped. self is set in initializeView and serves as the context for
 * preferences, request parameters and opening rooms.
 */
package com.vellalin.music.ui.activity.member;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.ViewHistoryAdapter;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.entity.ViewHistoryEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LiveRoomOpener;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {


    private ListView listView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void initializeView() {
        // self must be set here, before initializeData and the row click listener use it.
        self = this;
        listView = (ListView) findViewById(R.id.history_data_lv);
    }

    @Override
    protected void initializeListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserEntity user = adapter.getItem(position);
                LiveRoomOpener.getInstance().open(self, user);
            }
        });
    }

    @Override
    protected void initializeData() {
        // The adapter is built once, and the ListView receives it only on that first call.
        if (adapter == null) {
            adapter = new ViewHistoryAdapter(this);
            listView.setAdapter(adapter);
        }
        // "-1" means no room has been watched yet
        String rids = (String) PreferenceUtils.get(self, "roomIds", "-1");
        LogUtils.log("HistoryActivity", "initializeData called with: rids = [" + rids + "]");
        // With the default "-1", no request is made and only the empty-history toast is shown.
        if (!"-1".equals(rids)) {
            Map<String, String> params = ApiHelper.getCommonParams(self);
            params.put("roomids", rids);
            ApiHelper.createApi(CggApi.class, this).getViewHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<ViewHistoryEntity, Boolean>() {
                        @Override
                        public Boolean call(ViewHistoryEntity viewHistoryEntity) {
                            return hasHistoryData(viewHistoryEntity);
                        }

                        public Boolean hasHistoryData(ViewHistoryEntity viewHistoryEntity) {
                            // Null or empty replies stop here with the same toast as the
                            // no-history branch, so onHistoryLoaded only receives rows.
                            if (viewHistoryEntity == null || viewHistoryEntity.rowsData.size() == 0) {
                                ToastUtils.show("还没有观看记录");
                                return false;
                            }
                            return true;
                        }
                    })
                    .subscribe(new Subscriber<ViewHistoryEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            ToastUtils.show("网络不给力");
                        }

                        @Override
                        public void onNext(ViewHistoryEntity viewHistoryEntity) {
                            onHistoryLoaded(viewHistoryEntity);
                        }

                        private void onHistoryLoaded(ViewHistoryEntity viewHistoryEntity) {
                            // The reply's rows go straight to the adapter. There is no paging, so
                            // one reply holds the whole history.
                            adapter.setData(viewHistoryEntity.rowsData);
                        }
                    });
        } else {
            ToastUtils.show("还没有观看记录");
        }
    }

    HistoryActivity self;
    ViewHistoryAdapter adapter;

    @Override
    public void onBackPressed() {
        ActivityLauncher.finishActivity(this, true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled, and it leaves through onBackPressed like
        // the system back key; other ids do nothing.
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;

            default:
                break;
        }

    }

}
