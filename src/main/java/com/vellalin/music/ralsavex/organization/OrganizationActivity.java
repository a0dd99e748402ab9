/*
 * Shows a paged list of organizations in the recycler view that AbsRecyclerViewActivity provides,
 * and opens a detail screen for the tapped one. initData creates the API service, sets up the list
 * and requests page 1. Each successful response appends its items and records the page count, and
 * the load-more callback asks for the following page. currentPage, totalPages and loadingMore are
 * shared between the load-more check and the subscriber callbacks.
 */
package com.vellalin.music.ralsavex.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.Organization;
import com.vellalin.music.ralsavex.OrganizationDetailActivity;
import com.vellalin.music.ralsavex.OrganizationList;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.widget.CustomTopTitleBar;

import rx.Subscriber;
import rx.Subscription;

public class OrganizationActivity extends AbsRecyclerViewActivity {

    private CustomTopTitleBar customTopTitleBar;
    private int currentPage = 1;
    private ApiService apiService;
    private int totalPages;
    private boolean loadingMore;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization;
    }


    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        // The left button of the title bar closes this screen.
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // The service must exist before the first request, because getOrganizationList passes it
        // to the network call.
        this.apiService = ServiceGenerator.createService(ApiService.class,mContext);
        // The list is set up before the request because onNext appends results to quickAdapter.
        initRecyclerView(R.layout.item_organization_list);
        getOrganizationList(currentPage);
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {
        Organization organization = (Organization) item;
        ImageView item_iv_logo = helper.getImageView(R.id.item_iv_logo);
        ImageShowUtil.getInstance().loadImage(mContext,item_iv_logo,organization.logoUrl);

        helper.setText(R.id.item_tv_title,organization.title);
        helper.setText(R.id.item_tv_chairman,organization.chairMan);
    }

    @Override
    protected void swipeRefreshListener() {

    }

    @Override
    protected void adapterItemClick(Object o) {
        Organization organization = (Organization) o;
        Bundle b = new Bundle();
        // Only the organization id is passed on, under the key "id".
        b.putString("id",organization.id);
        jump2Activity(OrganizationDetailActivity.class,b);
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        // The page counter advances only when the next page has loaded successfully.
        if(!loadingMore && currentPage+1<=totalPages){
            loadingMore = true;
            getOrganizationList(currentPage+1);
        }
    }

    private void getOrganizationList(final int page){

        Subscriber<OrganizationList> organizationListSubscriber = new Subscriber<OrganizationList>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The flag is cleared on failure so that a later scroll can retry the same page.
                loadingMore = false;
                ToastUtil.show("数据加载失败");

            }

            @Override
            public void onNext(OrganizationList organizationList) {
                loadingMore = false;
                // A status other than "1" leaves currentPage unchanged, so the next load-more asks
                // for the same page again.
                if("1".equals(organizationList.status)){
                    quickAdapter.addAll(organizationList.list);
                    totalPages = organizationList.totalPage;
                    currentPage = page;
                }
            }
        };
        Subscription subscription = ServiceGenerator.getInstance().getOrganizationList(mContext,apiService, organizationListSubscriber, page);
        // The subscription is added to the base class's compositeSubscription.
        compositeSubscription.add(subscription);
    }

}
