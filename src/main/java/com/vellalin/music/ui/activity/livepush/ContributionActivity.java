/*
 * Fetches the contribution ranking for the room id held in LivePushDataCache and lists it, with an
 * empty-view text shown while the list has no rows. A reply whose status is not "1" only shows its
 * info as a toast.
 */
package com.vellalin.music.ui.activity.livepush;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.adapter.ContributionAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.ContributionEntity;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.vellalin.music.R;

/**
 * The contribution ranking of this show in the push room (the room of the push cache).
 */
public class ContributionActivity extends BaseActivity implements View.OnClickListener {

    private ContributionAdapter adapter;
    private TextView empty;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_livepush_contribution);
    }

    @Override
    protected void findViews() {
        ListView list = (ListView) findViewById(R.id.contribution_lv);
        empty = (TextView) findViewById(R.id.contribution_empty_tv);
        adapter = new ContributionAdapter(this);
        list.setAdapter(adapter);
        // The list shows the empty text view whenever the adapter has no items.
        list.setEmptyView(empty);
    }

    @Override
    protected void loadData() {
        subscription = RoomModel.getInstance().fetchContribution(new ApiSubscriber<ContributionEntity>() {
            @Override
            public void onNext(ContributionEntity entity) {
                if ("1".equals(entity.status)) {
                    adapter.setData(entity.liveList);
                    // The empty message is set only after a successful reply, so before that, or
                    // after a failed reply, the view keeps the layout's own text.
                    empty.setText("本场还没有人送礼");
                } else {
                    ToastUtils.show(entity.info);
                }
            }
        }, LivePushDataCache.getInstance().roomId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_button) {
            // Closes the screen directly rather than going through onBackPressed.
            finish();
        }
    }
}
