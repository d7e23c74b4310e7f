/*
 * Lists a product's comments page by page, five at a time, with pull-to-refresh and load-more on
 * scroll. pageNo drives getCommoCommentsByPage, which posts on a background thread and replies to
 * mHandler. Page 1 replaces the list, and later pages are appended to commentsBeans, the list
 * passed to the adapter. Refresh resets pageNo to 1, and scrolling to rest with the footer row
 * visible advances pageNo while the last reply reported hasNext.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CommoCommentAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommoCommentsBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.RefreshableView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * 商品评论列表
 *
 */
public class CommoCommentsActivity extends BaseActivity {

	private RelativeLayout back;
	private ListView comment_list_lv;
	private CommoCommentAdapter commentAdapter;
	private List<CommoCommentsBean> commentsBeans = new ArrayList<CommoCommentsBean>();
	/**
	 * Holds only the rows of the latest appended page until they are added to commentsBeans.
	 */
	private List<CommoCommentsBean> commentsBeansMore = new ArrayList<CommoCommentsBean>();
	private TextView prod_total_times_tv;
	private int prodTotalTimes;
	private String prodNo;
	
	//下拉刷新布局
	private RefreshableView refreshableView;
	private TextView loadMsg;
	/**
	 * Sent with every page request; onCreate sets it to 4.
	 */
	private int commodityScore;
	private int pageNo = 1;
	private int pageSize = 5;	
	private View listFootView;//底部视图
	/**
	 * Position of the last row on screen, footer included; onScroll records it for
	 * onScrollStateChanged.
	 */
	private int mVisibleLastIndex;
	private int mVisibleItemCount;
	private ImageView home;
	/**
	 * Taken from the last successful reply's body.hasNext; it starts true so that the first scroll
	 * to the end can request page 2.
	 */
	private boolean hasNext = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.commo_comments_list);
		
		home = (ImageView) findViewById(R.id.home);
		back = (RelativeLayout) findViewById(R.id.back);
		prod_total_times_tv = (TextView) findViewById(R.id.prod_total_times_tv);
		comment_list_lv = (ListView) findViewById(R.id.comment_list_lv);
		refreshableView = (RefreshableView) findViewById(R.id.comment_list_refreshable_view);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 tells the handler to clear the list before adding the reply's rows.
				pageNo = 1;
				getCommoCommentsByPage();
			}
		}, 0);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CommoCommentsActivity.this, HomeActivity.class);
				// NEW_TASK together with CLEAR_TASK clears the current task, so HomeActivity
				// becomes its only activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		commodityScore = 4;
		prodTotalTimes = getIntent().getIntExtra("prodTotalTimes", 0);
		prodNo = getIntent().getStringExtra("prodNo");
		prod_total_times_tv.setText(prodTotalTimes + "");
		
		//定义底部视图对象
		listFootView = getLayoutInflater().inflate(R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		comment_list_lv.addFooterView(listFootView);
		// ListView滚动事件
		comment_list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(final AbsListView view, 
					final int firstVisibleItem,
					final int visibleItemCount, 
					final int totalItemCount) {
				// 滚动过程中记录屏幕上最后一个 Item 的序号
				mVisibleItemCount = visibleItemCount;
				// For example, a first visible row of 3 with 4 rows visible gives a last index of
				// 6.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}

			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				// 数据尚未加载时不处理
				if (commentAdapter == null) {
					return;
				}
				int itemsLastIndex = commentAdapter.getCount() - 1; //数据集最后一项的索引
				// The footer sits right after the adapter's rows, so with 5 comments lastIndex is
				// 5, the footer's position; reaching it while idle requests the next page.
				int lastIndex = itemsLastIndex + 1; //加上底部的loadMoreView项
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex) {
					if (hasNext) {
						pageNo = pageNo + 1;
						getCommoCommentsByPage();
						loadMsg.setText("正在加载......");
					} else {
						loadMsg.setText("加载完成");
					}
				}
			}
		});
		
		getCommoCommentsByPage();
	}

	@Override
	protected void initCompant() {
		
	}
	
	/**
	 * 获取商品评论handler
	 */
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					// Only a successful reply carries body.rows and body.hasNext.
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					JSONArray array = bodyObject.getJSONArray("rows");
					hasNext = bodyObject.getBoolean("hasNext");
					if (pageNo == 1) {
						commentsBeans.clear();
					}
					if (commentAdapter == null) {
						// The first page's parsed list becomes commentsBeans and is passed to the
						// new adapter; later pages are added to commentsBeans before
						// notifyDataSetChanged.
						commentsBeans = JSON.parseArray(array.toString(), CommoCommentsBean.class);
						commentAdapter = new CommoCommentAdapter(CommoCommentsActivity.this, commentsBeans);
						comment_list_lv.setAdapter(commentAdapter);
					} else {
						commentsBeansMore = JSON.parseArray(array.toString(), 
								CommoCommentsBean.class);
						commentsBeans.addAll(commentsBeansMore);
						commentAdapter.notifyDataSetChanged();
					}
				}
				// Set after every REQUEST_OK reply, including one whose result is false.
				loadMsg.setText("加载完成");
				refreshableView.finishRefreshing();
				break;
			// On timeout only the refresh spinner stops; pageNo and the list are not changed here.
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(CommoCommentsActivity.this, CommoCommentsActivity.this.getResources().getString(R.string.time_out));
				refreshableView.finishRefreshing();
				break;
			}
		}
	};
	
	//获取评论
	private void getCommoCommentsByPage() {
		// Sends prodNo, pageNo, pageSize and commodityScore to
		// Constants.GET_COMMO_COMMENTS_PAGE_URL on a new thread; the reply reaches mHandler.
		new Thread(new HttpPostThread(Constants.GET_COMMO_COMMENTS_PAGE_URL, 
				RequestFactory.getCommoCommentsByPage(prodNo, pageNo, pageSize, commodityScore), mHandler)).start();
	}

	@Override
	protected void initData() {
	}

}
