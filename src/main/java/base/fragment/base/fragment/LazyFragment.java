/*
 * ViewPager page base class that calls lazyLoad each time the page becomes visible and cancels
 * held requests on destroy.
 */
package base.fragment.base.fragment;

import android.support.v4.app.Fragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 懒加载 Fragment：ViewPager 显示该页时 setUserVisibleHint(true) 置 isVisible 并调用 lazyLoad()。
 * 子类自己 inflate 视图，并用自己的 isPrepared 与 isVisible 一起判断是否加载。
 */
public abstract class LazyFragment extends Fragment {

    /**
     * 当前页是否对用户可见
     */
    protected boolean isVisible;

    protected Subscription subscription;

    protected CompositeSubscription pendingSubscriptions = new CompositeSubscription();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            // This can run before onCreateView and runs again on every return to the page, so
            // lazyLoad must guard against both.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        pendingSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
