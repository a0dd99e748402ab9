/*
 * Hosts the live tab, with a search box, a like icon that opens a drop-down menu for history and
 * follows, and a tab strip over a ViewPager of channel pages. onCreateView inflates the layout
 * once and returns that same view on later calls. onStart asks RoomModel for the room labels until
 * one answer has status "1". That answer drives a fixed order: initTab saves the channels into
 * ChannelCache, initViewPager reads them back and builds one LiveChannelLazyFragment per channel,
 * and initLeftMenu creates the popup. Both the editor's Done key and the search icon end in
 * doSearch, and the menu entries open their activities only when an access token is stored.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.utils.KeyboardUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.ralsavex.adapter.livehome.FragmentLiveAdapter;
import com.ralsavex.cache.ChannelCache;
import com.ralsavex.entity.ChannelData;
import com.ralsavex.entity.RoomList;
import com.ralsavex.model.ApiSubscriber;
import com.ralsavex.model.RoomModel;
import com.ralsavex.utils.ActivityLauncher;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.SearchResultActivity;
import com.vellalin.music.ui.activity.member.FollowActivity;
import com.vellalin.music.ui.activity.member.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 直播
 * <p/>
 */
public class LiveFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Filled with the application context on the first onCreateView and kept after that.
     */
    private Context context = null;

    /**
     * Holds the inflated tree so later onCreateView calls reuse it, and the lookups in that block
     * run only once.
     */
    private View view = null;

    TabLayout tab_title;
    private ViewPager viewPager;
    private ArrayList<Fragment> childChannelList = new ArrayList<Fragment>() ;//频道列表

    private ChannelCache cache;
    private ImageView live_search,live_like;


    /**
     * The argument bundle stays empty, and no shown code reads arguments back.
     */
    public static LiveFragment newInstance() {
        LiveFragment newFragment = new LiveFragment();

        //传参
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        // Taken again on every onCreateView call. initTab writes to this cache and initViewPager
        // reads from it.
        cache = ChannelCache.getInstance();

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_live, container, false);

            tab_title = (TabLayout) view.findViewById(R.id.tab_title);
            viewPager = (ViewPager) view.findViewById(R.id.fragment_live_viewpager);
            initTitle(view);
        }
        // A reused view may still be attached to the container it was given last time. Android
        // lets a view have only one parent, so adding it again without this detach throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set only after a status "1" response, so an error or any other status sends
        // a fresh request on the next onStart.
        if (!hasInitTab) {

            Subscription subscription = RoomModel.getInstance().getRoomLabels(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleRoomList((RoomList) o);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

                void handleRoomList(RoomList roomList) {
                    // A response with any other status is dropped and changes nothing on screen.
                    if ("1".equals(roomList.status)) {
                        // A null or empty label list only hides the tab strip. Setup still runs
                        // and leaves the pager with the single catch-all channel that initTab
                        // always adds.
                        if (roomList.labelList == null || roomList.labelList.size() == 0) {
                            tab_title.setVisibility(View.GONE);
                        }

                        initTab(roomList.labelList);
                        initViewPager();
                        initLeftMenu();
                        lazyLoad();
                        hasInitTab = true;
                    }
                }
            });

            pendingSubscriptions.add(subscription);
        }
    }

    boolean hasInitTab = false;

    private PopupWindow mMenu;

    @Override
    public void onClick(View v) {
        // Read on every click, including search and the menu toggle. An empty value, which is also
        // the default, counts as logged out for the history and follow entries.
        String token = (String) PreferenceUtils.get(getContext(), "access_token", "");

        switch (v.getId()) {
            case R.id.live_search:
                // Same steps as the editor's Done action: empty text shows a toast, and any other
                // text clears the box and searches.
                String keyword = live_search_text.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(R.string.not_empty_tip);
                } else {
                    live_search_text.setText("");
                    doSearch(keyword);
                }
                break;
            case R.id.live_like:
                switchMenuState();
                break;
            case R.id.history_tv:
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.show(R.string.please_login);
                } else {
                    ActivityLauncher.startActivity(getContext(), HistoryActivity.class, true);
                }
                // The click came from inside the open popup, so toggling here closes it whether
                // the activity opened or the login toast was shown.
                switchMenuState();
                break;
            case R.id.follow_tv:
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.show(R.string.please_login);
                } else {
                    ActivityLauncher.startActivity(getContext(), FollowActivity.class, true);
                }
                switchMenuState();
                break;
        }
    }

    private void switchMenuState() {
        //菜单在标签加载完成后才创建
        if (mMenu == null) return;
        // The popup opens below the like icon, which is its anchor.
        if (mMenu.isShowing()) mMenu.dismiss();
        else mMenu.showAsDropDown(live_like);
    }

    EditText live_search_text;

    /**
     * Hides the soft keyboard first, then starts SearchResultActivity with the text under the
     * "keyword" extra.
     */
    final void doSearch(String keyword) {
        KeyboardUtils.hideSoftInput(getActivity());
        //跳转到搜索页面
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        ActivityLauncher.startActivity(getContext(), SearchResultActivity.class, bundle, true);
    }

    private void initTitle(View view) {
        live_search_text = (EditText) view.findViewById(R.id.live_search_text);
        // Every branch returns false, so the action is never marked as consumed.
        live_search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                //完成键
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;

                String keyword = live_search_text.getText().toString();

                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show(R.string.not_empty_tip);
                    return false;
                }

                // The box is cleared before the search starts, so it is empty when the user comes
                // back.
                live_search_text.setText("");

                doSearch(keyword);
                return false;
            }
        });

        live_search = (ImageView) view.findViewById(R.id.live_search);
        live_search.setOnClickListener(this);

        live_like = (ImageView) view.findViewById(R.id.live_like);
        live_like.setOnClickListener(this);
    }

    final void initLeftMenu() {
        View menu = LayoutInflater.from(getContext()).inflate(R.layout.layout_like_popup, null);
        // Created with focus off, then made focusable below.
        mMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView history = (TextView) menu.findViewById(R.id.history_tv);
        TextView follow = (TextView) menu.findViewById(R.id.follow_tv);
        history.setOnClickListener(this);
        follow.setOnClickListener(this);

        // Popups on older Android close on an outside touch only when they have a background,
        // which is why one is set together with outside-touchable and focusable.
        mMenu.setBackgroundDrawable(new BitmapDrawable());

        mMenu.setOutsideTouchable(true);
        mMenu.setFocusable(true);
    }

    /**
     * Label i becomes index i+1 with the label's id. For example, labels A (id 7) and B (id 9)
     * give (1, 7, A) and (2, 9, B). The loop condition also copes with a null list, adding
     * nothing.
     */
    final void initTab(List<RoomList.LabelEntity> tabList) {
        ArrayList<ChannelData> channelList = new ArrayList<>();

        for (int i = 0; tabList != null && i < tabList.size(); i++) {
            {
                RoomList.LabelEntity tab = tabList.get(i);
                ChannelData bt = new ChannelData();
                bt.setIndex(i + 1);
                bt.setLabel(tab.id);
                bt.setChannelName(tab.title);
                channelList.add(bt);
            }

        }

        // The catch-all channel has index 0 and label 0 but is appended after all the server
        // labels.
        ChannelData bt = new ChannelData();
        bt.setIndex(0);
        bt.setLabel(0);
        bt.setChannelName("所有");
        channelList.add(bt);

        // initViewPager reads this saved list back, so initTab must run before it.
        cache.saveChannels(channelList);
    }

    /* 初始化Fragment */
    final void initViewPager() {
        ArrayList<ChannelData> channelTabs = cache.getChannelDataList();

        final int channelSize = channelTabs.size();
        // Page i gets position i and the label of cached channel i. The fragments are appended to
        // childChannelList, which the adapter shares.
        for (int i = 0; i < channelSize; i++) {
            LiveChannelLazyFragment fragment =
                    LiveChannelLazyFragment.newInstance(i, channelTabs.get(i).getLabel());
            childChannelList.add(fragment);
        }
        FragmentLiveAdapter adapter = new FragmentLiveAdapter((getChildFragmentManager()), childChannelList, channelTabs);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        // Called after setAdapter so the tabs are built from the adapter's pages.
        tab_title.setupWithViewPager(viewPager);
    }
}
