/*
 * Builds the home screen as a lazily loaded fragment that acts as the view half of a presenter
 * pattern. initViewsAndEvents finds the widgets, wires the click listeners and builds the list
 * adapters. The first visible load, in lazyLoad, then creates the presenter. The presenter sends
 * data back through the set methods, which refill the banner, the ad flipper and the teacher and
 * course lists. Most taps open another activity through jump2Activity, often with a Bundle
 * carrying a title, an instrument flag, or a course or teacher id. A gift-course check, gated by a
 * stored preference, may show a dialog and notify the host activity.
 */
package com.vellalin.music.ui.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.bean.RollAdvertListEntity;
import com.vellalin.music.bean.home.HomeEntity;
import com.vellalin.music.bean.home.HomeOpenCourseEntity;
import com.vellalin.music.bean.home.Teacher;
import com.vellalin.music.core.MyApplication;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.adapter.animation.ScaleInAnimation;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.base.AppConstants;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.ui.activity.CourseSortActivity;
import com.vellalin.music.ui.activity.EarlyEducationActivity;
import com.vellalin.music.ui.activity.audition.AuditionCourseActivity;
import com.vellalin.music.ui.activity.aya.AyaTopicActivity;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.activity.famousteacher.FamousTeacherActivity;
import com.vellalin.music.ui.activity.publiccourse.PublicCourseActivity;
import com.vellalin.music.ui.activity.seach.classified.SearchAllActivity;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;
import com.vellalin.music.widget.GivePresentDialog;
import com.vellalin.music.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

/**
 * Implements the contract's View so the presenter can call the set methods. The host activity must
 * implement OnFragmentInteractionListener, because onAttach casts it to that type.
 */
public class HomeFragment extends AbsLazyBaseFragment implements HomeFragmentContract.View {
    /**
     * Host activity seen as a listener; it is assigned in onAttach and called only from the
     * gift-course callback, with index 3.
     */
    OnFragmentInteractionListener mListener;
    /**
     * Flipped on every pull-to-refresh rather than set to true, so after two pulls it is false
     * again.
     */
    private boolean isRefresh = false;
    private LinearLayout llTopbar;
    private BGABanner bgaBanner;
    private ViewFlipper viewFlipper;
    private RecyclerView teacherRv, ayaRecyclerView, auditionCourseRv, vocalityRv;
    /**
     * Backs the teacher list; setData caps it at four entries, while setRandTeacherList shows a
     * whole batch.
     */
    private QuickAdapter<HomeEntity> teacherAdapter;
    private NestedScrollView nestedScrollView;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> ayaEntityQuickAdapter, vocalityQuickAdapter;
    private RelativeLayout layoutSearch; // 搜索框
    private ImageView menuIv; // 菜单按钮
    private TextView recommendTv, freeTv, moreAyaTv, classyTv, categoryTv, instrumentTv, allAuditionCourseTv, allFamousTeacherTv, allVocalityTv; // 精品推荐\早教in\名企\公开\乐器
    private int bannerHeight;// banner高度
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private HomeDataPresenter homeDataPresenter;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> auditionCourseQuickAdapter;
    private GivePresentDialog mGivePresentDialog;
    private List<AuditionCourseEntity.AuditionCourse> earlyEducationData;
    /**
     * Stored by setBanner next to the image list that it hands to the banner.
     */
    private List<String> contentUrls;
    private TextView changeTeacherTv;  //老师换一批
    private TextView streetDanceChangeTv;  //街舞课换一批
    private TextView vocalityChangeTv;  //声乐课换一批
    private RoundImageView earlyPosterRv;//首页早教海报
    /**
     * Root view passed to initViewsAndEvents, kept for the life of the fragment.
     */
    private View v;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a fresh fragment with no arguments bundle; its data arrives later through the
     * presenter.
     */
    public static HomeFragment getInstance() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    protected void lazyLoad() {
        // isFirstLoad comes from the base class. Flipping it after the first run stops later
        // visibility changes from building a second presenter and reloading; pull-to-refresh is
        // the way to reload after that.
        if (isFirstLoad) {
            initData();
            isFirstLoad = !isFirstLoad;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        v = view;
        // Every widget is looked up before setWidgetListener and initAdapter run, since both use
        // these fields directly.
        llTopbar = getView(view, R.id.ll_top_bar);
        nestedScrollView = getView(view, R.id.nested_scrollview);
        // Both calls reset the scroll position to the top; the plain scrollTo applies it at once.
        nestedScrollView.smoothScrollTo(0, 0);
        nestedScrollView.scrollTo(0, 0);
        recommendTv = getView(view, R.id.recommend_tv);
        freeTv = getView(view, R.id.free_tv);
        classyTv = getView(view, R.id.classy_tv);
        categoryTv = getView(view, R.id.category_tv);
        instrumentTv = getView(view, R.id.instrument_tv);
        moreAyaTv = getView(view, R.id.more_aya_tv);
        allAuditionCourseTv = getView(view, R.id.allAuditionCourseTv);
        allFamousTeacherTv = getView(view, R.id.allFamousTeacherTv);
        allVocalityTv = getView(view, R.id.allVocalityTv);
        teacherRv = getView(view, R.id.teacherRv);
        ayaRecyclerView = getView(view, R.id.aya_rv);
        vocalityRv = getView(view, R.id.vocality_rv);
        auditionCourseRv = getView(view, R.id.auditionCourseRv);
        viewFlipper = getView(view, R.id.ads_flipper);
        layoutSearch = getView(view, R.id.layoutSearch);
        menuIv = getView(view, R.id.menuIv);
        bgaBanner = getView(view, R.id.head_pic_banner);
        changeTeacherTv=getView(view,R.id.teacherChangeTv);
        streetDanceChangeTv=getView(view,R.id.streetDanceChangeTv);
        vocalityChangeTv=getView(view,R.id.vocalityChangeTv);
        earlyPosterRv=getView(view,R.id.earlyRv);
        // Listeners and adapters are set up only after all lookups above, because they dereference
        // the fields immediately.
        setWidgetListener();
        initSwipeRefreshLayout(view);
        initAdapter();
        initViewTreeListener();
    }


    private void setWidgetListener() {
        // One animator is reused for every tap. It rotates the menu icon from 0 to 180 degrees
        // over 300 ms and opens CourseSortActivity only when the rotation ends, so navigation
        // follows the tap by about 0.3 s. Because the start value is explicit, each restart begins
        // again at 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(menuIv, "rotation", 0f, 180);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                jump2Activity(CourseSortActivity.class, null);
            }
        });
        animator.setDuration(300L);
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(SearchAllActivity.class, null);
            }
        });
        menuIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animator.start();
            }
        });
        // Banner models are image address strings, and each page loads its image through
        // ImageShowUtil's no-cache loader.
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                ImageShowUtil.getInstance().loadNoCacheImage(context, itemView, model);
            }
        });
        bgaBanner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });
        // The recommend entry and the all-audition link open AuditionCourseActivity with
        // isInstrument false; the instrument entry and the all-vocality link open it with
        // isInstrument true. One screen therefore serves both lists, and only the top entries log
        // an analytics event.
        recommendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MobclickAgent records an event under the given key, using the context held by
                // the Umeng envelope builder rather than this fragment's context.
                MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "audition_course");
                Bundle b = new Bundle();
                b.putString("title", "试听课程");
                b.putBoolean("isInstrument", false);
                jump2Activity(AuditionCourseActivity.class, b);
            }
        });

        freeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "early_education");
                jump2Activity(EarlyEducationActivity.class, null);
            }
        });
        classyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "star_teacher");
                Bundle b = new Bundle();
                b.putString("title", "名师");
                jump2Activity(FamousTeacherActivity.class, b);
            }
        });
        categoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(PublicCourseActivity.class, null);
            }
        });
        moreAyaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(AyaTopicActivity.class, null);
            }
        });
        allAuditionCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("title", "试听课程");
                b.putBoolean("isInstrument", false);
                jump2Activity(AuditionCourseActivity.class, b);
            }
        });
        instrumentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "instrument");
                Bundle b = new Bundle();
                b.putString("title", "乐器教学");
                b.putBoolean("isInstrument", true);
                jump2Activity(AuditionCourseActivity.class, b);
            }
        });
        allFamousTeacherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("title", "名师");
                jump2Activity(FamousTeacherActivity.class, b);
            }
        });
        // Each change-batch button calls getRandList with its own fixed type code; the three
        // listeners differ only by that code.
        changeTeacherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDataPresenter.getRandList(-6);
            }
        });
        streetDanceChangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDataPresenter.getRandList(-7);
            }
        });
        vocalityChangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeDataPresenter.getRandList(-8);
            }
        });
        allVocalityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("title", "乐器教学");
                b.putBoolean("isInstrument", true);
                jump2Activity(AuditionCourseActivity.class, b);
            }
        });
        earlyPosterRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(EarlyEducationActivity.class,null);
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // The presenter shares the base class's pendingSubscriptions. attachView comes before
        // initData so that results delivered during loading have a view to reach.
        homeDataPresenter = new HomeDataPresenter(context, pendingSubscriptions);
        homeDataPresenter.attachView(this);
        homeDataPresenter.initData();
        // The gift dialog is built up front with the fixed tip text from AppConstants, so the
        // grant callback only has to show it.
        mGivePresentDialog = new GivePresentDialog(context, MyApplication.getContext()).setTitle(AppConstants.PRESENT_TIP);
        // The flag is read from shared preferences with false as the default, so a device with no
        // stored value always enters the check below.
        boolean isGrant = (boolean) SPUtils.get(context, "isGrant", false);
        //赠课提示
        if (!isGrant) {
            // Two presenter calls are chained: getGrant runs only when the isGrant callback fires.
            // Only the getGrant callback shows the dialog and sends index 3 to the host activity.
            homeDataPresenter.isGrant(new HomeDataPresenter.GrantCallback.IsGrantCallback() {
                @Override
                public void isGrant() {
                    homeDataPresenter.getGrant(new HomeDataPresenter.GrantCallback.GetGrantCallback() {
                        @Override
                        public void getGrantCallback() {
                            showGivePresentDialog();
                            mListener.onFragmentInteractionListener(3);
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示赠课的提示dialog
     */
    private void showGivePresentDialog() {
        // The enter callback is empty, so confirming does nothing beyond what GivePresentDialog
        // does itself.
        mGivePresentDialog.showShareDialog(new GivePresentDialog.EnterCallback() {
            @Override
            public void enterCallback() {
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {
        // The refresh spinner is hidden at once instead of waiting for the reload, and the
        // existing presenter refetches the page.
        isRefresh = !isRefresh;
        swipeRefreshLayout.setRefreshing(false);
        homeDataPresenter.initData();
    }


    @Override
    public void setData(List<HomeEntity> data) {
        // Clears the list, then keeps at most the first four teachers. With six entries, indexes 0
        // to 3 are added and 4 and 5 are dropped; with two, both are added; an empty list leaves
        // the adapter empty.
        teacherAdapter.clear();
        for (int i = 0; i < data.size(); i++) {
            if (i < 4) {
                teacherAdapter.add(data.get(i));
            }
        }
    }

    @Override
    public void viewLoadMore(List<HomeEntity> data) {

    }

    @Override
    public void setAyaData(List<AuditionCourseEntity.AuditionCourse> ayaEntities) {
        // Clearing before adding replaces the rows, so a second delivery does not duplicate them.
        ayaEntityQuickAdapter.clear();
        ayaEntityQuickAdapter.addAll(ayaEntities);
    }

    @Override
    public void setRecommendCoursedData(List<Teacher> recommendCoursedData) {

    }

    @Override
    public void setOpenCoursedData(List<HomeOpenCourseEntity> homeOpenCourseListEntities) {

    }

    @Override
    public void setBanner(List<String> strings, List<String> contentUrl) {
        // The image list goes to the banner with null tips, while contentUrl is only stored.
        contentUrls = contentUrl;
        bgaBanner.setData(strings, null);
    }

    @Override
    public void setAdsFlipperData(RollAdvertListEntity adsFlippers) {
        initAdsFlipper(adsFlippers);
    }

    @Override
    public void setAuditionCourse(List<AuditionCourseEntity.AuditionCourse> data) {
        // Replaces rather than appends, as with the other list setters.
        auditionCourseQuickAdapter.clear();
        auditionCourseQuickAdapter.addAll(data);
    }

    @Override
    public void setHomeEarlyEducationData(List<AuditionCourseEntity.AuditionCourse> data) {
    }

    @Override
    public void setHomeEarlyPoster(String url) {
      // The same poster view opens EarlyEducationActivity when tapped, as wired in
      // setWidgetListener.
      ImageShowUtil.getInstance().loadNoCacheImage(context,earlyPosterRv,url);
    }

    @Override
    public void setRandTeacherList(List<HomeEntity> data) {
        // Unlike setData, a random batch is shown in full with no four-item cap.
        teacherAdapter.clear();
        teacherAdapter.addAll(data);
    }

    @Override
    public void setRandStreetDanceList(List<AuditionCourseEntity.AuditionCourse> data) {
        // Uses the same adapter as setAyaData, so a random batch replaces whatever that call
        // showed.
        ayaEntityQuickAdapter.clear();
        ayaEntityQuickAdapter.addAll(data);
    }

    @Override
    public void setRandVocalityList(List<AuditionCourseEntity.AuditionCourse> data) {
        vocalityQuickAdapter.clear();
        vocalityQuickAdapter.addAll(data);
    }


    private void initAdsFlipper(RollAdvertListEntity adsFlippers) {
        // Old pages are removed first so each call rebuilds the flipper instead of stacking onto
        // the previous entries.
        viewFlipper.removeAllViews();
        for (final RollAdvertListEntity.RollAdvertEntity r : adsFlippers.data) {
            String content = r.getTitle();
            // courseId is final inside the loop, so each click listener captures its own entry's
            // id. That id is passed as courseId to CurriculumActivity.
            final String courseId = r.getId();
            View ll_content = View.inflate(context, R.layout.item_flipper, null);
            TextView adsContentTv = (TextView) ll_content.findViewById(R.id.ads_content_flipper);
            // The text colour is set in code for every flipper item.
            adsContentTv.setTextColor(Color.parseColor("#dedede"));
            adsContentTv.setText(content);
            adsContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putString("courseId", courseId);
                    jump2Activity(CurriculumActivity.class, b);
                }
            });
            viewFlipper.addView(ll_content);
        }
    }

    private void initAdapter() {
        teacherAdapter = new QuickAdapter<HomeEntity>(context, R.layout.item_home_teacher) {
            @Override
            protected void convert(BaseAdapterHelper helper, HomeEntity item) {
                final ImageView teacherCover = helper.getImageView(R.id.homeTeacherIv);
                final String teacherId;
                // TextUtils.isEmpty treats null and the empty string alike. An entry whose getId
                // is either falls back to getTeacherId, so an entry carrying only a teacher id
                // still opens that teacher.
                if (TextUtils.isEmpty(item.getId())) {
                    teacherId = item.getTeacherId();
                } else {
                    teacherId = item.getId();
                }
                ImageShowUtil.getInstance().loadImage(context, teacherCover, item.getPoster());
                teacherCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump2TeacherResume(teacherId);
                    }
                });
            }
        };
        teacherRv.setAdapter(teacherAdapter);
        // Vertical scrolling is turned off so that drags inside the list are left to the outer
        // NestedScrollView.
        teacherRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        // The aya list and the vocality list share the item_home layout and the same binding. The
        // raw period and click count have unit suffixes appended.
        ayaEntityQuickAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(context, R.layout.item_home) {
            @Override
            protected void convert(BaseAdapterHelper helper, AuditionCourseEntity.AuditionCourse item) {
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                helper.setText(R.id.clickCountTv, item.getClickCount() + "人参加");
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.coverIv), item.getPoster());
            }
        };

        ayaEntityQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                // The tag is cast straight to a course, so the adapter must pass the bound item as
                // the tag.
                AuditionCourseEntity.AuditionCourse item = (AuditionCourseEntity.AuditionCourse) tag;
                Bundle b = new Bundle();
                b.putString("courseId", item.getId());
                jump2Activity(CurriculumActivity.class, b);
            }

            @Override
            public void onItemLongClick(View v, int tag) {
            }


        });
        ayaRecyclerView.setAdapter(ayaEntityQuickAdapter);
        ayaRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Built like the aya adapter, with its own instance so the two lists refill independently.
        vocalityQuickAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(context, R.layout.item_home) {
            @Override
            protected void convert(BaseAdapterHelper helper, AuditionCourseEntity.AuditionCourse item) {
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                helper.setText(R.id.clickCountTv, item.getClickCount() + "人参加");
                ImageShowUtil.getInstance().loadImage(context, helper.getImageView(R.id.coverIv), item.getPoster());
            }
        };
        vocalityQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object tag) {
                AuditionCourseEntity.AuditionCourse item = (AuditionCourseEntity.AuditionCourse) tag;
                Bundle b = new Bundle();
                b.putString("courseId", item.getId());
                jump2Activity(CurriculumActivity.class, b);
            }

            @Override
            public void onItemLongClick(View v, int tag) {
            }


        });
        vocalityRv.setAdapter(vocalityQuickAdapter);
        vocalityRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        // Free-course cards attach the click only to the cover image, not the whole row; item is
        // final so the listener can read its id.
        auditionCourseQuickAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(context, R.layout.item_home_free_course) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuditionCourseEntity.AuditionCourse item) {
                ImageView coverIv = helper.getImageView(R.id.cover_iv);
                helper.setText(R.id.titleTv, item.getTitle());
                helper.setText(R.id.periodTv, item.getPeriod() + "课时");
                ImageShowUtil.getInstance().loadImage(context, coverIv, item.getPoster());
                coverIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle b = new Bundle();
                        b.putString("courseId", item.getId());
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });

            }
        };
        auditionCourseRv.setAdapter(auditionCourseQuickAdapter);
        // This list scrolls horizontally and keeps its own scrolling, unlike the three vertical
        // lists.
        auditionCourseRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Entry animations are switched on after all four adapters exist: scale-in for the
        // audition cards and the default for the other three lists.
        ayaEntityQuickAdapter.openDefaultAnimation();
        vocalityQuickAdapter.openDefaultAnimation();
        auditionCourseQuickAdapter.openLoadAnimation(new ScaleInAnimation());
        teacherAdapter.openDefaultAnimation();
    }


    private void initViewTreeListener() {
    }

    /**
     * teacherId may be null when both ids on the entry are empty; it goes into the bundle as it
     * is.
     */
    private void jump2TeacherResume(String teacherId) {
        Bundle b = new Bundle();
        b.putString("teacherId", teacherId);
        jump2Activity(TeacherResumeActivity.class, b);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching keeps the presenter from calling into a destroyed view. The null check covers
        // a view destroyed before lazyLoad created the presenter.
        if (homeDataPresenter != null) {
            homeDataPresenter.detachView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is cast, not the context parameter; a host that does not implement the
        // listener throws ClassCastException here.
        mListener = (OnFragmentInteractionListener) getActivity();
    }


    /**
     * Lets the fragment report to its host activity by index; this fragment sends 3 after a gift
     * course is granted.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteractionListener(int index);
    }


}
