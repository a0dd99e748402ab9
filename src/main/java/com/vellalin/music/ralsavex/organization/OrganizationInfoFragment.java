/*
 * Builds a sectioned, three-column member grid for one organization from the OrganizationDetail
 * passed in the fragment arguments. The owner and vice lists come from that detail, and senior and
 * normal members are then fetched from the server. Each non-empty group becomes one
 * OrganizationMemberEntity section in mOrganizationMemberEntityList, in the order owner, vice,
 * senior, normal. The adapter receives the list only after both server requests have succeeded.
 * initData must store organizationDetail before initViewsAndEvents calls getData.
 */
package com.vellalin.music.ralsavex.organization;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.adapter.MemberListSectionedAdapter;
import com.vellalin.music.ralsavex.bean.ListInfo;
import com.vellalin.music.ralsavex.bean.OrganizationDetail;
import com.vellalin.music.ralsavex.bean.OrganizationMemberEntity;
import com.vellalin.music.core.adapter.SectionedSpanSizeLookup;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsLazyBaseFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class OrganizationInfoFragment extends AbsLazyBaseFragment {

    /**
     * This value is passed to getMemberList as the list type for the normal-member request, and
     * DATA_TYPE_SENIOR selects the senior request.
     */
    private static final String DATA_TYPE_NORMAL = "listgeneral";
    private static final String DATA_TYPE_SENIOR = "listnobility";

    private ApiService apiService;
    private RecyclerView rv_list;
    private MemberListSectionedAdapter memberListSectionedAdapter;
    private List<OrganizationMemberEntity> mOrganizationMemberEntityList;
    private OrganizationMemberEntity mOrganizationMemberEntity;
    private OrganizationDetail organizationDetail;
    private int mLastLoad = -1;
    private OrganizationDetail mOrganizationDetail;
    private List<OrganizationDetail.MemberEntity> mSeniorMemberList;
    private List<OrganizationDetail.MemberEntity> mNormalMemberList;
    private String organizationId;
    private List<OrganizationDetail.MemberEntity> mMemberList;
    private RecyclerView.OnScrollListener onScrollListener;

    protected boolean isLoadMore = false;

    public static OrganizationInfoFragment getInstance() {
        OrganizationInfoFragment fragment = new OrganizationInfoFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Loading here only reads the arguments and creates the service; the member requests start
        // from getData.
        initData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_organization_info;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        rv_list = (RecyclerView) getView(view, R.id.rv_list);
        memberListSectionedAdapter = new MemberListSectionedAdapter(getContext());

        GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(), 3);

        // The lookup is given the adapter so that span sizes can follow its sections.
        layoutManager.setSpanSizeLookup(
                new SectionedSpanSizeLookup(memberListSectionedAdapter, layoutManager));

        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(memberListSectionedAdapter);

        // This requires initData to have already stored a non-null organizationDetail, since
        // getData reads its ownerInfo, viceList and organizationInfo.
        getData(organizationDetail);
    }

    @Override
    protected void initData() {
        this.apiService = ServiceGenerator.createService(ApiService.class, context);
        Bundle arguments = getArguments();
        // The detail is expected as a Serializable under the key "organizationDetail".
        organizationDetail = (OrganizationDetail) arguments.getSerializable("organizationDetail");
    }

    @Override
    protected void swipeRefreshListener() {

    }

    private void getData(OrganizationDetail organizationDetail) {
        // mMemberList is reused across calls and cleared, so the owner is not added twice.
        if (null == mMemberList) {
            mMemberList = new ArrayList<>();
        }else {
            mMemberList.clear();
        }
        // A new section list is made on each call, so repeated calls do not append to sections
        // already handed to the adapter.
        mOrganizationMemberEntityList = new ArrayList<>();
        OrganizationDetail.MemberEntity ownerInfo = organizationDetail.ownerInfo;
        // memberType 1 marks the owner entry. Wrapping the owner in the one-item mMemberList lets
        // it go through addMemberList like the other groups.
        ownerInfo.memberType = 1;
        mMemberList.add(ownerInfo);
        addMemberList("校长", mMemberList);
        addMemberList("副校长", organizationDetail.viceList);
        // The id is stored here for both member requests, which run after this point.
        organizationId = organizationDetail.organizationInfo.id;
        getMemberData();
    }

    private void addMemberList(String type, List<OrganizationDetail.MemberEntity> viceList) {
        // Null or empty groups produce no section, so with an empty viceList the grid shows only
        // the owner, senior and normal sections.
        if (null==viceList||viceList.isEmpty()) {
            return;
        }
        mOrganizationMemberEntity = new OrganizationMemberEntity();
        mOrganizationMemberEntity.memberType = type;
        // Entries are copied into the new section's own memberEntityList rather than sharing the
        // caller's list.
        for (OrganizationDetail.MemberEntity m : viceList) {
            mOrganizationMemberEntity.memberEntityList.add(m);
        }
        mOrganizationMemberEntityList.add(mOrganizationMemberEntity);
        // The field only holds the section under construction and is cleared once that section is
        // stored.
        mOrganizationMemberEntity = null;
    }

    private void setListData() {
        // Both server lists must have arrived before data is published; the senior callback alone
        // never publishes.
        if (null == mSeniorMemberList || null == mNormalMemberList) {
            return;
        }
        memberListSectionedAdapter.setData(mOrganizationMemberEntityList);
        // Both lists are reset so that a later publish again waits for both responses.
        mSeniorMemberList=null;
        mNormalMemberList=null;
    }


    // Senior members are loaded first; the normal member list is requested afterwards.
    private void getMemberData() {

        Subscriber<ListInfo<OrganizationDetail.MemberEntity>> subscriber = new Subscriber<ListInfo<OrganizationDetail.MemberEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(ListInfo<OrganizationDetail.MemberEntity> result) {
                // On an error or a status other than "1", the chain stops here: the normal list is
                // never requested and the adapter gets no data.
                if ("1".equals(result.status)) {
                    mSeniorMemberList = result.list;
                    addMemberList("高级成员", mSeniorMemberList);
                    getNormalMemberList();
                }
            }
        };

        Subscription cancelSubscription = ServiceGenerator.getInstance().getMemberList(subscriber, apiService, organizationId, DATA_TYPE_SENIOR, 1, 100);
        pendingSubscriptions.add(cancelSubscription);
    }

    private void getNormalMemberList() {
        Subscriber<ListInfo<OrganizationDetail.MemberEntity>> subscriber = new Subscriber<ListInfo<OrganizationDetail.MemberEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(ListInfo<OrganizationDetail.MemberEntity> result) {
                if ("1".equals(result.status)) {
                    mNormalMemberList = result.list;
                    // This section is added after the senior one, so normal members always come
                    // last.
                    addMemberList("普通成员", mNormalMemberList);
                    // Publishes the full section list now that both server lists are set.
                    setListData();
                }
            }
        };

        Subscription cancelSubscription = ServiceGenerator.getInstance().getMemberList(subscriber, apiService, organizationId, DATA_TYPE_NORMAL, 1, 100);
        pendingSubscriptions.add(cancelSubscription);
    }
}
