/*
 * One ranked user row with a rank marker, an avatar, a name, a level icon and an optional
 * description. Ranks up to 3 show a medal image chosen by an offset from a base drawable id, while
 * higher ranks show the number as text. The description view is removed from the layout whenever
 * its text is empty.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavex.utils.ImageLoader;
import com.vellalin.music.R;

public class CustomRankingListItem extends FrameLayout{

	private ImageView avatarView;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView leftText;
	private TextView usernameView;
	private TextView despView;
	private int ranking;
	private String username;
	private String desp;

	public CustomRankingListItem(Context context) {
		this(context, null);
	}

	public CustomRankingListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RankingListItem);
		// An unset rank defaults to 1, so a row declared in XML without a rank shows the first
		// medal.
		ranking = ta.getInteger(0, 1);
		username = ta.getString(1);
		desp = ta.getString(2);
		ta.recycle();
		setRanking(ranking);
		setUsername(username);
		setDesp(desp);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_list_item, this,
				true);
		avatarView = (ImageView) findViewById(R.id.ranking_list_item_avatar_civ);
		leftImage = (ImageView) findViewById(R.id.ranking_list_item_left_image);
		leftText = (TextView) findViewById(R.id.ranking_list_item_left_tv);
		rightImage = (ImageView) findViewById(R.id.ranking_list_item_right_image);
		usernameView = (TextView) findViewById(R.id.ranking_list_item_username);
		despView = (TextView) findViewById(R.id.ranking_list_item_desp);
	}
	
	public void setAvatarBitmap(Bitmap in) {
		avatarView.setImageBitmap(in);
	}
	
	public void setAvatarDrawable(Drawable in) {
		avatarView.setImageDrawable(in);
	}
	
	public void setAvatar(String url) {
		// Hands the URL, as given, to the shared image loader.
		ImageLoader.getInstance().displayImage(getContext(), avatarView, url);
	}
	
	public void setUsername(String username) {
		usernameView.setText(username);
	}
	
	public void setRanking(int ranking) {
		// Worked example: rank 2 takes the medal branch with offset 1 from the base id, while rank
		// 4 hides the image and shows "4" as text.
		if (ranking <= 3) {
			// the top three marks are consecutive drawable ids
			leftImage.setImageResource(2130837980+ranking-1);
			leftImage.setVisibility(View.VISIBLE);
			leftText.setVisibility(View.GONE);
		}else {
			leftImage.setVisibility(View.GONE);
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(String.format("%d", ranking));
		}
	}
	
	public void setRightImageLevel(int level,boolean star) {
		if (!star) {
			rightImage.setImageResource(R.drawable.ranking_rich_list);
		}else {
			rightImage.setImageResource(R.drawable.ranking_star_list);
		}
		// The artwork is switched before the level is set, so the level applies to the new
		// drawable; no upper bound is applied.
		rightImage.getDrawable().setLevel(level);
	}
	
	public void setDesp(String desp) {
		// Null or empty text hides the view entirely (GONE), so it takes no space.
		if (!TextUtils.isEmpty(desp)) {
			despView.setVisibility(View.VISIBLE);
			despView.setText(desp);
		} else {
			despView.setVisibility(View.GONE);
		}
	}
	
	public void setDesp(Spanned in) {
		// Emptiness is checked on the plain-text form, but the styled Spanned is what gets set, so
		// its spans are kept.
		if (!TextUtils.isEmpty(in.toString())) {
			despView.setVisibility(View.VISIBLE);
			despView.setText(in);
		} else {
			despView.setVisibility(View.GONE);
		}
	}
}
