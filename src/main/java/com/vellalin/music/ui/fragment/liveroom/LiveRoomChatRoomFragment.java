/*
 * Runs the chat panel of a live room: a public message list and a private message panel, both fed
 * by chat messages that EventBus delivers to onEventMainThread, plus buttons that send coins,
 * gifts and song requests. Views and adapters are built in lazyLoad once onCreateView has marked
 * the view ready and the fragment is visible, and the adapters wrap the same infos and
 * privateInfos lists that incoming events append to. Shared room state (login flag, room id, user
 * status, chat person list, gift data) lives in the LiveRoomDataCache singleton. The host activity
 * must implement LiveRoomActionListener and handles video, animations, headlines and the room
 * socket. Sending coins, gifts, songs or chat opens a login popup while the cache's isLogin is
 * false, and chat text goes out through ChatSocketService Intents while coins, gifts and account
 * login use RequestManager HTTP requests.
 */
package com.vellalin.music.ui.fragment.liveroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.db.DbController;
import base.fragment.base.fragment.util.JsonParser;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.ralsavex.adapter.liveroom.ChatMessageAdapter;
import com.ralsavex.adapter.liveroom.ChatPersonAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.vellalin.music.live.entity.ChatInfo;
import com.vellalin.music.live.entity.ChatRoomPersonEntity;
import com.vellalin.music.live.entity.LiveRoomChatMessage;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.ralsavex.entity.SendFlowerResultJsonEntity;
import com.vellalin.music.bean.user.UserReturnResult;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.model.ApiHelper;
import com.ralsavex.model.CggApi;
import com.ralsavex.model.LiveHomeLogic;
import com.ralsavex.model.RoomModel;
import com.ralsavex.model.UserLoginLogic;
import com.ralsavex.model.chat.ChatMessageHelper;
import com.vellalin.music.service.ChatSocketService;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.FontUtils;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.DropdownListView;
import com.ralsavex.widget.LoadingDialogHelper;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.liveroom.LiveRoomGiftDialogActivity;
import com.vellalin.music.ui.activity.liveroom.LiveRoomSongActivity;
import com.vellalin.music.ui.activity.member.MemberRegisterActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天室，表情
 * 
 */
public class LiveRoomChatRoomFragment extends LazyFragment implements
		View.OnClickListener {

	private LinearLayout liveRoom_chat_ll;
	TextView liveroom_chat_who_tv,liveRoom_guobi_number_tv;
	private TextView liveroom_chatroom_msg_number_tv;
	CheckBox liveRoom_msg_cbx;
	private TextView btn_msg_music,liveRoom_private_close_tv;
	public TextView liveRoom_msg_gift_send_tv;
	private RelativeLayout liveRoom_guobi_number_rl,liveRoom_msg_number_rl;
	private ImageView liveRoom_guoguo_iv,liveRoom_msg_number_iv;
	private DropdownListView liveRoom_listView,liveRoom_private_listView;
	private	ListView liveRoom_chat_listView;
	private LinearLayout liveRoom_private_ll;
	private ChatMessageAdapter lvAdapter,privateAdapter;
	/**
	 * Public messages, kept for the fragment's lifetime; onEventMainThread appends here even
	 * before an adapter exists, so initData later shows everything received so far.
	 */
	private LinkedList<ChatInfo> infos = new LinkedList<ChatInfo>();
	/**
	 * Private messages (type 2), filled the same way as infos and shown in the private panel.
	 */
	private LinkedList<ChatInfo> privateInfos = new LinkedList<ChatInfo>();
	private Context mAppContext;
	private PopupWindow loginPopupMenu;
	PopupWindow personPopupWindow;
	private View view,popupWindowView;
	//是否正在登陆
	boolean logining = false;
	/**
	 * Unread private messages counted while the private panel is hidden; showPrivateListView
	 * resets it to 0.
	 */
	private int msgNumber = 0;
	/**
	 * 是否完成初始化view
	 */
	private boolean isPrepared;
	/**
	 * Current chat target. It starts as the first entry of the cache's chat person list and
	 * changes through the chat-target popup or setChatPerson; sendMsg reads its personID and name.
	 */
	ChatRoomPersonEntity chatPerson = null;
	
	
	protected Dialog mLoading;
	MaterialDialog progressDialog;
	/**
	 * Passed as the "index" extra to LiveRoomGiftDialogActivity when the gift list has to be
	 * downloaded first.
	 */
	int index  = -1;
	/**
	 * Created in initData with this fragment and handed to RoomModel.loginByQQ from onClick.
	 */
	public QQLoginUiListener iUiListener;
	private  String ownerid;

	public static LiveRoomChatRoomFragment newInstance() {
		return new LiveRoomChatRoomFragment();
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in the view field because lazyLoad may run later and needs it
		// for initView.
		view = inflater.inflate(R.layout.fragment_chatroom, container, false);
		
		mActivity = getActivity();
		mContext = getActivity();
		
		mAppContext = MyApplication.getAppContext();
		// The cache and the first chat person are set up only on the first onCreateView. An empty
		// or missing chat person list is rebuilt from the cache by LiveHomeLogic before entry 0 is
		// read.
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
			ownerid = liveRoomDataSingletonCache.ownerId;
			if (liveRoomDataSingletonCache.chatPersonList == null || liveRoomDataSingletonCache.chatPersonList.size() == 0) {
				liveRoomDataSingletonCache.chatPersonList = LiveHomeLogic.createChatPersonList(liveRoomDataSingletonCache);
			}
			chatPerson = liveRoomDataSingletonCache.chatPersonList.get(0);
		}
		// 标记已经初始化完成。
		isPrepared = true;
		lazyLoad();		
		return view;
	}

	Activity mActivity;
	Context mContext;
	LiveRoomActionListener mListener;
	/**
	 * Singleton shared with the rest of the live room; its isLogin, roomId, userStatus,
	 * chatPersonList, faceData and giftEntity drive most decisions here.
	 */
	LiveRoomDataCache liveRoomDataSingletonCache;
	
	@Override
	public void onAttach(Activity activity) {
		// The host must implement LiveRoomActionListener. Otherwise attaching fails at once with a
		// ClassCastException rather than failing later on the first mListener call.
		super.onAttach(activity);
		try {
			mListener = (LiveRoomActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		
	}

	
	@Override
	public void onClick(View v) {
		// Handles both the chat panel controls wired in initListener and the login popup buttons
		// wired in openPopupWindowByLogin, since both use this fragment as listener.
		switch (v.getId()) {
		case R.id.liveRoom_private_close_tv:
			setSelectCbx();
			break;
			
		case R.id.liveroom_chat_who_tv:
			chatWhoPopupWindow(v);
			break;
		case R.id.liveRoom_msg_cbx:
			clickPrivateTextView(v);
			break;
			
		case R.id.btn_msg_music:
			dingSong(v);
			break;
			
		case R.id.liveRoom_msg_gift_send_tv:
			sendGift(v,index);
			break;
			
		case R.id.liveRoom_register_bt:
			Intent registerIntent = new Intent(mActivity, MemberRegisterActivity.class);
			registerIntent.putExtra("registerType", "liveRoom");
			ActivityLauncher.startActivityForResult(this, registerIntent,
					102, true);
			break;
			
			
		case R.id.liveRoom_login_bt:
			//登陆
			userLogin();
			break;
			
		case R.id.liveRoom_login_wx_tv:
			// The progress dialog stays up while the external login runs and is dismissed in
			// onResume when the user comes back to this screen.
			progressDialog.show();
			RoomModel.getInstance().loginByWeChat();
			break;
			
		case R.id.liveRoom_login_qq_tv:
			progressDialog.show();
			RoomModel.getInstance().loginByQQ(mActivity,iUiListener);
			break;
			
		case R.id.liveRoom_msg_number_iv:
			setSelectCbx();
			break;
			
		case R.id.liveRoom_guobi_number_rl:
			//送果币
			sendGuobi();
			break;

		default:
			break;
		}

	}
	
	private void initView(View view) {
		// Runs on every lazyLoad that passes its guard, so views are looked up again and the
		// progress dialog is rebuilt each time.
		mListener.showEditText();
		liveRoom_listView = (DropdownListView) view.findViewById(R.id.liveRoom_listView);
		liveRoom_chat_ll = (LinearLayout) view.findViewById(R.id.liveRoom_chat_ll);
		liveroom_chat_who_tv = (TextView) view.findViewById(R.id.liveroom_chat_who_tv);
		liveRoom_msg_cbx = (CheckBox) view.findViewById(R.id.liveRoom_msg_cbx);
		
		btn_msg_music = (TextView) view.findViewById(R.id.btn_msg_music);
		liveRoom_msg_gift_send_tv = (TextView) view.findViewById(R.id.liveRoom_msg_gift_send_tv);
		liveRoom_guobi_number_rl = (RelativeLayout) view.findViewById(R.id.liveRoom_guobi_number_rl);
		liveRoom_guoguo_iv = (ImageView) view.findViewById(R.id.liveRoom_guoguo_iv);
		liveRoom_guobi_number_tv = (TextView) view.findViewById(R.id.liveRoom_guobi_number_tv);
		
		liveRoom_private_ll = (LinearLayout) view.findViewById(R.id.liveRoom_private_ll);
		liveRoom_private_listView = (DropdownListView) view.findViewById(R.id.liveRoom_private_listView);
		
		liveRoom_msg_number_iv = (ImageView) view.findViewById(R.id.liveRoom_msg_number_iv);
		liveRoom_msg_number_rl = (RelativeLayout) view.findViewById(R.id.liveRoom_msg_number_rl);
		liveroom_chatroom_msg_number_tv = (TextView) view.findViewById(R.id.liveRoom_msg_number_tv);
		liveRoom_private_close_tv  = (TextView) view.findViewById(R.id.liveRoom_private_close_tv);
		FontUtils.setIconFont(mContext, liveRoom_private_close_tv);
		progressDialog = new MaterialDialog.Builder(mActivity).title("正在登录")
                .content(R.string.please_wait).cancelable(false).progress(true, 0)
                .build();
	}

	private void initListener() {
		liveroom_chat_who_tv.setOnClickListener(this);
		liveRoom_msg_cbx.setOnClickListener(this);
		btn_msg_music.setOnClickListener(this);
		liveRoom_msg_gift_send_tv.setOnClickListener(this);
		liveRoom_guobi_number_rl.setOnClickListener(this);
		liveRoom_msg_number_iv.setOnClickListener(this);
		liveRoom_private_close_tv.setOnClickListener(this);
		
	}

	/**
	 * Each call makes new adapters over the same infos and privateInfos lists, so messages
	 * received earlier are not lost.
	 */
	private void initData() {
		lvAdapter = new ChatMessageAdapter(mContext, infos);
		liveRoom_listView.setAdapter(lvAdapter);
		
		privateAdapter = new ChatMessageAdapter(mContext, privateInfos);
		liveRoom_private_listView.setAdapter(privateAdapter);
		// The checkbox tag holds the private-chat flag as a Boolean. Setting it only when null
		// keeps the current mode across repeated lazyLoad calls, and setSelectCbx, sendMsg and the
		// chat-target popup unbox it, so it must exist before they run.
		if (liveRoom_msg_cbx.getTag() == null) {
			liveRoom_msg_cbx.setTag(false);
		}
		iUiListener = new QQLoginUiListener(this);
	}

	private void loadData() {

	}

	/**
	 * 送果币
	 */
	public void sendGuobi() {
		// Without login the login popup opens and nothing is sent.
		if (!liveRoomDataSingletonCache.isLogin) {
			openPopupWindowByLogin(liveRoom_guobi_number_rl);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("rid", liveRoomDataSingletonCache.roomId);
			String postData = HttpUtils.encodeParams(params, "UTF-8");
			
			Request request = new Request(ApiUrls.SEND_FLOWER_URL, RequestMethod.POST,RequestTool.URLCONNECTION);
			HttpUtils.addHeaders(request, mContext);
			request.setCallback(new ResultCallback<SendFlowerResultJsonEntity>() {
				@Override
				public void onFailure(AppException exception) {
					LogUtils.logException(exception);
				}

				@Override
				public void onSuccess(SendFlowerResultJsonEntity t) {
					onFlowerResult(t);
				}

				public void onFlowerResult(final SendFlowerResultJsonEntity jsonEntity) {
					// A null reply is ignored. Status "1" shows the remaining count (if present)
					// and always forwards it to the host; status "4" gets its own toast; any other
					// status shows the server's info text.
					if (jsonEntity == null) {				
					} else {
						if (jsonEntity.status.equals("1")) {
							if(jsonEntity.flower_left != null){
								liveRoom_guobi_number_tv.setText(jsonEntity.flower_left);
							}
							mListener.setGuoGuoNumber(jsonEntity.flower_left);
						} else {
							if ("4".equals(jsonEntity.status)){
								ToastUtils.show("蘑菇不足");
							}else{
								ToastUtils.show(jsonEntity.info);
							}
						}
					}
				}
            });
			// content carries the encoded POST body. With retryCount 0, the request that
			// spends coins is not sent again.
			request.content = postData;
			request.retryCount = 0;
			request.setTag(toString());
			RequestManager.getInstance().execute(request);
		}
		
	}
	
	
	/**
	 * 聊天对象
	 */
	private void chatWhoPopupWindow(View view) {
		//显示，隐藏PopupWindow
		if (personPopupWindow != null && personPopupWindow.isShowing()) {
			personPopupWindow.dismiss();
		} else {
			popupWindowView = mActivity.getLayoutInflater().inflate(
					R.layout.liveroom_gift_person_listview, null);
			liveRoom_chat_listView = (ListView) popupWindowView.findViewById(R.id.liveRoom_gift_listView);

			ChatPersonAdapter chatPersonAdapter = new ChatPersonAdapter(mContext,
					liveRoomDataSingletonCache.chatPersonList, R.layout.liveroom_gift_person_item);
			liveRoom_chat_listView.setAdapter(chatPersonAdapter);

			liveRoom_chat_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//点击了listView中的item条目，获得该条目的值
					ChatRoomPersonEntity indexPerson = liveRoomDataSingletonCache.chatPersonList.get(position);
					int flag = 1;
					if ((boolean)liveRoom_msg_cbx.getTag()) {
						if (indexPerson.name.equals(getString(R.string.btn_msg_all))) {
							ToastUtils.show(R.string.s_liveRoom_chat_tip2);
							flag = 2;
						}
					}
					if (flag == 1) {
						chatPerson = ChatMessageHelper.selectChatPerson(
								liveRoomDataSingletonCache, position, liveroom_chat_who_tv);
					}

					if (personPopupWindow != null && personPopupWindow.isShowing()) {
						personPopupWindow.dismiss();
					}

				}
			});

			// The popup matches the label's width and is 200 pixels tall.
			personPopupWindow = new PopupWindow(popupWindowView,
					liveroom_chat_who_tv.getWidth(), 200);

			// Opaque white background, since -1 is the color int 0xFFFFFFFF.
			ColorDrawable dw = new ColorDrawable(-1);
			personPopupWindow.setBackgroundDrawable(dw);
			personPopupWindow.update();
			personPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			personPopupWindow.setTouchable(true);
			personPopupWindow.setOutsideTouchable(true);
			personPopupWindow.setFocusable(true);

			// Places the popup directly above the anchor: with the anchor's top at y = 1500, the
			// popup's top goes to 1500 - 200 = 1300.
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			personPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
					location[1] - personPopupWindow.getHeight());

			personPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches outside the popup close it and are consumed.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						personPopupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		
	}

	public void dingSong(View view) {
		// Opens the song screen with the room id as "rid", or the login popup anchored on the
		// tapped view.
		if (liveRoomDataSingletonCache.isLogin) {
			Bundle bundle = new Bundle();
			bundle.putString("rid", liveRoomDataSingletonCache.roomId);
			ActivityLauncher.startActivity(getActivity(), LiveRoomSongActivity.class, bundle);
		} else {
			openPopupWindowByLogin(view);

		}
	}
	
	
	/**
	 * 送礼物
	 * @param viewForLocation
	 */
	public void sendGift(View viewForLocation,int index){
		// The gift list is cached in the database under "ralsavex_gift". When that entry is empty,
		// httpGetGift fetches it, saves it and opens the dialog itself, passing the field index
		// rather than this parameter.
		if (liveRoomDataSingletonCache.isLogin) {
			// Asks the host through goneInputAndFace before the gift dialog opens. The isAdded
			// check keeps the database lookup and startActivity from running on a detached
			// fragment.
			mListener.goneInputAndFace();
			if (isAdded()) {
				dbController = DbController.getInstance(mContext);
				String giftString = dbController.query("ralsavex_gift");
				if (TextUtils.isEmpty(giftString)) {
					// 访问网络
					httpGetGift();
				} else {
					// 读取本地
					JsonParser jsonParser = JsonParser.getInstance();
					liveRoomDataSingletonCache.giftEntity = jsonParser.fromJson(
							giftString, LiveRoomGiftJsonEntity.class);
					Intent intent = new Intent(mActivity,LiveRoomGiftDialogActivity.class);
					intent.putExtra("index", index);
					startActivity(intent);
				}
			}
		} else {
			if (viewForLocation == null) {
				// Callers may pass null, so the gift button then serves as the popup anchor.
				viewForLocation = liveRoom_msg_gift_send_tv;
			}
			openPopupWindowByLogin(viewForLocation);
		}
	}
	
	
	/**
	 * 点击私聊按钮，判断是否可以私聊
	 * 
	 * @param view
	 */
	private void clickPrivateTextView(View view) {
		// No user status or no user object in it both count as not logged in.
		UserStatusJsonEntity userStatus = this.liveRoomDataSingletonCache.userStatus;
		if (userStatus == null) {
			openPopupWindowByLogin(view);
		} else {
			UserStatusJsonEntity.User user = userStatus.user;
			if (user == null) {
				openPopupWindowByLogin(view);
			} else {
				// Only rich levels above 3 may toggle private chat here; for example level 4
				// toggles and level 3 gets the tip. While the target is the "all" entry the
				// checkbox cannot switch mode in either direction.
				int richlevel = Integer.valueOf(user.richlevel);
				if (richlevel > 3) {
					// 可以私聊
					if (chatPerson.name.equals(getString(R.string.btn_msg_all))) {
						ToastUtils.show(R.string.s_liveRoom_chat_tip2);
					} else {
						setSelectCbx();
					}
				} else {
					// 不可以私聊
					ToastUtils.show(R.string.s_liveRoom_chat_tip1);
				}
			}
		}
	}

	
	
	/**
	 * Flips private mode: the tag and the checkbox background change together, and the matching
	 * panel is shown or hidden.
	 */
	private void setSelectCbx(){
		boolean tag = (boolean)liveRoom_msg_cbx.getTag();
		if (tag) {
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_none);
			liveRoom_msg_cbx.setTag(false);
			gonePrivateListView();
		} else {
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_zi);
			liveRoom_msg_cbx.setTag(true);
			showPrivateListView();
		}
	}
	
	
	/**
	 * 显示私聊消息
	 */
	private void showPrivateListView(){
		// Opening the private panel counts all private messages as read, so the counter and badge
		// are cleared.
		msgNumber = 0;
		liveroom_chatroom_msg_number_tv.setText(String.valueOf(msgNumber));
		liveroom_chatroom_msg_number_tv.setVisibility(View.GONE);
		liveRoom_private_ll.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.liveroom_gift_push_bottom_in);
		liveRoom_private_ll.setAnimation(anim);
		// The public list and its unread badge area are hidden while private chat is open, and the
		// host is told to hide its headlines.
		liveRoom_listView.setVisibility(View.GONE);
		liveRoom_msg_number_rl.setVisibility(View.GONE);
		mListener.showRoomHeadlines(false);
	}
	
	/**
	 * 隐藏私聊消息
	 */
	private void gonePrivateListView(){
		// The unread counter is not reset here; onEventMainThread starts counting again because
		// the private panel is now GONE.
		liveRoom_private_ll.setVisibility(View.GONE);
		Animation animOut = AnimationUtils.loadAnimation(mActivity,
				R.anim.liveroom_private_chat_out);
		liveRoom_private_ll.setAnimation(animOut);
		liveRoom_listView.setVisibility(View.VISIBLE);
		liveRoom_msg_number_rl.setVisibility(View.VISIBLE);
		mListener.showRoomHeadlines(true);
			
	}
	
	/**
	 * 创建popupwindow,开始登录
	 * 
	 * @param view
	 */
	public void openPopupWindowByLogin(View view) {
		// Tapping a guarded action while the login popup shows closes it instead of opening a
		// second one.
		if ((this.loginPopupMenu != null) && (this.loginPopupMenu.isShowing()))
			this.loginPopupMenu.dismiss();
		else {
			View popupView = LayoutInflater.from(mContext).inflate(
					R.layout.liveroom_login_popup, null);
			EditText usernameET = (EditText) popupView
					.findViewById(R.id.liveRoom_login_username_et);
			EditText userPasswordET = (EditText) popupView
					.findViewById(R.id.liveRoom_login_userPassword_et);
			Button loginBT = (Button) popupView
					.findViewById(R.id.liveRoom_login_bt);
			Button registerBT = (Button) popupView
					.findViewById(R.id.liveRoom_register_bt);
			TextView wx = (TextView) popupView.findViewById(R.id.liveRoom_login_wx_tv);
			TextView qq = (TextView) popupView.findViewById(R.id.liveRoom_login_qq_tv);
			Typeface fontAwesomeFont = FontUtils.getIconTypeface(mAppContext); 
			wx.setTypeface(fontAwesomeFont);
			qq.setTypeface(fontAwesomeFont);
			
			
			// All popup controls route their clicks to onClick, which tells them apart by view id.
			userPasswordET.setOnClickListener(this);
			usernameET.setOnClickListener(this);
			loginBT.setOnClickListener(this);
			registerBT.setOnClickListener(this);
			wx.setOnClickListener(this);
			qq.setOnClickListener(this);
			// The popup is full width and wraps its content in height. The keyboard resizes the
			// popup rather than covering the fields.
			this.loginPopupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.loginPopupMenu.setFocusable(true);
			this.loginPopupMenu.setOutsideTouchable(true);
			this.loginPopupMenu.setBackgroundDrawable(new BitmapDrawable());
			this.loginPopupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			view.getLocationOnScreen(new int[2]);
			this.loginPopupMenu.setAnimationStyle(R.style.AnimBottom);
			// The popup always appears at the bottom centre of the window; the passed view only
			// provides the window to attach to, so its position does not matter.
			this.loginPopupMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

	}

	public void dismissLoginPopupWindow() {
		if ((this.loginPopupMenu != null)
				&& (this.loginPopupMenu.isShowing()))
			this.loginPopupMenu.dismiss();
	}

	/**
	 * Used by the public userLogin(username, password). A failed request clears the stored login
	 * info, and a reply is handled by afterLandingHandle.
	 */
	private void httpForLogin(final String username, String password) {
		String postData = UserLoginLogic.buildLoginContent(username, password);
		Request request = new Request(ApiUrls.LOGIN_URL, RequestMethod.POST,RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, mContext);
		request.setCallback(new ResultCallback<UserReturnResult>() {
			@Override
			public void onFailure(AppException exception) {
				LogUtils.logException(exception);
				UserLoginLogic.clearLoginInfo(mContext);
			}

			@Override
			public void onSuccess(UserReturnResult t) {
				afterLandingHandle(t, username);
			}
		});
		request.content = postData;
		request.retryCount = 0;
		request.setTag(toString());
		RequestManager.getInstance().execute(request);
	}

	/**
	 * Variant for the popup's login button: both outcomes clear logining and restore the button
	 * text, which lets userLogin() accept another attempt.
	 */
	private void httpForLogin(final String username, String password,final	Button button) {
		String postData = UserLoginLogic.buildLoginContent(username, password);
		Request request = new Request(ApiUrls.LOGIN_URL, RequestMethod.POST,RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, mContext);
		request.setCallback(new ResultCallback<UserReturnResult>() {
			@Override
			public void onFailure(AppException exception) {
				logining = false;
				button.setText(R.string.member_login_text);
				LogUtils.logException(exception);
				UserLoginLogic.clearLoginInfo(mContext);
			}

			@Override
			public void onSuccess(UserReturnResult t) {
				logining = false;
				button.setText(R.string.member_login_text);
				onLoginResult(t);
			}

            public void onLoginResult(UserReturnResult user) {
                afterLandingHandle(user, username);
            }
        });
		request.content = postData;
		request.retryCount = 0;
		request.setTag(toString());
		RequestManager.getInstance().execute(request);
	}
	
	/**
	 * 获取礼物信息
	 */
	protected void httpGetGift() {
		// The loading dialog is non-cancelable and every outcome path below dismisses it.
		mLoading = LoadingDialogHelper.getInstance().createLoadingDialog(mActivity,false);
		mLoading.show();
		Request request = new Request(ApiUrls.GIFT_LIST, RequestMethod.POST,RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request,mContext);
		request.setCallback(new StringCallback() {

			@Override
			public void onFailure(AppException exception) {
				LogUtils.logException(exception);
				ToastUtils.show("获取礼物信息出错，请重试！");
				mLoading.dismiss();
			}
			
			@Override
			public void onSuccess(Object t) {
				parseGiftJson((String) t);
			}
			
			public void parseGiftJson(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing status reads as 0, so only an explicit status of 1 counts as
					// success.
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						// The raw reply is stored under the same key sendGift reads, so later gift
						// taps parse it locally without a request.
						DbController.getInstance(mContext).save(result,"ralsavex_gift");
						JsonParser jsonParser = JsonParser.getInstance();
						liveRoomDataSingletonCache.giftEntity = jsonParser.fromJson(
								result, LiveRoomGiftJsonEntity.class);
						mLoading.dismiss();
						
						Intent intent = new Intent(mActivity,LiveRoomGiftDialogActivity.class);
						intent.putExtra("index", index);
						startActivity(intent);
					} else {
						ToastUtils.show("获取礼物信息出错，请重试！");
						mLoading.dismiss();
					}

				} catch (JSONException e) {
					LogUtils.logException(e);
					ToastUtils.show("获取礼物信息出错，请重试！");
					mLoading.dismiss();
				}
			}
		});
		request.content = HttpUtils.encodeParams(
				new HashMap<String, String>(), "UTF-8");
		request.retryCount = 0;
		request.setTag(toString());
		RequestManager.getInstance().execute(request);
	}
	
	
	private void userLogin(){
		// Runs only while the login popup is showing and no login is in flight; the username and
		// password are read from that popup's fields.
		if ((this.loginPopupMenu != null) && (this.loginPopupMenu.isShowing())&&logining==false) {
			logining = true;
			View popupView = this.loginPopupMenu.getContentView();
			EditText usernameET = (EditText) popupView.findViewById(R.id.liveRoom_login_username_et);
			EditText userPasswordET = (EditText) popupView.findViewById(R.id.liveRoom_login_userPassword_et);
			Button loginBT = (Button) popupView.findViewById(R.id.liveRoom_login_bt);
			loginBT.setText("正在登陆中...");
			String userName = usernameET.getText().toString();
			String password = userPasswordET.getText().toString();
			httpForLogin(userName, password,loginBT);	
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume(); 
	    // progressDialog is null until initView has run.
	    if (progressDialog != null) {
	    	progressDialog.dismiss();
	    }
	}
	
    /**
	 * 处理聊天室消息
	 * @param chatMessage
	 */
	public void onEventMainThread(LiveRoomChatMessage chatMessage) {
		// EventBus calls this on the main thread because of the method name, and only between
		// onStart and onStop. Messages the helper marks as not to be handled are dropped.
		ChatInfo info = ChatMessageHelper.parseChatInfo(chatMessage.chatMessage);
		LogUtils.debug("chatroom", " onEventMainThread ");
		if(!info.isHandle){
			//不需处理
			return;
		}
		// Types 5 and 13 go to the host, type 14 is discarded, and type 2 goes to the private
		// list; all other types go to the public list.
		if(info.type == 5){
			mListener.connectVideo(info);
			return;
		}
		if(info.type == 13){
			mListener.showRoomHeadlines(info);
			return;
		}
		if(info.type == 14){
			return;
		}
		
		if(info.type == 2){
			// Added before the adapter check, so a private message arriving before initData is
			// still shown once the adapter is built.
			privateInfos.add(info);
			if (privateAdapter == null) {
				return;
			}
			privateAdapter.setData(privateInfos);
			privateAdapter.notifyDataSetChanged();
			liveRoom_private_listView.setSelection(privateInfos.size() - 1);
			
			// The badge counts only while the private panel is hidden. It shows the number up to
			// 98; from the 99th unread message it shows "..." instead.
			if(liveRoom_private_ll.getVisibility() == View.GONE){
				msgNumber++;
				if (msgNumber < 99) {
					liveroom_chatroom_msg_number_tv.setText(String.valueOf(msgNumber));
				} else {
					liveroom_chatroom_msg_number_tv.setText("...");
				}
				liveroom_chatroom_msg_number_tv.setVisibility(View.VISIBLE);
			}
			return;
		}
		
		infos.add(info);
		if (lvAdapter != null) {
			lvAdapter.setData(infos);
			lvAdapter.notifyDataSetChanged();
			liveRoom_listView.setSelection(infos.size() - 1);
		}
		
		// Gift messages (type 11) also trigger an animation: two specific gift names animate the
		// icon next to the coin count, one other name gets none, and every remaining gift goes to
		// the host's showAnimator.
		if (info.type == 11) {
			// 显示礼物效果
			if (info.giftname != null && liveRoom_guoguo_iv != null
					&& (info.giftname.equals("果果") || info.giftname.equals("蘑菇"))) {
				// 果果动画
				mListener.showGuoGuoAnimator(this.liveRoom_guoguo_iv);
			} else {
				if(!"门票".equals(info.giftname)){
					mListener.showAnimator(info);
				}
				
			}
		}
	}


	/**
	 * Any Integer posted on the bus triggers this; the value is ignored and the host is always
	 * given 0.
	 */
	public void onEventMainThread(Integer postion) {
		mListener.setTabFroSendGift(0);
	} 	
	 
	/**
	 * Returns true only after a message has been handed to ChatSocketService; every rejected case
	 * returns false, showing either a toast or the login popup.
	 */
	public boolean sendMsg(String msg,View view){
		
		boolean result = false;
		if (!liveRoomDataSingletonCache.isLogin) {
			openPopupWindowByLogin(view);
		} else {
			
			if (TextUtils.isEmpty(msg)) {
				ToastUtils.show("您还没有输入聊天内容！");
				return result;
			}
			
			// Length limits apply to the converted text from ChatMessageHelper.convertMessage, and
			// that converted text is what gets sent.
			String msgForCheck = ChatMessageHelper.convertMessage(mContext,
					liveRoomDataSingletonCache.faceData, msg);
			int length = msgForCheck.length();
			int richlevel = 0;
			UserStatusJsonEntity userStatus = this.liveRoomDataSingletonCache.userStatus;
			if (userStatus == null) {
				ToastUtils.show("发送聊天内容出错，请重新登陆进入聊天室！");
				return result;
			}

			UserStatusJsonEntity.User user = userStatus.user;
			if (user == null) {
				ToastUtils.show("发送聊天内容出错，请重新登陆进入聊天室！");
				return result;
			}
			richlevel = Integer.valueOf(user.richlevel);
			// Level 0 may send at most 7 characters and every level at most 50. For example, 8
			// characters at level 0 are rejected, and 30 characters at level 2 pass.
			if (richlevel == 0 && length > 7) {
				ToastUtils.show(mContext, "0级不能超过7个字!", Toast.LENGTH_SHORT);
			} else if (length > 50) {
				ToastUtils.show(mContext, "聊天内容不能超过50个字!", Toast.LENGTH_SHORT);
			} else {

				boolean tag = (boolean) liveRoom_msg_cbx.getTag();
				if (tag) {
					// Private sending needs rich level 3 or more and a target other than the "all"
					// entry, and goes out as chatType 2 addressed to the chosen person.
					if (richlevel >= 3) {
						if (this.chatPerson.name.equals(getString(R.string.btn_msg_all))) {
							ToastUtils.show(R.string.s_liveRoom_chat_tip2);
							return result;
						}

						Intent intent = new Intent(mActivity, ChatSocketService.class);
						intent.putExtra("type", 1);
						intent.putExtra("chatType", 2);
						intent.putExtra("id", chatPerson.personID);
						intent.putExtra("content", msgForCheck);
						mActivity.startService(intent);
					} else {
						ToastUtils.show(mContext, "3级才能私聊!", Toast.LENGTH_SHORT);
						return result;
					}

				} else {
					// Public messages go out as chatType 1, still carrying the current chat
					// person's id, which may be the "all" entry.
					Intent intent = new Intent(mActivity, ChatSocketService.class);
					intent.putExtra("type", 1);
					intent.putExtra("chatType", 1);
					intent.putExtra("id", chatPerson.personID);
					intent.putExtra("content", msgForCheck);
					mActivity.startService(intent);
				}

				result = true;
			}
		}
		
		return result;
	}
	
	
	 /** 
     * 处理登录结果
     */
    final void afterLandingHandle(UserReturnResult result,String userName){
		// A null result is ignored completely, so RoomModel.onLoginFinished is not called for it.
		// Any non-null result calls it, whether the status is "1" or not.
		if (result != null) {
			if (!(result.getStatus().equals("1"))) {
				// 登陆失败
				UserLoginLogic.clearLoginInfo(mContext);
				ToastUtils.show(result.getInfo());
			} else {
				// 登陆成功，更新数据
				UserLoginLogic.saveLoginInfo(mContext, result,userName);
				// Marks the shared cache as logged in before asking the host to connect the room
				// socket with argument 1.
				liveRoomDataSingletonCache.isLogin = true;
				ToastUtils.show("登陆成功");
				dismissLoginPopupWindow();
				mListener.connectLiveRoomSocket(1);
			}
			RoomModel.onLoginFinished();
		}
			
    }

	public void setChatPerson(int position ,boolean flag){
		// Lets outside code pick a chat target by list position and set the mode: flag true
		// switches to public chat, false to private chat.
		chatPerson = ChatMessageHelper.selectChatPerson(
				liveRoomDataSingletonCache, position, liveroom_chat_who_tv);
		if (flag) {
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_none);
			liveRoom_msg_cbx.setTag(false);
			gonePrivateListView();			
		}else{
			liveRoom_msg_cbx.setBackgroundResource(R.drawable.private_zi);
			liveRoom_msg_cbx.setTag(true);
			showPrivateListView();
		}

	}
	 
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with onStop, so chat events reach this fragment only while it is
		// started and are missed while it is stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		 
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
 
	protected DbController dbController;
	@Override
	protected void lazyLoad() {
		LogUtils.debug("lazy", "lazy LiveRoomChatRoomFragment "+this.toString());
		// Runs only after onCreateView has set isPrepared and while isVisible is true; until then
		// the views, adapters and listeners do not exist.
		if(!isPrepared || !isVisible) {
            return;
		}
		
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
		}
		loadData();
		initView(view);
		initData();
		initListener();
		if (liveRoom_listView != null) {
			// Scrolls the public list to its last message, which matters when messages arrived
			// before the UI was built.
			liveRoom_listView.setSelection(lvAdapter.getCount() - 1);
		}
	}
	
	/**
	 * 用账号登陆
	 * @param username
	 * @param password
	 */
	public void userLogin(String username, String password) {
		httpForLogin(username, password);
	}
	
	
	/**
	 * Needs initView to have run, since the count label is looked up there.
	 */
	public void setGuoGuoNumber(String value){
		liveRoom_guobi_number_tv.setText(value);
		liveRoom_guobi_number_tv.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 通过QQ的token和openid登录
	 * 
	 * @param access_token
	 * @param openid
	 */
	final void loginByQQTokenAndOpenId(String access_token,String openid) {
		Map<String, String> params = ApiHelper.getCommonParams(this
				.mContext);
		params.put("access_token", access_token);
		params.put("openid", openid);
		params.put("grant_type", "password");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		// The request runs on an IO thread and its result is delivered on the main thread. A
		// network error only shows a toast.
		ApiHelper.createApi(CggApi.class, mContext).loginQQ(params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<UserReturnResult>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						ToastUtils.show("网络不给力");
					}

					@Override
					public void onNext(UserReturnResult user) {
						// Success stores the login info with an empty username and asks the host
						// to connect the room socket with argument 3. Unlike afterLandingHandle,
						// this path does not set the cache's isLogin or call
						// RoomModel.onLoginFinished.
						if (user.getStatus().equals("1")) {
							// 登陆成功，更新数据
							UserLoginLogic.saveLoginInfo(mContext, user,"");
							ToastUtils.show("登陆成功");
							dismissLoginPopupWindow();
							mListener.connectLiveRoomSocket(3);
							LogUtils.debug("qq", " 登陆成功了    ");
						} else {
							// 登陆失败
							UserLoginLogic.clearLoginInfo(mContext);
							ToastUtils.show(user.getInfo());
						}
					}
				});
	}
}
