/*
 * Lists purchasable badges fetched from the server in a vertical RecyclerView and runs the
 * purchase flow for a tapped badge. initView builds the list, the adapter and the reusable
 * progress, recharge, login and success dialogs. initListener dereferences mAdapter, so it needs
 * initView to have run first. A tap records selectPosition and opens a confirmation dialog, whose
 * confirm callback, onPositive, sends the purchase through httpBuyBadge. The response status then
 * picks which prepared dialog to show. Both network calls run on the io scheduler, deliver on the
 * main thread and store their Subscription in the inherited subscription field.
 */
package com.vellalin.music.ui.fragment.mall;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.utils.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.adapter.BadgeAdapter;
import com.ralsavex.entity.BadgeListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.member.MemberLoginActivity;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;
import com.vellalin.music.ui.fragment.livepush.TipDialogFragment;
import com.vellalin.music.ui.fragment.livepush.TipDialogListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MallBadgeFragment extends LFragment implements PurchaseConfirmListener {
    private static final String TAG = "MallBadgeFragment";
    private RecyclerView badge_data_rv;
    private CggApi clientApi;
    /**
     * Created once in initView and refilled in place by handleBadgeList rather than reassigned.
     */
    List<BadgeListEntity.BadgeEntity> badgeList;
    BadgeAdapter mAdapter;
    MaterialDialog progressDialog;
    TipDialogFragment rechargeDialog;
    TipDialogFragment loginDialog;
    TipDialogFragment successDialog;
    /**
     * Stays -1 until the first tap; afterwards it holds the tapped 0-based row, read both to
     * derive the level sent to the server and, on success, to look up the badge name.
     */
    int selectPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_badge;
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {

                // Saved here because the confirmation arrives later through onPositive, which
                // receives only the dialog and a quantity, not the row.
                selectPosition = position;
                BuyBadgeDialogFragment instance =
                        BuyBadgeDialogFragment.newInstance();
                BadgeListEntity.BadgeEntity item = mAdapter.getItem(position);
                instance.setImageUrl(item.badgeImg);
                instance.setPrice(item.badgePrice);
                instance.setMountName(item.badgeName);
                // Registers this fragment as the PurchaseConfirmListener, so confirming in the
                // dialog calls onPositive below.
                instance.setOnClickListener(MallBadgeFragment.this);
                instance.show(getFragmentManager(), "BuyBadgeDialogFragment");
            }
        });
    }

    @Override
    protected void initData() {
        clientApi = ApiHelper.createApi(CggApi.class, getActivity());

        // The fetched list replaces the current contents; on failure the existing rows stay as
        // they are and only a toast is shown.
        subscription = clientApi.getBadgeList(ApiHelper.getCommonParams(getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BadgeListEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(BadgeListEntity o) {
                        handleBadgeList(o);
                    }

                    private void handleBadgeList(BadgeListEntity results) {
                        // Clearing before addAll keeps a repeated load from duplicating rows while
                        // keeping the same list object.
                        badgeList.clear();
                        badgeList.addAll(results.badgeList);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void initView(View inflate) {
        initViewWithNoInjector(inflate);

        // The list must exist before setData hands it to the adapter.
        badgeList = new ArrayList<>();
        mAdapter = new BadgeAdapter(badge_data_rv);
        badge_data_rv.setLayoutManager(new LinearLayoutManager(mContext));
        badge_data_rv.setAdapter(mAdapter);
        mAdapter.setData(badgeList);

        // Indeterminate progress that the user cannot cancel; it is shown in the purchase
        // subscriber's onStart and dismissed in onCompleted or onError.
        progressDialog = new MaterialDialog.Builder(getActivity()).title(R.string.paying).content(R.string.please_wait).cancelable(false).progress(true, 0).build();
        rechargeDialog = TipDialogFragment.newInstance();
        rechargeDialog.setMsg("蘑菇币不足！\n是否要充值？");
        rechargeDialog.setOnClickListener(new TipDialogListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                ActivityLauncher.startActivity(mContext, RechargeActivity.class);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }
        });
        loginDialog = TipDialogFragment.newInstance();
        loginDialog.setMsg("<font color='#f68211'>登录后</font>才能购买徽章");
        loginDialog.setOnClickListener(new TipDialogListener() {
            @Override
            public void onPositiveClick(DialogFragment dialog) {
                // Login is started for a result with request code 100, delivered to the hosting
                // activity.
                ActivityLauncher.startActivityForResult(getActivity(), MemberLoginActivity.class, 100);
            }

            @Override
            public void onNegativeClick(DialogFragment dialog) {

            }
        });

        successDialog = TipDialogFragment.newInstance();
        // The message of this dialog is not set here; handleResponse fills it with the purchased
        // badge's name before each show.
        successDialog.IsChooseDialog(false);
    }

    private void initViewWithNoInjector(View rootView) {
        badge_data_rv = (RecyclerView) rootView.findViewById(R.id.badge_data_rv);
    }

    /**
     * Confirm callback with the chosen quantity; for example, confirming the third row (position
     * 2) with num 5 sends lvl "3" and num "5".
     */
    @Override
    public void onPositive(DialogFragment dialog, int num) {
        // badge levels are 1-based while list positions start at 0
        httpBuyBadge(selectPosition + 1, num);
    }

    /**
     * The parameter shadows the field and already holds the 1-based level, not the row position.
     */
    private void httpBuyBadge(int selectPosition, int num) {
        Map map = ApiHelper.getCommonParams(getContext());
        // Both values are sent as decimal strings built by concatenation with an empty string.
        map.put("lvl", "" + selectPosition);
        map.put("num", "" + num);

        subscription = clientApi.buyBadge(map)
                .debounce(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RalsavexBaseEntity>() {
                    // onStart runs on the thread that calls subscribe, before any network work, so
                    // the progress dialog appears immediately.
                    @Override
                    public void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(RalsavexBaseEntity o) {
                        handleResponse(o);
                    }

                    // "-1": not logged in, "-2": not enough coins, "1": purchase succeeded
                    private void handleResponse(RalsavexBaseEntity response) {
                        // Status is compared as a string; any value other than the three known
                        // codes shows the server's info text as a toast.
                        switch (response.status) {
                            case "-1":
                                loginDialog.show(getFragmentManager(), "login");
                                break;
                            case "-2":
                                rechargeDialog.show(getFragmentManager(), "recharge");
                                break;
                            case "1":
                                // Uses the field through MallBadgeFragment.this because the
                                // parameter of the same name holds the level, which is one higher
                                // than the row.
                                String badgeName = mAdapter.getItem(MallBadgeFragment.this.selectPosition).badgeName;
                                // The badge name is inserted into an HTML-formatted message
                                // through %s.
                                successDialog.setMsg(String.format("恭喜您！</br><font color='#1FAA4F'>成功获得 %s</font>", badgeName));
                                successDialog.show(getFragmentManager(), "success");
                                break;
                            default:
                                ToastUtils.show(response.info);
                        }
                    }
                });
    }
}
