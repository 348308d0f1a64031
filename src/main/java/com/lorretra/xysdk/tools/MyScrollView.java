/*
 * A ScrollView that reports each change of scroll position to one optional listener. It passes the
 * vertical offset together with the view's visible height and total content height, so the
 * listener can work out how far down the content is.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private OnScrollListener listener;

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds a single listener, and a new call replaces the previous one. Passing null stops the
	 * reports.
	 */
	public final void setScrollListener(OnScrollListener l) {
		this.listener = l;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (this.listener != null) {
			// Arguments are the new vertical offset, the visible height and the full scrollable
			// height. For example, 600, 400 and 1000 mean the bottom edge is shown, because 600 +
			// 400 >= 1000.
			this.listener.onScrolled(y, getHeight(), computeVerticalScrollRange());
			int h = getHeight() + y;
			int ch = computeVerticalScrollRange();
			// reached the bottom
			if (h >= ch) {
				OnScrollListener l = this.listener;
			}
			// at the top
			if (y <= 0) {
				OnScrollListener l = this.listener;
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public interface OnScrollListener {
		void onScrolled(int scroll, int view, int length);
	}
}
