/*
 * A ScrollView that passes every scroll position change, after ScrollView's own handling, to one
 * optional listener.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView。
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Only one listener is held; setting another replaces it, and setting null turns forwarding
	 * off.
	 */
	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so ScrollView's own handling of the change is done before the
		// listener reacts to the new position.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
