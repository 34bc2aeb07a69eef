// Stand-in for the maxwin XListView library's pull-to-refresh header: only what this app uses.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The first row of an XListView: zero high until the list is pulled down at its top.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;

	private LinearLayout mContainer;
	private TextView mHintTextView;
	private TextView mTimeTextView;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mContainer.setGravity(Gravity.CENTER);
		mHintTextView = new TextView(context);
		mHintTextView.setGravity(Gravity.CENTER);
		mTimeTextView = new TextView(context);
		mTimeTextView.setGravity(Gravity.CENTER);
		mContainer.addView(mHintTextView);
		mContainer.addView(mTimeTextView);
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
	}

	public void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return ((LayoutParams) mContainer.getLayoutParams()).height;
	}

	public void setRefreshTime() {
		mTimeTextView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
	}
}
