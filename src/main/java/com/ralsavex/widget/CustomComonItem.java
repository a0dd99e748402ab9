/*
 * Settings-style row with a title, a right-hand text and a divider, all configured once in the
 * constructor from XML attributes through private setters.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.utils.FontUtils;
import com.vellalin.music.R;

public class CustomComonItem extends LinearLayout {

	private Context context;
	private TextView titleView;
	private TextView rightTextView;
	private View rightLine;
	private String title;
	private String rightText;
	private boolean showLine;
	private int rightTextColor;

	public CustomComonItem(Context context) {
		this(context, null);
	}

	public CustomComonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Views are inflated before context is stored; setRightText reads the context field, so it
		// must stay after the assignment below.
		initViews(context);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.commonCustom);
		title = ta.getString(0);
		rightText = ta.getString(1);
		// An unset color falls back to light grey (202, 202, 202), and it is applied only when
		// right text is present.
		rightTextColor = ta.getColor(2,
				Color.rgb(202, 202, 202));
		showLine = ta.getBoolean(3, true);
		ta.recycle();
		setTitle(title);
		setRightText(rightText, rightTextColor);
		setLine(showLine);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_comon_item, this,
				true);
		titleView = (TextView) findViewById(R.id.common_custom_title_tv);
		rightTextView = (TextView) findViewById(R.id.common_custom_right_tv);
		rightLine = findViewById(R.id.common_custom_right_line);
	}

	private void setRightText(String text, int rightTextColor) {
		// Empty or missing text keeps the layout's own text and switches the view to the icon font
		// instead of applying the color.
		if (TextUtils.isEmpty(text)) {
			FontUtils.setIconFont(context, rightTextView);
		} else {
			rightTextView.setText(text);
			rightTextView.setTextColor(rightTextColor);
		}
	}

	private void setTitle(String title) {
		titleView.setText(title);
	}

	private void setLine(boolean showLine) {
		// This only hides the divider; nothing here shows it again.
		if (!showLine) {
			rightLine.setVisibility(View.GONE);
		}
	}
}
