/*
 * Shows one organization's detail screen. initViewAndEvent binds the title bar, text views, pager
 * and tabs, then initData reads the id extra, builds an ApiService and starts the detail request
 * through ServiceGenerator, adding the subscription to the base class's compositeSubscription.
 * When a response with status "1" arrives, setOrganizationInfo fills the header texts and
 * initFragment builds four pages (info, intro, recruitment, teachers) in a ViewPager tied to the
 * TabLayout. The view fields must be bound before a response arrives, because the response handler
 * writes straight into them.
 */
package com.vellalin.music.ralsavex;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.ralsavex.bean.OrganizationDetail;
import com.vellalin.music.ralsavex.organization.OrganizationInfoFragment;
import com.vellalin.music.ralsavex.organization.OrganizationIntroFragment;
import com.vellalin.music.ralsavex.organization.OrganizationTeacherFragment;
import com.vellalin.music.core.api.ApiService;
import com.vellalin.music.core.api.ServiceGenerator;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.base.BaseFragmentAdapter;
import com.vellalin.music.widget.CustomTopTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;

/**
 * 机构详情页面
 */
public class OrganizationDetailActivity extends AbsBaseActivity {

    /**
     * Taken from the launching intent's "id" extra; it is sent with the detail request and handed
     * to the teacher tab.
     */
    private String organizationId;
    private ApiService apiService;
    private CustomTopTitleBar customTopTitleBar;

    private TextView tv_organization_name;//机构名称
    private TextView tv_create_time;//创建时间
    private TextView tv_chairman;//校长
    private TextView tv_teacher_num;//老师
    private TextView tv_member_num;//成员
    private TextView tv_welcome;//欢迎公告
    private TextView tv_join_organization;//加入机构
    private ViewPager vp_page;
    private TabLayout tl_tab;//基础选项卡
    /**
     * Held as a field, while the other three pages exist only as locals inside initFragment.
     */
    private OrganizationInfoFragment organizationInfoFragment;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_detail;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        customTopTitleBar = (CustomTopTitleBar) findView(R.id.custom_top_title_bar);
        // The title bar's left button just finishes this activity.
        customTopTitleBar.setLeftClickListener(new CustomTopTitleBar.LeftClickListener() {
            @Override
            public void onClick(View view) {
                OrganizationDetailActivity.this.finish();
            }
        });

        tv_organization_name = (TextView) findView(R.id.tv_organization_name);
        tv_create_time = (TextView) findView(R.id.tv_create_time);
        tv_chairman = (TextView) findView(R.id.tv_chairman);
        tv_teacher_num = (TextView) findView(R.id.tv_teacher_num);
        tv_member_num = (TextView) findView(R.id.tv_member_num);
        tv_welcome = (TextView) findView(R.id.tv_welcome);
        tv_join_organization = (TextView) findView(R.id.tv_join_organization);

        vp_page = (ViewPager) findView(R.id.vp_page);
        tl_tab = (TabLayout) findView(R.id.tl_tab);


    }

    @Override
    protected void initData() {
        // The launching intent must carry extras with an "id" string; that value identifies which
        // organization is requested.
        organizationId = getIntent().getExtras().getString("id");
        // The service is created here, before getOrganizationInfo passes it to the request.
        apiService = ServiceGenerator.createService(ApiService.class, mContext);
        getOrganizationInfo();
    }

    private void getOrganizationInfo() {
        // Only onNext changes the screen; onCompleted and onError do nothing here.
        Subscriber<OrganizationDetail> subscriber = new Subscriber<OrganizationDetail>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(OrganizationDetail detail) {
                // Calling equals on the literal means a null status simply fails the check; any
                // status other than "1" leaves the views as laid out.
                if ("1".equals(detail.status)) {
                    setOrganizationInfo(detail);
                }
            }
        };
        // ServiceGenerator runs the detail request for organizationId with the service built in
        // initData and delivers the result to the subscriber above.
        Subscription subscription = ServiceGenerator.getInstance().getOrganizationDetail(subscriber, organizationId, mContext, apiService);
        compositeSubscription.add(subscription);
    }

    /**
     * 填充页面信息
     *
     * @param detail 机构详情实体类
     */
    private void setOrganizationInfo(OrganizationDetail detail) {
        // The header draws on two parts of the response: the profile for name, counts, date and
        // welcome, and the owner for the chairman name.
        OrganizationDetail.ProfileEntity profileEntity = detail.organizationInfo;
        OrganizationDetail.MemberEntity ownerEntity = detail.ownerInfo;
        tv_organization_name.setText(profileEntity.organizationName);
        // Each label is a fixed prefix plus the value, for example a teacherNum of "12" shows as
        // "老师: 12".
        tv_chairman.setText(String.format(Locale.getDefault(), "校长: %s", ownerEntity.nickname));
        tv_teacher_num.setText(String.format(Locale.getDefault(), "老师: %s", profileEntity.teacherNum));
        tv_member_num.setText(String.format(Locale.getDefault(), "成员: %s", profileEntity.memberNum));
        tv_create_time.setText(String.format(Locale.getDefault(), "%s", profileEntity.createTime));
        // An empty welcome is replaced by a no-announcement notice; a null welcome is not equal to
        // "" and is formatted by %s as the text "null".
        tv_welcome.setText(String.format(Locale.getDefault(), "%s", "".equals(profileEntity.welcome) ? "暂时没有公告" : profileEntity.welcome));
        // Tabs are built only once data has arrived, since the info page needs the whole detail
        // object and the intro and recruitment pages need its HTML strings.
        initFragment(organizationId, detail.organizationInfo.organizationIntroHtml, detail);
    }

    /**
     * Fills the page list and the title list in the same order and hands both to
     * BaseFragmentAdapter, so adding or reordering a tab means changing both lists together.
     */
    private void initFragment(String id, String partialHtml, OrganizationDetail detail) {
        List<Fragment> list = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        titleList.add("信息");
        titleList.add("简介");
        titleList.add("招聘");
        titleList.add("老师");
        organizationInfoFragment = OrganizationInfoFragment.getInstance();
        Bundle dataBundle = new Bundle();
        // putSerializable requires OrganizationDetail and every nested object it holds to be
        // Serializable.
        dataBundle.putSerializable("organizationDetail", detail);
        organizationInfoFragment.setArguments(dataBundle);

        OrganizationIntroFragment organizationIntroFragment = OrganizationIntroFragment.getInstance();
        Bundle intentIntroBundle = new Bundle();
        intentIntroBundle.putString("partial_html", partialHtml);
        organizationIntroFragment.setArguments(intentIntroBundle);


        // The recruitment tab reuses the intro fragment class and the same "partial_html" key;
        // only the HTML it receives differs.
        OrganizationIntroFragment recruitInfoFragment = OrganizationIntroFragment.getInstance();
        Bundle intentRecruitInfoBundle = new Bundle();
        intentRecruitInfoBundle.putString("partial_html", detail.organizationInfo.recruitInfoHtml);
        recruitInfoFragment.setArguments(intentRecruitInfoBundle);

        OrganizationTeacherFragment organizationTeacherFragment = OrganizationTeacherFragment.getInstance();
        Bundle intentTeacherBundle = new Bundle();
        // The teacher tab receives only the organization id.
        intentTeacherBundle.putString("id", id);
        organizationTeacherFragment.setArguments(intentTeacherBundle);

        list.add(organizationInfoFragment);
        list.add(organizationIntroFragment);
        list.add(recruitInfoFragment);
        list.add(organizationTeacherFragment);
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), list, titleList);
        // Setting the adapter first lets setupWithViewPager below create the tabs from its pages
        // and titles immediately.
        vp_page.setAdapter(adapter);
        //TabLayout和ViewPager进行关联
        tl_tab.setupWithViewPager(vp_page);
    }
}
