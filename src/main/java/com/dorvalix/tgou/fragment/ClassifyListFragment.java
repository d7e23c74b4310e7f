/*
 * Shows one operating category's products in a grid, fetched page by page and sorted by sales
 * volume in descending order. onViewCreated resets paging and sends the request for page 1 on a
 * new thread through HttpPostThread. Replies come back to mHandler, which builds the adapter from
 * the first page and appends later pages to commodityList. The scroll listener asks for the next
 * page when scrolling stops at the footer, hasNext is set and no request is out; loading and
 * requestPage are shared between the listener and the handler. Tapping a grid item opens
 * DetailsActivity with that product's prodNo.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.adpter.ClassifyGridviewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.GridViewWithHeaderAndFooter;
import com.dorvalix.tgou.custom.YWLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ClassifyListFragment extends Fragment {

	/**
	 * Set once in onAttach from the host activity, and used for the footer inflater, the dialog,
	 * toasts and intents.
	 */
	public Activity context;
	private GridViewWithHeaderAndFooter mGridView;
	private ClassifyGridviewAdapter mAdapter;

	/**
	 * Rows asked for per page; a reply with fewer rows than this ends paging.
	 */
	private static final int PAGE_SIZE = 6;
	private static final String ARG_POSITION = "position";
	private static final String ARG_OPRTCATNO = "oprtCatNo";

	private int position;
	private String oprtCatNo;

	private static final String LEVEL = "level2";
	private String sortOprtAndTag = "desc";
	/**
	 * 1-based page to request; raised before each later request and lowered again when that
	 * request times out or fails, so the same page is asked for next time.
	 */
	private int requestPage = 1;
	private static final String sortField = "salesVolume";

	private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
	private List<CommodityListBean> commodityListMore = new ArrayList<CommodityListBean>();

	private static final int PAGED_PRODUCT_RELATE_OPRTLIST = 111;

	/**
	 * Whether more pages remain; scrolling to the footer requests another page only while it is
	 * true.
	 */
	private boolean hasNext;
	/** True while a page request is out, so another scroll to the footer asks for no further page. */
	private boolean loading;

	private View listFootView;
	private TextView loadMsg;
	/**
	 * Index of the last visible grid position, recorded by onScroll and compared against the
	 * adapter count when scrolling stops.
	 */
	private int mVisibleLastIndex;
	private int mVisibleItemCount;
	private YWLoadingDialog dialog;

	/**
	 * Receives the messages for the what code passed to HttpPostThread and for the timeout code;
	 * msg.obj holds the reply text as JSON.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME: // request timed out
				// The first page closes the loading dialog; a later page is asked for again on
				// the next scroll.
				loading = false;
				if (dialog != null) {
					dialog.dismiss();
				}
				// mAdapter is set only once page 1 has arrived, so a timeout on page 1 leaves
				// requestPage at 1.
				if (mAdapter != null) {
					requestPage--;
				}
				MyApplication.showToast(context,
						context.getResources().getString(R.string.time_out));
				break;

			case PAGED_PRODUCT_RELATE_OPRTLIST:
				// The reply has a boolean result and a body with hasNext and a rows array.
				JSONObject jsonObject = JSONObject.fromObject(msg.obj
						.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				// Cleared before parsing, so whatever the outcome the next scroll to the footer
				// may ask again.
				loading = false;
				if (isSuccess) {
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					hasNext = bodyObject.getBoolean("hasNext");
					JSONArray jsonArray = bodyObject.getJSONArray("rows");
					// A page with fewer than PAGE_SIZE rows is treated as the last one, even
					// when the server reports hasNext.
					if (jsonArray.size() < PAGE_SIZE) {
						hasNext = false;
						loadMsg.setText("加载完成");
					}
					// No adapter yet means this reply is page 1: its rows become commodityList and
					// the loading dialog closes. Otherwise the rows are added after the ones
					// already shown.
					if (mAdapter == null) {
						commodityList = JSON.parseArray(jsonArray.toString(),
								CommodityListBean.class);
						mAdapter = new ClassifyGridviewAdapter(context,
								commodityList);
						mGridView.setAdapter(mAdapter);
						if (dialog != null) {
							dialog.dismiss();
						}
					} else {
						commodityListMore = JSON.parseArray(
								jsonArray.toString(), CommodityListBean.class);
						commodityList.addAll(commodityListMore);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					// A failed page 1 leaves mAdapter null, so the scroll listener returns early
					// and no further page is requested until the view is made again.
					if (mAdapter != null) {
						requestPage--;
					}
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores the tab position and category number as arguments, which onCreate reads back;
	 * arguments are kept when the system makes the fragment again.
	 */
	public static ClassifyListFragment newInstance(int position,
			String oprtCatNo) {
		ClassifyListFragment f = new ClassifyListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString(ARG_OPRTCATNO, oprtCatNo);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		oprtCatNo = getArguments().getString(ARG_OPRTCATNO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classify_grid_list,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mGridView = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.classify_grid_view);

		// The footer is the last grid row and carries the status text that the scroll listener and
		// the handler change.
		listFootView = context.getLayoutInflater().inflate(
				R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		loadMsg.setText("努力加载中......");
		mGridView.addFooterView(listFootView);
		setGridViewLoadMore();

		// A view made again for a kept fragment starts over from page 1 with a new adapter.
		mAdapter = null;
		requestPage = 1;
		loading = false;
		pagedProductOprtList();

		// The handler dismisses this dialog when page 1 arrives, fails or times out.
		dialog = new YWLoadingDialog(context, "正在加载");
		dialog.show();

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the size of commodityList, such as the footer's, open
				// nothing.
				if (position < commodityList.size()) {
					Intent iIntent = new Intent();
					iIntent.setClass(context, DetailsActivity.class);
					Bundle iBundle = new Bundle();
					iBundle.putString("prodNo", commodityList.get(position)
							.getProdNo());
					iIntent.putExtras(iBundle);
					startActivity(iIntent);
				}

			}
		});
	}

	private void setGridViewLoadMore() {
		/**
		 * 滚动翻页
		 */
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// For example firstVisibleItem 3 with 5 items visible gives a last index of 7.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing to page before the first page has arrived.
				if (mAdapter == null) {
					return;
				}
				// With 6 rows, lastIndex is 6 and the check below passes only when
				// mVisibleLastIndex is 7.
				int itemsLastIndex = mAdapter.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
				// 判断滚动停止时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex - 1 == lastIndex && !loading) {
					// 加载数据
					if (hasNext) {
						// loading is set before the request so that further idle events at the
						// footer send nothing until the handler clears it.
						requestPage++;
						loading = true;
						pagedProductOprtList();
						loadMsg.setText("努力加载中......");
					} else {
						loadMsg.setText("加载完成");
					}
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first activity seen; a later onAttach does not replace it.
		if (context == null) {
			context = activity;
		}
	}

	/**
	 * Each call starts a new thread posting the category number, level2, requestPage, PAGE_SIZE
	 * and the sales-volume sort; the reply reaches mHandler under PAGED_PRODUCT_RELATE_OPRTLIST.
	 */
	private void pagedProductOprtList() {
		new Thread(
				new HttpPostThread(
						Constants.GET_PROD_TAG_OPRT_URL,
						RequestFactory.pagedProductRelateCommoTagOrOprtList(
								oprtCatNo, LEVEL, null, requestPage,
								PAGE_SIZE, sortField, sortOprtAndTag),
						mHandler, PAGED_PRODUCT_RELATE_OPRTLIST)).start();
	}

}
