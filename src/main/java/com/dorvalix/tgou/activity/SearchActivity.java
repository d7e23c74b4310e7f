/*
 * Runs a product search screen. A keyword is typed or picked from stored history, recorded
 * newest-first, and sent as a paged query on a background thread. The JSON reply comes back to
 * mHandler, which fills, replaces or extends the product list and decides whether more pages
 * exist. Scrolling until the footer row is the last one visible, then stopping, asks for the next
 * page. History is read from SharedPreferences as one ';'-joined string in onCreate and written
 * back in onDestroy. Clicks and replies switch between the history panel, the product list and the
 * no-result message.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CommodityListAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityListBySearchBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code that HttpPostThread is given and that mHandler switches on to find a search
	 * reply.
	 */
	private static final int GET_COMMODITYS_BY_CONDITION_SEARCH = 222;

	private Button search_btn;
	private EditText et_search;
	private RelativeLayout back_rtl;

	private ListView mCommodityLv;// 商品列表
	private TextView mTvDeleteHistory;// 清除最近的搜索记录
	private TextView mTvNoResultMsg;// 没有搜索到商品的显示信息
	private CustomListView mLvSearchHistory;// 最近的搜索记录
	private LinearLayout mLLSearchHistory;
	/**
	 * The same list object is handed to HistoryAdapter, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private List<String> mHistoryStrList = new ArrayList<String>();
	private HistoryAdapter mHistoryAdapter;
	private CommodityListAdapter commodityListAdapter;// 商品列表的adapter

	private SharedPreferences.Editor editor;

	/**
	 * One-based page number; search() resets it to 1 and a scroll load increments it.
	 */
	private int requestPage = 1;
	private static final int PAGE_SIZE = 6;
	/**
	 * Taken from each reply body and forced false on a short page; only gates scroll loading.
	 */
	private boolean hasNext;
	private static final String sortField = "SALESVOLUME";
	private String sortOprtAndTag = "desc";

	private String mKeyWord;// 搜索词
	private String mLastKeyWord;// 最近一次搜索词
	private List<CommodityListBySearchBean> commodityBySearchList = new ArrayList<CommodityListBySearchBean>();// 产品列表
	/**
	 * Holds just the latest parsed page before it is appended to commodityBySearchList.
	 */
	private List<CommodityListBySearchBean> commodityBySearchListMore = new ArrayList<CommodityListBySearchBean>();// 产品列表

	private View listFootView;// listview 底部view
	private TextView loadMsg;// 加载消息提示
	/**
	 * Index of the last visible row, footer included, compared with the adapter count to detect
	 * the footer.
	 */
	private int mVisibleLastIndex;
	private int mVisibleItemCount;// 当前窗口可见项总数

	/**
	 * Set by search() and cleared by a scroll load, so the handler knows whether to drop old
	 * results before appending.
	 */
	private boolean mIsNewKeyWord = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);

		search_btn = (Button) findViewById(R.id.search_btn);
		et_search = (EditText) findViewById(R.id.et_search);
		back_rtl = (RelativeLayout) findViewById(R.id.back_rtl);

		mCommodityLv = (ListView) findViewById(R.id.lv_commodity_list);
		mTvDeleteHistory = (TextView) findViewById(R.id.tv_delete_history);
		mTvNoResultMsg = (TextView) findViewById(R.id.tv_no_result_msg);
		mLvSearchHistory = (CustomListView) findViewById(R.id.lv_search_history_list);
		mLLSearchHistory = (LinearLayout) findViewById(R.id.ll_search_history);

		listFootView = getLayoutInflater().inflate(
				R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		// The footer is added here, before setAdapter is ever called, which older ListView
		// versions require.
		mCommodityLv.addFooterView(listFootView);

		setEtAndKeyBoard();

		mTvDeleteHistory.setOnClickListener(this);
		back_rtl.setOnClickListener(this);
		search_btn.setOnClickListener(this);

		// 设置mCommodityLv 加载更多
		setCommoListviewLoadMore();

		// 设置搜索历史的mLvSearchHistory
		setSearchHistoryListView();
	}

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME:
				// 请求超时
				MyApplication.showToast(SearchActivity.this, getResources()
						.getString(R.string.time_out));
				break;
			case GET_COMMODITYS_BY_CONDITION_SEARCH:
				// msg.obj carries the raw response text, parsed with json-lib.
				JSONObject jsonObject = JSONObject
						.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					hasNext = bodyObject.getBoolean("hasNext");
					if (bodyObject != null) {
						setViewGone(mLLSearchHistory);
						JSONArray jsonArray = bodyObject.getJSONArray("rows");
						// No rows shows the no-result message and empties the list, and returns
						// before hasNext or the footer text are changed.
						if (jsonArray.size() == 0) {
							commodityBySearchList.clear();
							if (commodityListAdapter != null) {
								commodityListAdapter.notifyDataSetChanged();
							}
							setViewVisible(mTvNoResultMsg);
							setViewVisible(mCommodityLv);
							return;
						}
						// With PAGE_SIZE 6, a page of 4 rows means nothing follows, so hasNext is
						// cleared and the footer says loading is done.
						if (jsonArray.size() < PAGE_SIZE) {
							hasNext = false;
							loadMsg.setText("加载完成");
						}
						// The first non-empty reply builds the adapter over the freshly parsed
						// list; later replies keep that adapter and change the list it holds.
						if (commodityListAdapter == null) {
							commodityBySearchList = JSON.parseArray(
									jsonArray.toString(),
									CommodityListBySearchBean.class);
							commodityListAdapter = new CommodityListAdapter(
									SearchActivity.this,
									commodityBySearchList, 1);
							mCommodityLv.setAdapter(commodityListAdapter);
						} else {
							// A new keyword discards earlier results so its first page replaces
							// them instead of being appended.
							if (mIsNewKeyWord) {
								commodityBySearchList.clear();
								requestPage = 1;
							}
							commodityBySearchListMore = JSON.parseArray(
									jsonArray.toString(),
									CommodityListBySearchBean.class);
							commodityBySearchList
									.addAll(commodityBySearchListMore);
							commodityListAdapter.notifyDataSetChanged();
						}
						setViewVisible(mCommodityLv);
						setViewGone(mTvNoResultMsg);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rtl:
			finish();
			break;
		case R.id.et_search:
			// mCommodityLv 设置为不可见,历史记录可见
			mHistoryAdapter.notifyDataSetChanged();
			setViewVisible(mLLSearchHistory);
			setViewInvisible(mCommodityLv);
			setViewGone(mTvNoResultMsg);
			break;
		case R.id.search_btn:
			search();
			break;
		case R.id.tv_delete_history:
			// Only the in-memory list is cleared; the stored copy is overwritten with it in
			// onDestroy.
			mHistoryStrList.clear();
			mHistoryAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {
	}

	private void setSearchHistoryListView() {
		mLLSearchHistory.setVisibility(View.VISIBLE);
		// Entries live in the "historySearch" file under "historyList", joined by ';'.
		SharedPreferences sp = getSharedPreferences("historySearch", MODE_PRIVATE);
		editor = sp.edit();
		String datas = sp.getString("historyList", "");
		str2List(datas);
		mLvSearchHistory.setAdapter(mHistoryAdapter = new HistoryAdapter(mHistoryStrList));
		mLvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter shows entries in list order, so the row position indexes
				// mHistoryStrList directly.
				mKeyWord = mHistoryStrList.get(position);
				et_search.setText(mKeyWord);
				search();
			}
		});
	}

	private void setCommoListviewLoadMore() {
		mCommodityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击底部view时不跳转
				if (commodityBySearchList != null) {
					// The footer sits at position equal to the item count, e.g. 6 for six
					// products, so clicking it opens nothing.
					if (commodityBySearchList.size() != position) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(SearchActivity.this,
								DetailsActivity.class);
						bundle.putString("prodNo",
								commodityBySearchList.get(position)
										.getDefProdNo());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		mCommodityLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// For example, first row 3 with 4 rows visible gives last index 6.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = commodityListAdapter.getCount() - 1;
				// lastIndex equals the adapter count, which is the footer's position; with six
				// items a load fires when scrolling stops with row 6 visible.
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex) {
					if (hasNext) {
						requestPage++;
						// Clearing the flag makes the handler append this page to the current
						// results.
						mIsNewKeyWord = false;
						getCommoditysByConditionSearch(true);
						loadMsg.setText("努力加载中......");
					} else {
						loadMsg.setText("加载完成");
					}
				}
			}
		});
	}

	private void setEtAndKeyBoard() {
		// 设置事件监听
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Either the keyboard's search action or a hardware Enter key starts a
						// search; returning true consumes the event.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							search();

							return true;
						}

						return false;
					}
				});

		et_search.setOnClickListener(this);

		// 让焦点出现，等待输入
		et_search.setFocusable(true);
		et_search.setFocusableInTouchMode(true);
		et_search.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_search
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		// 显示输入法
		Timer timer = new Timer();
		// The task runs once after 200 ms on the Timer's own thread, giving the field time to take
		// focus before the keyboard is asked to show.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_search
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
			}
		}, 200);
	}

	/**
	 * Each helper changes visibility only from the listed states, so repeated calls leave the view
	 * as it is.
	 */
	private void setViewVisible(View view) {
		if (view.getVisibility() == View.GONE
				|| view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void setViewGone(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	private void setViewInvisible(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void addHistoryRecord(String record) {
		// Skips empty text and an immediate repeat of the last recorded keyword; a repeat after
		// another word is added again, e.g. "a","a","b","a" gives [a, b, a].
		if (!record.isEmpty() && !record.equals(mLastKeyWord)) {
			mHistoryStrList.add(0, record);
			mLastKeyWord = record;
		}
	}

	private String list2Str() {
		// Every entry gets a trailing ';', e.g. [tea, cup] becomes "tea;cup;".
		StringBuffer buffer = new StringBuffer();
		for (String str : mHistoryStrList) {
			buffer.append(str + ";");
		}
		return buffer.toString();
	}

	private void str2List(String str) {
		// split drops trailing empty pieces, and an empty stored string yields one empty piece
		// that the loop skips.
		String[] strs = str.split(";");
		for(int i = 0; i < strs.length; i++) {
			// 跳过空记录
			if (!strs[i].isEmpty()) {
				mHistoryStrList.add(strs[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// commit writes the joined history synchronously before the activity goes away.
		editor.putString("historyList", list2Str()).commit();
	}

	private void search() {
		// The flag and page are reset before the request so the reply replaces the old results
		// with page 1.
		mIsNewKeyWord = true;
		requestPage = 1;
		mKeyWord = et_search.getText().toString();
		addHistoryRecord(mKeyWord);
		getCommoditysByConditionSearch(true);
	}

	/**
	 * 根据条件查询商品信息
	 */
	private void getCommoditysByConditionSearch(boolean descOrder) {
		// Each request runs on its own thread; the sort field is fixed to sales volume and the
		// reply reaches mHandler under GET_COMMODITYS_BY_CONDITION_SEARCH.
		new Thread(
				new HttpPostThread(
						Constants.SEARCH_QUERYWORD_COMMODITYS_URL,
						RequestFactory.getCommoditysByConditionSearch(
								mKeyWord, sortField, descOrder, requestPage,
								PAGE_SIZE), mHandler,
						GET_COMMODITYS_BY_CONDITION_SEARCH)).start();
	}

	/**
	 * Shows at most the first 10 entries of the shared history list, inflating a new row on each
	 * getView call without reusing convertView.
	 */
	class HistoryAdapter extends BaseAdapter {
		private List<String> mHistoryStrList;

		public HistoryAdapter(List<String> historyStrList) {
			this.mHistoryStrList = historyStrList;
		}

		@Override
		public int getCount() {
			// 最多显示10条记录
			return mHistoryStrList == null ? 0 :
				(mHistoryStrList.size() < 10 ? mHistoryStrList.size() : 10);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(SearchActivity.this).inflate(
					R.layout.search_history_list_item, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			// position is below getCount, so it always falls within the first 10 entries.
			textView.setText(mHistoryStrList.get(position));
			return view;
		}
	}
}
