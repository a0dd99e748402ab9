/*
 * Payment-log row showing six text fields. Each value comes from an XML attribute at construction
 * and can be replaced through its own public setter, which writes straight to the matching text
 * view.
 */
package com.ralsavex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.music.R;

public class CustomPaylogItem extends LinearLayout {

	private TextView tradeNoView;
	private TextView tmView;
	private TextView coinView;
	private TextView moneyView;
	private TextView methodView;
	private TextView statusView;
	/**
	 * These hold only the XML values; the public setters change the views and leave these fields
	 * as they were read.
	 */
	private String tradeNo;
	private String coin;
	private String money;
	private String tm;
	private String method;
	private String status;

	public CustomPaylogItem(Context context) {
		this(context, null);
	}

	public CustomPaylogItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.PaylogItem);
		// The indices are 0 trade number, 1 time, 2 coin, 3 money, 4 method and 5 status; they are
		// read out of numeric order, but each index goes to its own field.
		tradeNo = ta.getString(0);
		coin = ta.getString(2);
		money = ta.getString(3);
		tm = ta.getString(1);
		method = ta.getString(4);
		status = ta.getString(5);
		ta.recycle();
		// A missing attribute arrives as null, and setText shows it as empty text.
		setPaylogTradeNoValue(tradeNo);
		setPaylogTmValue(tm);
		setPaylogCoinValue(coin);
		setPaylogMoneyValue(money);
		setPaylogMethodValue(method);
		setPaylogStatusValue(status);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.custom_paylog_item, this,
				true);
		tradeNoView = (TextView) findViewById(R.id.paylog_custom_item_trade_no);
		tmView = (TextView) findViewById(R.id.paylog_custom_item_tm);
		coinView = (TextView) findViewById(R.id.paylog_custom_item_coin);
		moneyView = (TextView) findViewById(R.id.paylog_custom_item_money);
		methodView = (TextView) findViewById(R.id.paylog_custom_item_method);
		statusView = (TextView) findViewById(R.id.paylog_custom_item_status);
	}
	
	public void setPaylogCoinValue(String coin) {
		coinView.setText(coin);
	}
	
	public void setPaylogMethodValue(String method) {
		methodView.setText(method);
	}
	
	public void setPaylogMoneyValue(String money) {
		moneyView.setText(money);
	}
	
	public void setPaylogStatusValue(String status) {
		statusView.setText(status);
	}
	
	public void setPaylogTmValue(String tm) {
		tmView.setText(tm);
	}
	
	public void setPaylogTradeNoValue(String tradeno) {
		tradeNoView.setText(tradeno);
	}
}
