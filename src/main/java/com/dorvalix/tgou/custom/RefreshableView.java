/*
 * Pull-to-refresh container. It puts an inflated header above the list that must be its second
 * child, and hides the header with a negative top margin equal to the header's height. Once laid
 * out, onTouch on the list turns downward drags into header margin at half the drag distance, but
 * only while the list sits at its top. Releasing past the threshold pins the header open and calls
 * the listener. The owner then calls finishRefreshing, which hides the header again and stores the
 * refresh time per id for updateHeaderView to show.
 */
package com.dorvalix.tgou.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器：第一个子View是自己加的头部（refresh_top_item），第二个是布局里的ListView。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * A drag moves the state between PULL and RELEASE, and lifting in RELEASE enters REFRESHING.
	 * finishRefreshing always ends in FINISHED, which is also the start state.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private PullToRefreshListener mListener;
	private SharedPreferences preferences;
	private View header;
	private View progressBar;
	private TextView description;
	private TextView updateAt;
	private LinearLayout.LayoutParams headerLayoutParams;
	private AbsListView listView;
	private int hideHeaderHeight;
	private int currentStatus = STATUS_REFRESH_FINISHED;
	/**
	 * Suffix of the preference key for the last refresh time, so several views keep separate
	 * times; it stays -1 until setOnRefreshListener gives an id.
	 */
	private int mId = -1;
	private float yDown;
	private int touchSlop;
	private boolean loadOnce;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		preferences = context.getSharedPreferences("refreshable_view", Context.MODE_PRIVATE);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, null);
		progressBar = header.findViewById(R.id.pull_progressBar);
		description = (TextView) header.findViewById(R.id.refresh_hint);
		updateAt = (TextView) header.findViewById(R.id.refresh_time);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		addView(header, 0);
	}

	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
		mId = id;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first layout after the header is measured; before that its height is
		// 0. Example: a 120 px header gets hideHeaderHeight -120.
		if (!loadOnce && header.getHeight() > 0) {
			// 头部上移自身高度，隐藏起来
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (LinearLayout.LayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			// Index 1 because the constructor put the header at index 0; the next child must be an
			// AbsListView or this cast fails.
			listView = (AbsListView) getChildAt(1);
			listView.setOnTouchListener(this);
			loadOnce = true;
			updateHeaderView();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isAbleToPull()) {
			// While the list is not at its top, the start point keeps following the finger, so a
			// drag that scrolls the list back to its top measures its pull from there.
			yDown = event.getRawY();
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// Moves shorter than the touch slop, upward moves included, stay with the list so it
			// can still scroll.
			if ((distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) || distance < touchSlop) {
				return false;
			}
			if (currentStatus != STATUS_REFRESHING) {
				// The state is judged on the margin left by the previous move, before this move
				// updates it. Example with hideHeaderHeight -120: a 300 px drag sets 300 / 2 - 120
				// = 30, so the next move reports RELEASE; a 200 px drag sets -20 and stays PULL.
				currentStatus = headerLayoutParams.topMargin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				headerLayoutParams.topMargin = distance / 2 + hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
				updateHeaderView();
			}
			// Consuming the move keeps the list from scrolling while the header is dragged; during
			// REFRESHING the header stays pinned, but the move is still consumed.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				currentStatus = STATUS_REFRESHING;
				headerLayoutParams.topMargin = 0;
				header.setLayoutParams(headerLayoutParams);
				updateHeaderView();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
				// A release short of the threshold hides the header without calling the listener
				// or saving a time.
				finishRefreshing();
			}
			break;
		}
		return false;
	}

	/**
	 * 刷新完成后调用（UI线程），收起头部并记录刷新时间。
	 */
	public void finishRefreshing() {
		if (currentStatus == STATUS_REFRESHING) {
			preferences.edit().putLong("updated_at" + mId, System.currentTimeMillis()).commit();
		}
		currentStatus = STATUS_REFRESH_FINISHED;
		// The params are null until the first layout, so an earlier call only resets the state and
		// the text.
		if (headerLayoutParams != null) {
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
		}
		updateHeaderView();
	}

	// 列表在最顶部时才能下拉
	private boolean isAbleToPull() {
		View first = listView.getChildAt(0);
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() == 0);
	}

	private void updateHeaderView() {
		if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			description.setText(R.string.release_to_refresh);
		} else if (currentStatus == STATUS_REFRESHING) {
			description.setText(R.string.refreshing);
		} else {
			description.setText(R.string.pull_to_refresh);
		}
		progressBar.setVisibility(currentStatus == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
		long time = preferences.getLong("updated_at" + mId, -1);
		// The default of -1 marks no earlier refresh and shows an empty time.
		updateAt.setText(time < 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
	}
}
