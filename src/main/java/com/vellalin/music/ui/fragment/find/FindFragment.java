/*
 * Lazily loaded fragment whose one wired action opens the organization screen when the
 * organization row is tapped. lazyLoad calls initData, which does nothing, and pull-to-refresh
 * only stops the spinner straight away, so the screen never fetches data. getInstance builds it
 * with no arguments.
 */
package com.vellalin.music.ui.fragment.find;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.organization.OrganizationActivity;
import com.vellalin.music.core.base.AbsLazyBaseFragment;

public class FindFragment extends AbsLazyBaseFragment {


    private TextView editInfoTv;
    private ImageView avatarMine;
    private TextView mineNameTv, mineIdTv;
    private TextView mineFollowsTv;
    private RelativeLayout llMineAdvance;
    private TextView mineDataEditBtn;
    private RelativeLayout llMineMoney, llMineVip, llMineLiveRecord;
    private RelativeLayout llMineShare, llMineSetting;
    private boolean isLogin;
    private TextView minePurchaseHistoryTv;
    private TextView mineWatchHistory;
    private Button startLiveBtn;
    private LinearLayout llOrganization;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    protected void initViewsAndEvents(View view) {
        llOrganization = getView(view, R.id.ll_organization);
        llOrganization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // null is passed as the extras, so the organization screen opens without
                // parameters.
                jump2Activity(OrganizationActivity.class, null);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void swipeRefreshListener() {
        // There is nothing to reload, so the refresh indicator is dismissed as soon as it appears.
        swipeRefreshLayout.setRefreshing(false);
    }

    public static FindFragment getInstance() {
        return new FindFragment();
    }
}
