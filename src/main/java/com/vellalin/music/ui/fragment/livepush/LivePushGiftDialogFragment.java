/*
 * Shows a paged gift picker for a live-push room, lets the user pick a quantity and sends the
 * chosen gift, while also showing the user's coin balance. onCreateView reads the gift list and
 * tab title from the arguments, then calls lazyLoad, which only runs once the view exists and the
 * inherited isVisible flag is set. lazyLoad then binds views, builds one grid page per eight gifts
 * with matching indicator dots, wires the pager and dialogs, and requests the balance. The balance
 * is saved in preferences, so onResume can show the last known value before a fresh response
 * arrives. Gift selection is shared through selectList and the isSelected flags on the list items,
 * and the send button reads both selectList and the quantity field.
 */
package com.vellalin.music.ui.fragment.livepush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.ListUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.ralsavex.adapter.gift.GiftGridAdapter;
import com.ralsavex.adapter.liveroom.LiveRoomGiftViewPagerAdapter;
import com.ralsavex.cache.LivePushDataCache;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.LiveRoomGiftJsonEntity.List;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.staticvariable.UrlConstants;
import com.ralsavex.utils.ActivityUtils;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.InputNumberDialog;
import com.ralsavex.widget.InputNumberListener;
import com.ralsavex.widget.live.ChooseNumberDialog;
import com.ralsavex.widget.live.ChooseNumberListener;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Meant to be one tab of the gift panel; each instance gets its own gift list and tab title
 * through newInstance.
 */
public class LivePushGiftDialogFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Host activity saved in onCreateView, used as the context for the grids and dots it creates
     * and for starting the recharge screen.
     */
    private Activity mActivity;

    /**
     * Application context rather than the activity, used for request headers and preference reads
     * and writes.
     */
    Context mContext;

    /**
     * 蘑菇币余额
     */
    TextView livePush_gift_spareMoney_tv;

    ScrollView livePush_gift_sv;

    /**
     * One indicator dot per grid page, in page order, so a ViewPager position indexes it directly;
     * stays null when the gift list is empty.
     */
    ImageView[] dotImageViewArray;

    private ImageView dotImageView;

    /**
     * 充值
     */
    private TextView livePush_gift_voucher_tv;

    /**
     * 选择礼物数量的二级窗口
     */
    ChooseNumberDialog mChooseNumberDialog;

    /**
     * Pager adapter over mLists, created in initData after loadData has built the pages.
     */
    private LiveRoomGiftViewPagerAdapter adapter;

    /**
     * 当前页
     */
    int index = 0;

    private TextView livePush_gift_giftSend_tv;

    InputNumberDialog mInputNumberDialog;

    private LinearLayout livePush_gift_dot_ll;

    private ViewPager livePush_gift_vp;

    /**
     * One GridView per page of up to eight gifts; null until loadData runs with a non-empty list.
     */
    private ArrayList<GridView> mLists;

    /**
     * Gift currently chosen by a grid tap; stays null until the first tap, and sendGift depends on
     * it being set.
     */
    LiveRoomGiftJsonEntity.List selectList;

    /**
     * 要购买的礼物的总个数
     */
    EditText livePush_gift_giftNumber_et;

    /**
     * Tab title from the arguments; sendGift compares it with the depot tab name to decide the
     * is_depot value.
     */
    private String title = null;

    /**
     * Gifts from the arguments, shared by every page adapter; their isSelected flags hold the
     * selection across pages.
     */
    private ArrayList<List> list;

    /**
     * Set once the layout is inflated so lazyLoad does not touch views before they exist.
     */
    private boolean isPrepared;

    /**
     * Root inflated in onCreateView and handed to initView from lazyLoad.
     */
    private View view;

    /**
     * Shared cache that supplies the room id and target id for each send request.
     */
    private LivePushDataCache livePushDataSingletonCache;

    /**
     * Packs the page index, title and gift list into the arguments bundle, so they are read back
     * in onCreateView.
     */
    public static LivePushGiftDialogFragment newInstance(int index, String title,
            ArrayList<List> giftlist) {
        LivePushGiftDialogFragment fragment = new LivePushGiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("title", title);
        bundle.putSerializable("giftlist", giftlist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Both guards must hold; otherwise the whole setup waits for a later call. The order of
        // the calls below matters: initView binds the dot container and dialogs that loadData and
        // initListener use, and loadData builds mLists before initData gives it to the pager
        // adapter.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView(view);
        loadData();
        initData();
        initListener();
        httpGetUserGuoBi();
    }

    /**
     * Sends an empty, encoded POST body with the usual headers and reads the coin balance from the
     * user status response.
     */
    private void httpGetUserGuoBi() {
        HashMap<String, String> params = new HashMap<String, String>();
        String content = HttpUtils.encodeParams(params, "UTF-8");
        Request request = new Request(UrlConstants.USER_STATUS_URL, RequestMethod.POST,
                RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new ResultCallback<UserStatusJsonEntity>() {

            @Override
            public void onFailure(AppException ae) {
                LogUtils.logException(ae);
            }

            @Override
            public void onSuccess(UserStatusJsonEntity userJsonEntity) {
                // A null entity or user leaves coin empty, so the label keeps its previous text
                // and preferences are not written.
                if (userJsonEntity != null) {
                    String coin = "";
                    UserStatusJsonEntity.User user = userJsonEntity.user;
                    if (user != null) {
                        coin = userJsonEntity.user.coin;
                    }
                    // Caches the balance so onResume can show it right away the next time, and
                    // shows it with the number in a highlighted color.
                    if (!TextUtils.isEmpty(coin)) {
                        PreferenceUtils.put(mContext, "coin", coin);
                        String coin_format = String
                                .format("蘑菇币:<font color='#eb6222'>%s</font>",
                                        coin);
                        livePush_gift_spareMoney_tv.setText(Html
                                .fromHtml(coin_format));
                    }
                    // Keeps the bottom of the panel, where the send controls are, in view after
                    // the label changes.
                    if (livePush_gift_sv != null) {
                        livePush_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        });
        // The encoded form parameters are passed in through content.
        request.content = content;
        // 设置不重试
        request.retryCount = 0;
        // Tags the request with this fragment's string form so its requests can be grouped under
        // one tag.
        request.setTag(this.toString());
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Sets the default quantity, connects page changes to the dots and puts the grids into the
     * pager.
     */
    private void initData() {

        // Starts at one gift, so pressing send without opening the dialogs sends a quantity of 1.
        livePush_gift_giftNumber_et.setText("1");

        livePush_gift_vp
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Records the current page, then marks the dot at the selected position
                        // and resets the others to the unchecked drawable.
                        index = position;
                        int length = dotImageViewArray.length;
                        for (int i = 0; i < length; i++) {
                            dotImageViewArray[position]
                                    .setBackgroundResource(R.drawable.oned);
                            if (position != i) {
                                dotImageViewArray[i]
                                        .setBackgroundResource(R.drawable.indicator_unchecked);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        adapter = new LiveRoomGiftViewPagerAdapter(mContext, mLists);
        livePush_gift_vp.setAdapter(adapter);

        // Shows the placeholder balance text until the balance request or the next onResume
        // overwrites it.
        livePush_gift_spareMoney_tv
                .setText(R.string.s_liveRoom_gift_spareMoney_tip);
    }

    /**
     * Connects the buttons to onClick and chains the quantity field to the two number dialogs.
     */
    private void initListener() {
        livePush_gift_spareMoney_tv.setOnClickListener(this);
        livePush_gift_voucher_tv.setOnClickListener(this);
        livePush_gift_giftSend_tv.setOnClickListener(this);

        livePush_gift_giftNumber_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mChooseNumberDialog.show();
                // Returning false lets the field go on handling the touch as usual; the choose
                // dialog opens for each touch event passed to it.
                return false;
            }
        });

        mChooseNumberDialog.setOnNumberChosenListener(new ChooseNumberListener() {

            @Override
            public void onNumberChosen(int number) {
                // A preset number goes straight into the quantity field.
                if (number != -1) {
                    livePush_gift_giftNumber_et.setText(String.format("%d",
                            number));
                } else {// -1 表示自定义数量
                    mInputNumberDialog.show();
                }
            }
        });

        // The custom amount closes both dialogs, and the typed text is copied into the field
        // unchanged.
        mInputNumberDialog.setOnNumberInputListener(new InputNumberListener() {

            @Override
            public void onNumberInput(String number) {

                // 点击重置选上的为上一次选择的
                mChooseNumberDialog.setSelection(mChooseNumberDialog.getLastSelection());
                mChooseNumberDialog.dismiss();
                mInputNumberDialog.dismiss();
                livePush_gift_giftNumber_et
                        .setText(String.format("%s", number));
                // Clears the input so the custom dialog opens empty next time.
                mInputNumberDialog.setInputText("");
            }
        });
    }

    /**
     * Binds the views from the inflated layout and creates both number dialogs on the host
     * activity.
     */
    private void initView(View view) {

        livePush_gift_sv = (ScrollView) view
                .findViewById(R.id.livePush_gift_sv);

        livePush_gift_vp = (ViewPager) view.findViewById(R.id.livePush_gift_vp);

        livePush_gift_dot_ll = (LinearLayout) view
                .findViewById(R.id.livePush_gift_dot_ll);

        livePush_gift_spareMoney_tv = (TextView) view
                .findViewById(R.id.livePush_gift_spareMoney_tv);

        livePush_gift_voucher_tv = (TextView) view
                .findViewById(R.id.livePush_gift_voucher_tv);

        livePush_gift_giftSend_tv = (TextView) view
                .findViewById(R.id.livePush_gift_giftSend_tv);

        livePush_gift_giftNumber_et = (EditText) view
                .findViewById(R.id.livePush_gift_giftNumber_et);

        mChooseNumberDialog = new ChooseNumberDialog(getActivity());
        mInputNumberDialog = new InputNumberDialog(getActivity());
        mChooseNumberDialog.setCancelable(true);
        mInputNumberDialog.setCancelable(true);
        // With no input type the soft keyboard does not open, so the quantity can only be changed
        // through the dialogs.
        livePush_gift_giftNumber_et.setInputType(InputType.TYPE_NULL);
    }

    /**
     * Splits the gift list into pages and builds their grids and indicator dots; on a null or
     * empty list nothing is built.
     */
    private void loadData() {
        if (ListUtils.isNotEmpty(list)) {

            // Rounds up so a partial last page still gets a page, e.g. 17 gifts give ceil(2.125) =
            // 3 pages and 3 dots.
            int dotSize = (int) Math.ceil(list.size() / 8.0F);
            mLists = new ArrayList<GridView>();
            for (int i = 0; i < dotSize; i++) {
                GridView gr = new GridView(mActivity);

                // Each page adapter gets the full list plus its page number i.
                final GiftGridAdapter adapter = new GiftGridAdapter(
                        mContext, list, i);
                gr.setAdapter(adapter);
                gr.setGravity(Gravity.CENTER);
                gr.setClickable(true);
                gr.setVerticalScrollBarEnabled(false);
                gr.setBackgroundResource(R.drawable.shape_gift_item_normal);
                gr.setFocusable(true);
                gr.setNumColumns(4);

                // Grid taps do selection by flag: they clear the old choice and mark the tapped
                // gift.
                gr.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Hides the check mark and clears the flag for each item of the tapped
                        // grid; selectList is reused here as a scratch variable.
                        int count = parent.getCount();
                        for (int j = 0; j < count; j++) {
                            View v = parent.getChildAt(j);

                            RelativeLayout rl = (RelativeLayout) v
                                    .findViewById(R.id.liveRoomGift_gridView_rl);
                            ImageView iv = (ImageView) v
                                    .findViewById(R.id.liveRoomGift_gridView_select_iv);
                            iv.setVisibility(View.INVISIBLE);
                            selectList = (List) parent.getAdapter().getItem(j);
                            selectList.isSelected = false;
                        }
                        // Items on other pages are not reached by the loop above, so every flag in
                        // the shared list is cleared here, leaving exactly one gift selected.
                        for (List item : list) {
                            item.isSelected = false;
                        }
                        // selectList ends as the tapped gift, which is what the send button uses.
                        selectList = (List) parent.getAdapter().getItem(
                                position);
                        selectList.isSelected = true;
                        // This redraws every grid so the new isSelected flags are shown.
                        for (GridView g : mLists) {
                            ((GiftGridAdapter) g.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
                mLists.add(gr);
            }

            // Removes any dots already present, so a second loadData does not stack a new row on
            // top of the old one.
            livePush_gift_dot_ll.removeAllViews();
            dotImageViewArray = new ImageView[dotSize];
            for (int i = 0; i < dotSize; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Spaces the dots 15 pixels apart using left margins.
                params.setMargins(15, 0, 0, 0);
                dotImageView = new ImageView(mActivity);
                dotImageView.setLayoutParams(new ViewGroup.LayoutParams(3, 3));
                dotImageViewArray[i] = dotImageView;
                if (i == 0) { // 默认显示第一页
                    dotImageViewArray[i]
                            .setBackgroundResource(R.drawable.oned);
                } else {
                    dotImageViewArray[i]
                            .setBackgroundResource(R.drawable.indicator_unchecked);
                }

                livePush_gift_dot_ll.addView(dotImageViewArray[i], params);
            }
            LogUtils.log("liveromm",
                    "gift dotImageViewArray "
                            + String.valueOf(dotImageViewArray.length));
        }
    }

    /**
     * Inflates the layout, restores the arguments, then marks the fragment prepared and tries the
     * lazy setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chatroom_livepush_gift,
                container, false);
        mActivity = getActivity();
        mContext = MyApplication.getContext();
        // Only fetched once per fragment instance; later calls reuse the same reference.
        if (livePushDataSingletonCache == null) {
            livePushDataSingletonCache = LivePushDataCache
                    .getInstance();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            title = bundle.getString("title");
            list = (ArrayList<List>) bundle
                    .getSerializable("giftlist");
        }
        // Has to be set before lazyLoad, or its guard would return without building anything.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * The balance label is registered as a click listener too, but it has no case here, so tapping
     * it does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.livePush_gift_voucher_tv:
                // Closes the host activity and opens the recharge screen with the saved activity
                // reference as its context.
                getActivity().finish();
                ActivityUtils.startActivity(mActivity, RechargeActivity.class);
                break;
            case R.id.livePush_gift_giftSend_tv:
                // Stops the send and shows a hint when no gift has been tapped yet.
                if (selectList == null) {
                    ToastUtils.show(R.string.s_liveRoom_gift_noSelect);
                    return;
                }
                // Reads the quantity as text, either the default 1 or whatever the dialogs last
                // wrote.
                String lp_gift = livePush_gift_giftNumber_et.getText()
                        .toString();
                sendGift(lp_gift);
                break;
        }
    }

    /**
     * Posts the room, target, gift id, quantity and depot flag, then shows a toast with the
     * server's answer.
     */
    private void sendGift(String gift_number) {
        Request request = new Request(UrlConstants.SEND_GIFT_URL, RequestMethod.POST, RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", livePushDataSingletonCache.roomId);
        params.put("tid", livePushDataSingletonCache.targetId);
        params.put("gid", selectList.id);
        params.put("num", gift_number);
        // is_depot is 1 when the gift type is 100 or the tab title is the depot name, otherwise 0;
        // e.g. type 5 in the depot tab gives 1, and type 5 in another tab gives 0.
        String isDepot = "仓库".equals(title) ? "1" : "0";
        params.put("is_depot", "100".equals(selectList.type) ? "1" : isDepot);
        String content = HttpUtils.encodeParams(params, "UTF-8");
        LogUtils.log("gift", "content " + content);
        request.setCallback(new StringCallback() {

            @Override
            public void onFailure(AppException ae) {
                LogUtils.logException(ae);
                ToastUtils.show("获取获取礼物列表失败，请检查网络设置！");
            }

            @Override
            public void onSuccess(Object result) {
                handleGiftResult((String) result);
            }

            public void handleGiftResult(final String result) {
                LogUtils.log("gift", result);
                try {
                    // A status of 1 shows the success message; any other status shows the server's
                    // info text. A missing status or info field throws, which is caught and only
                    // logged, so no toast appears.
                    JSONObject jo = new JSONObject(result);
                    int status = jo.getInt("status");
                    String info = jo.getString("info");
                    if (status == 1) {
                        ToastUtils.show(R.string.s_liveRoom_gift_succeed);
                    } else {
                        ToastUtils.show(info);
                    }
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
        });

        request.content = content;
        // 设置不重试
        request.retryCount = 0;
        request.setTag(this.toString());
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Shows the cached balance, or 0 if none is stored yet, each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        String coin = (String) PreferenceUtils.get(mContext, "coin", "0");
        // The views are only bound once lazyLoad has run, so both may still be null here.
        if (livePush_gift_spareMoney_tv != null) {
            String coin_format = String
                    .format("蘑菇币:<font color='#eb6222'>%s</font>", coin);
            livePush_gift_spareMoney_tv
                    .setText(Html.fromHtml(coin_format));
        }
        if (livePush_gift_sv != null) {
            livePush_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * Only passes the call on to the superclass.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
