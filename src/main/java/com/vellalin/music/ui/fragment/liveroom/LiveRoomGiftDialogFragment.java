/*
 * Shows one page of a live-room gift panel. Gifts passed in the arguments are split into 4-column
 * grid pages with a dot indicator. The user picks a gift, a recipient from the room cache's user
 * list and a count, and the choice is POSTed to the send-gift endpoint. Setup runs once in
 * lazyLoad, in the order initView, loadData, initData, initListener, followed by a user-status
 * request that refreshes the coin balance. The selected gift (selectList) and recipient index
 * (personListIndex) are shared state: the grid and popup click handlers write them and sendGift
 * reads them. A successful send posts an event and finishes the host activity.
 */
package com.vellalin.music.ui.fragment.liveroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.util.CollectionUtils;
import base.fragment.base.fragment.util.LogUtils;
import base.fragment.base.fragment.util.PreferenceUtils;
import base.fragment.base.fragment.util.ScreenUtils;
import base.fragment.base.fragment.util.ToastUtils;

import com.base.http.Request;
import com.base.http.Request.RequestMethod;
import com.base.http.Request.RequestTool;
import com.base.http.RequestManager;
import com.base.http.callback.ResultCallback;
import com.base.http.callback.StringCallback;
import com.base.http.error.AppException;
import com.ralsavex.adapter.liveroom.LiveRoomGiftGridAdapter;
import com.ralsavex.adapter.liveroom.LiveRoomGiftPersonAdapter;
import com.ralsavex.adapter.liveroom.LiveRoomGiftViewPagerAdapter;
import com.ralsavex.cache.LiveRoomDataCache;
import com.ralsavex.entity.LiveRoomGiftJsonEntity;
import com.vellalin.music.bean.user.UserStatusJsonEntity;
import com.ralsavex.model.helper.GiftBackgroundHelper;
import com.ralsavex.staticvariable.ApiUrls;
import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.utils.HttpUtils;
import com.ralsavex.widget.InputNumberDialog;
import com.ralsavex.widget.OnInputNumberListener;
import com.ralsavex.widget.live.ChooseNumberDialog;
import com.ralsavex.widget.live.OnChooseNumberListener;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.recharge.RechargeActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomGiftDialogFragment extends LazyFragment implements
		OnClickListener {
	/**
	 * Packs the page index, title, gift list and recipient index into the arguments bundle.
	 * onCreateView reads them back under the same key strings, so the keys must match in both
	 * places.
	 */
	public static LiveRoomGiftDialogFragment newInstance(int index,
			String title, ArrayList<LiveRoomGiftJsonEntity.List> giftlist,
			int personListIndex) {
		LiveRoomGiftDialogFragment f = new LiveRoomGiftDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("title", title);
		bundle.putSerializable("giftlist", giftlist);
		bundle.putInt("personListIndex", personListIndex);
		f.setArguments(bundle);
		return f;
	}

	/**
	 * Set once the view is inflated; together with the base class's isVisible it gates lazyLoad.
	 */
	private boolean isPrepared;
	private View view;
	private ViewPager liveRoom_gift_viewPager;
	private ArrayList<GridView> mLists;
	ImageView[] dotImageViewArray;
	private LinearLayout liveRoom_gift_dot_ll;
	private ImageView dotImageView;
	Context mContext;
	Activity mActivity;
	/**
	 * Gift list from the arguments; stays null when no bundle was supplied.
	 */
	private ArrayList<LiveRoomGiftJsonEntity.List> list;
	private LiveRoomGiftViewPagerAdapter adapter;
	EditText liveRoom_gift_giftNumber_et;
	ScrollView liveRoom_gift_sv;
	TextView liveRoom_gift_spareMoney_tv;
	private ListView liveRoom_gift_listView;
	private TextView liveRoom_gift_name_tv;
	private TextView liveRoom_gift_voucher_tv;
	private TextView liveRoom_gift_giftSend_tv;
	LiveRoomDataCache liveRoomDataSingletonCache;
	private ArrayList<String> personList = new ArrayList<String>();
	/**
	 * Currently shown ViewPager page, updated by MyOnPageChanger.
	 */
	int index = 0;
	/**
	 * Position in the cache's userList of the gift recipient. initData reads it for the name label
	 * and sendGift reads it for the tid parameter; tapping a row in the person popup replaces it.
	 */
	int personListIndex;
	private String title = null;
	private View popupWindowView;
	InputNumberDialog mInputNumberDialog;
	ChooseNumberDialog mChooseNumberDialog;
	PopupWindow personPopupWindow;
	/**
	 * Gift chosen in the grid; null until a cell is tapped and reset to null after a successful
	 * send, and the send button refuses to act while it is null.
	 */
	LiveRoomGiftJsonEntity.List selectList;

	@Override
	protected void lazyLoad() {
		// Returns until onCreateView has set isPrepared and the base class reports visibility. The
		// calls below depend on this order: initView creates the dialogs and finds the dot layout,
		// loadData fills mLists, initData hands mLists to the pager adapter, and initListener
		// attaches to the dialogs.
		if (!isPrepared || !isVisible) {
			return;
		}
		initView(view);
		loadData();
		initData();
		initListener();
		httpGetUserGuoBi();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liveRoom_gift_name_tv:
			createPopupWindow(v, liveRoom_gift_name_tv);
			break;
		case R.id.liveRoom_gift_voucher_tv:
			ActivityLauncher.startActivity(getActivity(), RechargeActivity.class);
			break;
		case R.id.liveRoom_gift_giftSend_tv:
			// Sending needs a selected gift and a non-empty count; either one missing shows the
			// same no-selection toast.
			if (selectList == null) {
				ToastUtils.show(R.string.s_liveRoom_gift_noSelect);
				return;
			}
			String giftNumber = liveRoom_gift_giftNumber_et.getText()
					.toString();
			if (!TextUtils.isEmpty(giftNumber)) {
				int number = Integer.valueOf(giftNumber);
				// Counts above 9999 are refused with a toast: "10000" fails, while "9999" is sent.
				if (number <= 9999) {
					sendGift(giftNumber);
				} else {
					ToastUtils.show(R.string.s_liveRoom_gift_moreSelect);
				}
			} else {
				ToastUtils.show(R.string.s_liveRoom_gift_noSelect);
			}
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_chatroom_gift, container,
				false);
		mActivity = getActivity();
		mContext = MyApplication.getContext();
		if (liveRoomDataSingletonCache == null) {
			liveRoomDataSingletonCache = LiveRoomDataCache.getInstance();
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			index = bundle.getInt("index");
			title = bundle.getString("title");
			list = (ArrayList<LiveRoomGiftJsonEntity.List>) bundle
					.getSerializable("giftlist");

			personListIndex = bundle.getInt("personListIndex");
		}
		// -1 falls back to the second user in the list. initData indexes userList with this value,
		// so in that case the list needs at least two entries.
		if (personListIndex == -1) {
			personListIndex = 1;
		}
		// isPrepared must be set before this lazyLoad call, or lazyLoad returns immediately.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the last balance stored by handleUserStatus, or "0" if none has been stored yet;
		// the fresher value arrives later from the status request.
		String cache = (String) PreferenceUtils.get(mContext, "coin", "0");
		if (null != liveRoom_gift_spareMoney_tv) {
			liveRoom_gift_spareMoney_tv.setText(String.format("蘑菇币:%s", cache));
		}
		if (liveRoom_gift_sv != null) {
			// Scrolls the panel to its bottom so the balance and send controls are in view.
			liveRoom_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	private void createPopupWindow(final View currentbtn,
			final TextView nameView) {
		// Works as a toggle: a second tap on the name label closes an open popup instead of
		// building a new one.
		if (personPopupWindow != null && personPopupWindow.isShowing()) {
			personPopupWindow.dismiss();
		} else {
			popupWindowView = mActivity.getLayoutInflater().inflate(
					R.layout.liveroom_gift_person_listview, null);
			liveRoom_gift_listView = (ListView) popupWindowView
					.findViewById(R.id.liveRoom_gift_listView);

			LiveRoomGiftPersonAdapter adapter = new LiveRoomGiftPersonAdapter(
					mContext, liveRoomDataSingletonCache.userList,
					R.layout.liveroom_gift_person_item);
			liveRoom_gift_listView.setAdapter(adapter);

			liveRoom_gift_listView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							nameView.setText(liveRoomDataSingletonCache.userList.get(
									position).name);
							// Only the index is kept; sendGift looks the user up again by this
							// index when sending.
							personListIndex = position;
							if (personPopupWindow != null
									&& personPopupWindow.isShowing()) {
								personPopupWindow.dismiss();
							}
						}
					});
			// Width matches the name label, and the height is fixed at 200 pixels.
			personPopupWindow = new PopupWindow(popupWindowView,
					nameView.getWidth(), 200);

			// -1 is 0xFFFFFFFF, an opaque white background. The outside-touch and focus flags
			// below let a tap outside the popup close it.
			ColorDrawable cd = new ColorDrawable(-1);
			personPopupWindow.setBackgroundDrawable(cd);
			personPopupWindow.update();
			personPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			personPopupWindow.setTouchable(true);
			personPopupWindow.setOutsideTouchable(true);
			personPopupWindow.setFocusable(true);

			int[] array = new int[2];
			currentbtn.getLocationOnScreen(array);
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int h = dm.heightPixels;
			// The y offset is a quarter of the anchor's on-screen top minus 30dp. For example, an
			// anchor at y=800 with 30dp = 90px gives 200 - 90 = 110, and the popup is shown at
			// 108.
			int b = array[1] / 4 - ScreenUtils.dp2px(30.0F);
			LogUtils.log("liveRoom", " h " + b);
			// Gravity 0 means the x and y values are offsets from the window's top-left corner.
			personPopupWindow.showAtLocation(currentbtn, 0, array[0], b - 2);
			personPopupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// An outside tap dismisses the popup and consumes the event; every other touch
					// passes through to the popup.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						personPopupWindow.dismiss();
						return true;
					}
					return false;
				}
			});
		}
	}

	/**
	 * POSTs an empty parameter map to the user-status endpoint with the shared headers and no
	 * retries. The parsed result goes to handleUserStatus, and a failure is only logged.
	 */
	private void httpGetUserGuoBi() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		String content = HttpUtils.encodeParams(paramsMap, "UTF-8");
		Request request = new Request(ApiUrls.USER_STATUS_URL, RequestMethod.POST,
				RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, mContext);
		request.setCallback(new ResultCallback<UserStatusJsonEntity>() {
			@Override
			public void onFailure(AppException exception) {
				LogUtils.logError(exception);
			}

			@Override
			public void onSuccess(UserStatusJsonEntity result) {
				handleUserStatus(result);
			}
		});
		request.content = content;
		request.retryCount = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().addRequest(request);
	}

	private void initData() {
		liveRoom_gift_viewPager
				.setOnPageChangeListener(new MyOnPageChanger());
		adapter = new LiveRoomGiftViewPagerAdapter(mContext, mLists);
		liveRoom_gift_viewPager.setAdapter(adapter);
		// Labels the recipient with the user at personListIndex. The balance text set next is a
		// placeholder; onResume, which runs after onCreateView, replaces it with the cached coin
		// value.
		liveRoom_gift_name_tv.setText(liveRoomDataSingletonCache.userList.get(
				personListIndex).name);
		liveRoom_gift_spareMoney_tv
				.setText(R.string.s_liveRoom_gift_spareMoney_tip);
	}

	private void initListener() {
		liveRoom_gift_name_tv.setOnClickListener(this);
		liveRoom_gift_spareMoney_tv.setOnClickListener(this);
		liveRoom_gift_voucher_tv.setOnClickListener(this);
		liveRoom_gift_giftSend_tv.setOnClickListener(this);
		// The field's input type is TYPE_NULL (set in initView), so no keyboard opens. Touching it
		// opens the choose dialog instead, and returning false leaves the touch to the EditText.
		liveRoom_gift_giftNumber_et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mChooseNumberDialog.show();
				return false;
			}
		});
		mChooseNumberDialog.setOnChooseListener(new OnChooseNumberListener() {

			@Override
			public void onChoose(int testNumber) {
				// -1 is the custom choice, which opens the free-input dialog; any other value is
				// written into the count field.
				if (testNumber != -1) {

					liveRoom_gift_giftNumber_et.setText(String.format("%d",
							testNumber));
				} else {
					// 自定义
					mInputNumberDialog.show();
				}

			}
		});
		mInputNumberDialog.setOnInputListener(new OnInputNumberListener() {

			@Override
			public void onInput(String inputNumber) {
				mChooseNumberDialog.setOnChooseListener(mChooseNumberDialog.getOnChooseListener());
				// Both dialogs are closed, the typed value is copied into the count field, and the
				// input dialog is cleared for its next use.
				mChooseNumberDialog.dismiss();
				mInputNumberDialog.dismiss();
				liveRoom_gift_giftNumber_et
						.setText(String.format("%s", inputNumber));
				mInputNumberDialog.setInputText("");
			}
		});

	}

	private void initView(View view) {
		liveRoom_gift_viewPager = (ViewPager) view
				.findViewById(R.id.liveRoom_gift_vp);
		liveRoom_gift_dot_ll = (LinearLayout) view
				.findViewById(R.id.liveRoom_gift_dot_ll);
		liveRoom_gift_name_tv = (TextView) view
				.findViewById(R.id.liveRoom_gift_name_tv);
		liveRoom_gift_giftNumber_et = (EditText) view
				.findViewById(R.id.liveRoom_gift_giftNumber_et);
		liveRoom_gift_spareMoney_tv = (TextView) view
				.findViewById(R.id.liveRoom_gift_spareMoney_tv);
		liveRoom_gift_voucher_tv = (TextView) view
				.findViewById(R.id.liveRoom_gift_voucher_tv);
		liveRoom_gift_giftSend_tv = (TextView) view
				.findViewById(R.id.liveRoom_gift_giftSend_tv);

		liveRoom_gift_sv = (ScrollView) view
				.findViewById(R.id.liveRoom_gift_sv);
		mChooseNumberDialog = new ChooseNumberDialog(getActivity());
		mInputNumberDialog = new InputNumberDialog(getActivity());
		mChooseNumberDialog.setCancelable(true);
		mInputNumberDialog.setCancelable(true);

		liveRoom_gift_giftNumber_et.setInputType(InputType.TYPE_NULL);
	}

	private void loadData() {
		// With a null or empty gift list, no pages or dots are built and mLists stays null.
		if (!CollectionUtils.isNotEmpty(list)) {
			return;
		}
		int num = 8;
		int size = list.size();
		// Pages hold eight gifts each, rounded up: 17 gifts give ceil(17 / 8.0) = 3 pages, each
		// with its own GridView whose adapter gets the page number i.
		int page = (int) Math.ceil((size / (float) num));
		mLists = new ArrayList<GridView>();
		for (int i = 0; i < page; i++) {
			GridView gridView = new GridView(mActivity);
			LiveRoomGiftGridAdapter adapter = new LiveRoomGiftGridAdapter(
					mContext, list, i);
			gridView.setAdapter(adapter);
			gridView.setGravity(Gravity.CENTER);
			gridView.setClickable(true);
			gridView.setFocusable(true);
			// Four columns, so a full page of eight gifts lays out as two rows.
			gridView.setNumColumns(4);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {

					// Before marking the tapped cell, every page's cells have their selected icon
					// hidden and their background reset.
					for (GridView grid : mLists)
					for (int i = 0; i < grid.getChildCount(); i++) {
						// getChildCount covers only the child views each grid currently holds, so
						// the reset reaches those cells.
						View childAt = grid.getChildAt(i);
						RelativeLayout liveRoomGift_gridView_rl = (RelativeLayout) childAt
								.findViewById(R.id.liveRoomGift_gridView_rl);
						ImageView liveRoomGift_gridView_select_iv = (ImageView) childAt
								.findViewById(R.id.liveRoomGift_gridView_select_iv);
						liveRoomGift_gridView_select_iv.setVisibility(View.INVISIBLE);
						GiftBackgroundHelper.resetBackground(
								liveRoomGift_gridView_rl, position);
					}
					// The gift at the tapped position in this page's adapter becomes the one
					// sendGift will use, and only the tapped cell gets the selected border and
					// icon.
					selectList = (LiveRoomGiftJsonEntity.List) adapterView.getAdapter().getItem(
							position);
					RelativeLayout liveRoomGift_gridView_rl = (RelativeLayout) view
							.findViewById(R.id.liveRoomGift_gridView_rl);
					liveRoomGift_gridView_rl
							.setBackgroundResource(R.drawable.liveroomgift_all_border_select);
					ImageView liveRoomGift_gridView_select_iv = (ImageView) view
							.findViewById(R.id.liveRoomGift_gridView_select_iv);
					liveRoomGift_gridView_select_iv
							.setVisibility(View.VISIBLE);
				}
			});
			mLists.add(gridView);
		}
		// Old dots are removed first so that a rebuild does not append a second set.
		liveRoom_gift_dot_ll.removeAllViews();
		dotImageViewArray = new ImageView[page];
		for (int i = 0; i < page; i++) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(15, 0, 0, 0);
			dotImageView = new ImageView(mActivity);
			dotImageView.setLayoutParams(new ViewGroup.LayoutParams(3, 3));
			dotImageViewArray[i] = dotImageView;
			// The first dot starts highlighted to match the pager's initial page 0.
			if (i == 0) {
				dotImageViewArray[i].setBackgroundResource(R.drawable.oned);
			} else {
				dotImageViewArray[i]
						.setBackgroundResource(R.drawable.indicator_unchecked);
			}
			// The margin params passed here are the ones applied to the dot, giving it 15px of
			// left spacing.
			liveRoom_gift_dot_ll.addView(dotImageViewArray[i], llp);
		}
		LogUtils.log("liveromm", "gift dotImageViewArray "
				+ dotImageViewArray.length);
	}

	class MyOnPageChanger implements OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Highlights only the dot at the new position: with 3 pages, selecting page 1 sets dot
			// 1 to the checked drawable and dots 0 and 2 to unchecked.
			index = position;
			int len = dotImageViewArray.length;
			for (int i = 0; i < len; i++) {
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
	}

	/**
	 * Builds the send request from the room id, the recipient at personListIndex, the selected
	 * gift's id and the count. It is sent once with no retries, and a non-failing reply goes to
	 * handleGiftResult.
	 */
	private void sendGift(String giftNumber) {
		Request request = new Request(ApiUrls.SEND_GIFT_URL, RequestMethod.POST,
				RequestTool.URLCONNECTION);
		HttpUtils.addHeaders(request, mContext);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("rid", liveRoomDataSingletonCache.roomId);
		paramsMap.put("tid", liveRoomDataSingletonCache.userList
				.get(personListIndex).personID);
		paramsMap.put("gid", selectList.id);
		paramsMap.put("num", giftNumber);
		String depot = "0";
		if ("仓库".equals(title)) {
			depot = "1";
		}
		// is_depot is "1" for gifts of type "100" whatever the title; otherwise it is "1" only
		// when the title equals the literal above, and "0" otherwise. For example, a gift of type
		// "5" on a page with another title sends "0".
		paramsMap.put("is_depot", "100".equals(selectList.type) ? "1" : depot);
		String content = HttpUtils.encodeParams(paramsMap, "UTF-8");
		LogUtils.log("gift", "content " + content);
		request.setCallback(new StringCallback() {
			@Override
			public void onFailure(AppException exception) {
				LogUtils.logError(exception);
				ToastUtils.show("获取获取礼物列表失败，请检查网络设置！");
			}

			@Override
			public void onSuccess(Object result) {
				handleGiftResult((String) result);
			}
		});
		request.content = content;
		request.retryCount = 0;
		request.setTag(this.toString());
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * Only a non-empty coin value is stored under "coin" (the key onResume reads) and shown; a
	 * null result or null user leaves both unchanged.
	 */
	private void handleUserStatus(UserStatusJsonEntity result) {
		if (result != null) {
			String cache = "";
			UserStatusJsonEntity.User user = result.user;
			if (user != null) {
				cache = user.coin;
			}
			if (!TextUtils.isEmpty(cache)) {
				PreferenceUtils.put(mContext, "coin", cache);
				liveRoom_gift_spareMoney_tv.setText("蘑菇币："
						+ cache);
			}
			if (liveRoom_gift_sv != null) {
				liveRoom_gift_sv.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}
	}

	protected void handleGiftResult(String result) {
		LogUtils.log("gift", result);
		try {
			JSONObject json = new JSONObject(result);
			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, so such a reply is only logged, with no toast.
			int status = json.getInt("status");
			String info = json.getString("info");
			if (status == 1) {
				ToastUtils.show(R.string.s_liveRoom_gift_succeed);
				// A status of 1 posts Integer 1 on the default EventBus, clears the selection and
				// finishes the host activity; any other status shows the server's info text.
				EventBus.getDefault().post(new Integer(1));
				selectList = null;
				mActivity.finish();
			} else {
				ToastUtils.show(info);
			}
		} catch (JSONException e) {
			LogUtils.logError(e);
		}
	}

}
