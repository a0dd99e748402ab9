/*
 * Recharge row that shows an amount pair next to a button; clicks on the button are passed to a
 * registered listener along with the right-hand value.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.music.R;

public class CustomRechargeItem extends RelativeLayout implements View.OnClickListener{

	private TextView leftText;
	private TextView rightText;
	private Button rechargeButton;
	private int leftValue;
	private int rightValue;
	private RechargeListener listener;

	public CustomRechargeItem(Context context) {
		this(context, null);
	}

	public CustomRechargeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RechargeItem);
		// Both values default to 0 when the XML attribute is missing.
		leftValue = ta.getInt(0, 0);
		rightValue = ta.getInt(1,0);
		ta.recycle();
		setRecharge_custom_left_tv(leftValue);
		setRecharge_custom_right_tv(rightValue);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_recharge_item, this,
				true);
		leftText = (TextView) findViewById(R.id.recharge_custom_guobi_tv);
		rightText = (TextView) findViewById(R.id.recharge_custom_rmb_tv);
		rechargeButton = (Button) findViewById(R.id.recharge_custom_recharge_btn);
		rechargeButton.setOnClickListener(this);
	}
	
	public void setOnRechargeListener(RechargeListener listener) {
		this.listener = listener;
	}
	
	public void setRecharge_custom_left_tv(int leftValue) {
		leftText.setText(String.format("%d", leftValue));
	}
	
	public void setRecharge_custom_right_tv(int rightValue) {
		// Formats the amount with a currency suffix, so 6 shows as 6 followed by 元.
		rightText.setText(String.format("%d元", rightValue));
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, or with a click from another view, nothing happens.
		if ((null != listener) && v.getId() == R.id.recharge_custom_recharge_btn) {
			// Reports rightValue as it was read from XML, not any value set later through the
			// setters.
			listener.onRecharge(rightValue);
		}
	}
}
