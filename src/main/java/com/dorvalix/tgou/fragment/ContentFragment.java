/*
 * Shows a sortable product list for one of three sources picked by the whoAmI argument: a search
 * keyword, a first- or second-level home tag, or an operating category. Each request asks for page
 * 1 of PAGE_SIZE rows on a new thread through HttpPostThread. mHandler turns the reply into a new
 * child fragment, chosen from the checked sort tab by getInstanceByIndex, which replaces the one
 * in drawer_tab_menu and gets the rows as arguments. The sort tabs share sortField,
 * sortOprtAndTag, changeSort and checkId with the request methods. The host activity must
 * implement ContentOpenDrawerLayoutCallback, and a keyword returned from the search screen is
 * queried again in onResume.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.bean.CommodityListBySearchBean;
import com.dorvalix.tgou.constants.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ContentFragment extends BaseFragment implements View.OnClickListener{
	private static final String RELEASETIME="createTime";//发布时间
	private static final String PRICE="sellPrice";//价格
	private static final String SALESVOLUME="salesVolume";//月销量
	/**
	 * Search requests take these names for sorting; the category and tag requests take the field
	 * names above.
	 */
	private static final String SEARCH_RELEASETIME="RELEASETIME";//搜索跳转--发布时间
	private static final String SEARCH_PRICE="PRICE";//搜索跳转--价格
	private static final String SEARCH_SALESVOLUME="SALESVOLUME";//搜索跳转--月销量
	
	/**
	 * Starts at rbtn_two in onViewCreated; getInstanceByIndex uses it to choose the child fragment
	 * type.
	 */
	private int checkId;//被选中的排序按钮ID
	private TextView itemText;//分类名称
	private RadioGroup rg_home_tab_menu;
	private RadioButton rbtn_two;//销量
	private RadioButton rbtn_three;//新品
	private RadioButton rbtn_four;//价格
	private RelativeLayout rtl_open;//左侧滑动打开布局
	private Drawable drawableDown;//绘制之后的向下图标
	private Drawable drawableUp;//绘制之后的向上图标
	private ImageView home;  //返回首页
	/**
	 * The host activity, cast in onAttach; the category icon calls it to open the drawer.
	 */
	private ContentOpenDrawerLayoutCallback openDrawer=null;
	private FragmentManager mFragmentManager;
	private String whoAmI;
	private String oneTagName;
	private String twoTagName;
	private String oprtCatName;
	private String sortField;
	private String oneTagNo;
	private String twoTagNo;
	private String oprtCatNo;
	private String keyWord;
	/**
	 * True from onViewCreated until onDestroy; replies arriving after that change no child
	 * fragment.
	 */
	private boolean allowCommit;


	private List<CommodityListBean> commodityList = new ArrayList<CommodityListBean>();
	private List<CommodityListBySearchBean> commodityBySearchList = new ArrayList<CommodityListBySearchBean>(); 
	private static final int PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST = 111;
	/**
	 * Every request asks for page 1 with this many rows.
	 */
	private static final int PAGE_SIZE = 5;
	private static final int GET_COMMODITYS_BY_CONDITION_SEARCH = 222;
	/**
	 * Sort direction state: while true the next tap on the same tab shows the up arrow and asks
	 * for asc, then it turns false.
	 */
	private boolean changeSort = true;
	private String sortOprtAndTag = "desc";
	private FragmentTransaction mFragmentTransaction;

	/**
	 * Implemented by the host activity; onAttach throws if it is not.
	 */
	public interface ContentOpenDrawerLayoutCallback{
		public void contentOpenDrawerClick();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.drawer_fragment, container, false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFragmentManager = getChildFragmentManager();
		checkId = R.id.rbtn_two;
		allowCommit = true;
		// whoAmI is search, HomeFragment or anything else, which is treated as a category; it
		// picks the request method here and in tabToRequest.
		whoAmI = getArguments().getString("whoAmI");
		//获取排序方向图标
    	drawableDown=getResources().getDrawable(R.drawable.arrow_down);
    	drawableUp=getResources().getDrawable(R.drawable.arrow_up);
    	// setCompoundDrawables draws with the drawable's bounds, so the arrows are given their own
    	// size here or they would not show.
    	drawableUp.setBounds(0, 0,drawableUp.getMinimumWidth(),drawableUp.getMinimumHeight());
    	drawableDown.setBounds(0, 0,drawableDown.getMinimumWidth(),drawableDown.getMinimumHeight()); 
    
		itemText=(TextView) view.findViewById(R.id.myNews);//分类名称
		
		//home页面--左侧滑动布局
		rg_home_tab_menu=(RadioGroup) view.findViewById(R.id.rg_tab_menu);
		home=(ImageView) view.findViewById(R.id.home);
		rtl_open=(RelativeLayout) view.findViewById(R.id.code);
		rbtn_two=(RadioButton) view.findViewById(R.id.rbtn_two);
		rbtn_three=(RadioButton) view.findViewById(R.id.rbtn_three);
		rbtn_four=(RadioButton) view.findViewById(R.id.rbtn_four);
		
		
		//判断传送过来的参数
		if("search".equals(whoAmI))//搜索
		{
			sortField = SEARCH_SALESVOLUME;
			keyWord = getArguments().getString("search_keyword");
			getCommoditysByConditionSearch();
		}else if("HomeFragment".equals(whoAmI)){ //一级标签二级标签传值
			oneTagNo = getArguments().getString("oneTagNo");
			twoTagNo = getArguments().getString("twoTagNo");
			twoTagName = getArguments().getString("twoTagName");
			oneTagName = getArguments().getString("oneTagName");
			sortField = SALESVOLUME;
			// When both tag numbers are given, two requests are sent and the second title stays;
			// whichever reply arrives last sets the child fragment.
			if(oneTagNo!=null)
			{
				pagedProductRelateCommoTagOrOprtListByTag(oneTagNo);  //请求一级标签商品列表
				itemText.setText(oneTagName);
			}			
			if(twoTagNo!=null)
			{
				pagedProductRelateCommoTagOrOprtListByTag(twoTagNo);   //请求二级级标签商品列表
				itemText.setText(twoTagName);
			}
			
		}
		else{
			//从分类点进来的，获得名称
			oprtCatName = getArguments().getString("oprtCatName");
			itemText.setText(oprtCatName);
			//获取运营分类号
			oprtCatNo = getArguments().getString("oprtCatNo");
			sortField = SALESVOLUME;
			pagedProductRelateCommoTagOrOprtList();//请求商品列表
		}
		initView();	
	}

	@SuppressLint("NewApi")
	private void initView() {
		rbtn_two.setOnClickListener(this);
		rbtn_three.setOnClickListener(this);
		rbtn_four.setOnClickListener(this);
		rtl_open.setOnClickListener(this);
		
		// Checked before the group listener is attached below, so this does not reset the sort
		// state.
		rbtn_two.setChecked(true);
		home.setOnClickListener(this);

		
		//排序按钮切换监听器
		rg_home_tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// A different tab was checked: the direction restarts from desc, and sortField
					// and checkId follow the new tab.
					changeSort = true;
					sortOprtAndTag = "desc";
					setParamsByIndex(checkedId);
				}
			});
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Set by onActivityResult for request 291; the search is sent here, once the fragment has
		// resumed, with the returned keyword, and the flag is then cleared.
		if(mReturningWithResult ) {
			getCommoditysByConditionSearch();
			mReturningWithResult = false;
		}		
	}
	
	public void onStop() {
		super.onStop();
	};
	
	public void onDestroy() {
		super.onDestroy();
		// Stops mHandler from committing child fragments after destruction.
		allowCommit = false;
	}
		
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);		
		try
        {
			// A host that is not a ContentOpenDrawerLayoutCallback fails here with a message
			// naming the activity.
			openDrawer = (ContentOpenDrawerLayoutCallback)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OpenDrawerLayoutCallback");
        }
	}
	

	/**
	 * Empty; this fragment sets itself up in onViewCreated and initView.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void initCompant() {		
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {		
	}	
	
	/**
	 * 根据选中的id设置排序字段并记录选中项
	 */
	public void setParamsByIndex(int index)
	{
		// Maps a tab id to the sort field, using the uppercase names when whoAmI is search; any
		// other id keeps sortField but still becomes checkId.
		switch(index)
		{
		case R.id.rbtn_two:
			if("search".equals(whoAmI))//判断是否搜索跳转进来的
			{
				sortField = SEARCH_SALESVOLUME;
			}else
			{
				sortField = SALESVOLUME;
			}
			break;
		case R.id.rbtn_three:
			if("search".equals(whoAmI))//判断是否搜索跳转进来的
			{
				sortField = SEARCH_RELEASETIME;
			}else
			{
				sortField = RELEASETIME;
			}
			break;
		case R.id.rbtn_four:
			if("search".equals(whoAmI))//判断是否搜索跳转进来的
			{
				sortField = SEARCH_PRICE;
			}else
			{
				sortField = PRICE;
			}
			
			break;	
		default:
			break;
			
		}
		checkId = index;
	}
	
	/**
	 * Makes a new, empty child fragment for the checked tab (sales, new products or price), or
	 * null for any other checkId.
	 */
	public Fragment getInstanceByIndex(){
		Fragment f = null;
		switch(checkId){
		case R.id.rbtn_two:
			f = new SalasFragment();
			break;
		case R.id.rbtn_three:
			f = new NewProFragment();
			break;
		case R.id.rbtn_four:
			f = new PriceFragment();
			break;
		default:
			break;
		}
		return f;
	}
	
	/**
	 * 排序按钮、分类和home按钮点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code://侧滑——分类图标
			// 通知HomeActivity事件
				openDrawer.contentOpenDrawerClick();  //触发事件
			break;
		case R.id.home://图标-返回首页
			// Replaces this fragment in the activity's content container with a new HomeFragment,
			// without adding it to the back stack.
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			Fragment	fragment = new HomeFragment();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
			break;
		case R.id.rbtn_two:  //销量
			// The arrow is drawn from the current changeSort before tabToChangeSort flips it, then
			// the list is requested with the new direction: tapping while changeSort is true shows
			// the up arrow and asks for asc.
			setTabDrawable(rbtn_two, changeSort);
			tabToChangeSort();
			tabToRequest();
			break;
		case R.id.rbtn_three:  //新品
			setTabDrawable(rbtn_three, changeSort);
			tabToChangeSort();
			tabToRequest();
			break;
		case R.id.rbtn_four: //价格
			setTabDrawable(rbtn_four, changeSort);
			tabToChangeSort();
			tabToRequest();
			break;
		}
	}
	/**
	 * 分类标题选择之后的icon改变
	 * @param view
	 * @param upOrDown
	 */
	private void setTabDrawable(View view,boolean upOrDown) {
		if (upOrDown) {
			((TextView) view).setCompoundDrawables(null, null,drawableUp, null);
		} else if(!upOrDown){
			((TextView) view).setCompoundDrawables(null, null,drawableDown, null);
		}
	}
	/**
	 * 对改变排序方向的封装
	 */
	private void tabToChangeSort() {
		// Flips the pair: true with desc becomes false with asc, and back.
		if (changeSort) {
			changeSort = false;
			sortOprtAndTag = "asc";
		} else {
			changeSort = true;
			sortOprtAndTag = "desc";
		}
	}
	/**
	 * 清空向上和向下的图标
	 * @param view
	 */
	private void setTabDrawableEmpty(View view){
		((TextView) view).setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * 对请求的封装
	 */
	private void tabToRequest() {
		// Sends the same kind of request that onViewCreated chose for whoAmI, with the current
		// sortField and direction.
		if("search".equals(whoAmI))
		{
			getCommoditysByConditionSearch();
		}else if("HomeFragment".equals(whoAmI))
		{
			if(oneTagNo!=null)
			{
				pagedProductRelateCommoTagOrOprtListByTag(oneTagNo);  //请求一级标签商品列表
			}			
			if(twoTagNo!=null)
			{
				pagedProductRelateCommoTagOrOprtListByTag(twoTagNo);   //请求二级级标签商品列表
			}
			
		}
		else {
			pagedProductRelateCommoTagOrOprtList();//请求商品列表
		}
	}

	/**
	 * 请求分类商品列表
	 */
	private void pagedProductRelateCommoTagOrOprtList() {
		
		// Category request: the category number at level3, no tag, page 1.
		new Thread(new HttpPostThread(Constants.GET_PROD_TAG_OPRT_URL,
				RequestFactory.pagedProductRelateCommoTagOrOprtList(
						oprtCatNo, "level3", null, 1, PAGE_SIZE,
						sortField, sortOprtAndTag), mHandler,
				PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST)).start();
	}
	
	/**
	 * 请求一级标签/二级标签商品列表
	 * @param tagNo
	 */
	private void pagedProductRelateCommoTagOrOprtListByTag(String tagNo) {
		
		// Tag request: no category or level, only the tag number, page 1.
		new Thread(new HttpPostThread(Constants.GET_PROD_TAG_OPRT_URL,
				RequestFactory.pagedProductRelateCommoTagOrOprtList(
						null, null, tagNo, 1, PAGE_SIZE,
						sortField, sortOprtAndTag), mHandler,
				PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST)).start();
	}
	/**
	 * 搜索跳转
	 */
	private void getCommoditysByConditionSearch() {
		// Sends the changeSort flag instead of sortOprtAndTag, with page 1 and PAGE_SIZE rows.
		new Thread(new HttpPostThread(Constants.SEARCH_QUERYWORD_COMMODITYS_URL,
					RequestFactory.getCommoditysByConditionSearch(keyWord, sortField, changeSort,1,PAGE_SIZE), mHandler,
					GET_COMMODITYS_BY_CONDITION_SEARCH)).start();
	}
	
	/**
	 * 搜索
	 */
	private boolean mReturningWithResult = false;
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; request code 291 is the search screen, and the query
		// itself waits for onResume.
		if (resultCode == Activity.RESULT_OK) {
			
			Bundle bundle = null;
			
			if (data != null) {
				bundle = data.getExtras();
			}

			switch (requestCode) {
			case 291: // 搜索页面返回
				keyWord =bundle.getString("search_keyword");
				mReturningWithResult = true;
				break;
			}
		}
	}
	
	/**
	 * 获取请求回数据
	 */
	@SuppressWarnings("unused")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Messages arrive under the what code given to HttpPostThread, with the JSON reply
			// text in msg.obj; a timeout only shows a toast.
			switch (msg.what) {
				case Constants.REQUEST_OUT_TIME: // 请求超时
					MyApplication.showToast(context,
							context.getResources().getString(R.string.time_out));
					break;
				case PAGED_PRODUCT_RELATE_COMMO_TAG_OR_OPRTLIST:
					JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
					Boolean isSuccess = jsonObject.getBoolean("result");
					// The body holds hasNext and a rows array; on success the rows go to a new
					// child fragment.
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					if (isSuccess) {
						boolean hasNext = bodyObject.getBoolean("hasNext");
						JSONArray jsonArray = bodyObject.getJSONArray("rows");
						commodityList = JSON.parseArray(jsonArray.toString(),CommodityListBean.class);
						if(allowCommit)
						{
							// A new child fragment of the checked tab's type gets the rows,
							// category number, sort field, direction (under changePriceSortImage)
							// and hasNext as arguments, then replaces the current one.
							mFragmentTransaction = mFragmentManager.beginTransaction();
							Fragment fragment = getInstanceByIndex();
							Bundle args = new Bundle();
							args.putString("oprtCatNo", oprtCatNo);
							args.putString("sortField", sortField);
							args.putString("changePriceSortImage", sortOprtAndTag);
							args.putBoolean("hasNext", hasNext);
							args.putSerializable("commodityList", (Serializable) commodityList);
							fragment.setArguments(args);
							mFragmentTransaction.replace(R.id.drawer_tab_menu, fragment);
							// A reply can arrive after the state was saved (screen left or app in
							// the background); the list is shown anyway rather than crashing.
							mFragmentTransaction.commitAllowingStateLoss();
						}
					}
				  break;
	          case GET_COMMODITYS_BY_CONDITION_SEARCH:
	        	  // Search reply: the same replacement, but with keyWord and the search row type;
	        	  // a failed search shows the server's message as a toast.
	        	  JSONObject searchObject = JSONObject.fromObject(msg.obj.toString());
	        	  Boolean searchSuccess = searchObject.getBoolean("result"); //是否请求成功
				  JSONObject searchBody = searchObject.getJSONObject("body");
	        	  if(searchSuccess)
	        	  {
					boolean hasNext = searchBody.getBoolean("hasNext");
					JSONArray jsonArray = searchBody.getJSONArray("rows");
					commodityBySearchList = JSON.parseArray(jsonArray.toString(),CommodityListBySearchBean.class);				
					if(allowCommit)
					 {
						 mFragmentTransaction = mFragmentManager.beginTransaction();
						 Fragment fragment = getInstanceByIndex(); 		 
						 Bundle args = new Bundle();
						 args.putString("sortField", sortField);
						 args.putString("keyWord", keyWord);
						 args.putString("changePriceSortImage", sortOprtAndTag);
						 args.putBoolean("hasNext", hasNext);
						 args.putSerializable("commodityBySearchList", (Serializable) commodityBySearchList);
						 fragment.setArguments(args);
						 mFragmentTransaction.replace(R.id.drawer_tab_menu, fragment);
						 mFragmentTransaction.commitAllowingStateLoss();
				     }
				  }else
				  {
					MyApplication.showToast(context, searchObject.getString("message"));  
				  }
				  break;
			}
		}
	};

}
