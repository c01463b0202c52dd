/*
 * Grows the header's height with the finger while the list is at its top. Releasing once the
 * header is taller than a threshold of about 60 dp starts a refresh; releasing below it collapses
 * the header. mPullRefreshing and mPullLoading block a second start until the caller's stop method
 * clears them.
 */
package com.selritra.vicam.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritra.vicam.R;

/**
 * A list that refreshes when pulled down past its header, and loads more when its footer is
 * tapped or the list is pulled up at its end. Both are handed to the DragListViewListener; the
 * caller ends them with stopRefresh() and stopLoadMore().
 */
public class DragListView extends ListView {
	private DragListViewListener mListViewListener;
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * Both features start enabled; turning refresh off also collapses the header, and turning
	 * loading off hides the footer.
	 */
	private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
	/**
	 * mPulledUp is set during a move and consumed on release, so one upward pull at the end starts
	 * at most one load.
	 */
	private boolean mPullRefreshing = false, mPullLoading = false, mPulledUp = false;
	private float mLastY = -1;
	private int mTriggerHeight;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 60 dp converted to pixels: at density 2 this is 120 px, and the header must be taller
		// than that on release to start a refresh.
		mTriggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.pagination_listview_header, null);
		mHeaderContent = header.findViewById(R.id.pagination_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.pagination_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.pagination_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.pagination_header_progressbar);
		// The header starts at zero height and is added as not selectable, so it occupies no space
		// and cannot be clicked as a row.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.pagination_listview_footer, null);
		mFooterContent = footer.findViewById(R.id.pagination_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.pagination_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.pagination_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setDragListViewListener(DragListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamps to zero because an upward drag while the header is open makes the computed height
		// negative.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Returns early while a load is running, so repeated taps or pulls call onLoadMore only
		// once until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. Raw screen coordinates keep the value steady
			// while the header resizes the list under the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// Stays in pull mode while the header is open even on an upward move, so dragging back
			// up shrinks the header instead of scrolling the list.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (height > 0 || deltaY > 0)) {
				// Damped by 1.8: a finger move of 90 px adds 50 px of header.
				setHeaderHeight((int) (height + deltaY / 1.8f));
				// Compares the height from before this move, so the hint can lag by one move
				// event.
				mHeaderHint.setText(height > mTriggerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps row 0 in view and returns true, consuming the event so the list does not
				// scroll while the header grows.
				setSelection(0);
				return true;
			}
			// getCount includes the header and footer, so this is true when the footer row is
			// visible and the finger moves up.
			if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				mPulledUp = true;
			}
			break;
		// Runs for every action other than down and move, including up and cancel.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing
					&& mHeaderContent.getLayoutParams().height > mTriggerHeight) {
				// The header stays open at its current height until stopRefresh collapses it.
				mPullRefreshing = true;
				mHeaderHint.setText("正在加载...");
				mHeaderProgress.setVisibility(View.VISIBLE);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				setHeaderHeight(0);
			}
			if (mPulledUp) {
				mPulledUp = false;
				startLoadMore();
			}
			break;
		}
		// Every path that does not return early passes the event on, so normal scrolling and row
		// clicks still work.
		return super.onTouchEvent(ev);
	}
}
