/*
 * Fragment base class that inflates a subclass layout and runs initView, initListener and initData
 * each time its view is built, then cancels one held request when destroyed.
 */
package base.fragment.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;

/**
 * 模板 Fragment：onCreateView 加载 getLayoutId()，再依次调用 initView、initListener、initData。
 * 每次重建视图都会再走一遍。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the init hooks can read it.
     */
    protected Context mContext;

    protected Subscription subscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void onDestroy() {
        // Cancelled in onDestroy, not when the view is torn down, so a request started in initData
        // can outlive a rebuilt view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
