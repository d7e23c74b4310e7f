/*
 * A horizontal tab bar bound to a ViewPager. setViewPager builds one TextView tab per page and
 * installs PageListener, which feeds the pager's scroll position back into the strip.
 * currentPosition and currentPositionOffset decide where onDraw paints the indicator and how far
 * scrollToChild scrolls the bar, while selectedPosition only picks which tab gets the selected
 * text colour. Attributes are read once in the constructor, and setViewPager reads the pager's
 * adapter, so the pager needs its adapter before that call.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;

/**
 * ViewPager的标签栏：每页一个标签（getPageTitle），下方指示条跟随页面滑动，选中标签换色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * A single horizontal row that holds the tabs and is the only child of this scroll view.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int tabCount;
	/**
	 * The page the pager is currently scrolling from, paired with its fraction toward the next
	 * page; both are updated on every scroll callback.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * The page last reported by onPageSelected, which can differ from currentPosition while a
	 * swipe is still moving.
	 */
	private int selectedPosition;
	/**
	 * The last scroll target, kept so that repeated callbacks with the same target skip scrollTo.
	 */
	private int lastScrollX;

	private int indicatorColor, underlineColor, dividerColor, selectedTabTextColor;
	private int tabTextColor = 0xFF333333;
	private int indicatorHeight, underlineHeight, dividerPadding, tabPadding, scrollOffset, tabTextSize;
	private int tabBackground;
	private boolean shouldExpand, textAllCaps;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the row to the strip's width when there are only a few tabs, so
		// expanded tabs can share the full width.
		setFillViewport(true);
		// HorizontalScrollView skips onDraw by default; without this call, the indicator,
		// underline and dividers would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1A000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(8));
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(2));
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dp(12));
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(24));
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52));
		tabBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
		// Defaults to the indicator colour, so the selected text matches the bar unless it is set
		// separately.
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_selectedTabTextColor, indicatorColor);
		a.recycle();
		// The tab text size is a fixed 14sp converted to pixels and is not read from the
		// attributes.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page change listener that was set on the pager earlier.
		pager.setOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		// Tabs are built once from the adapter's count, so pages added later get no tab unless
		// this method is called again.
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setAllCaps(textAllCaps);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// With shouldExpand, each tab gets weight 1 and zero width, so the tabs split the row
			// equally; otherwise each tab is as wide as its text plus padding.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
		// Posted because tab positions are only known after layout; calling scrollToChild at this
		// point would read a left edge of 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// The target is the tab's left edge plus how far the swipe has moved across that tab.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Subtracting scrollOffset keeps a margin of earlier tabs visible on the left, while the
		// first tab at rest stays at 0. For example, a tab at left 300 with a 104px offset scrolls
		// to 196.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0) {
			return;
		}
		int height = getHeight();
		// 指示条：在当前标签和下一个标签之间按滑动比例插值
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// For example, if the current tab spans 0..100, the next spans 100..260 and the offset is
		// 0.5, the indicator runs from 50 to 180.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
			lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
		}
		rectPaint.setColor(indicatorColor);
		// The indicator is drawn before the underline, so where the two overlap, the underline
		// colour covers the bottom of the indicator.
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		dividerPaint.setColor(dividerColor);
		// Dividers follow every tab except the last and are inset by dividerPadding from the top
		// and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is the fraction times the current tab's width, so the bar moves
			// smoothly along with the page.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the pager settles, the strip snaps to its current item with no offset, which
			// clears any fraction left over from the last scroll callback.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The text colour follows the selected page, which changes as soon as the pager picks
			// its target, before the swipe ends.
			selectedPosition = position;
			updateTabStyles();
		}
	}
}
