/*
 * Mall page that lists goods of one kind and buys them with 蘑菇币. initData creates the API,
 * requests the goods for getKind() and fills the RecyclerView adapter. A tap remembers the
 * position and opens BuyBadgeDialogFragment with that item's details. When the dialog confirms,
 * onPositive sends a purchase for the remembered item and count and toasts the server's reply.
 * Subclasses change the whole flow only by overriding getKind.
 */
package com.vellalin.music.ui.fragment.mall;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.adapter.OnItemClickListener;
import base.fragment.base.fragment.LFragment;
import base.fragment.base.fragment.util.ToastUtils;

import com.ralsavex.adapter.MallGoodsAdapter;
import com.ralsavex.entity.MallGoodsEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.CggApi;
import com.vellalin.music.R;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商城--座驾：列出座驾，点一个在购买对话框里填月数后用蘑菇币买
 */
public class MallMountFragment extends LFragment implements PurchaseConfirmListener {

    private MallGoodsAdapter mAdapter;
    /**
     * Created in initData and reused by onPositive, so a purchase relies on initData having run.
     */
    private CggApi api;
    /**
     * Set on each tap and read later in onPositive, because the dialog's callback reports only a
     * count, not the item.
     */
    private int selectPosition;

    /**
     * 商品的种类，服务端按它列出和出售
     */
    protected String getKind() {
        // The same kind is sent both when listing and when buying, so the purchased id is looked
        // up among goods of this kind.
        return "mount";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_badge;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.badge_data_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MallGoodsAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                selectPosition = position;
                MallGoodsEntity.Goods goods = mAdapter.getItem(position);
                BuyBadgeDialogFragment dialog = BuyBadgeDialogFragment.newInstance();
                dialog.setImageUrl(goods.img);
                dialog.setPrice(goods.price);
                dialog.setMountName(goods.name);
                dialog.setOnClickListener(MallMountFragment.this);
                // This fragment is the dialog's listener, so confirmed counts return to onPositive
                // below.
                dialog.show(getFragmentManager(), "BuyBadgeDialogFragment");
            }
        });
    }

    @Override
    protected void initData() {
        api = ApiHelper.createApi(CggApi.class, getActivity());
        Map<String, String> params = ApiHelper.getCommonParams(getActivity());
        params.put("kind", getKind());
        // subscription is the field inherited from LFragment; the purchase call in onPositive
        // later assigns to it too, replacing this reference.
        subscription = api.getMallGoods(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MallGoodsEntity>() {
                    @Override
                    public void onNext(MallGoodsEntity entity) {
                        mAdapter.setData(entity.goodsList);
                    }
                });
    }

    @Override
    public void onPositive(DialogFragment dialog, int num) {
        Map<String, String> params = ApiHelper.getCommonParams(getActivity());
        params.put("kind", getKind());
        // Reads the item at the position stored on the last tap, from whatever list the adapter
        // holds at confirm time.
        params.put("id", mAdapter.getItem(selectPosition).id);
        // For example, 3 months entered in the dialog is sent as "3".
        params.put("num", String.valueOf(num));
        subscription = api.buyGoods(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<RalsavexBaseEntity>() {
                    @Override
                    public void onNext(RalsavexBaseEntity entity) {
                        // 成功、要登录、蘑菇币不足都由服务端的说明告诉用户
                        ToastUtils.show(entity.info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber's handling runs first; then a generic network toast
                        // is shown.
                        super.onError(e);
                        ToastUtils.show("网络不给力");
                    }
                });
    }
}
