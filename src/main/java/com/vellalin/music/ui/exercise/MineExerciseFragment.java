package com.vellalin.music.ui.exercise;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.eventbus.EventBusManager;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.audition.AuditionCourseActivity;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.exercise.model.MineExerciseModel;
import com.vellalin.music.ui.exercise.model.MyPlan;
import com.vellalin.music.ui.exercise.model.MyPlanEntity;
import com.vellalin.music.ui.exercise.model.RequestImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * des：练习页
 */
public class MineExerciseFragment extends AbsLazyBaseFragment {
    private LinearLayout layoutRecommend, layoutMyCourse;
    /**
     * Assigned in onAttach from the hosting activity and used only by the add-lesson button.
     */
    OnMineExerciseFragmentInteractionListener mListener;
    private LinearLayout layoutMineLessons, layoutAddLesson;
    private TextView studyHourTv, lessonCountTv;
    private ImageView addLessonIv;
    private NestedScrollView nestedScrollView;
    private QuickAdapter<AuditionCourseEntity.AuditionCourse> recommendLearningAdapter;
    private QuickAdapter<MyPlanEntity.CoursePlan> myCourseAdapter;
    /**
     * Created only in initData during the first lazy load; every request method below uses it.
     */
    private MineExerciseModel mineExerciseModel;
    private RecyclerView myCourseRv;
    private RecyclerView recommendLearningRv;

    public MineExerciseFragment() {
        // Required empty public constructor
    }

    public static MineExerciseFragment getInstance() {
        MineExerciseFragment mineExerciseFragment = new MineExerciseFragment();
        return mineExerciseFragment;
    }

    @Override
    protected void lazyLoad() {
        // The three flags must all hold, so the body runs once; clearing isFirstLoad keeps
        // EventBus.register from being called a second time for this instance.
        if (isPrepared && isVisibleToUser && isFirstLoad) {
            initData();
            EventBus.getDefault().register(this);
            isFirstLoad = false;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        nestedScrollView = getView(view, R.id.nested_scrollview);
        nestedScrollView.smoothScrollTo(0, 0);
        nestedScrollView.scrollTo(0, 0);
        myCourseRv = getView(view, R.id.myCourseRv);
        recommendLearningRv = getView(view, R.id.recommendLearningRv);
        layoutMineLessons = getView(view, R.id.layoutMineLessons);
        layoutAddLesson = getView(view, R.id.layoutAddLesson);
        // Both plan layouts start hidden, and getMyPlanData shows exactly one of them once a plan
        // response arrives.
        layoutMineLessons.setVisibility(View.GONE);
        layoutAddLesson.setVisibility(View.GONE);
        studyHourTv = getView(view, R.id.studyHourTv);
        lessonCountTv = getView(view, R.id.lessonCountTv);
        addLessonIv = getView(view, R.id.addLessonIv);
        layoutRecommend = getView(view, R.id.layoutRecommend);
        layoutMyCourse = getView(view, R.id.layoutMyCourse);
        layoutRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("title", "试听课程");
                b.putBoolean("isInstrument", false);
                jump2Activity(AuditionCourseActivity.class, b);
            }
        });
        layoutMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(MineCourseActivity.class,null);
            }
        });

        // Vertical scrolling is disabled in both lists, so their content is laid out in full
        // inside the NestedScrollView and only the outer view scrolls.
        myCourseRv.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recommendLearningRv.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        addLessonIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument 0 is passed through to the host activity unchanged.
                mListener.switch2HomeFragment(0);
            }
        });
        initAdapter();
        initSwipeRefreshLayout(view);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void initData() {
        mineExerciseModel = new MineExerciseModel();
        getMyPlanData();
        getRecommendData();
    }

    /**
     * 获取试听课程更多的数据
     */
    private void getRecommendData() {
        mineExerciseModel.getRecommendCourseData(new RequestImpl() {
            @Override
            public void loadSuccess(Object object) {
                AuditionCourseEntity auditionCourseEntity = (AuditionCourseEntity) object;
                // Recommended courses are appended only when the response reports success; an
                // unsuccessful response adds nothing and shows no message.
                if (auditionCourseEntity.success) {
                    recommendLearningAdapter.addAll(auditionCourseEntity.data);
                }
            }

            @Override
            public void loadFailed() {
                ToastUtil.show("加载失败");
            }

            @Override
            public void addSubscription(Subscription subscription) {
                pendingSubscriptions.add(subscription);
            }
        });
    }

    private void removeCourse(String courseId) {
        mineExerciseModel.removeCourse(new RequestImpl() {
            @Override
            public void loadSuccess(Object object) {
                // Only the plan list is cleared and reloaded after a deletion; the recommended
                // grid is left as it is.
                myCourseAdapter.clear();
                getMyPlanData();
                ToastUtil.show("删除成功");
                nestedScrollView.smoothScrollTo(0, 0);
                nestedScrollView.scrollTo(0, 0);
            }

            @Override
            public void loadFailed() {
                ToastUtil.show("删除失败");
            }

            @Override
            public void addSubscription(Subscription subscription) {
                pendingSubscriptions.add(subscription);
            }
        }, courseId);
    }

    /**
     * 获取课程数与时长
     */
    private void getMyPlanData() {
        mineExerciseModel.getMyPlan(new RequestImpl() {
            @Override
            public void loadSuccess(Object object) {
                MyPlan myPlanEntity = (MyPlan) object;
                if (myPlanEntity.success) {
                    // Strips the minutes unit from the study time before display, so "30分钟"
                    // becomes "30".
                    studyHourTv.setText(myPlanEntity.data.studyTime.replace("分钟", ""));
                    lessonCountTv.setText(myPlanEntity.data.courseCount);
                }
                // A non-empty course list shows the plan layout; null data, a null list or an
                // empty list falls through to the add-lesson prompt.
                if (myPlanEntity.data != null && myPlanEntity.data.courseList != null && myPlanEntity.data.courseList.size() != 0) {
                    layoutAddLesson.setVisibility(View.GONE);
                    layoutMineLessons.setVisibility(View.VISIBLE);
                    // Clearing before addAll keeps repeated reloads (after an event or a deletion)
                    // from adding the same courses twice.
                    myCourseAdapter.clear();
                    myCourseAdapter.addAll(myPlanEntity.data.courseList);
                    return;
                }
                layoutAddLesson.setVisibility(View.VISIBLE);
                layoutMineLessons.setVisibility(View.GONE);
            }

            @Override
            public void loadFailed() {
            }

            @Override
            public void addSubscription(Subscription subscription) {
                pendingSubscriptions.add(subscription);
            }
        });
    }

    @Override
    protected void swipeRefreshListener() {
        // The refresh indicator is stopped at once, not when the responses return.
        swipeRefreshLayout.setRefreshing(false);
        // Both adapters are cleared first because getRecommendData only appends, and a second
        // fetch would otherwise duplicate the grid.
        recommendLearningAdapter.clear();
        myCourseAdapter.clear();
        getMyPlanData();
        getRecommendData();
    }

    private void initAdapter() {
        recommendLearningAdapter = new QuickAdapter<AuditionCourseEntity.AuditionCourse>(context, R.layout.item_recommend_exercise) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AuditionCourseEntity.AuditionCourse item) {
                ImageView coverIv = helper.getImageView(R.id.coverIv);
                helper.setText(R.id.recommendExerciseTitleTv, item.getTitle());
                helper.setText(R.id.recommendExerciseSubTitleTv, item.getPeriod() + "课时" + "  " + item.getClickCount() + "人参与");
                ImageShowUtil.getInstance().loadImage(context, coverIv, item.getPoster());
                helper.setOnClickListener(R.id.root, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("courseId", item.getId());
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });
            }
        };
        recommendLearningAdapter.openRippleEffect(false);
        recommendLearningRv.setAdapter(recommendLearningAdapter);

        myCourseAdapter = new QuickAdapter<MyPlanEntity.CoursePlan>(context, R.layout.item_mine_course) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MyPlanEntity.CoursePlan item) {
                ImageView coverIv = helper.getImageView(R.id.posterIv);
                ImageView delete = helper.getImageView(R.id.deleteIv);
                helper.setText(R.id.mineCourseTV, item.title);
                helper.setText(R.id.mineCourseSubTV, item.subTitle);
                ImageShowUtil.getInstance().loadImage(context, coverIv, item.poster);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCourse(item.id);
                    }
                });

                helper.setOnClickListener(R.id.layoutItemMyCourse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("courseId", item.id);
                        jump2Activity(CurriculumActivity.class, b);
                    }
                });
            }
        };
        myCourseRv.setAdapter(myCourseAdapter);
    }

    /**
     * Runs on the main thread, since it touches views; MineCourseActivity posts this event after a
     * course removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLesson(EventBusManager.EBAddLesson addLesson) {
        getMyPlanData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement the listener interface; otherwise it
        // throws ClassCastException during attach.
        mListener = (OnMineExerciseFragmentInteractionListener) getActivity();
    }


    /**
     * Implemented by the hosting activity, which receives the add-lesson request from this
     * fragment.
     */
    public interface OnMineExerciseFragmentInteractionListener {
        void switch2HomeFragment(int type);
    }
}
