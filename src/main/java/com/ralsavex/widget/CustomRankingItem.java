/*
 * Ranking summary card with a header icon, an optional trailing arrow glyph, and three ranked
 * rows, each holding a left medal icon, a name and a level icon. The constructor reads every value
 * from XML attributes, with medal defaults for the top three rows, and pushes them through the
 * setters in row order. The level setters swap a row's right icon between two drawables before
 * setting its level, so a later call can switch that row between star and rich artwork.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.utils.FontUtils;
import com.vellalin.music.R;

public class CustomRankingItem extends LinearLayout {

	private Context context;
	private RelativeLayout firstLayout;
	private ImageView firstLeftIcon;
	private TextView firstTextView;
	private ImageView firstRightIcon;
	private RelativeLayout secondLayout;
	private ImageView secondLeftIcon;
	private TextView secondTextView;
	private ImageView secondRightIcon;
	private RelativeLayout thirdLayout;
	private ImageView thirdLeftIcon;
	private TextView thirdTextView;
	private ImageView thirdRightIcon;
	private TextView rightTextView;
	private String firstTextValue;
	private int firstLeftIconRes;
	private int secondLeftIconRes;
	/**
	 * Header icon resource, which defaults to live_none.
	 */
	private int iconRes;
	private int thirdLeftIconRes;
	private String secondTextValue;
	private String thirdTextValue;
	private boolean rightTextVisible;
	private ImageView iconView;
	private int firstLevel;
	private int secondLevel;
	private int thirdLevel;

	public CustomRankingItem(Context context) {
		this(context, null);
	}

	public CustomRankingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		// Context is stored after inflation; only setRightTextVisible reads it, and that call runs
		// last in this constructor.
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RankingCustom);
		// Indices 0 to 10 follow the styleable: the icon, then three groups of medal, text and
		// level, then the arrow flag.
		iconRes = ta.getResourceId(0, R.drawable.live_none);
		firstLeftIconRes = ta.getResourceId(1, R.drawable.ranking_top1);
		firstTextValue = ta.getString(2);
		firstLevel = ta.getInteger(3, 0);
		
		secondLeftIconRes = ta.getResourceId(4, R.drawable.ranking_top2);
		secondTextValue = ta.getString(5);
		secondLevel = ta.getInteger(6, 0);
		
		thirdLeftIconRes = ta.getResourceId(7, R.drawable.ranking_top3);
		thirdTextValue = ta.getString(8);
		thirdLevel = ta.getInteger(9, 0);
		
		// The arrow is hidden unless the attribute enables it.
		rightTextVisible = ta.getBoolean(10, false);
		ta.recycle();
		setIcon(iconRes);
		setFirstLeftIcon(firstLeftIconRes);
		setRanking_first_tv(firstTextValue);
		// Levels read from XML always use the star artwork; callers can pass false later to show
		// the rich artwork.
		setFirstLevel(firstLevel,true);
		setSecondLeftIcon(secondLeftIconRes);
		setRanking_second_tv(secondTextValue);
		setSecondLevel(secondLevel,true);
		setThirdLeftIcon(thirdLeftIconRes);
		setRanking_third_tv(thirdTextValue);
		setThirdLevel(thirdLevel,true);
		
		setRightTextVisible(rightTextVisible);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_item, this,
				true);
		iconView = (ImageView) findViewById(R.id.ranking_icon_iv);
		secondLayout = (RelativeLayout) findViewById(R.id.ranking_second_rl);
		secondLeftIcon = (ImageView) findViewById(R.id.ranking_second_left_iv);
		secondTextView = (TextView) findViewById(R.id.ranking_second_tv);
		secondRightIcon = (ImageView) findViewById(R.id.ranking_second_right_iv);
		firstLayout = (RelativeLayout) findViewById(R.id.ranking_first_rl);
		firstLeftIcon = (ImageView) findViewById(R.id.ranking_first_left_iv);
		firstTextView = (TextView) findViewById(R.id.ranking_first_tv);
		firstRightIcon = (ImageView) findViewById(R.id.ranking_first_right_iv);
		thirdLayout = (RelativeLayout) findViewById(R.id.ranking_third_rl);
		thirdLeftIcon = (ImageView) findViewById(R.id.ranking_third_left_iv);
		thirdTextView = (TextView) findViewById(R.id.ranking_third_tv);
		thirdRightIcon = (ImageView) findViewById(R.id.ranking_third_right_iv);
		rightTextView = (TextView) findViewById(R.id.ranking_right_tv);
	}

	private void setFirstLeftIcon(int resId) {
		firstLeftIcon.setImageResource(resId);
	}

	
	private void setIcon(int resId){
		iconView.setImageResource(resId);
	}
	
	private void setRightTextVisible(boolean visible) {
		// The arrow text and the icon typeface are applied on every call, whether or not the arrow
		// ends up visible.
		Typeface iconFont = FontUtils.getIconTypeface(this.context);
		rightTextView.setText(R.string.fa_angle_right);
		rightTextView.setTypeface(iconFont);
		if (visible) {
			rightTextView.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the arrow's space, so the row width stays the same
			// either way.
			rightTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setSecondLeftIcon(int resId) {
		secondLeftIcon.setImageResource(resId);
	}

	private void setThirdLeftIcon(int resId) {
		thirdLeftIcon.setImageResource(resId);
	}
	
	public void setFirstLevel(int first,boolean star) {
		// The resource is set before getDrawable is read, so the level goes to the newly chosen
		// artwork; false picks the rich-list drawable and true the star-list one.
		if (!star) {
			firstRightIcon.setImageResource(R.drawable.ranking_rich_list);
		}else {
			firstRightIcon.setImageResource(R.drawable.ranking_star_list);
		}
		// No clamp is applied here, unlike in the level progress view.
		firstRightIcon.getDrawable().setLevel(first);
	}
	
	public void setSecondLevel(int second,boolean star) {
		if (!star) {
			secondRightIcon.setImageResource(R.drawable.ranking_rich_list);
		}else {
			secondRightIcon.setImageResource(R.drawable.ranking_star_list);
		}
		// Same order as the first row: choose the artwork, then set its level.
		secondRightIcon.getDrawable().setLevel(second);
	}
	
	public void setThirdLevel(int third,boolean star) {
		if (!star) {
			thirdRightIcon.setImageResource(R.drawable.ranking_rich_list);
		}else {
			thirdRightIcon.setImageResource(R.drawable.ranking_star_list);
		}
		// The third row follows the same artwork-then-level order.
		thirdRightIcon.getDrawable().setLevel(third);
	}
	
	/**
	 * The text setters only update the view; the stored text fields keep the XML values.
	 */
	public void setRanking_first_tv(String firstTextValue) {
		firstTextView.setText(firstTextValue);
	}
	
	public void setRanking_second_tv(String secondTextValue) {
		secondTextView.setText(secondTextValue);
	}
	
	public void setRanking_third_tv(String thirdTextValue) {
		thirdTextView.setText(thirdTextValue);
	}
}
