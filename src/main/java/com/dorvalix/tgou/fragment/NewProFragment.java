/*
 * Shows a product list that arrives through the fragment arguments, either a catalogue list
 * (commodityList) or search results (commodityBySearchList). Whichever of the two is non-null
 * decides the adapter, the next-page request and how a tap finds its product number. When
 * scrolling stops with the footer as the last visible row and no request is out, the fragment asks
 * for page requestPage of PAGE_SIZE items on a new thread. mHandler appends the rows, updates
 * hasNext and the footer text, and steps requestPage back on failure. A go-top button fades in
 * once the last visible position is above 5.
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

public class NewProFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	private View contactsLayout;
	private static final int PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST = 111;
	/**
	 * Message code passed with the search request, so mHandler sends its reply to the search
	 * branch instead of REQUEST_OK.
	 */
	private static final int GET_COMMODITYS_BY_CONDITION_SEARCH = 222;
	private ListView commodityListView;
	private CommodityListAdapter commodityListAdapter;
	/**
	 * Starts from the arguments, is then taken from each successful reply, and is forced false
	 * when a page has fewer than PAGE_SIZE rows.
	 */
	private boolean hasNext; 
	private String oprtCatNo;
	private String sortField;
	private String keyWord;
	/**
	 * The position of the last visible row, counting the footer; onScroll sets it and
	 * onScrollStateChanged compares it with the footer's position.
	 */
	private int mVisibleLastIndex = 0;
	private int mVisibleItemCount;
	private View listFootView;
	private TextView loadMsg;
	private Button go_top_btn;
	private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
	private static final int PAGE_SIZE = 5;
	/**
	 * Page 1 is the list that came in the arguments, so the first scroll to the footer asks for
	 * page 2.
	 */
	private int requestPage = 1;
	/** True while a page request is out, so another scroll to the footer asks for no further page. */
	private boolean loading;
	private List<CommodityListBean> commodityListMore = new ArrayList<CommodityListBean>();
	private List<CommodityListBySearchBean> commodityBySearchList = new ArrayList<CommodityListBySearchBean>();
	private List<CommodityListBySearchBean> commodityBySearchListMore = new ArrayList<CommodityListBySearchBean>();
	private String changePriceSortImage;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout= inflater.inflate(R.layout.newpro_fragment, container,
				false);
		// The arguments are required, and exactly one of the two lists must be non-null; if both
		// or neither are set, no adapter is created below.
		commodityList = (List<CommodityListBean>) getArguments().getSerializable("commodityList");
		commodityBySearchList = (List<CommodityListBySearchBean>) getArguments().getSerializable("commodityBySearchList");
		keyWord = getArguments().getString("keyWord");
		oprtCatNo = getArguments().getString("oprtCatNo");
		sortField = getArguments().getString("sortField");
		hasNext = getArguments().getBoolean("hasNext");
		changePriceSortImage = getArguments().getString("changePriceSortImage");
		go_top_btn = (Button)contactsLayout.findViewById(R.id.go_top_btn);
		go_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commodityListView.smoothScrollToPosition(0);
			}
		});
		commodityListView = (ListView)contactsLayout.findViewById(R.id.commodity_list_lv);
		
		if(commodityList != null && commodityBySearchList == null){
			commodityListAdapter = new CommodityListAdapter(context, commodityList);
		}else if(commodityList == null && commodityBySearchList != null){
			commodityListAdapter = new CommodityListAdapter(context, commodityBySearchList,1);
		}
		commodityListView.setAdapter(commodityListAdapter);
		commodityListView.setOnItemClickListener(this);
		// The footer carries the loading or finished text and sits at position count after the
		// adapter rows.
		listFootView = getActivity().getLayoutInflater().inflate(R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		// With no further page, the footer shows the finished text from the start.
		if(!hasNext){
			loadMsg.setText("加载完成");
		}
		commodityListView.addFooterView(listFootView);
		go_top_btn.setVisibility(View.GONE);
		go_top_btn.setEnabled(false);
		commodityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// Example: firstVisibleItem 3 and visibleItemCount 4 give 6, which is above 5, so
				// the button appears. Checking the current visibility means the animation plays
				// only when the state changes.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				if(mVisibleLastIndex > 5){
					if(go_top_btn.getVisibility() != View.VISIBLE){
						go_top_btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.go_top_appear));
						go_top_btn.setVisibility(View.VISIBLE);
						go_top_btn.setEnabled(true);
					}
				}else{
					if(go_top_btn.getVisibility() != View.GONE){
						go_top_btn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.go_top_disappear));
						go_top_btn.setVisibility(View.GONE);
						go_top_btn.setEnabled(false);
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 10 products the rows are at positions 0 to 9 and the footer is at 10, so
				// lastIndex 10 means the footer is the last visible row.
				int itemsLastIndex = commodityListAdapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex && !loading) {
					if (hasNext) {
						// The page is advanced before the request, so the reply is for the new
						// requestPage; a failed reply or a timeout steps it back.
						requestPage++;
						loading = true;
						if(commodityList != null && commodityBySearchList == null){
							pagedProductRelateCommoTagOrOprtList();
							loadMsg.setText("努力加载中......");
						}else if(commodityList == null && commodityBySearchList != null){
							getCommoditysByConditionSearch(keyWord, true);
							loadMsg.setText("努力加载中......");
						}
						
					} else {
						loadMsg.setText("加载完成");
					}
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
	@Override
	protected void initCompant() {
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position equal to the list size can only be the footer, so that tap is ignored.
		if(commodityList != null && commodityBySearchList == null){
			if(commodityList.size() != position){
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", commodityList.get(position).getProdNo());
				setIntentTo(context, DetailsActivity.class, false, context, bundle);
			}
		}else if(commodityList == null && commodityBySearchList != null){
			if(commodityBySearchList.size() != position){
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", commodityBySearchList.get(position).getDefProdNo());
				setIntentTo(context, DetailsActivity.class, false, context, bundle);
			}
		}
		
	}
	
	private void pagedProductRelateCommoTagOrOprtList(){
		// No message code is given, and mHandler treats REQUEST_OK replies as catalogue pages.
		// sortField and changePriceSortImage come unchanged from the arguments.
		new Thread(new HttpPostThread(Constants.GET_PROD_TAG_OPRT_URL, RequestFactory.pagedProductRelateCommoTagOrOprtList(oprtCatNo, "level3",null,requestPage,PAGE_SIZE,sortField,changePriceSortImage), mHandler)).start();
	}
	

	private void getCommoditysByConditionSearch(String keyWord , boolean descOrder){
		// The only caller passes true for descOrder; the keyWord parameter hides the field of the
		// same name.
		new Thread(new HttpPostThread(Constants.SEARCH_QUERYWORD_COMMODITYS_URL, RequestFactory.getCommoditysByConditionSearch(keyWord,sortField,descOrder,requestPage,PAGE_SIZE), mHandler,GET_COMMODITYS_BY_CONDITION_SEARCH)).start();
	}
	
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(){ 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case Constants.REQUEST_OK:
				// The envelope is read with net.sf.json, and the rows are then parsed again into
				// beans with fastjson.
				JSONObject jsonObject=JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess= jsonObject.getBoolean("result");
				JSONObject bodyObject=jsonObject.getJSONObject("body");
				loading = false;
				if (bodyObject!=null&&isSuccess) {
					// Only a successful reply carries the paging flag.
					hasNext = bodyObject.getBoolean("hasNext");
					JSONArray jsonArray=bodyObject.getJSONArray("rows");
					commodityListMore = JSON.parseArray(jsonArray.toString(), CommodityListBean.class);
					commodityList.addAll(commodityListMore);
					commodityListAdapter.notifyDataSetChanged();
					// Example: if page 3 returns 2 rows, hasNext becomes false even when the
					// server said true, so the footer stops asking.
					if(commodityListMore.size() < PAGE_SIZE){
						hasNext = false;
						loadMsg.setText("加载完成");
					}
				} else {
					// Stepping back means the next scroll to the footer asks for the same page
					// again.
					requestPage--;
				}
				break;
			case GET_COMMODITYS_BY_CONDITION_SEARCH:
				JSONObject searchObject = JSONObject.fromObject(msg.obj.toString());
				Boolean searchSuccess = searchObject.getBoolean("result");
				JSONObject searchBody = searchObject.getJSONObject("body");
				loading = false;
				// Same steps as the catalogue branch, but the rows go into the search list.
				if (searchBody!=null&&searchSuccess) {
					hasNext = searchBody.getBoolean("hasNext");
					JSONArray jsonArray=searchBody.getJSONArray("rows");
					commodityBySearchListMore = JSON.parseArray(jsonArray.toString(), CommodityListBySearchBean.class);
					commodityBySearchList.addAll(commodityBySearchListMore);
					commodityListAdapter.notifyDataSetChanged();
					if(commodityBySearchListMore.size() < PAGE_SIZE){
						hasNext = false;
						loadMsg.setText("加载完成");
					}
				} else {
					requestPage--;
				}
				break;
			case Constants.REQUEST_OUT_TIME:
				// This reply shows the time_out message and leaves the lists and hasNext as they
				// were; the page is asked for again on the next scroll. The kept activity serves
				// even when the fragment was left before the reply.
				loading = false;
				requestPage--;
				MyApplication.showToast(context, context.getResources().getString(R.string.time_out));
				break;
			} 
		}; 
	};
}
