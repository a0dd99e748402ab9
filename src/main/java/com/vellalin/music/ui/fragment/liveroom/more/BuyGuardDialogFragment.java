/*
 * Lets the user buy a guard for the current room by choosing a tier and a number of months, and
 * keeps a cost label equal to the tier's unit price times the months. initData sets defaults,
 * shows the stored user's name, level and avatar, and fetches current prices that replace the
 * built-in ones on success. The radio groups update level and month and redraw the cost. The open
 * button posts a purchase with room id, level and month behind a blocking progress dialog. cggApi
 * is created in initData, so a purchase needs initData to have run.
 */
package com.vellalin.music.ui.fragment.liveroom.more;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import base.fragment.base.fragment.BaseBottomDialogFragment;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.entity.GuardInfoEntity;
import com.ralsavex.session.LiveRoomSession;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.utils.ImageLoader;
import com.ralsavex.widget.CircularProgressView;
import com.vellalin.music.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 守护开通
 */

public class BuyGuardDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {

    public static final String TAG = "BuyGuardDialogFragment";

    /**
     * level is 1 for silver and 2 for gold, and month is one of 1, 3, 6 or 12. Both feed the cost
     * label and the purchase request.
     */
    int level, month;
    MaterialDialog progressDialog;
    private CggApi cggApi;
    private TextView close_tv;
    TextView cost_tv;

    private ImageView avatar_iv;
    private ImageView level_iv;
    private TextView username_tv;
    private RadioGroup type_rg;
    private RadioGroup month_rg;
    CircularProgressView guard_cpv;

    TextView discount_tv;

    private TextView guard_open_tv;

    /**
     * Monthly unit prices used until handleGuardInfo overwrites them with server values. With
     * these defaults, gold for 3 months costs 30000 × 3 = 90000.
     */
    int goldBasePrice = 30000;
    int silverBasePrice = 12800;

    private String roomId;

    public static BuyGuardDialogFragment newInstance() {
        BuyGuardDialogFragment fragment = new BuyGuardDialogFragment();
        fragment.setStyle(STYLE_NORMAL, R.style.BottomDialog);
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_buy_guard;
    }

    @Override
    protected void initData() {

        // The spinner stays visible until the guard info request completes or fails.
        guard_cpv.setVisibility(View.VISIBLE);

        roomId = LiveRoomSession.getInstance().roomId;

        // The defaults are gold for one month, so the first label reads 共需蘑菇币：30000 before any
        // server price arrives.
        level = 2;
        month = 1;
        String username = (String) PreferenceUtils.get(getActivity(), "username", "");
        String avatar = (String) PreferenceUtils.get(getActivity(), "avatar", "");
        String richLevel = (String) PreferenceUtils.get(getActivity(), "richlevel", "0");
        cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
        username_tv.setText(username);

        // The assert is checked only when assertions are enabled. parseInt needs the stored level
        // to be a decimal integer, and "0" is used when none is stored.
        assert richLevel != null;
        int richLevelV = Integer.parseInt(richLevel);
        // The level drawable is capped at 31, so a rich level of 40 shows the same as 31.
        level_iv.getDrawable().setLevel(richLevelV > 31 ? 31 : richLevelV);

        ImageLoader.getInstance().displayImage(getContext(), avatar_iv, avatar);

        cggApi = ApiHelper.createApi(CggApi.class, getActivity());
        Map<String, String> params = ApiHelper.getCommonParams(getActivity());
        cggApi.getGuardInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        guard_cpv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        guard_cpv.setVisibility(View.INVISIBLE);
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        GuardInfoEntity entity = (GuardInfoEntity) o;
                        handleGuardInfo(entity);
                    }
                });

    }

    /**
     * On status "1", the discount text is shown and levels[0] and levels[1] become the silver and
     * gold prices, so the response must carry at least two levels; the label is then redrawn for
     * the current choice. Any other status shows the server's info message and keeps the previous
     * prices.
     */
    public void handleGuardInfo(GuardInfoEntity entity) {
        if ("1".equals(entity.status)) {
            discount_tv.setText(entity.discountInfo);
            silverBasePrice = entity.levels.get(0).price;
            goldBasePrice = entity.levels.get(1).price;
            cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
        } else {
            ToastUtils.show(entity.info);
        }
    }

    @Override
    protected void initListener() {
        close_tv.setOnClickListener(this);
        guard_open_tv.setOnClickListener(this);

        type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the buy_gold_rb1 id selects gold; every other checked id in the group
                // selects silver.
                if (checkedId == R.id.buy_gold_rb1) {
                    level = 2;
                } else {
                    level = 1;
                }

                cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));
            }
        });

        month_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside these four cases leaves month unchanged, and the label is still
                // redrawn.
                switch (checkedId) {
                    case R.id.month_rb1:
                        month = 1;
                        break;
                    case R.id.month_rb2:
                        month = 3;
                        break;
                    case R.id.month_rb3:
                        month = 6;
                        break;
                    case R.id.month_rb4:
                        month = 12;
                        break;
                }

                cost_tv.setText(String.format(costFormat, (level == 1 ? silverBasePrice : goldBasePrice) * month));

            }
        });
    }

    /**
     * As a field initializer it is set at construction, before initData or any listener formats
     * the cost.
     */
    String costFormat = "共需蘑菇币：%d";

    @Override
    protected void initView(View view) {
        close_tv = (TextView) view.findViewById(R.id.close_tv);
        cost_tv = (TextView) view.findViewById(R.id.cost_tv);
        avatar_iv = (ImageView) view.findViewById(R.id.nn_room_avatar_iv);
        level_iv = (ImageView) view.findViewById(R.id.level_iv);
        username_tv = (TextView) view.findViewById(R.id.username_tv);
        type_rg = (RadioGroup) view.findViewById(R.id.type_rg);
        month_rg = (RadioGroup) view.findViewById(R.id.month_rg);
        guard_cpv = (CircularProgressView) view.findViewById(R.id.guard_cpv);
        discount_tv = (TextView) view.findViewById(R.id.discount_tv);
        guard_open_tv = (TextView) view.findViewById(R.id.guard_open_tv);
        Typeface iconfont = FontUtils.getIconTypeface(getActivity());
        close_tv.setTypeface(iconfont);
        // Built once per view and not cancelable, so the user cannot back out while a purchase is
        // in flight. It is shown in httpBuyGuard and closed on complete or on error.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.paying)
                .content(R.string.please_wait)
                .cancelable(false)
                .progress(true, 0)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tv:
                dismiss();
                break;
            case R.id.guard_open_tv:
                // No request is sent when the session gave no room id, and the tap then does
                // nothing.
                if (!TextUtils.isEmpty(roomId)) {
                    httpBuyGuard(roomId, level, month);
                }
                break;
        }
    }


    private void httpBuyGuard(String rid, int level, int month) {
        progressDialog.show();
        Map<String, String> params = ApiHelper.getCommonParams(getActivity());
        // Level and month travel as decimal strings alongside the common parameters, e.g. gold for
        // 6 months sends level=2 and month=6.
        params.put("rid", rid);
        params.put("level", level + "");
        params.put("month", month + "");
        cggApi.buyGuard(params)
                .debounce(800L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        LogUtils.debug(TAG, "onError() called with: e = [" + e.getMessage() + "]");
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onNext(Object o) {
                        RalsavexBaseEntity result = (RalsavexBaseEntity) o;
                        handleResult(result);
                    }
                });
    }

    /**
     * The server's info message is shown for any purchase result, and the dialog stays open.
     */
    private void handleResult(RalsavexBaseEntity result) {
        ToastUtils.show(result.info);
    }
}
