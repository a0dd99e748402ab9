/*
 * Shows search results for audition courses. The keyword comes either from the launching intent's
 * extras, in which case the search starts at once, or from the edit box, which hot-keyword tags
 * fetched with Volley can fill in. Searches go through SearchDataPresenter, which calls back
 * viewShowData for a first page or viewLoadMore for later pages, and both append to the inherited
 * quickAdapter. The search button, a refresh and a load-more scroll each read the edit box text
 * into the presenter before asking it for data, and onDestroy detaches the presenter.
 */
package com.vellalin.music.ui.activity.seach;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.R;
import com.vellalin.music.bean.AuditionCourseEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.base.AbsRecyclerViewActivity;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;
import com.vellalin.music.ui.activity.course.CurriculumActivity;
import com.vellalin.music.widget.flowlayout.FlowLayout;
import com.vellalin.music.widget.flowlayout.TagAdapter;
import com.vellalin.music.widget.flowlayout.TagFlowLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索展示结果的activity
 */

public class SearchActivity extends AbsRecyclerViewActivity implements SearchActivityContract.View{

    private TextView cancelTv;
    private TagFlowLayout mFlowLayout;
    /**
     * True while the edit box is empty, when the button reads as cancel and closes the screen.
     */
    private boolean isCancel = true;
    private EditText searchKeywordEdt;
    private ImageView backIv;
    private SearchDataPresenter presenter;
    private String keyword = "";//搜索的关键字
    /**
     * Set from the "fromCategory" extra; when true the search runs straight from the passed
     * keyword instead of showing hot tags.
     */
    private boolean isFromCategory = false;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewAndEvent(Bundle savedInstanceState) {
        cancelTv = (TextView) findView(R.id.search_cancel_tv);
        mFlowLayout = (TagFlowLayout) findView(R.id.id_flowlayout);
        searchKeywordEdt = (EditText) findView(R.id.search_keyword_edt);
        backIv = (ImageView) findView(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchKeywordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box turns the button into cancel (取消) and any text turns it into search
                // (搜索); isCancel mirrors the same test so the click handler knows which one
                // applies.
                cancelTv.setText(s.length() < 1 ? "取消" : "搜索");
                isCancel = s.length() < 1 ? true : false;
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtil.hideSoftInput(searchKeywordEdt);
                // With an empty box the screen is closed.
                if(isCancel){
                    finish();
                }
                // The spinner is shown by hand here, and viewShowData turns it off when results
                // arrive.
                if(!swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(true);
                }
                // Old results are cleared first because viewShowData appends rather than replaces.
                quickAdapter.clear();
                // The key must be set before initData, which resets to page 1 and searches with
                // whatever key is stored.
                presenter.setKey(searchKeywordEdt.getText().toString());
                presenter.initData();
            }
        });

        // Prefills the box with the category keyword, which also fires the TextWatcher so the
        // button reads 搜索; this relies on initData having already read the extras, since both
        // fields start out empty and false.
        if(isFromCategory){
            searchKeywordEdt.setText(keyword);
        }

    }

    @Override
    protected void initData() {

        // Extras are optional; without them isFromCategory stays false and the hot tags are loaded
        // instead.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            keyword = b.getString("keyword");
            isFromCategory = b.getBoolean("fromCategory", false);
        }
        // The presenter shares the activity's compositeSubscription, so clearing it in detachView
        // unsubscribes any search still in flight.
        presenter = new SearchDataPresenter(mContext, compositeSubscription);
        presenter.attachView(this);

        // Both inherited widgets must exist before a search can touch swipeRefreshLayout or
        // quickAdapter.
        initSwipeRefreshLayout();
        initRecyclerView(R.layout.item_audition_course);

        if(isFromCategory){
            presenter.setKey(keyword);
            presenter.initData();
        }else{
            getHotKeyData();
        }


        // Pull-to-refresh is switched off; the refresh indicator is only driven from code as a
        // loading spinner.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    protected void adapterHelper(BaseAdapterHelper helper, Object item) {

        // Items are the AuditionCourse objects handed to viewShowData and viewLoadMore; for
        // example a period of 12 shows as "12课时".
        AuditionCourseEntity.AuditionCourse auditionCourse = (AuditionCourseEntity.AuditionCourse) item;
        helper.setText(R.id.typeTv, auditionCourse.getType());
        helper.setText(R.id.titleTv, auditionCourse.getTitle());
        helper.setText(R.id.resumeTv, auditionCourse.getResume());
        helper.setText(R.id.periodTv, auditionCourse.getPeriod() + "课时");
        helper.setText(R.id.clickCountTv, "参与人数" + auditionCourse.getClickCount());
        ImageShowUtil.getInstance().loadImage(mContext, helper.getImageView(R.id.posterTv), auditionCourse.getPoster());
    }

    @Override
    protected void adapterItemClick(Object item) {
        // Opens the course page, passing the course id under "courseId".
        AuditionCourseEntity.AuditionCourse auditionCourse = (AuditionCourseEntity.AuditionCourse) item;
        Bundle b = new Bundle();
        b.putString("courseId", auditionCourse.getId());
        jump2Activity(CurriculumActivity.class, b);
    }

    @Override
    protected void recyclerViewLoadMoreModelListener() {
        // Paging only runs when the box holds text, so a screen that shows only hot tags never
        // requests page 2.
        if(!TextUtils.isEmpty(searchKeywordEdt.getText().toString())){
            presenter.loadMoreModel();
        }
    }

    @Override
    protected void swipeRefreshListener() {
        // Same reset-and-reload sequence as the search button, without the close-on-empty case.
        if(!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }
        quickAdapter.clear();
        presenter.setKey(searchKeywordEdt.getText().toString());
        presenter.initData();
    }

    @Override
    public void viewShowData(List<AuditionCourseEntity.AuditionCourse> data) {
        // Stops the spinner started by a search or refresh; callers clear the adapter beforehand,
        // so appending here gives a fresh list.
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        quickAdapter.addAll(data);
        // The keyboard is hidden once first-page results are shown.
        InputUtil.hideSoftInput(searchKeywordEdt);
    }

    @Override
    public void viewLoadMore(List<AuditionCourseEntity.AuditionCourse> data) {
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        // Later pages are appended below the rows already shown.
        quickAdapter.addAll(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is still null if initData never ran.
        if(presenter!=null){
            presenter.detachView();
        }
    }

    /**
     * 获取搜索提示的标签数据
     */
    private void  getHotKeyData(){
        // Captured as final so the anonymous tag adapter can inflate each tag view.
        final LayoutInflater mInflater = LayoutInflater.from(this);


        // The reply is JSON with a boolean "success" and a "data" string of comma-separated
        // keywords; for example "piano,guitar" yields two tags.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
            "http://api1.example/v3/home/hotKey", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body or a false success flag leaves the tag area unchanged, and
                    // malformed JSON is only logged.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            final String[] hotTag = jsonObject.getString("data").split(",");
                            mFlowLayout.setAdapter(new TagAdapter<String>(hotTag) {

                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_layout,
                                        mFlowLayout, false);
                                    tv.setText(s);
                                    return tv;
                                }
                            });

                            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowLayout parent) {

                                    // Tapping a tag only fills the edit box, which switches the
                                    // button to search; the user still taps it to run the query.
                                    searchKeywordEdt.setText(hotTag[position]);
                                    return true;
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows a retry toast and no tags.
                ToastUtil.show("数据异常，请重试");
            }
        });
        // The tag lets the shared queue cancel these requests as a group.
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }
}
