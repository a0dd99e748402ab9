/*
 * Shows a paged list of comments for one video, and lets a logged-in user post a comment or upvote
 * one. The views are wired in initViewsAndEvents; the first visible lazyLoad reads the login flag,
 * token and video id, then loads page 1. getData is the only place that fills the adapter. A
 * refresh or a fresh load clears the list, while a load-more appends to it. Upvoting and sending
 * go out as Volley form POSTs, and each success reloads page 1. currentPage and isNoMore are
 * shared between the scroll listener and the subscriber callbacks.
 */
package com.vellalin.music.ui.activity.teacher;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.vellalin.music.R;
import com.vellalin.music.bean.video.VideoCommentEntity;
import com.vellalin.music.bean.video.VideoCommentListEntity;
import com.vellalin.music.core.adapter.BaseAdapterHelper;
import com.vellalin.music.core.adapter.QuickAdapter;
import com.vellalin.music.core.api.HttpMethods;
import com.vellalin.music.core.base.AbsLazyBaseFragment;
import com.vellalin.music.core.utils.ImageShowUtil;
import com.vellalin.music.core.utils.InputUtil;
import com.vellalin.music.core.utils.SPUtils;
import com.vellalin.music.core.utils.ToastUtil;
import com.vellalin.music.core.utils.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class TeacherCourseCommentFragment extends AbsLazyBaseFragment {
    /**
     * 1-based page number of the most recent request; the scroll listener, error rollback and
     * reloads all adjust it.
     */
    private int currentPage = 1;

    private RecyclerView recyclerView;
    private QuickAdapter<VideoCommentEntity> adapter;
    private boolean isLoadMore;
    /**
     * Set when a load-more page comes back empty, so further scrolls stop requesting; a non-append
     * load clears it.
     */
    private boolean isNoMore;

    private EditText comment_content_edt;
    private LinearLayout ll_comment_edit;
    private Button comment_btn;
    private RelativeLayout root_rl;
    /**
     * isLogin, token and videoId are filled once in lazyLoad and read by the click handlers and
     * request bodies.
     */
    private boolean isLogin;
    private String token;
    private String videoId;

    /**
     * Sets no arguments here, but lazyLoad reads "videoId" from the arguments bundle, so the
     * caller must supply it before the fragment becomes visible.
     */
    public static TeacherCourseCommentFragment getInstance() {
        TeacherCourseCommentFragment f = new TeacherCourseCommentFragment();

        return f;
    }

    @Override
    protected void lazyLoad() {
        // The flags are inherited; clearing isFirstLoad afterwards makes this block run once, on
        // the first time the fragment is both prepared and visible.
        if (isPrepared && isVisibleToUser && isFirstLoad) {
            isLogin = (boolean) SPUtils.get(context, "isLogin", false);
            token = (String) SPUtils.get(context, "access_token", "");
            videoId = getArguments().getString("videoId");
            initData();
            isFirstLoad = false;
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView = (RecyclerView) getView(view, R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        comment_content_edt = (EditText) getView(view, R.id.comment_content_edt);
        // This listener uses comment_btn and ll_comment_edit, which are assigned further down;
        // that works because it only runs after this method has finished.
        comment_content_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On the keyboard's send action, the edit bar is collapsed and the keyboard hidden
                // before checking the text, so the bar closes even for blank input.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    comment_btn.setVisibility(View.VISIBLE);
                    ll_comment_edit.setVisibility(View.GONE);
                    InputUtil.hideSoftInputView(getActivity());
                    if (TextUtils.isEmpty(comment_content_edt.getText().toString().trim())) {
                        ToastUtil.show("评论的内容不能为空!");
                    } else {
                        // Only the trimmed text is checked for emptiness; the untrimmed text is
                        // what gets posted.
                        sendVideoComment(comment_content_edt.getText().toString());
                    }
                    // Returning true consumes the send action, so the default IME handling does
                    // not also run.
                    return true;
                }
                return false;
            }
        });
        ll_comment_edit = (LinearLayout) getView(view, R.id.ll_comment_edit);
        comment_btn = (Button) getView(view, R.id.comment_btn);
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without login only a toast is shown; otherwise the button is swapped for the
                // edit bar and the keyboard is opened.
                if (!isLogin) {
                    ToastUtil.show("请先登录");
                } else {
                    comment_btn.setVisibility(View.GONE);
                    ll_comment_edit.setVisibility(View.VISIBLE);
                    showSoftInputView(getActivity());
                }
            }
        });

        root_rl = (RelativeLayout) getView(view, R.id.root_rl);
        root_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = root_rl.getRootView().getHeight();//获取根布局的View
                int rootHeight = root_rl.getHeight();

                // The root view's height minus this layout's height approximates the space the
                // soft keyboard takes.
                int heightDifference = screenHeight - rootHeight;

                // A gap under 100 px counts as keyboard closed, and the comment button comes back.
                // For example, 1920 - 1900 = 20 collapses the bar, while 1920 - 1100 = 820 leaves
                // it open.
                if (heightDifference < 100) {
                    ll_comment_edit.setVisibility(View.GONE);
                    comment_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        initAdapter();
        initSwipeRefreshLayout(view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int mItemCount = mLayoutManager.getItemCount();
                int mLastCompletely = mLayoutManager.findLastVisibleItemPosition();
                // Fires once scrolling stops with the last item on screen: with 20 items, the last
                // visible position 19 gives 20 - 19 = 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (mItemCount - mLastCompletely) <= 1) {
                    // The page is advanced before the isNoMore check; when there is nothing more
                    // it is reset to 1 and no request is made.
                    currentPage = currentPage + 1;
                    isLoadMore = true;
                    if (isNoMore) {
                        swipeRefreshLayout.setRefreshing(false);
                        currentPage = 1;
                    } else {
                        swipeRefreshLayout.setRefreshing(true);
                        getData(currentPage, videoId, true);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        // Binds each comment row; the upvote click captures the row's own item, so it votes on
        // that comment's id.
        adapter = new QuickAdapter<VideoCommentEntity>(context, R.layout.item_video_comment_rv) {
            @Override
            protected void convert(BaseAdapterHelper helper, final VideoCommentEntity item) {
                ImageView avatar = helper.getImageView(R.id.comment_avatar_iv);
                ImageShowUtil.getInstance().loadAvatarRound(context, avatar, item.getIcon());
                helper.setText(R.id.comment_date_tv, item.getCreateDate());
                helper.setText(R.id.comment_content_tv, item.getContent());
                helper.setText(R.id.comment_name_tv, item.getNickname());
                final TextView appreciate_tv = helper.getTextView(R.id.appreciate_tv);
                // setText is given the upvote count value directly, so what shows depends on the
                // type getUpvoteCount returns.
                appreciate_tv.setText(item.getUpvoteCount());
                appreciate_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isLogin) {
                            ToastUtil.show("请先登录");
                        } else {
                            voteVideo(item.getCommentId());
                        }
                    }
                });
            }
        };
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_teacher_course_comment;
    }

    @Override
    protected void initData() {
        // Shows the spinner and requests currentPage, which is 1 on the first load, as a replacing
        // (non-append) load.
        swipeRefreshLayout.setRefreshing(true);
        getData(currentPage, videoId, false);
    }

    @Override
    protected void swipeRefreshListener() {
        // Pull-to-refresh empties the list at once and restarts from page 1.
        currentPage = 1;
        isLoadMore = false;
        adapter.clear();
        swipeRefreshLayout.setRefreshing(true);
        getData(1, videoId, false);
    }

    /**
     * The isLoadMore parameter shadows the field: it decides whether results append or replace,
     * and page records which page this request asked for.
     */
    private void getData(final int page, String videoId, final boolean isLoadMore) {
        Subscription subscription = HttpMethods.getInstance().getVideoComment(new Subscriber<VideoCommentListEntity>() {
            @Override
            public void onCompleted() {
                // onCompleted uses swipeRefreshLayout without the null check done in onError and
                // onNext.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Rolls back a failed load-more only if no other load has moved currentPage since.
                // If page 3 fails while currentPage is 3, it becomes 2; if a refresh already reset
                // it to 1, it is left alone.
                if (isLoadMore && currentPage == page) {
                    currentPage--;
                }
            }

            @Override
            public void onNext(VideoCommentListEntity videoCommentListEntity) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) {
                    // A null or empty page marks the end of the list; the null or empty data is
                    // still passed to addAll.
                    if (videoCommentListEntity.getData() == null || videoCommentListEntity.getData().size() == 0) {
                        isNoMore = true;
                    }
                    adapter.addAll(videoCommentListEntity.getData());
                } else {
                    // A replacing load clears again even if the caller already cleared, so an
                    // outside call such as refreshVideoCommentList also drops the old rows.
                    adapter.clear();
                    adapter.addAll(videoCommentListEntity.getData());
                    isNoMore = false;
                }
            }
        }, videoId, page);
        // The subscription is kept in pendingSubscriptions, a collection from the base fragment.
        pendingSubscriptions.add(subscription);
    }

    private void voteVideo(final String commentId) {
        // Volley sends the getParams map below as a form-encoded POST body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api1.app-backend.example/v3/video/comment/upvote",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            boolean isSuccess = jo.getBoolean("success");
                            // A reply without a boolean "success" throws JSONException, which is
                            // only printed, so the user sees no toast. A false value is likewise
                            // silent.
                            if (isSuccess) {
                                // After a successful upvote, page 1 is reloaded so the new count
                                // shows; this replaces any extra pages already loaded.
                                swipeRefreshLayout.setRefreshing(true);
                                currentPage = 1;
                                getData(1, videoId, false);
                                ToastUtil.show("点赞成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("点赞失败！");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("commentId", commentId);
                map.put("token", token);
                return map;
            }
        };
        // The shared tag lets every request from this screen be cancelled together through the
        // queue's cancelAll(tag).
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    private void sendVideoComment(final String content) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api1.app-backend.example/v3/video/comment/send",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jo = new JSONObject(s);
                            boolean isSuccess = jo.getBoolean("success");
                            // Only a true "success" clears the input; on failure or bad JSON the
                            // typed text stays for another try.
                            if (isSuccess) {
                                swipeRefreshLayout.setRefreshing(true);
                                currentPage = 1;
                                getData(1, videoId, false);
                                ToastUtil.show("评论成功！");
                                comment_content_edt.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show("评论失败！");
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The body reads the videoId field when Volley builds it, not the value at click
                // time.
                map.put("videoId", videoId);
                map.put("token", token);
                map.put("content", content);
                return map;
            }
        };
        stringRequest.setTag("volley");
        VolleyUtil.getInstance().getmRequestQueue().add(stringRequest);
    }

    /**
     * Switches the list to another video and reloads page 1 without showing the spinner; isNoMore
     * is cleared when the replacing result arrives.
     */
    public void refreshVideoCommentList(String videoId) {
        this.videoId = videoId;
        currentPage = 1;
        getData(1, videoId, false);
    }


    /**
     * The edit text must be focusable and focused before the keyboard is shown, so that the
     * keyboard attaches to it.
     */
    private void showSoftInputView(final Activity mActivity) {
        comment_content_edt.setFocusable(true);
        comment_content_edt.requestFocus();
        InputUtil.showSoftInputView(mActivity);
    }
}
