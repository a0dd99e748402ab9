/*
 * Builds a fragment that inflates the fragment_live layout once and runs its setup steps through
 * lazyLoad, which goes ahead only when the view is prepared and the inherited isVisible flag is
 * set.
 */
package com.vellalin.music.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.fragment.base.fragment.LazyFragment;
import base.fragment.base.fragment.MyApplication;

import com.vellalin.music.R;

public class DemoFragment extends LazyFragment {
	public static DemoFragment newInstance() {
		DemoFragment fragment=new DemoFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
	
	private Context mContext=null;
	private Activity mActivity=null;
	private View view=null;
	private boolean isPrepared;
	@Override
	protected void lazyLoad() {
		// Both flags must hold. isPrepared is set only in onCreateView, so a call before the view
		// exists does nothing. The steps run in the order loadData, initView, initData,
		// initListener.
		if(isPrepared&&isVisible){
		loadData();
		initView(view);
		initData();
		initListener();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	private void loadData() {
		
	}
	
	private void initView(View view) {
		
	}
	
	private void initData() {
		
	}
	
	private void initListener() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext==null){
			mContext=MyApplication.getContext();
		}
		mActivity=getActivity();
		isPrepared=true;
		// The cached view is reused on later calls, so inflation and the lazyLoad call happen only
		// the first time the view is created for this instance.
		if (view==null){
			view = inflater.inflate(R.layout.fragment_live, container,false);
			lazyLoad();
		}
		return view;
	}
}
