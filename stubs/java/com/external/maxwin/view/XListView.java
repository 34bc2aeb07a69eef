// Stand-in for the maxwin XListView library (pull to refresh, load more): only what this app uses.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is its own refresh header (so item positions count it) and whose
 * last row, once an adapter is set, is a "load more" footer. Pulling down at the top by more than
 * the header's trigger height calls onRefresh(id) while refresh is enabled; clicking the footer
 * calls onLoadMore(id) while load-more is enabled.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh(int id);

		public void onLoadMore(int id);
	}

	private static final float OFFSET_RATIO = 1.8f;
	private static final int PULL_DP = 60;

	private IXListViewListener mListViewListener;
	private int mId;
	private XListViewHeader mHeaderView;
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mIsFooterReady = false;
	private float mLastY = -1;
	private int mPullHeight;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPullHeight = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView);
		mFooterView = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setGravity(Gravity.CENTER);
		int pad = mPullHeight / 4;
		mFooterHint.setPadding(pad, pad, pad, pad);
		mFooterHint.setClickable(true);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad && mListViewListener != null) {
					mListViewListener.onLoadMore(mId);
				}
			}
		});
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes after any footer the screen added itself
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime() {
		mHeaderView.setRefreshTime();
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListViewListener = l;
		mId = id;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mPullHeight
						? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean pulled = mHeaderView.getVisibleHeight() > mPullHeight;
			mHeaderView.setVisibleHeight(0);
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			if (pulled && ev.getActionMasked() == MotionEvent.ACTION_UP && mEnablePullRefresh && mListViewListener != null) {
				mListViewListener.onRefresh(mId);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
