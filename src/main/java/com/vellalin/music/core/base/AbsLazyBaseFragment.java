package com.vellalin.music.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vellalin.music.R;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment whose data is loaded by the subclass's lazyLoad(), which usually checks isPrepared,
 * isVisibleToUser and isFirstLoad and then runs initData(). onCreateView calls getBundle(),
 * inflates getContentViewId(), runs initViewsAndEvents(view), sets isPrepared and then calls
 * lazyLoad(). setUserVisibleHint(true) (a ViewPager showing the page) calls lazyLoad() again; for
 * the pager's first page that happens before onCreateView.
 */
public abstract class AbsLazyBaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * The host activity, set in onAttach; some subclasses pass it where an Activity is needed.
     */
    protected Activity context;

    /**
     * Holds the fragment's requests; unsubscribed in onDestroy.
     */
    protected CompositeSubscription pendingSubscriptions = new CompositeSubscription();

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected boolean isFirstLoad = true;

    protected boolean isVisibleToUser;

    /**
     * True once initViewsAndEvents has run.
     */
    protected boolean isPrepared;

    private MaterialDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getBundle();
        View view = inflater.inflate(getContentViewId(), container, false);
        // The hint stays true unless a ViewPager cleared it for a page that is not shown.
        isVisibleToUser = getUserVisibleHint();
        initViewsAndEvents(view);
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Reads the arguments before the views are built. Subclasses override it and call super.
     */
    public void getBundle() {
    }

    @LayoutRes
    protected abstract int getContentViewId();

    protected abstract void initViewsAndEvents(View view);

    protected abstract void initData();

    protected abstract void lazyLoad();

    protected abstract void swipeRefreshListener();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(View parent, @IdRes int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Finds the SwipeRefreshLayout with the id swipe_refresh_layout in the fragment's layout.
     */
    protected void initSwipeRefreshLayout(View view) {
        swipeRefreshLayout = getView(view, R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshListener();
            }
        });
    }

    /**
     * Starts cls; bundle, when not null, becomes the intent's extras.
     */
    protected void jump2Activity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new MaterialDialog.Builder(context)
                    .content(msg)
                    .progress(true, 0)
                    .cancelable(false)
                    .build();
        } else {
            loadingDialog.setContent(msg);
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
        pendingSubscriptions.unsubscribe();
    }
}
