/*
 * Adds load-more to the pull-down refresh by watching both the finger and the list.
 * dispatchTouchEvent records how far the finger has moved up, and both finger lift and list scroll
 * callbacks call canLoad. canLoad needs a listener, no load or refresh in progress, the last row
 * visible and an upward pull of at least the touch slop. load marks loading, shows a footer row on
 * a ListView and calls onLoad; setLoading(false) takes the footer off again.
 */
package com.core.lib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import ykbs.actioners.R;

/**
 * SwipeRefreshLayout with load-more: when its list is pulled up at its last row, onLoad is called
 * (once, until setLoading(false)); setLoadMoreFinish(true) stops it until the next pull-down refresh.
 */
public class GoogleRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private final int mTouchSlop;
	private AbsListView mListView;
	private TextView mFooterView;
	private OnLoadListener mOnLoadListener;
	private boolean mLoading = false;
	private boolean mLoadMoreFinish = false;
	/**
	 * Finger y at touch down and at the last event; their difference is the upward pull.
	 */
	private float mDownY;
	private float mLastY;

	public GoogleRefreshLayout(Context context) {
		this(context, null);
	}

	public GoogleRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setOnRefreshListener(final OnRefreshListener listener) {
		// The listener is wrapped so every pull-down first clears the finished flag and loading
		// state; null passes through as null.
		super.setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// a pull-down starts over from the first page
				mLoadMoreFinish = false;
				setLoading(false);
				listener.onRefresh();
			}
		});
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void setLoadMoreFinish(boolean finish) {
		mLoadMoreFinish = finish;
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		if (mListView instanceof ListView) {
			ListView listView = (ListView) mListView;
			if (loading) {
				if (mFooterView == null) {
					mFooterView = new TextView(getContext());
					mFooterView.setGravity(Gravity.CENTER);
					int pad = (int) (12 * getResources().getDisplayMetrics().density);
					mFooterView.setPadding(pad, pad, pad, pad);
					mFooterView.setText(R.string.lib_loading_more);
				}
				// The footer is added only when the list has no footer, so repeated
				// setLoading(true) calls do not stack it.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(mFooterView, null, false);
				}
			} else if (mFooterView != null) {
				listView.removeFooterView(mFooterView);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The list is looked up at first layout, when children exist; the first AbsListView child
		// is taken and this layout becomes its scroll listener.
		if (mListView == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof AbsListView) {
					mListView = (AbsListView) child;
					mListView.setOnScrollListener(this);
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = event.getY();
			// Lifting the finger at the bottom of a short list can load even when the list itself
			// did not scroll.
			if (canLoad()) {
				load();
			}
			break;
		default:
			break;
		}
		// Every event still reaches SwipeRefreshLayout, so pull-down refresh works as before.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Also checked as the list scrolls, so reaching the last row while pulling up loads
		// without waiting for the lift.
		if (canLoad()) {
			load();
		}
	}

	private boolean canLoad() {
		// Example with a 16 px slop: down at y = 800 and moved to y = 780 is a 20 px pull, enough
		// when the last row is visible.
		return mOnLoadListener != null && !mLoading && !mLoadMoreFinish && !isRefreshing() && mListView != null
				&& mListView.getCount() > 0 && mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mDownY - mLastY >= mTouchSlop;
	}

	private void load() {
		// Zeroes the pull distance so later scroll callbacks in the same gesture do not call
		// onLoad again.
		mDownY = mLastY; // one load per pull
		setLoading(true);
		mOnLoadListener.onLoad();
	}
}
