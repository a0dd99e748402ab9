/*
 * Runs a combined search and shows teachers, courses, open courses and news in four sections of
 * one screen. Before a search, the category entry row and a tip are visible and the four result
 * sections are hidden. A search action sends the query to the network layer, and the result
 * callback swaps these two groups. It then fills the four adapters, and hides any section whose
 * list came back empty. Clearing the query restores the first state. Category labels and the
 * per-section "more" labels open a classified search screen with a section code and, for "more",
 * the current query.
 */
package com.vellalin.music.ui.activity.seach.classified;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.MoguWebViewActivity;
import com.vellalin.music.R;
import com.vellalin.music.bean.mogooevent.MogoEventEntity;
import com.vellalin.music.bean.publiccourse.PublicCourseEntity;
import com.vellalin.music.bean.searchall.SearchAllEntity;
import com.vellalin.music.bean.searchall.SearchResultEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.BaseQuickAdapter;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsBaseActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.StatusBarUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.ui.activity.teacher.TeacherResumeActivity;

import rx.Subscriber;
import rx.Subscription;

/**
 * Uses the base activity's hooks: setLayoutId picks the layout, initViewAndEvent binds views,
 * wires listeners and builds adapters, and initData builds the progress dialog.
 */
public class SearchAllActivity extends AbsBaseActivity  {

	private EditText searchEdit;
	private TextView searchTip;
	private TextView teacherTv;
	private TextView courseTv;
	private TextView openCourseTv;
	private TextView musicTv;
	private TextView moreTeacherTv;
	private TextView moreCourseTv;
	private TextView moreOpenCourseTv;
	private TextView moreNewsTv;
	private ImageView topBackBtn;
	private ImageView clearIv;
	private LinearLayout classifiedLL;

	private RecyclerView teacherContentRv;
	private RecyclerView courseContentRv;
	private RecyclerView openCourseRv;
	private RecyclerView newsRv;

	/**
	 * Each adapter is created once in initAdapter and reused for every search: results are cleared
	 * and re-added, and the adapter is never replaced.
	 */
	private QuickAdapter<SearchResultEntity> teacherAdapter;
	private QuickAdapter<SearchResultEntity> courseAdapter;
	private QuickAdapter<PublicCourseEntity> openCourseAdapter;
	private QuickAdapter<MogoEventEntity> mogoNewsAdapter;
	private LinearLayout courseLL;
	private LinearLayout openCourseLL;
	private LinearLayout newsLL;
	private LinearLayout teacherLL;

	/**
	 * Built in initData, not at field declaration; search shows it, so initData must have run
	 * before any search action fires.
	 */
	private MaterialDialog materialDialog;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_search_all;
	}

	@Override
	protected void initViewAndEvent(Bundle savedInstanceState) {
		// Tints the status bar with the search header colour.
		StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorSearchTop),0);
		searchEdit = (EditText) this.findView(R.id.searchEdt);
		searchTip = (TextView) findView(R.id.searchTip);
		classifiedLL = (LinearLayout) findView(R.id.classifiedLL);
		teacherTv = (TextView) findView(R.id.teacherTv);
		courseTv = (TextView) findView(R.id.courseTv);
		openCourseTv = (TextView) findView(R.id.openCourseTv);
		musicTv = (TextView) findView(R.id.musicTv);
		moreTeacherTv = (TextView) findView(R.id.moreTeacherTv);
		moreCourseTv = (TextView) findView(R.id.moreCourseTv);
		moreOpenCourseTv = (TextView) findView(R.id.moreOpenCourseTv);
		moreNewsTv = (TextView) findView(R.id.moreNewsTv);
		topBackBtn = (ImageView) findView(R.id.topBackBtn);
		clearIv = (ImageView) findView(R.id.clearIv);

		teacherContentRv = (RecyclerView) findView(R.id.teacherContentRv);
		courseContentRv = (RecyclerView) findView(R.id.courseContentRv);
		openCourseRv = (RecyclerView) findView(R.id.openCourseRv);
		newsRv = (RecyclerView) findView(R.id.newsRv);

		courseLL = (LinearLayout) findView(R.id.courseLL);
		openCourseLL = (LinearLayout) findView(R.id.openCourseLL);
		newsLL = (LinearLayout) findView(R.id.newsLL);
		teacherLL = (LinearLayout) findView(R.id.teacherLL);

		// Starting state: category entries and tip shown, all four result sections hidden until a
		// search succeeds.
		setWidgetVisibility(View.VISIBLE);
		setRecyclerViewVisible(View.GONE);

		// Listeners are set before initAdapter runs, but none of them touch the adapters until the
		// user acts, so this order is harmless.
		setWidgetListener();
		initAdapter();
	}


	/**
	 * Focuses the field before asking for the keyboard so the keyboard attaches to this input.
	 */
	private void showSoftInputView() {
		searchEdit.setFocusable(true);
		searchEdit.requestFocus();
		InputUtil.showSoftInputView(this);
	}

	@Override
	protected void initData() {
		// Non-cancelable indeterminate dialog, so the user cannot dismiss it while a search is
		// running; only the subscriber's onNext or onError closes it.
		materialDialog = new MaterialDialog.Builder(mContext).title("正在搜索").
				content("请稍后...").cancelable(false).progress(true, 0).build();
	}

	private void setWidgetListener() {
		topBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		teacherTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Category labels open the classified search with an empty query; each label
				// passes its own code, and the matching "more" label below reuses that code.
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-10,""));
			}
		});
		courseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-11,""));
			}
		});
		openCourseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-12,""));
			}
		});
		musicTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-13,""));
			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is handled and consumed (true); any other
				// action returns false and keeps its default behaviour.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputUtil.hideSoftInputView(SearchAllActivity.this);
					// The emptiness check trims, so input made only of spaces is rejected with a
					// toast, but a non-blank query is sent untrimmed.
					if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
						ToastUtil.show("搜索内容不能为空!");
					} else {
						search(searchEdit.getText().toString());
					}
					flag = true;
				}
				return flag;
			}
		});
		clearIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also triggers afterTextChanged below, which hides this clear
				// icon.
				searchEdit.setText("");
				// Also returns the screen to the category view, not just an empty result view.
				clearAdapterData();
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible exactly when the field holds at least one character.
				if (s.length() > 0) {
					clearIv.setVisibility(View.VISIBLE);
				} else {
					clearIv.setVisibility(View.GONE);
				}
			}
		});
		moreTeacherTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the category labels, "more" labels carry the trimmed current query into
				// the classified search.
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-10,searchEdit.getText().toString().trim()));
			}
		});
		moreCourseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-11,searchEdit.getText().toString().trim()));
			}
		});
		moreOpenCourseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-12,searchEdit.getText().toString().trim()));
			}
		});
		moreNewsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2Activity(ClassifiedSearchActivity.class,ClassifiedSearchActivity.setBundle(-13,searchEdit.getText().toString().trim()));
			}
		});
	}

	private void initAdapter() {
		// Rows show poster, name and title. A tap opens the teacher resume screen with the item's
		// id under "teacherId".
		teacherAdapter = new QuickAdapter<SearchResultEntity>(mContext, R.layout.item_search_teacher) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchResultEntity item) {
				ImageView poster = helper.getImageView(R.id.posterIv);
				ImageShowUtil.getInstance().loadImage(mContext, poster, item.getPoster());
				helper.setText(R.id.teacherNameTv, item.getName());
				helper.setText(R.id.teacherResumeTv, item.getTitle());
			}
		};
		teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object tag) {
				// The click tag is cast to the adapter's item type; this relies on the adapter
				// supplying the bound row item as the tag.
				SearchResultEntity item = (SearchResultEntity) tag;
				Bundle b = new Bundle();
				b.putString("teacherId", item.getId());
				jump2Activity(TeacherResumeActivity.class, b);
			}

			@Override
			public void onItemLongClick(View v, int tag) {

			}
		});
		teacherContentRv.setAdapter(teacherAdapter);
		// Vertical scrolling is disabled for this list, and the same is done for the other three,
		// so none of them scroll inside themselves.
		teacherContentRv.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		
		courseAdapter = new QuickAdapter<SearchResultEntity>(mContext, R.layout.item_search_course) {
			@Override
			protected void convert(BaseAdapterHelper helper, SearchResultEntity item) {
				ImageView poster = helper.getImageView(R.id.posterIv);
				ImageShowUtil.getInstance().loadImage(mContext, poster, item.getPoster());
				helper.setText(R.id.courseTitleTv, item.getTitle());
				// Formats the period and click counts into display strings, for example period 12
				// gives the course-hours label with 12 and clickCount 30 gives the joined label
				// with 30.
				helper.setText(R.id.periodTv, "共" + item.getPeriod() + "个课时");
				helper.setText(R.id.clickCountTv, item.getClickCount() + "人参加");
			}
		};
		courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object tag) {
				SearchResultEntity item = (SearchResultEntity) tag;
				Bundle b = new Bundle();
				b.putString("courseId", item.getId());
				jump2Activity(CurriculumActivity.class, b);
			}

			@Override
			public void onItemLongClick(View v, int tag) {

			}
		});
		courseContentRv.setAdapter(courseAdapter);
		courseContentRv.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		
		openCourseAdapter = new QuickAdapter<PublicCourseEntity>(mContext, R.layout.item_search_open_course) {
			@Override
			protected void convert(BaseAdapterHelper helper, PublicCourseEntity item) {
				ImageView poster = helper.getImageView(R.id.openCourseIv);
				ImageShowUtil.getInstance().loadImage(mContext, poster, item.getPoster());
				helper.setText(R.id.openCourseTitleTv, item.getTitle());
				helper.setText(R.id.nameTv, item.getTeacherName());
				helper.setText(R.id.startTimeTv, item.getStartTime());
			}
		};
		openCourseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object tag) {
				PublicCourseEntity item = (PublicCourseEntity) tag;
				Bundle b = new Bundle();
				// Builds the share page address from the item's classId and opens it in the web
				// view screen with the course title as the page title.
				String url = "http://share.example/share.html?classId=" + item.getClassId();
				b.putString("newsTitle", item.getTitle());
				b.putString("newsUrl", url);
				jump2Activity(MoguWebViewActivity.class, b);
			}

			@Override
			public void onItemLongClick(View v, int tag) {

			}
		});
		openCourseRv.setAdapter(openCourseAdapter);
		openCourseRv.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		
		// News rows reuse the course row's view ids: title goes to courseTitleTv and release time
		// to periodTv.
		mogoNewsAdapter = new QuickAdapter<MogoEventEntity>(mContext, R.layout.item_search_news) {
			@Override
			protected void convert(BaseAdapterHelper helper, MogoEventEntity item) {
				ImageView poster = helper.getImageView(R.id.posterIv);
				ImageShowUtil.getInstance().loadImage(mContext, poster, item.getPoster());
				helper.setText(R.id.courseTitleTv, item.getTitle());
				helper.setText(R.id.periodTv, item.getReleaseTime());
			}
		};
		mogoNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object tag) {
				MogoEventEntity item = (MogoEventEntity) tag;
				Bundle b = new Bundle();
				b.putString("newsUrl", item.getNewsUrl());
				// News items always open with the same fixed title rather than the item's own
				// title.
				b.putString("newsTitle", "示例应用");
				jump2Activity(MoguWebViewActivity.class, b);
			}

			@Override
			public void onItemLongClick(View v, int tag) {

			}
		});
		newsRv.setAdapter(mogoNewsAdapter);
		newsRv.setLayoutManager(new LinearLayoutManager(mContext) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
	}

	private void search(String key) {
		// Shown before the request starts; each callback path below dismisses it.
		materialDialog.show();
		Subscriber<SearchAllEntity> subscriber = new Subscriber<SearchAllEntity>() {
			@Override
			public void onCompleted() {}
			@Override
			public void onError(Throwable e) {
				// On failure the dialog closes and a toast appears; the view state and adapter
				// contents from before the search are left as they were.
				materialDialog.dismiss();
				ToastUtil.show("数据解析出错");
			}
			@Override
			public void onNext(SearchAllEntity entity) {
				materialDialog.dismiss();
				// Sections are all made visible before setAdapterData, which then hides only the
				// empty ones; reversing this order would leave empty sections hidden by a previous
				// search still hidden or show empty ones.
				setWidgetVisibility(View.GONE);
				setRecyclerViewVisible(View.VISIBLE);
				setAdapterData(entity);
			}
		};
		// The subscription is kept in the inherited compositeSubscription so the base activity can
		// manage it along with its other requests.
		Subscription subscription = HttpMethods.getInstance().searchFindAll(subscriber, key);
		compositeSubscription.add(subscription);
	}

	private void setAdapterData(SearchAllEntity entity) {
		// When success is false, only a toast is shown, but onNext has already switched to the
		// results view, so the old adapter contents stay on screen.
		if(entity.success) {
			teacherAdapter.clear();
			courseAdapter.clear();
			openCourseAdapter.clear();
			mogoNewsAdapter.clear();
			
			// A "more" label is shown only when its list holds exactly three items; with 0, 1 or 2
			// items it is hidden.
			if(entity.getData().getTeacherList().size()==3){
				moreTeacherTv.setVisibility(View.VISIBLE);
			}else{
				moreTeacherTv.setVisibility(View.GONE);
			}
			if(entity.getData().getNewsList().size()==3){
				moreNewsTv.setVisibility(View.VISIBLE);
			}else{
				moreNewsTv.setVisibility(View.GONE);
			}
			if(entity.getData().getCourseList().size()==3){
				moreCourseTv.setVisibility(View.VISIBLE);
			}else{
				moreCourseTv.setVisibility(View.GONE);
			}
			if(entity.getData().getOpenClassList().size()==3){
				moreOpenCourseTv.setVisibility(View.VISIBLE);
			}else{
				moreOpenCourseTv.setVisibility(View.GONE);
			}
			// The "no results" toast fires only when all four lists are empty; in that case every
			// section is also hidden below, leaving neither group visible.
			if(entity.getData().getTeacherList().size()==0 && entity.getData().getNewsList().size()==0
					&& entity.getData().getCourseList().size()==0 && entity.getData().getOpenClassList().size()==0) {
				ToastUtil.show("没有搜索结果！");
			}
			
			// Adapters were cleared above, so each search replaces rather than appends rows.
			teacherAdapter.addAll(entity.getData().getTeacherList());
			courseAdapter.addAll(entity.getData().getCourseList());
			openCourseAdapter.addAll(entity.getData().getOpenClassList());
			mogoNewsAdapter.addAll(entity.getData().getNewsList());
			
			// Hides a whole section, header included, when its list is empty; non-empty sections
			// keep the VISIBLE state set in onNext.
			if(entity.getData().getTeacherList().isEmpty()){
				teacherLL.setVisibility(View.GONE);
			}
			if(entity.getData().getCourseList().isEmpty()){
				courseLL.setVisibility(View.GONE);
			}
			if(entity.getData().getOpenClassList().isEmpty()){
				openCourseLL.setVisibility(View.GONE);
			}
			if(entity.getData().getNewsList().isEmpty()){
				newsLL.setVisibility(View.GONE);
			}
			
		} else {
			ToastUtil.show("搜索出错");
		}
	}

	/**
	 * Empties all four adapters and switches back to the category view, the same state
	 * initViewAndEvent sets at start.
	 */
	private void clearAdapterData(){
		teacherAdapter.clear();
		courseAdapter.clear();
		openCourseAdapter.clear();
		mogoNewsAdapter.clear();
		setWidgetVisibility(View.VISIBLE);
		setRecyclerViewVisible(View.GONE);
	}
	/**
	 * Sets all four section containers at once; setAdapterData may then hide some of them one by
	 * one.
	 */
	private void setRecyclerViewVisible(int visibility) {
		courseLL.setVisibility(visibility);
		openCourseLL.setVisibility(visibility);
		newsLL.setVisibility(visibility);
		teacherLL.setVisibility(visibility);
	}
	/**
	 * Toggles the category entry row and search tip together; callers always pass the opposite
	 * value to setRecyclerViewVisible so the two groups never show at once.
	 */
	private void setWidgetVisibility(int visibility) {
		classifiedLL.setVisibility(visibility);
		searchTip.setVisibility(visibility);
	}
}
