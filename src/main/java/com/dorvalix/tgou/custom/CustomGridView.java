/*
 * A GridView that is measured with a huge AT_MOST height, so it reports the height of all its
 * rows. This lets it sit inside a ScrollView and show every item without scrolling itself.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView，用于ScrollView内。
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shifting Integer.MAX_VALUE right by 2 keeps the size within the 30 bits that a MeasureSpec
	 * gives to size; a larger value would spill into the two mode bits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以极大的AT_MOST高度测量，使所有行都显示出来
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
