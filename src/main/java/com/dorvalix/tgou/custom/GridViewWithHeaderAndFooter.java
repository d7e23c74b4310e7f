/*
 * A GridView that can show full-width footer views below its items. addFooterView wraps each
 * footer in a FrameLayout that measures itself to the grid's inner width. setAdapter then wraps
 * the caller's adapter in FooterAdapter, which pads the item count to a whole row and gives each
 * footer a row of its own, filled out with invisible spacers. Data change notifications go
 * straight to the wrapped adapter.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加底部View的GridView。数据项位置为0..N-1，之后用空格补满最后一行，
 * 每个footer占整行（一行的位置数等于列数，后面的位置是与footer等高的空View）。
 * addFooterView须在setAdapter之前调用。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Holds the wrapping containers rather than the views passed in; entry i is shown in the i-th
	 * footer row.
	 */
	private final List<View> mFooterViews = new ArrayList<View>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 宽度占满整个GridView
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
						- GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				// Forcing EXACTLY with the grid's inner width lets the footer stretch past its
				// one-column cell. For example, with 3 columns over 300 inner pixels, it measures
				// 300 wide instead of 100.
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without footers, the adapter is used as it is, so there is no wrapper to show any footer
		// added afterwards.
		super.setAdapter(adapter == null || mFooterViews.isEmpty() ? adapter : new FooterAdapter(adapter));
	}

	private int columns() {
		// Guards against a column count below 1, such as before the grid has worked out its
		// columns, which would otherwise cause a division by zero in the position arithmetic
		// below.
		return Math.max(getNumColumns(), 1);
	}

	private class FooterAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		private View mLastView;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		// 数据项加补位后的数量
		private int paddedCount() {
			int cols = columns();
			// Rounds the item count up to a whole number of rows. For example, 7 items in 3
			// columns give (7+2)/3*3 = 9, so positions 7 and 8 become spacers.
			return (mAdapter.getCount() + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			// Each footer adds a full row of positions. For example, 7 items, 3 columns and 1
			// footer give 9 + 3 = 12 positions, with the footer at 9 and spacers at 10 and 11.
			return paddedCount() + mFooterViews.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers and spacers report ITEM_VIEW_TYPE_IGNORE, so the grid never hands them back
			// as convertView for data rows.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Spacer and footer positions are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
			// the grid, which then reads this wrapper's padded count again.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The offset counts positions past the padded data rows: 0 is the first footer,
			// columns() is the second, and anything in between is a spacer. Padding positions
			// before paddedCount give a negative offset and also fall through to the spacer
			// branch.
			int offset = position - paddedCount();
			if (position < mAdapter.getCount()) {
				mLastView = mAdapter.getView(position, convertView, parent);
			} else if (offset >= 0 && offset % columns() == 0) {
				mLastView = mFooterViews.get(offset / columns());
			} else {
				// 补位的空View，与同一行左边的View等高（GridView按从左到右的顺序生成一行）
				final View left = mLastView;
				// Each spacer is a new View that is never reused; it takes the cell's full width
				// and its left neighbour's height, so the row keeps an even height.
				View space = new View(parent.getContext()) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), left == null ? 0 : left.getMeasuredHeight());
					}
				};
				space.setVisibility(INVISIBLE);
				return space;
			}
			return mLastView;
		}
	}
}
