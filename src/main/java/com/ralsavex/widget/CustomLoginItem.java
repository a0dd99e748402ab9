/*
 * Login-settings row with a left icon, a title, a right-hand text and a divider. The constructor
 * sets each of them from XML attributes through the same setters, and only the title setter is
 * public for later changes.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.utils.FontUtils;
import com.vellalin.music.R;

public class CustomLoginItem extends LinearLayout {

	private Context context;
	private ImageView leftIcon;
	private TextView titleView;
	private TextView rightTextView;
	private View rightLine;
	private String title;
	private String rightText;
	private boolean showLine;
	private int rightTextColor;
	private int leftIconRes;

	public CustomLoginItem(Context context) {
		this(context, null);
	}

	public CustomLoginItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation comes before storing context; setRightText depends on the context field and so
		// runs after the assignment.
		initViews(context);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LoginCustom);
		// Missing attributes fall back to the live_none icon, a light grey right-text colour and a
		// visible divider.
		leftIconRes = ta.getResourceId(0, R.drawable.live_none);
		title = ta.getString(1);
		rightText = ta.getString(2);
		rightTextColor = ta.getColor(3,
				Color.rgb(202, 202, 202));
		showLine = ta.getBoolean(4, true);
		ta.recycle();
		setLeftIcon(leftIconRes);
		setLogin_custom_title_tv(title);
		setRightText(rightText, rightTextColor);
		setLine(showLine);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_login_item, this,
				true);
		leftIcon = (ImageView) findViewById(R.id.login_custom_left_iv);
		titleView = (TextView) findViewById(R.id.login_custom_title_tv);
		rightTextView = (TextView) findViewById(R.id.login_custom_right_tv);
		rightLine = findViewById(R.id.login_custom_right_line);
	}

	private void setRightText(String text, int rightTextColor) {
		// Empty text keeps the layout's own right text, renders it in the icon font, and ignores
		// the colour argument.
		if (TextUtils.isEmpty(text)) {
			FontUtils.setIconFont(context, rightTextView);
		} else {
			rightTextView.setText(text);
			rightTextView.setTextColor(rightTextColor);
		}
	}

	private void setLine(boolean showLine) {
		// Passing true does nothing, so a divider that is already hidden stays hidden.
		if (!showLine) {
			rightLine.setVisibility(View.GONE);
		}

	}
	
	private void setLeftIcon(int resId) {
		leftIcon.setImageResource(resId);
	}

	/**
	 * This replaces only the displayed title; the title field keeps the XML value.
	 */
	public void setLogin_custom_title_tv(String title) {
		titleView.setText(title);
	}
}
