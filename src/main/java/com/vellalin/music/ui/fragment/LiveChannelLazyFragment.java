/*
 * Shows one live channel as a pull-to-refresh grid of rooms with an image banner as the grid
 * header. Room data lives in the shared ChannelCache slot at channelIndex, and the grid adapter is
 * pointed at that slot's list after every successful load. onCreateView inflates the views and
 * starts the banner request, then calls lazyLoad, which builds the adapter and loads data only
 * when isPrepared and isVisible are both true. Every room request goes through httpGetRoomList,
 * where operationType selects the mode: 0 is the first load, 1 is refresh and 2 is load-more. The
 * banner JSON is read from a file in the cache directory first, then replaced by the network
 * result.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.utils.LogUtils;
import base.fragment.base.fragment.utils.NetworkUtils;
import base.fragment.base.fragment.utils.ScreenUtils;
import base.fragment.base.fragment.utils.ToastUtils;

import com.base.http.Request;
import com.base.http.RequestManager;
import com.base.http.callback.RequestCallback;
import com.base.http.error.AppException;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.ralsavex.cache.ChannelCache;
import com.ralsavex.entity.PicWall;
import com.ralsavex.entity.RoomList;
import com.ralsavex.entity.UserEntity;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.LiveRoomOpener;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.EmptyView;
import com.ralsavex.widget.pull.OnRefreshListener;
import com.ralsavex.widget.pull.PullToRefreshLayout;
import com.ralsavex.widget.pull.PullableGridView;
import com.google.gson.Gson;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.WebActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各个直播频道，在ViewPager中开始加载
 */

public class LiveChannelLazyFragment extends LazyFragment implements OnRefreshListener {
    private static final String TAG = "LiveChannelLazyFragment";

    /**
     * Index of this channel's slot in ChannelCache.getChannelDataList(). It is read from the
     * "tab_index" argument, and Bundle.getInt gives 0 when the key is missing.
     */
    int channelIndex;

    /**
     * Read from "channel_label" and sent as the tag parameter of every room-list request.
     */
    int channelLabel;

    private View view;
    Context mContext;
    EmptyView emptyView;
    private PullableGridView mGridView;
    private PullToRefreshLayout refreshLayout;
    private com.ralsavex.adapter.livehome.LiveRoomGridAdapter mAdapter;
    /**
     * Set to true in intiViewAndData. lazyLoad returns early until it is set, so the grid is never
     * used before it is inflated.
     */
    private boolean isPrepared;
    /**
     * Page sent with each room-list request. Refresh resets it to 1, and load-more increments it
     * before sending and decrements it when the load fails, so a failed page is requested again
     * next time.
     */
    private int mPage = 1;
    /**
     * Screen width, passed to the grid adapter. It is set in onCreateView before lazyLoad can
     * build the adapter.
     */
    private int displayWidth;
    private Bundle bundle;

    private ConvenientBanner convenientBanner;
    /**
     * Process-wide ChannelCache. Each channel fragment reads and writes only its own channelIndex
     * slot.
     */
    ChannelCache cache;
    private boolean isFirstIn = true;
    private com.ralsavex.cache.LiveRoomDataCache liveRoomDataSingletonCache;

    /**
     * Opening a FileWriter truncates bannerUrl, and res is then written in full. IO errors are
     * only printed, so a failed write can leave the file empty. readBannerFromCache then finds no
     * usable JSON, and the banner stays blank until the network result arrives.
     */
    final void WriteBannerToCache(String res, String bannerUrl) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(bannerUrl);
            fileWriter.write(res);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.flush();
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts type=9 and limit=4 as form parameters. Before sending, it shows any cached banner JSON
     * so the header is filled at once. A failure is only logged, which leaves the cached banner in
     * place.
     */
    private void httpGetBannerImages() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "9");
        hashMap.put("limit", "4");
        String body = HttpUtils.encodeParams(hashMap, "UTF-8");
        Request request = new Request(ApiUrls.PIC_WALL_URL,
                Request.RequestMethod.POST);
        HttpUtils.addHeaders(request, mContext);

        // Uses getActivity(), so this must run while the fragment is attached. It does, because it
        // is reached from onCreateView.
        final String bannerUrl = getActivity().getCacheDir().getAbsolutePath() + File.separator + "bannerCache";
        readBannerFromCache(bannerUrl);

        request.setCallback(new RequestCallback<String, String>() {
            @Override
            public void onFailure(AppException e) {
                LogUtils.i(TAG, "onFailure() called with: e = [" + e + "]");

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "banner image result: " + result);

                if (result != null) {
                    setupBannerWithImages(result);
                    PicWall parsed = null;
                    try {
                        parsed = new Gson().fromJson(result, PicWall.class);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                    // Only a response that Gson turns into a non-null PicWall is saved. A body
                    // that fails to parse never replaces the last good cache file.
                    if (parsed != null) {
                        WriteBannerToCache(result,bannerUrl);
                    }
                }

            }
        });
        request.content = body;
        request.retryCount = 0;
        request.setTag(toString());
        RequestManager.getInstance().execute(request);
    }

    /**
     * The banner is added as a header before initGridView sets the adapter. That is why item
     * positions in the grid's click listener are shifted by 2.
     */
    private void initBannerView() {
        View bannerView = LayoutInflater.from(mContext).inflate(R.layout.banner, null);
        convenientBanner = (ConvenientBanner) bannerView.findViewById(R.id.convenient_banner);
        mGridView.addHeaderView(bannerView);
        httpGetBannerImages();
    }

    /**
     * Builds the adapter over this channel's cached RoomList. The click listener captures that
     * same RoomList object and checks positions against roomList.rooms.
     */
    private void initGridView(final RoomList roomList) {
        mAdapter = new com.ralsavex.adapter.livehome.LiveRoomGridAdapter(MyApplication.getInstance(), roomList, displayWidth);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.d(TAG, "onItemClick() called with: position = [" + position + "], room size = [" + roomList.rooms.size() + "]");
                // 减去头部占用的位置
                if ((position - 2) >= 0 && (position - 2) < roomList.rooms.size()) {
                    // Copies only livetype, id, livestatus and nickname into a new UserEntity,
                    // which LiveRoomOpener receives along with the context.
                    UserEntity userEntity = new UserEntity();
                    RoomList.Room room = roomList.rooms.get(position - 2);
                    userEntity.livetype = room.livetype;
                    userEntity.id = room.id;
                    userEntity.liveStatus = room.livestatus;
                    userEntity.nickName = room.nickname;
                    LiveRoomOpener.getInstance().open(mContext, userEntity);
                }
            }
        });

    }


    /**
     * Called by name through EmptyView's retry hook, so the string passed to setRetryMethod must
     * match this method's name. With a network, a slot already flagged by setTrueDate is shown
     * from the cache without a request; otherwise a first load (operationType 0) runs. With no
     * network, the error view is shown.
     */
    private void initGridViewData() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (cache.getChannelDataList().get(channelIndex).isTrueDate()) {
                notifyData();
                emptyView.hide();
            } else {
                httpGetRoomList(mPage, 0, channelLabel, "", 0, refreshLayout);
            }
        } else {
            emptyView.showError();
        }
    }

    /**
     * isPrepared is set before the views exist. This is harmless because lazyLoad runs only after
     * this method returns.
     */
    private void intiViewAndData(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        mContext = getActivity();
        if (getArguments() != null) {
            channelIndex = getArguments().getInt("tab_index");
            channelLabel = getArguments().getInt("channel_label");
        }
        if (cache == null) {
            cache = ChannelCache.getInstance();
        }
        LogUtils.i(TAG, getClass().getSimpleName() + " onCreateView channelIndex = " + channelIndex + " channelLabel = " + channelLabel);
        view = inflater.inflate(R.layout.fragment_live_child_home, container, false);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setOnRefreshListener(this);
        mGridView = (PullableGridView) view.findViewById(R.id.content_view);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        emptyView.bindContentView(refreshLayout);
        // 重试时按名称调用 initGridViewData
        emptyView.setRetryMethod(this,"initGridViewData");

        // Must follow the mGridView lookup, because initBannerView adds the header to it.
        initBannerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        displayWidth = ScreenUtils.getScreenWidth();
        intiViewAndData(inflater, container, savedInstanceState);
        // This call covers a fragment that is already visible when its view is created. It returns
        // immediately while isVisible is false.
        lazyLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must not be null. The ints are copied as soon as newInstance passes the bundle in.
        this.channelIndex = args.getInt("tab_index");
        this.channelLabel = args.getInt("channel_label");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        boolean net = NetworkUtils.isNetworkAvailable(mContext);
        LogUtils.d(TAG, "onLoadMore: net?" + (net ? "true" : "false"));
        if (net) {
            // Page is raised before the request. onFailure and finishWithoutData lower it again.
            ++mPage;
            httpGetRoomList(mPage, 0, channelLabel, "", 2, pullToRefreshLayout);

        } else {
            loadMoreErrorTip(pullToRefreshLayout);
        }
    }

    final void loadMoreErrorTip(PullToRefreshLayout pullToRefreshLayout) {
        ToastUtils.show("网络不给力");
        // 1 is passed to loadMoreFinish and refreshFinish on failure paths, and 0 when a response
        // was parsed.
        pullToRefreshLayout.loadMoreFinish(1);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        boolean net = NetworkUtils.isNetworkAvailable(mContext);
        LogUtils.d(TAG, "onRefresh: net?" + (net ? "true" : "false"));
        if (net) {
            // Refresh always starts again from page 1. A non-empty result replaces the whole slot.
            mPage = 1;
            httpGetRoomList(mPage, 0, channelLabel, "", 1, pullToRefreshLayout);
        } else {
            refreshErrorTip(pullToRefreshLayout);
        }
    }

    final void refreshErrorTip(PullToRefreshLayout pullToRefreshLayout) {
        ToastUtils.show("网络不给力");
        pullToRefreshLayout.refreshFinish(1);
    }

    /**
     * Points the adapter at the cache slot's current list. mAdapter must already exist, which
     * means lazyLoad must have run initGridView.
     */
    final void notifyData() {
        mAdapter.rooms = cache.getChannelDataList().get(channelIndex).getRoomList().rooms;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every caller here passes mPage as netChannel, 0 as gender and "" as keyword. operationType
     * decides both the UI feedback and how the result is merged into the cache; a value other than
     * 0, 1 or 2 gets no UI update.
     */
    public void httpGetRoomList(final int netChannel, final int gender, final int tag, final String keyword, final int operationType, final PullToRefreshLayout pullToRefreshLayout) {

        if (operationType == 0) {
            // The loading view is shown only for the first load. Refresh and load-more rely on the
            // pull layout's own indicator.
            emptyView.showLoading();
        }
        String body = LiveHomeLogic.buildRoomListParams(netChannel, gender, tag, keyword);
        Request request = new Request(ApiUrls.ROOM_LIST_URL,
                Request.RequestMethod.POST, Request.RequestTool.URLCONNECTION);
        HttpUtils.addHeaders(request, mContext);
        request.setCallback(new RequestCallback<String, String>() {
            @Override
            public String parseResult(String result) {
                return result;
            }

            @Override
            public void onFailure(AppException exp) {
                exp.printStackTrace();
                LogUtils.d(TAG, "get failure");
                if (operationType == 1) {
                    refreshErrorTip(pullToRefreshLayout);
                } else if (operationType == 2) {
                    mPage--;
                    loadMoreErrorTip(pullToRefreshLayout);
                } else if (operationType == 0) {
                    emptyView.showError();
                }
            }

            @Override
            public String getDefaultResult() {
                return null;
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d(TAG, "result: " + result);
                Gson gson = new Gson();
                RoomList roomList = null;
                try {
                    roomList = gson.fromJson(result, RoomList.class);
                    // Gson returns null for an empty body, so null is treated the same as a parse
                    // exception.
                    if (roomList == null) {
                        finishWithoutData(operationType, pullToRefreshLayout);
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    finishWithoutData(operationType, pullToRefreshLayout);
                    return;
                }
                LogUtils.i("ralsavex", "net return: channelIndex = " + channelIndex + " channelLabel = " + channelLabel + " size " + roomList.rooms.size());
                int size = roomList.rooms.size();
                // A first load with zero rooms hides the empty view but leaves the slot unflagged
                // and unchanged. The next lazyLoad will therefore request again.
                if (operationType == 0) {
                    emptyView.hide();
                    if (size > 0) {
                        //第一次进入
                        cache.setTrueDate(channelIndex, true);
                        cache.clearRooms(channelIndex);
                        cache.addRooms(channelIndex, roomList);
                        notifyData();
                    }
                } else if (operationType == 1) {
                    // An empty refresh keeps the old rooms, but refreshFinish(0) is still reported
                    // as success.
                    if (size > 0) {
                        cache.setTrueDate(channelIndex, true);
                        cache.clearRooms(channelIndex);
                        cache.addRooms(channelIndex, roomList);
                        notifyData();
                    }
                    pullToRefreshLayout.refreshFinish(0);
                } else if (operationType == 2) {
                    // If the slot is already flagged, the page is appended; for example, 20 cached
                    // rooms plus 10 new rooms gives 30. If it is not flagged, whatever the slot
                    // held is cleared first, so the page starts the list.
                    if (size > 0) {
                        boolean isTrueDate = cache.getChannelDataList().get(channelIndex).isTrueDate();
                        if (isTrueDate) {
                            cache.setTrueDate(channelIndex, true);
                            cache.addRooms(channelIndex, roomList);
                            notifyData();
                        } else {
                            cache.setTrueDate(channelIndex, true);
                            cache.clearRooms(channelIndex);
                            cache.addRooms(channelIndex, roomList);
                            notifyData();
                        }
                    }
                    pullToRefreshLayout.loadMoreFinish(0);
                }
            }
        });
        request.content = body;

        request.retryCount = 0;
        request.setTag(toString());
        RequestManager.getInstance().execute(request);

    }

    /**
     * Handles a null or unparseable body, per operationType, the same way onFailure does.
     */
    private void finishWithoutData(int operationType, PullToRefreshLayout pullToRefreshLayout) {
        if (operationType == 0) {
            emptyView.showError();
        } else if (operationType == 1) {
            pullToRefreshLayout.refreshFinish(1);
        } else if (operationType == 2) {
            mPage--;
            pullToRefreshLayout.loadMoreFinish(1);
        }
    }

    /**
     * Empty input is ignored. Each call replaces the banner pages with the photo of every list
     * entry, in order, and auto-turns every 3000 ms. A click opens WebActivity with the url of the
     * entry at the same index.
     */
    final void setupBannerWithImages(String jsonString) {

        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            final PicWall picWall;
            try {
                picWall = gson.fromJson(jsonString, PicWall.class);
                if (picWall == null) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(e);
                return;
            }
            List<String> images = new ArrayList<>();
            for (PicWall.ListEntity listEntity : picWall.list) {
                images.add(listEntity.photo);
            }

            convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder(LiveChannelLazyFragment.this);
                }
            }, images)
                    .setPageIndicator(new int[]{R.drawable.indicator_unchecked, R.drawable.indicator_checked})
                    .startTurning(3000)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The banner position indexes picWall.list directly. This works
                            // because images was filled from that list in the same order.
                            String url = picWall.list.get(position).url;
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ActivityLauncher.startActivity(getActivity(), WebActivity.class, bundle, true);

                        }
                    })
                    ;
        }
    }

    /**
     * A missing file does nothing. Lines are joined without separators, which keeps JSON valid
     * because JSON strings cannot contain raw line breaks.
     */
    private void readBannerFromCache(String fileName) {
        File file = new File(fileName);

        if (file.exists()) {
            String result = "";
            BufferedReader br = null;
            String s = "";
            try {
                br = new BufferedReader(new FileReader(file));
                while ((s = br.readLine()) != null) {
                    result = result + s;
                }
                br.close();
                setupBannerWithImages(result);
            } catch (IOException e) {
                LogUtils.e(e);
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        }
    }


    /**
     * Both ints are stored in the argument bundle, and the overridden setArguments copies them
     * into fields immediately.
     */
    public static LiveChannelLazyFragment newInstance(int channelIndex, int channelLabel) {
        LiveChannelLazyFragment liveChannelFragment = new LiveChannelLazyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tab_index", channelIndex);
        bundle.putInt("channel_label", channelLabel);
        liveChannelFragment.setArguments(bundle);
        return liveChannelFragment;
    }

    /**
     * Runs only when the view is prepared and the fragment is visible. Each such call rebuilds the
     * adapter on the cached slot and then reloads, which skips the network if the slot is already
     * flagged.
     */
    @Override
    protected void lazyLoad() {
        LogUtils.i("lazy", "lazy " + toString());
        if (!isPrepared || !isVisible) {
            return;
        }
        if (cache == null) {
            cache = ChannelCache.getInstance();
        }
        // channelIndex must be a valid index into the cache's channel list.
        initGridView(cache.getChannelDataList().get(channelIndex).getRoomList());
        initGridViewData();

    }

}
