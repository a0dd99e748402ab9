/*
 * Shows the discovery screen. onCreateView inflates fragment_find, marks the fragment prepared and
 * has initView bind three CustomLoginItem entries with this fragment as their shared click
 * listener. onClick dispatches by view id, opening MallActivity or RankActivity through
 * ActivityLauncher. Any other id, including the game center item, falls to the default branch.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.utils.LogUtils;

import com.ralsavex.utils.ActivityLauncher;
import com.ralsavex.widget.CustomLoginItem;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.find.MallActivity;
import com.vellalin.music.ui.activity.find.RankActivity;

public class FindFragment extends LazyFragment implements View.OnClickListener {

	private View view = null;
	private CustomLoginItem fragment_find_mall;
	private CustomLoginItem fragment_find_rank;
	private CustomLoginItem fragment_game_center;
	private boolean isPrepared;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view is inflated on every call, and initView then rebinds the three item fields to
		// that view.
		view = inflater.inflate(R.layout.fragment_find, container, false);
		isPrepared = true;
		loadData();
		initView(view);
        lazyLoad();
		return view;
	}

	private void loadData() {
		// Logs under the tag lazy with this fragment's toString each time the view is created.
		LogUtils.log("lazy", "lazy " + toString());
		if (isPrepared && !isVisible) {

		}
	}
	

	 @Override
	    public void lazyLoad() {
	    	
	    }

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		fragment_find_mall = (CustomLoginItem) view
				.findViewById(R.id.fragment_find_mall);
		fragment_find_rank = (CustomLoginItem) view
				.findViewById(R.id.fragment_find_rank);
		fragment_game_center = (CustomLoginItem) view
				.findViewById(R.id.fragment_game_center);
		// All three items share one listener, so onClick must tell them apart by view id.
		fragment_find_mall.setOnClickListener(this);
		fragment_find_rank.setOnClickListener(this);
		fragment_game_center.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The clicked id picks the target activity, and getContext supplies the context for the
		// launch.
		switch (v.getId()) {
		case R.id.fragment_find_mall:// 商城
			ActivityLauncher.startActivity(getContext(), MallActivity.class);
			break;
		case R.id.fragment_find_rank:
			ActivityLauncher.startActivity(getContext(), RankActivity.class);
			break;
		default:
			break;
		}

	}
}
