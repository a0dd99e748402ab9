/*
 * Shows one page of an image guide. newInstance packs the image resource, the page index and the
 * page count into the arguments, onCreate reads them back, and onViewCreated puts the image on
 * screen in full-screen mode. Only the last page, where the index equals the count minus one, adds
 * an animated button at the bottom. That button records the current version code in preferences
 * and opens HomeActivity. onResume and onPause report page start and end to PageTracker.
 */
package com.vellalin.music.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.fragment.base.fragment.MyApplication;
import base.fragment.base.fragment.utils.AppUtils;
import base.fragment.base.fragment.utils.PreferenceUtils;
import base.fragment.base.fragment.utils.ScreenUtils;

import com.ralsavex.utils.PageTracker;
import com.vellalin.music.R;
import com.vellalin.music.ui.activity.HomeActivity;

public class IndicatorFragment extends Fragment {
	/**
	 * Keys for the three ints that newInstance stores in the argument bundle and onCreate reads
	 * back.
	 */
	private static final String IMAGE_ID = "imageId";
	private static final String CUCRNT = "curcent";
	private static final String TOTAL = "total";
	private int mImageId;
	private int mCurcent;
	private int mTotal;
	public static IndicatorFragment newInstance(int imageId,int curcent,int total) {
		IndicatorFragment fragment = new IndicatorFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(IMAGE_ID, imageId);
		bundle.putInt(CUCRNT, curcent);
		bundle.putInt(TOTAL, total);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the three ints keep their default of 0.
		if (getArguments() != null) {
			mImageId = getArguments().getInt(IMAGE_ID);
			mCurcent = getArguments().getInt(CUCRNT);
			mTotal = getArguments().getInt(TOTAL);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blank, container, false);
		return view;
	}
	

	
	@Override
	public void onPause() {
		super.onPause();
		// Start and end are paired by using the same toString key for this instance.
		PageTracker.onPageEnd(this.toString());
	}
	
	@Override
	public void onResume() {
		super.onResume();
        PageTracker.onPageStart(this.toString());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Sets the full-screen window flag on the host activity each time a page's view is
		// created.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onViewCreated(view, savedInstanceState);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		imageView.setImageResource(mImageId);
		// With a total of 3, only the page at index 2 gets the button. Pages 0 and 1 show the
		// image alone.
		if (mCurcent == mTotal - 1) {
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
			ImageButton lastButton = new ImageButton(getActivity().getApplicationContext());
			lastButton.setBackgroundResource(R.drawable.last_button_selector);
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.indicatoralpha);
			lastButton.startAnimation(animation);
			int screenH = ScreenUtils.getScreenHeight();
			int screenW = ScreenUtils.getScreenWidth();
			int lastButtonW = ScreenUtils.dpToPx(200f);
			int lastButtonH = ScreenUtils.dpToPx(40f);
			RelativeLayout.LayoutParams lp = null;
			// On 480x800 and 480x854 screens the button gets a fixed size of 200 by 40 dp,
			// converted to pixels. On any other screen size it wraps its background.
			if (screenW == 480 && screenH == 800) {
				lp = new RelativeLayout.LayoutParams(lastButtonW, lastButtonH);
			} else if(screenW == 480 && screenH == 854){
				lp = new RelativeLayout.LayoutParams(lastButtonW, lastButtonH);
			}else{
				lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			// Places the button at the bottom center, lifted 40 dp from the bottom edge.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.bottomMargin = ScreenUtils.dpToPx(40f);
			relativeLayout.addView(lastButton, lp);
			lastButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores true under the version code as its key, for example key "12" for
					// version 12, then sets startupState to 0.
					int versionCode = AppUtils.getVersionCode(getActivity());
					PreferenceUtils.put(MyApplication.getContext(), String.valueOf(versionCode),true);
					MyApplication.startupState = 0;
					// Opens HomeActivity, then finish closes the hosting guide activity so that
					// going back does not return to it.
					Intent intent = new Intent(getActivity(),HomeActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
		}
	}
	
	
}
