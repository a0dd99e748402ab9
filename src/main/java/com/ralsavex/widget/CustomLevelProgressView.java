/*
 * Level bar that pairs two icons with a progress bar: the left icon shows the current level, the
 * right icon the next one, and the bar shows progress between them. The chosen drawable decides
 * the cap on icon levels, so setDrawable must be called before setLevel.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.vellalin.music.R;

public class CustomLevelProgressView extends LinearLayout {

	/**
	 * Per instance, so a star-list view and a rich-list view each keep the cap of their own drawable.
	 */
	public int maxLevel = 31;
	private int drawableRes;
	private int level;
	private int ratio;
	
	private ImageView leftImage;
	private ImageView rightImage;
	private ProgressBar progressBar;
	
	public CustomLevelProgressView(Context context) {
		this(context, null);
	}

	public CustomLevelProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomLevelProgressView);
		drawableRes = ta.getResourceId(0, R.drawable.ranking_rich_list);
		ratio = ta.getInteger(2, 0);
		level = ta.getInteger(1, 0);
		ta.recycle();
		// Order matters: setDrawable fixes maxLevel and the icon drawables that setLevel then
		// changes.
		setDrawable(drawableRes);
		setLevel(level);
		setLevelRatio(ratio);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_layout_progress, this, true);
		leftImage = (ImageView) findViewById(R.id.level_left_iv);
		rightImage = (ImageView) findViewById(R.id.level_right_iv);
		progressBar = (ProgressBar) findViewById(R.id.level_ratio_pb);
	}
	
	/**
	 * 设置使用的图片资源
	 */
	public void setDrawable(int resId) {
		drawableRes = resId;
		// The star drawable allows levels up to 35; any other resource uses 31.
		if (resId == R.drawable.ranking_star_list) {
			maxLevel = 35;
		}else {
			maxLevel = 31;
		}
		leftImage.setImageResource(resId);
		rightImage.setImageResource(resId);
	}
	
	/**
	 * 设置等级，左右图标的等级不超过 maxLevel
	 */
	public void setLevel(int level) {
		this.level = level;
		// Levels are clamped to maxLevel. With a cap of 31, level 10 gives icons 10 and 11, level
		// 30 gives 30 and 31, and level 40 gives 31 and 31.
		leftImage.getDrawable().setLevel(level < maxLevel ? level : maxLevel);
		rightImage.getDrawable().setLevel(level < maxLevel ? level+1 : maxLevel);
	}
	
	/**
	 * 设置等级的百分比数值，-1 时隐藏进度条和右侧图标
	 */
	public void setLevelRatio(int ratio) {
		// A value of -1 leaves the stored ratio and the bar progress unchanged and only hides
		// them.
		if (ratio == -1) {
			progressBar.setVisibility(View.INVISIBLE);
			rightImage.setVisibility(View.INVISIBLE);
		} else {
			this.ratio = ratio;
			progressBar.setProgress(ratio);
			progressBar.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
		}
	}
}
