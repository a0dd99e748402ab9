/*
 * Runs the song-request screen of a live room, whose two tabs switch between a song catalog and
 * the room's list of placed orders. The room id from the intent drives all four requests, and each
 * request works on the IO thread and delivers its result on the main thread. Results either refill
 * one of the two adapters or show the server's message as a toast. An order is placed by tapping a
 * catalog song or by sending the name/singer form, and tapping an order opens a numeric dialog
 * whose amount raises that order and then reloads the order list. The loaders need rid and api
 * from initializeData and the adapters from initializeView, so both must have run before any load.
 */
package com.vellalin.music.ui.activity.liveroom;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.fragment.base.fragment.BaseActivity;
import base.fragment.base.fragment.util.KeyboardUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsavex.adapter.SongListAdapter;
import com.ralsavex.adapter.SongOrderAdapter;
import com.ralsavex.entity.SongListEntity;
import com.ralsavex.entity.SongOrderListEntity;
import com.ralsavex.entity.RalsavexBaseEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.widget.SegmentedGroup;
import com.vellalin.music.R;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveRoomSongActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private SegmentedGroup segmentedGroup;
    private ListView songListView;
    private RelativeLayout songListLayout, orderedLayout;
    private ListView orderedListView;
    private EditText songNameEdit, singerEdit;
    private Button orderButton;
    SongListAdapter songAdapter;
    SongOrderAdapter orderAdapter;
    /**
     * Room id taken from the "rid" intent extra; every request is keyed by it, including the
     * reload after a raise.
     */
    String rid;
    private CggApi api;
    /**
     * Built once in initializeView and shown again for each tapped order; the order it acts on
     * comes from selectedPosition.
     */
    MaterialDialog raiseDialog;
    /**
     * Set by the order-list click just before the raise dialog opens, then read by the dialog's
     * input callback to find the order being raised.
     */
    int selectedPosition;
    TextView songTipText;
    /**
     * The single %d is filled with the catalog's song price, so that value must be an integral
     * type for String.format to accept it.
     */
    private final String tipTemplate = "1、每次点歌艺人默认%d蘑菇币，用户可以自己随意加价。\n2、艺人接受点歌之后，才正式开始收费。";
    /**
     * Fetches the room's song catalog; on success it replaces the catalog adapter's data and shows
     * the price tip. On failure it logs and toasts, and the adapter keeps its old contents.
     */
    private void loadSongList(String rid){
        Map<String, String> params = ApiHelper.getCommonParams(this.activityContext);
        params.put("rid", rid);
        api.getSongList(params)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log("LiveRoomSongActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                            ToastUtils.show("网络不给力");
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Subscriber hands over Object, so this cast relies on
                            // getSongList emitting a SongListEntity.
                            SongListEntity entity = (SongListEntity)o;
                            songAdapter.setData(entity.songList);
                            songTipText.setText(String.format(tipTemplate, entity.songPrice));
                        }
                    });
    }

    /**
     * Sends the order id with the coin amount exactly as typed in the dialog (digits only), then
     * toasts the server's message. The order list is reloaded only in onCompleted, so a failed
     * raise leaves the list as it was.
     */
    final void raiseOrder(String id, String coinStr){
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        params.put("id", id);
        params.put("coin", coinStr);
       api.raiseOrder(params)
           .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new Subscriber() {
                       @Override
                       public void onCompleted() {
                           // Uses the rid field rather than a parameter, since this method is
                           // given only the order id.
                           loadOrderList(rid);
                       }

                       @Override
                       public void onError(Throwable e) {
                           LogUtils.log("LiveRoomSongActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                           ToastUtils.show("网络不给力");
                       }

                       @Override
                       public void onNext(Object o) {
                           RalsavexBaseEntity entity = (RalsavexBaseEntity)o;
                           ToastUtils.show(entity.info);
                       }
                   });
    }

    /**
     * Places a request for one song by name and author and toasts the server's reply. It does not
     * refresh the order list; that happens when the ordered tab is selected.
     */
    final void addSongOrder(String rid, String name, String author){
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        params.put("rid", rid);
        params.put("name", name);
        params.put("author", author);
        api.addSongOrder(params)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log("LiveRoomSongActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                            ToastUtils.show("网络不给力");
                        }

                        @Override
                        public void onNext(Object o) {
                            RalsavexBaseEntity entity = (RalsavexBaseEntity)o;
                            ToastUtils.show(entity.info);
                        }
                    });
    }

    /**
     * Replaces the order adapter's data with the room's current orders. It is called at startup,
     * on every switch to the ordered tab, and after each completed raise.
     */
    final void loadOrderList(String rid){
        Map<String, String> params = ApiHelper.getCommonParams(activityContext);
        params.put("rid", rid);
        api.getSongOrderList(params)
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.log("LiveRoomSongActivity", "onError() called with: " + "e = [" + e.getMessage() + "]");
                            ToastUtils.show("网络不给力");
                        }

                        @Override
                        public void onNext(Object o) {
                            SongOrderListEntity entity = (SongOrderListEntity)o;
                            orderAdapter.setData(entity.orderList);
                        }
                    });

    }
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activtiy_live_room_song);
    }

    @Override
    protected void initializeView() {
       songTipText =(TextView) this.findViewById(R.id.song_tip_tv);
        segmentedGroup = (SegmentedGroup)this.findViewById(R.id.song_segmented_1);
        songListLayout = (RelativeLayout)this.findViewById(R.id.song_list_rl);
        orderedLayout = (RelativeLayout)this.findViewById(R.id.song_ordered_rl);
        orderedListView = (ListView)this.findViewById(R.id.song_ordered_lv);
        songNameEdit = (EditText)this.findViewById(R.id.song_name_et);
        singerEdit = (EditText)this.findViewById(R.id.song_singer_et);
        orderButton = (Button)this.findViewById(R.id.song_order_btn);

        //Song list layout
        songListView = (ListView)this.findViewById(R.id.song_list_lv);
        songAdapter = new SongListAdapter(activityContext);
        songListView.setAdapter(songAdapter);

        //Song order layout
        orderAdapter = new SongOrderAdapter(activityContext);
        orderedListView.setAdapter(orderAdapter);

        // Runs when the dialog's positive button is pressed and takes the order at
        // selectedPosition, meaning the row tapped most recently.
        MaterialDialog.InputCallback callback = new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                SongOrderListEntity.OrderEntity orderEntity = orderAdapter.getItem(selectedPosition);
                String id = orderEntity.id;
                raiseOrder(id, input.toString());
            }
        };
        // autoDismiss closes the dialog on either button. The input is prefilled with 100 and
        // cannot be sent empty, and the number input type without signed or decimal flags allows
        // digits only.
        raiseDialog = new MaterialDialog.Builder(activityContext)
                .autoDismiss(true)
                .title(R.string.raise)
                .negativeText(R.string.negative)
                .positiveText(R.string.positive)
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL)
                .input("请输入价码", "100", false, callback)
                .build();

    }

    @Override
    protected void initializeListener() {
        segmentedGroup.setOnCheckedChangeListener(this);
        orderButton.setOnClickListener(this);
        // Tapping a catalog row orders that song at once, with no confirmation step, using the
        // row's name and author.
        songAdapter.setOnItemClickListener(new base.fragment.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                SongListEntity.SongEntity entity = songAdapter.getItem(position);
                addSongOrder(rid, entity.name, entity.author);
            }
        });

        orderAdapter.setOnItemClickListener(new base.fragment.listener.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                selectedPosition = position;
                raiseDialog.show();
            }
        });
    }

    @Override
    protected void initializeData() {
        // getExtras() must be non-null and carry "rid", or this line throws before any request is
        // made.
        rid = this.getIntent().getExtras().getString("rid");
        api = ApiHelper.createApi(CggApi.class, activityContext);
        loadSongList(rid);
        loadOrderList(rid);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both tabs hide the keyboard. INVISIBLE keeps the hidden panel's space in the layout
        // instead of collapsing it.
        switch (i){
            case R.id.song_list_rb:
                KeyboardUtils.hideSoftInput(this);
                songListLayout.setVisibility(View.VISIBLE);
                orderedLayout.setVisibility(View.INVISIBLE);
                break;

            case R.id.song_ordered_rb:
                KeyboardUtils.hideSoftInput(this);
                songListLayout.setVisibility(View.INVISIBLE);
                orderedLayout.setVisibility(View.VISIBLE);
                // Reloads on every switch to this tab, so orders placed from the catalog or the
                // form appear here.
                loadOrderList(rid);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_button:
                this.onBackPressed();
                break;

            case R.id.song_order_btn:
                String songName = songNameEdit.getText().toString();
                String singerName = singerEdit.getText().toString();
                // The song name is checked first, so when both fields are empty only the song-name
                // toast appears.
                if(TextUtils.isEmpty(songName)){
                    ToastUtils.show("歌曲名不能为空！");
                }else if(TextUtils.isEmpty(singerName)){
                    ToastUtils.show("歌手名不能为空！");
                }else{
                    // Both fields are cleared and the keyboard hidden before the request is sent,
                    // whatever the request's outcome.
                    songNameEdit.setText("");
                    singerEdit.setText("");
                    KeyboardUtils.hideSoftInput(this);
                    addSongOrder(rid, songName, singerName);
                }
                break;

            default:
                break;
        }
    }
}
