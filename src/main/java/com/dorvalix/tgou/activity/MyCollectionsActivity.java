/*
 * Shows the user's saved products as a paged list, fetched ten at a time. Each request runs on a
 * new thread through HttpPostThread, and its reply comes back on mHandler. onResume drops the
 * adapter and goes back to page 1, so the next reply rebuilds the list. While an adapter exists,
 * each reply appends its rows instead. The scroll listener asks for the next page when the list
 * rests on the footer and the server said more pages exist. Tapping a row opens DetailsActivity
 * with that product's prodNo.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.MyCollectionsListAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.bean.MyCollectionsBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class MyCollectionsActivity extends BaseActivity {
	private ListView my_collections_list_lv;
	private RelativeLayout back,rtl_no_collection_tv;
	private ImageView home;
	private TextView title_tv;
	private MyCollectionsListAdapter collectionsListAdapter;
	private Button btn_none;
	/**
	 * Holds every row shown so far and is the list the adapter displays. Pages after the first are
	 * appended here before notifyDataSetChanged.
	 */
	private List<MyCollectionsBean> collectionsBean = new ArrayList<MyCollectionsBean>();
	/**
	 * Holds only the rows of the most recent extra page, which are then added to collectionsBean.
	 */
	private List<MyCollectionsBean> collectionsBeanMore = new ArrayList<MyCollectionsBean>();

	// 当前页
	private int requestPage = 1;

	
	// 是否还有下一页
	private boolean hasNext = false;

	/**
	 * Sits below the last row and takes one list position of its own; both the tap guard and the
	 * scroll check depend on this.
	 */
	private View listFootView;
	private TextView loadMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_collections);
		home = (ImageView) findViewById(R.id.home);
		back = (RelativeLayout) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.my_collections));

		my_collections_list_lv = (ListView) findViewById(R.id.my_collections_list_lv);
		rtl_no_collection_tv=(RelativeLayout) findViewById(R.id.rtl_no_collection_tv);
		btn_none=(Button)	findViewById(R.id.btn_none);
	
		// Item 加载更多
		listFootView = LayoutInflater.from(this).inflate(
				R.layout.commodity_fragment_list_foot_view, null);
		my_collections_list_lv.addFooterView(listFootView);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);

		// hasNext is still false at this point, so the footer reads as finished until a reply
		// reports more pages.
		if (!hasNext) {
			loadMsg.setText("加载完成");
		}
		my_collections_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Keeps footer taps out: with 10 rows the footer is at position 10, and 10 > 10 is
				// false.
				if (collectionsBean != null && collectionsBean.size() > 0
						&& collectionsBean.size() > position) {
					String prodNo = collectionsBean.get(position).getProdNo();
					if (prodNo != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(MyCollectionsActivity.this,
								DetailsActivity.class);
						bundle.putString("prodNo", prodNo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		/* 设置ListView添加更多 */
		setListViewLoadMore();
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyCollectionsActivity.this, HomeActivity.class);
				// These flags clear the whole task and start HomeActivity in it, so this screen is
				// no longer on the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

			}
		});
 
		btn_none.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Opens HomeActivity with FragNo 1 in "bundle2". No flags are set and this
                // activity stays open beneath it.
                Intent mIntent = new Intent(MyCollectionsActivity.this,HomeActivity.class);
           		Bundle bundle2 = new Bundle();
           		bundle2.putInt("FragNo", 1);
           		mIntent.putExtra("bundle2", bundle2);
        		startActivity(mIntent);
	 
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With the adapter gone, the next REQUEST_OK reply takes the first-page branch and
		// replaces the rows instead of appending to them.
		if (collectionsListAdapter != null) {
			collectionsListAdapter = null;
		}
		// the list is rebuilt from scratch, so start again at the first page
		requestPage = 1;
		pageCommodityCollects();
		
	}
	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	private int mVisibleLastIndex; // 最后一个数据的位置索引

	private int mVisibleItemCount; // 每一页展示多少条数据

	/**
	 * 设置ListView添加更多
	 */
	private void setListViewLoadMore() {
		my_collections_list_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// This is the adapter position of the bottom visible item, footer included. For
				// example, first 5 with 6 visible gives 10.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (collectionsListAdapter == null) {
					return;
				}
				int itemsLastIndex = collectionsListAdapter.getCount() - 1; // 数据集最后一项的索引
				// This matches the footer's position when getCount is the row count. With 10 rows,
				// lastIndex is 10, so the scroll must come to rest with the footer visible.
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex && hasNext) {

					++requestPage;

					if (collectionsBean != null) {
						pageCommodityCollects();
						loadMsg.setText("努力加载中......");
					}
				}
			}
		});
	}

	/**
	 * 分页查询用户的商品收藏
	 */
	private void pageCommodityCollects() {
		// The request asks for page requestPage with 10 rows. Whatever comes back is posted to
		// mHandler.
		new Thread(new HttpPostThread(Constants.PAGE_COMMODITY_COLLECTS,
				RequestFactory.pageCommodityCollects(requestPage, 10),
				mHandler)).start();
	}

	/**
	 * Created on the main thread with no looper argument, so replies are handled there and may
	 * touch the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj
						.toString());
				JSONObject mbodyObject = mJsonObject.getJSONObject("body");
				// When result is false, hasNext, the rows and the footer text all stay as they
				// were.
				boolean result = mJsonObject.getBoolean("result");
				if (result) {
					hasNext = mbodyObject.getBoolean("hasNext");
					if (collectionsListAdapter == null) {
						collectionsBean.clear();
						// The parsed page becomes the backing list, and the adapter built below
						// keeps this same list object.
						collectionsBean = JSON.parseArray(mbodyObject
								.getJSONArray("rows").toString(),
								MyCollectionsBean.class);
						// An empty first page hides the list and shows the no-collections layout.
						// No adapter is made, so the next reply is again treated as a first page.
						if (collectionsBean.size() == 0) {
							my_collections_list_lv.setVisibility(View.GONE);
							rtl_no_collection_tv.setVisibility(View.VISIBLE);
						//顯示沒有收藏	
						}else{
							my_collections_list_lv.setVisibility(View.VISIBLE);
							rtl_no_collection_tv.setVisibility(View.GONE);
							collectionsListAdapter = new MyCollectionsListAdapter(
									MyCollectionsActivity.this,
									collectionsBean);
							my_collections_list_lv.setAdapter(collectionsListAdapter);
						}


					} else {
						collectionsBeanMore = JSON.parseArray(mbodyObject
								.getJSONArray("rows").toString(),
								MyCollectionsBean.class);

						// Appending to the adapter's own list and then notifying shows the new
						// rows below the old ones.
						collectionsBean.addAll(collectionsBeanMore);
						collectionsListAdapter.notifyDataSetChanged();
					}

					if (!hasNext) {
						loadMsg.setText("加载完成");
					}
				
					
				}
				break;
			}
		}
	};
}
