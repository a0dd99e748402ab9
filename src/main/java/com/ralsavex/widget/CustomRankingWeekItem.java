/*
 * Weekly ranking block holding a gift image and three ranked user rows. bindUsers fills the rows
 * in order from a user list, picking either the star or the rich fields, and hides the rows it
 * does not use.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavex.entity.RankingItem.UserEntity;
import com.vellalin.music.R;

import java.util.List;

/**
 * 排行榜 本周富豪榜 本周明星榜 自定义控件
 * 
 */
public class CustomRankingWeekItem extends RelativeLayout {

	private ImageView giftView;
	private CustomRankingListItem[] items;
	private View[] lines;

	public CustomRankingWeekItem(Context context) {
		this(context, null);
	}

	public CustomRankingWeekItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_ranking_week_item,
				this, true);
		giftView = (ImageView) findViewById(R.id.ranking_gift_iv);
		items = new CustomRankingListItem[3];
		items[0] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item1);
		items[1] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item2);
		items[2] = (CustomRankingListItem) findViewById(R.id.ranking_week_right_item3);
		lines = new View[3];
		// Slot 0 gets a detached placeholder so that lines can be indexed like items; only slots 1
		// and 2 are dividers from the layout.
		lines[0] = new View(context);
		lines[1] = findViewById(R.id.line1);
		lines[2] = findViewById(R.id.line2);
	}

	public void setGiftImageDrawable(Drawable in) {
		giftView.setImageDrawable(in);
	}

	/**
	 * 绑定用户到这个控件
	 */
	public void bindUsers(List<UserEntity> users, boolean star) {
		// Example: two users fill rows 0 and 1 and make row 2 and line2 invisible, which keeps
		// their layout space.
		for (int i = 0; i < 3; i++) {
			if (i < users.size()) {
				UserEntity user = users.get(i);
				this.items[i].setAvatar(user.avatar);
				this.items[i].setUsername(user.nickname);
				
				// star selects the singer level; otherwise the rich level is used.
				String level = star?user.singerlevel:user.richlevel;
				// An empty level becomes 0, and a non-numeric string makes parseInt throw
				// NumberFormatException.
				int level_int = !TextUtils.isEmpty(level)
						?Integer.parseInt(level):0;
				this.items[i].setRightImageLevel(level_int,star);
				String tip;
				tip=star?"收到":"送出";
				// The value is wrapped in a coloured font tag and rendered through Html.fromHtml.
				tip+=": <font color='#eb6222'>"+user.value+"</font>";
				this.items[i].setDesp(Html.fromHtml(tip));
				this.items[i].setVisibility(View.VISIBLE);
				this.lines[i].setVisibility(View.VISIBLE);
			}else {
				this.items[i].setVisibility(View.INVISIBLE);
				this.lines[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
