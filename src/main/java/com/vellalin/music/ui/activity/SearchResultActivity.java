/*
 * Shows live-room search results for a keyword. initializeData reads the keyword from the
 * launching intent and loads page 1, and the search button starts a fresh query from the text
 * field. Each fresh search replaces the shared singers list and sets the tip text. The scroll
 * listener appends further pages of 10 when the list comes to rest at its end. searchGeneration is
 * bumped on every fresh search, so a page request started under an older search drops its result
 * and leaves page alone; tapping a row opens that singer's room.
 */
package com.vellalin.music.ui.activity;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.SearchResultAdapter;
import com.ralsavex.entity.SearchResultEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LiveRoomOpener;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontUtils;
import com.vellalin.music.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private Button searchBtn;
    private EditText searchText;
    private TextView searchIconTv;
    TextView notFoundIconTv;
    private ListView resultListView;
    SearchResultAdapter adapter;
    List<SearchResultEntity.SingerEntity> singers;
    String keyword;
    LiveHomeLogic.ClientApi apiClient;
    /**
     * Allows only one next-page request at a time; both the success and the error callback clear
     * it.
     */
    boolean loadingMore=false;
    /**
     * True only when the last fresh search returned a non-empty resultList; while recommendations
     * are shown instead, paging stays off.
     */
    boolean hasResults=false;
    /**
     * Set by onScroll to one past the last visible index, so it equals adapter.getCount() exactly
     * when the final row is on screen.
     */
    int lastVisibleItem = -1;
    int page=1;
    /**
     * Stays -1 until a response carries totalPages, and with -1 the check page < totalPages is
     * false, so no paging happens; a response without totalPages keeps the earlier value.
     */
    int totalPages=-1;
    /**
     * Counter compared by page-load callbacks to tell whether a newer search has started since
     * their request went out.
     */
    int searchGeneration=0;
    TextView tipTv;
    /**
     * Takes the keyword; both templates are rendered through Html.fromHtml, so the font tags
     * colour the inserted values.
     */
    String notFoundHtml="抱歉,没有找到<font color='#eb6222'>“%s”</font>的相关内容<br/>要不，去看一看其他(她)老师吧^_^";
    String resultHtml="为你搜索的“<font color='#eb6222'>%s</font>”,有<font color='#eb6222'>%s</font>个结果";


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_search_result);
    }

    @Override
    protected void initializeView() {
        resultListView= (ListView) findViewById(R.id.search_result_data_lv);
        searchBtn= (Button) findViewById(R.id.search_btn);
        searchText= (EditText) findViewById(R.id.search_text_et);
        searchIconTv= (TextView) findViewById(R.id.search_icon_tv);
        notFoundIconTv= (TextView) findViewById(R.id.search_not_found_icon_tv);
        tipTv= (TextView) findViewById(R.id.search_tip_tv);
        Typeface typeface= FontUtils.getIconTypeface(getApplicationContext());
        searchIconTv.setTypeface(typeface);
        notFoundIconTv.setTypeface(typeface);
    }

    @Override
    protected void initializeListener() {
        searchBtn.setOnClickListener(this);
        resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list has come to rest at its last item
                if (hasResults) {
                    if (!loadingMore) {
                        // Rows 5..9 visible out of 10 give lastVisibleItem 5 + 5 = 10, which
                        // matches a count of 10, so the request fires once scrolling goes idle.
                        if (lastVisibleItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            if (page < totalPages) {
                                loadingMore = true;
                                // Incremented before the request so it asks for the next page; the
                                // error callback rolls it back.
                                page++;
                                // Captures the search this request belongs to, for the stale check
                                // in both callbacks.
                                final int generation = searchGeneration;
                                apiClient.getSearchResult(keyword, page,10).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SearchResultEntity>(){

                                    @Override
                                    public void call(SearchResultEntity entity) {
                                        // Cleared before the stale check so a dropped result still
                                        // unblocks later loads.
                                        loadingMore = false;
                                        if (generation != searchGeneration) {
                                            return;
                                        }
                                        // Appends to the same list the adapter already holds, then
                                        // hands it back so the adapter refreshes.
                                        singers.addAll(entity.resultList);
                                        adapter.setData(singers);
                                    }
                                }, new Action1<Throwable>() {

                                    @Override
                                    public void call(Throwable e) {
                                        e.printStackTrace();
                                        loadingMore = false;
                                        // Rolls page back only for the current search, since a
                                        // newer search has already reset page to 1.
                                        if (generation == searchGeneration) {
                                            page--;
                                        }
                                        ToastUtils.show("网络不给力");
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded on every scroll step so onScrollStateChanged can test for the end of
                // the list when scrolling stops.
                lastVisibleItem =  firstVisibleItem + visibleItemCount;
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultEntity.SingerEntity singer= adapter.getItem(position);
                // Opens the live room for the entity at the tapped row.
                LiveRoomOpener.getInstance().open(activityContext,singer);
            }
        });
    }

    @Override
    protected void initializeData() {
        // The launching intent must carry extras holding "keyword"; getExtras() returns null
        // otherwise and this line throws.
        keyword=getIntent().getExtras().getString("keyword");
        singers=new ArrayList<SearchResultEntity.SingerEntity>();
        // The adapter is created and attached only once; later searches only swap its data.
        if(adapter==null) {
            adapter=new SearchResultAdapter(this);
            resultListView.setAdapter(adapter);
        }
        apiClient= ApiHelper.createApi(LiveHomeLogic.ClientApi.class,activityContext);
        page=1;
        search(keyword,page);

    }

    private void search(final String keyword,int page){
        // Bumped before the request so any page load still in flight is treated as stale.
        searchGeneration++;
        // throttleFirst passes only the first emission in each 500 ms window; the work runs on the
        // io scheduler and the result is delivered on the main thread.
        apiClient.getSearchResult(keyword,page , 10).throttleFirst(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchResultEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure is shown like an empty result: a toast, the not-found tip and icon,
                // and an emptied list with paging disabled.
                e.printStackTrace();
                ToastUtils.show("网络不给力");
                hasResults=false;
                notFoundIconTv.setVisibility(View.VISIBLE);
                String html = String.format(notFoundHtml, keyword);
                tipTv.setText(Html.fromHtml(html));
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNext(SearchResultEntity entity) {
                String html ="";
                if (entity.resultList != null && entity.resultList.size() > 0) {
                    hasResults=true;
                    notFoundIconTv.setVisibility(View.GONE);
                    // The server total is preferred; without it the size of this page is shown, so
                    // 7 rows and a null count read as 7 results.
                    if(entity.count!=null){
                        html = String.format(resultHtml, keyword, entity.count);
                    }
                    else{
                        html = String.format(resultHtml, keyword, entity.resultList.size());
                    }
                    // totalPages is replaced only when the response carries a non-empty value.
                    if(!TextUtils.isEmpty(entity.totalPages))
                        totalPages=Integer.parseInt(entity.totalPages);
                    // Cleared because a fresh search replaces, rather than extends, what is
                    // listed.
                    singers.clear();
                    singers.addAll(entity.resultList);
                    adapter.setData(singers);
                } else {
                    // No direct matches: the recommendation list, if any, fills the rows instead,
                    // and paging stays off.
                    hasResults=false;
                    notFoundIconTv.setVisibility(View.VISIBLE);
                    html = String.format(notFoundHtml, keyword);
                    singers.clear();
                    if(entity.recommendList!=null&&entity.recommendList.size()>0)
                        singers.addAll(entity.recommendList);
                    adapter.setData(singers);
                }

                if (!TextUtils.isEmpty(html)) {
                    tipTv.setText(Html.fromHtml(html));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes through ActivityLauncher first, then lets the default back handling run.
        ActivityLauncher.finishActivity(this,true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_button:
                // Shares the back-press path so both exits finish the activity the same way.
                onBackPressed();
                break;
            case R.id.search_btn:
            {
                // Overwrites the field, so later page loads from the scroll listener query the new
                // term.
                keyword = searchText.getText().toString();
                if(TextUtils.isEmpty(keyword)){
                    ToastUtils.show(R.string.not_empty_tip);
                }else{
                    // A new query restarts at page 1.
                    page=1;
                    search(keyword,page);
                    KeyboardUtils.hide(this);
                }

            }
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the soft keyboard each time the activity becomes visible.
        KeyboardUtils.hide(this);
    }
}
