/*
 * Extends ScrollView to pass every scroll change to one listener and to report a stop once no
 * change has arrived for STOP_DELAY milliseconds. Each change removes the pending stop check and
 * posts it again, so a burst of changes ends in a single onScrollStopped.
 */
package com.cn.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能报告滚动位置、滚动中和滚动停止的ScrollView
 */
public class ScrollViewX extends ScrollView {

	/** 最后一次滚动后多久算停止，毫秒 */
	private static final int STOP_DELAY = 100;

	public interface OnScrollListener {
		public void onScrollChanged(int x, int y, int oldX, int oldY);

		public void onScrolling();

		public void onScrollStopped();
	}

	private OnScrollListener mListener;

	private final Runnable mStopCheck = new Runnable() {
		@Override
		public void run() {
			// The listener is read when the check runs, so replacing or clearing it after posting
			// is respected.
			if (mListener != null) {
				mListener.onScrollStopped();
			}
		}
	};

	public ScrollViewX(Context context) {
		super(context);
	}

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	public boolean isAtTop() {
		return getScrollY() <= 0;
	}

	public boolean isAtBottom() {
		// A view with no child counts as at the bottom; otherwise, with child bottom 1200, height
		// 800 and scrollY 400, the result is true.
		return getChildCount() == 0 || getChildAt(0).getBottom() <= getHeight() + getScrollY();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Without a listener, no stop check is posted at all.
		if (mListener != null) {
			mListener.onScrollChanged(l, t, oldl, oldt);
			mListener.onScrolling();
			removeCallbacks(mStopCheck);
			postDelayed(mStopCheck, STOP_DELAY);
		}
	}
}
