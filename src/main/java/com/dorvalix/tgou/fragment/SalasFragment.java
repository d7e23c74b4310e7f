/*
 * Shows one paged product list in a ListView, taken from the fragment arguments as either a plain
 * category or tag list or a search result list, and grows it one page at a time as the user
 * scrolls. The list that is non-null picks the adapter, the request sent for more rows and the
 * product number opened on a click. When the list rests with the footer row visible, the scroll
 * listener bumps requestPage, sets loading and starts an HttpPostThread that hands its reply to
 * mHandler with a message code. handleMessage clears loading, appends the parsed rows and updates
 * hasNext, or steps requestPage back on failure or timeout.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.adpter.CommodityListAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.bean.CommodityListBySearchBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SalasFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
		
	private RelativeLayout rtl_salas;
	private View contactsLayout;
	
	private Button go_top_btn;
	private TextView loadMsg;
	private ListView commodityListView;
	private CommodityListAdapter commodityListAdapter;
	//商品列表
	private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
	//搜索结果列表
	private List<CommodityListBySearchBean> commodityBySearchList = new ArrayList<CommodityListBySearchBean>();
	/**
	 * Holds only the rows of the last search page received; each reply replaces it before it is
	 * appended to commodityBySearchList.
	 */
	private List<CommodityListBySearchBean> commodityBySearchListMore = new ArrayList<CommodityListBySearchBean>();
	/** ListView 底部显示的View */
	private View listFootView;
	/** 传递给工作线程的页号 */
	private int requestPage = 1;
	/** True while a page request is out, so another scroll to the footer asks for no further page. */
	private boolean loading;
	/** 服务器端是否还有更多数据 */
	private boolean hasNext;
	/** 每页大小 */
	private static final int PAGE_SIZE = 5;
	/**
	 * Holds only the rows of the last category page received; each reply replaces it before it is
	 * appended to commodityList.
	 */
	private List<CommodityListBean> commodityListMore = new ArrayList<CommodityListBean>();
	/** 记录ListView当前可见窗口的最后一条记录 */
	private int mVisibleLastIndex;
	/** 记录ListView当前可见窗口的总数 */
	private int mVisibleItemCount;
	//按照哪个字段进行排序
	private String sortField;
	//搜索关键字
	private String keyWord;
	//商品列表分类筛选
	private String oprtCatNo;
	//点击价格传过来的图标变化参数 
	private String changePriceSortImage;
	/**
	 * Message codes given to HttpPostThread so handleMessage can tell which of the two requests a
	 * reply belongs to.
	 */
	private static final int PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST = 111;
	private static final int GET_COMMODITYS_BY_CONDITION_SEARCH = 222;
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.sales_fragment, container, false);
		// Each branch below acts only when exactly one of these two lists is non-null, so callers
		// put just one of them in the arguments.
		commodityList=(List<CommodityListBean>) getArguments().getSerializable("commodityList");
		commodityBySearchList=(List<CommodityListBySearchBean>) getArguments().getSerializable("commodityBySearchList");
		keyWord=getArguments().getString("keyWord");
		oprtCatNo=getArguments().getString("oprtCatNo");
		sortField=getArguments().getString("sortField");
		// hasNext describes the page already in the arguments; the handler overwrites it after
		// each later reply.
		hasNext=getArguments().getBoolean("hasNext");
		changePriceSortImage=getArguments().getString("changePriceSortImage");
		
		go_top_btn = (Button) contactsLayout.findViewById(R.id.go_top_btn);
		go_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commodityListView.smoothScrollToPosition(0);		
			}
		});
		
		commodityListView = (ListView) contactsLayout.findViewById(R.id.commodity_list_lv);
		// The search beans go through the three-argument constructor with 1; the same adapter
		// instance then serves every later page.
		if(commodityList!=null&&commodityBySearchList==null){
			commodityListAdapter = new CommodityListAdapter(context,commodityList);
		}else if(commodityList==null&&commodityBySearchList!=null){
			commodityListAdapter = new CommodityListAdapter(context,commodityBySearchList,1);
		}
		commodityListView.setAdapter(commodityListAdapter);
		commodityListView.setOnItemClickListener(this);
		listFootView = context.getLayoutInflater().inflate(R.layout.commodity_fragment_list_foot_view,null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		// With no further page the footer shows the finished text at once, and a scroll to it only
		// repeats that text.
		if(!hasNext){
			loadMsg.setText("加载完成");
		}
		commodityListView.addFooterView(listFootView);
		
		// The go-to-top button starts hidden and disabled; onScroll shows it once the list has
		// moved far enough.
		go_top_btn.setVisibility(View.GONE);
		go_top_btn.setEnabled(false);
		
		commodityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer sits right after the last data row, so its position equals the
				// adapter count. With 5 rows the data use positions 0 to 4 and the footer is at 5,
				// which is what mVisibleLastIndex must reach.
				int itemsLastIndex = commodityListAdapter.getCount() - 1;// 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreView项
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mVisibleLastIndex == lastIndex && !loading) {
					// 滑到底部时加载下一页
					if(hasNext){
						// requestPage starts at 1 for the page given in the arguments, so the
						// first scroll to the bottom asks for page 2. A failed reply or a timeout
						// steps it back.
						requestPage++;
						// Set before the request starts, so idle events that arrive before the
						// reply do not send a second request for the same page.
						loading = true;
						if(commodityList != null && commodityBySearchList == null){
							pagedProductRelateCommoTagOrOprtList();
							loadMsg.setText("努力加载中......");
						}else if(commodityList == null && commodityBySearchList != null){
							// Search paging always asks for descending order.
							getCommoditysByConditionSearch(keyWord,true);
							loadMsg.setText("努力加载中......");
						}
					}else{
						loadMsg.setText("加载完成");
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// Position of the last visible row, footer included. For example, firstVisibleItem
				// 3 with 4 rows visible gives 6.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				
				// The button appears once the last visible position passes 5, that is, from the
				// seventh row on. The visibility checks keep the animation from replaying on every
				// scroll callback.
				if(mVisibleLastIndex>5){
					if(go_top_btn.getVisibility()!=View.VISIBLE){
						go_top_btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.go_top_appear));
						go_top_btn.setVisibility(View.VISIBLE);
						go_top_btn.setEnabled(true);
					}
				}else if(go_top_btn.getVisibility()!=View.GONE){
					go_top_btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.go_top_disappear));
					go_top_btn.setVisibility(View.GONE);
					go_top_btn.setEnabled(false);
				}
			}
		});
		return contactsLayout;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void initCompant() {
		
	}
	
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST:
				// The reply must be JSON with a boolean "result" and a "body" object holding
				// "hasNext" and a "rows" array.
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				// Cleared whatever the outcome, so the next idle scroll to the footer can send a
				// request again.
				loading = false;
				
				if (bodyObject != null) {
					if(isSuccess){
						// Only a successful reply carries the paging flag.
						hasNext = bodyObject.getBoolean("hasNext");
						JSONArray jsonArray=bodyObject.getJSONArray("rows");
						commodityListMore = JSON.parseArray(jsonArray.toString(), CommodityListBean.class);
						// Appends to commodityList, the list handed to the adapter, and then tells
						// the adapter to redraw.
						commodityList.addAll(commodityListMore);
						commodityListAdapter.notifyDataSetChanged();
						// A short page marks the end whatever the server said: with PAGE_SIZE 5, a
						// reply of 3 rows sets hasNext false.
						if(commodityListMore.size()<PAGE_SIZE){
							hasNext=false;
							loadMsg.setText("加载完成");
						}
					} else {
						// Stepping back means the next scroll to the footer asks for the same page
						// again.
						requestPage--;
					}
				}
			break;
			case GET_COMMODITYS_BY_CONDITION_SEARCH:
				JSONObject searchObject = JSONObject.fromObject(msg.obj.toString());
				Boolean searchSuccess = searchObject.getBoolean("result");
				JSONObject searchBody = searchObject.getJSONObject("body");
				loading = false;
				
				if (searchBody != null) {
					if(searchSuccess){
						hasNext = searchBody.getBoolean("hasNext");
						JSONArray jsonArray=searchBody.getJSONArray("rows");
						commodityBySearchListMore = JSON.parseArray(jsonArray.toString(), CommodityListBySearchBean.class);
						commodityBySearchList.addAll(commodityBySearchListMore);
						commodityListAdapter.notifyDataSetChanged();
						if(commodityBySearchListMore.size()<PAGE_SIZE){
							hasNext=false;
							loadMsg.setText("加载完成");
						}
					} else {
						requestPage--;
					}
				}
			break;
			case Constants.REQUEST_OUT_TIME:
				//超时处理分支
				loading = false;
				// A timeout undoes the increment made before the request, just as a failed reply
				// does.
				requestPage--;
				MyApplication.showToast(context,context.getResources().getString(R.string.time_out));
			break;
			default:
				break;
			}
		}	
	};
	
	/**
	 * 分页获取商品对应标签或分类的商品
	 */	
	private void pagedProductRelateCommoTagOrOprtList() {
		// Asks for page requestPage of PAGE_SIZE rows in category oprtCatNo at "level3", passing
		// the sort field and price-sort flag taken from the arguments.
		new Thread(new HttpPostThread(Constants.GET_PROD_TAG_OPRT_URL
				, RequestFactory.pagedProductRelateCommoTagOrOprtList(oprtCatNo, "level3", null, requestPage, PAGE_SIZE,sortField,changePriceSortImage)
				, mHandler, PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST)).start();
	}
	
	/**
	 * 获取搜索商品信息  
	 * keyWord 搜索关键字
	 */	
	private void getCommoditysByConditionSearch(String keyWord,boolean descOrder) {
		// The reply comes back to mHandler under GET_COMMODITYS_BY_CONDITION_SEARCH and is
		// appended to commodityBySearchList.
		new Thread(new HttpPostThread(Constants.SEARCH_QUERYWORD_COMMODITYS_URL
				, RequestFactory.getCommoditysByConditionSearch(keyWord, sortField,descOrder,requestPage, PAGE_SIZE)
				, mHandler, GET_COMMODITYS_BY_CONDITION_SEARCH)).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtl_salas:
			setIntentTo(context, DetailsActivity.class, false, context);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(commodityList != null && commodityBySearchList == null){
			// The footer's position equals the list size, so a click on it opens nothing. With 10
			// rows the footer is at 10.
			if((commodityList.size() != position)){
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", commodityList.get(position).getProdNo());
				setIntentTo(context, DetailsActivity.class, false, context,bundle);
			}
		}else if(commodityList == null && commodityBySearchList != null){
			if((commodityBySearchList.size() != position)){
				Bundle bundle = new Bundle();
				// Search beans supply their product number through getDefProdNo, not getProdNo.
				bundle.putString("prodNo", commodityBySearchList.get(position).getDefProdNo());
				setIntentTo(context, DetailsActivity.class, false, context,bundle);
			}
		}
	}
}
