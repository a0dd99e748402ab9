/*
 * DialogFragment base class that inflates a subclass layout, runs the init hooks in a fixed order,
 * and cancels one held request when destroyed.
 */
package base.fragment.base.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Subscription;

/**
 * 模板 DialogFragment：onCreateView 加载 getLayoutId()，再依次调用 initView、initListener、initData。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Only the latest assigned request is cancelled in onDestroy; assigning a new one drops the
     * old reference without cancelling it.
     */
    protected Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, since onCreateView must return an
        // unattached view.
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

    /**
     * 显示对话框；已经显示时不再重复添加
     */
    public void showDialog(FragmentManager fm, String tag) {
        // show is skipped while the fragment is already added, so a second call does nothing.
        if (!isAdded()) {
            show(fm, tag);
        }
    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
