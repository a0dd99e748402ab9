/*
 * Shows the teachers of one organization in a two-column grid, loading them once when the fragment
 * first becomes visible. initViewsAndEvents builds the grid and its QuickAdapter. lazyLoad then
 * calls initData, which reads the organization id from the arguments and requests the list, and
 * the response is appended to the adapter. currentPage is the page number sent with that request.
 */
package com.vellalin.music.ralsavex.organization;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.bean.TeacherListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;

public class OrganizationTeacherFragment extends AbsLazyBaseFragment {

    private RecyclerView rv_list;
    private ApiService apiService;
    private int currentPage = 1;
    private QuickAdapter<TeacherListEntity.TeacherEntity> quickAdapter;
    private String organizationId;
    /**
     * The fragment is created with no arguments, so the caller must set a Bundle holding the
     * organization id under "id" before initData reads it.
     */
    public static OrganizationTeacherFragment getInstance() {
        OrganizationTeacherFragment fragment = new OrganizationTeacherFragment();
        return fragment;
    }
    @Override
    protected void lazyLoad() {
        // initData also starts the request, whose onNext uses quickAdapter, so initViewsAndEvents
        // must have created the adapter already. Loads once, when the page is shown.
        if (isPrepared && isVisibleToUser && isFirstLoad) {
            initData();
            // The flag is cleared once the request has started, so showing the page again does not
            // append a second copy of the list.
            isFirstLoad = false;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_organization_teacher;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        rv_list = (RecyclerView) getView(view,R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(context,2));
        // Each cell shows the teacher's nickname, live time text and logo image.
        quickAdapter = new QuickAdapter<TeacherListEntity.TeacherEntity>(context, R.layout.item_teacher_list) {


            @Override
            protected void convert(BaseAdapterHelper helper, TeacherListEntity.TeacherEntity item) {
                helper.setText(R.id.tv_title,item.nickname);
                helper.setText(R.id.tv_time,item.liveTimeText);
                ImageView ivLogo = helper.getImageView(R.id.iv_logo);
                ImageShowUtil.getInstance().loadImage(context,ivLogo,item.logoUrl);

            }
        };
        rv_list.setAdapter(quickAdapter);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        organizationId = arguments.getString("id");
        getTeacherList(organizationId,currentPage);
    }

    @Override
    protected void swipeRefreshListener() {

    }


    private void getTeacherList(String organizationId,int page){
        // A new service instance is created on every call, just before the request that uses it.
        apiService = ServiceGenerator.createService(ApiService.class, context);
        Subscriber<TeacherListEntity> teacherListEntitySubscriber = new Subscriber<TeacherListEntity>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // A failure only shows a toast, and because isFirstLoad is already false, lazyLoad
                // does not retry.
                ToastUtil.show("加载老师数据出错");
            }

            @Override
            public void onNext(TeacherListEntity teacherListEntity) {
                // The list is appended without a status check and is added to whatever the adapter
                // already holds.
                quickAdapter.addAll(teacherListEntity.singerList);
            }
        };
        Subscription subscription = ServiceGenerator.getInstance()
                .getOrganizationTeacherList(teacherListEntitySubscriber,
                apiService, organizationId,page);
        // The subscription is tracked in the base class's pendingSubscriptions.
        pendingSubscriptions.add(subscription);
    }
}
