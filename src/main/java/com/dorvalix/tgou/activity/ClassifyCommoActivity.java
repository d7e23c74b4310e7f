/*
 * Shows the sub-categories of one operating category as swipeable tabs, each page a
 * ClassifyListFragment for one sub-category number. onCreate sets the title from the CLASSIFY_NUM
 * extra and requests the sub-categories of the OPRTCAT_NO extra on a background thread. mHandler
 * fills the two parallel name and number lists from the reply, and only then attaches
 * MyPagerAdapter and the tab strip. Until a successful reply with a body arrives, the pager has no
 * adapter and stays empty.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.PagerSlidingTabStrip;
import com.dorvalix.tgou.fragment.ClassifyListFragment;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 
 * 分类
 * 
 */
@SuppressLint("ResourceAsColor")
public class ClassifyCommoActivity extends FragmentActivity {
	private Button btn_none;
	private RelativeLayout back;
	private ImageView home;
	private ImageView seach;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Parallel lists: index i of mOprtNameList is the tab title for the sub-category number at
	 * index i of mOprtNoList, so both must grow together and in the same order.
	 */
	private List<String> mOprtNameList = new ArrayList<String>();
	private List<String> mOprtNoList = new ArrayList<String>();
	private TextView mBindtvTv;
	private ImageView mbindMe;
	/**
	 * 跳转到该页需要传过来的参数，跳转到哪个页面的标记
	 */
	public static final String CLASSIFY_OBJECT = "classify_object";
	/**
	 * Intent extra key for the title index; the values GLOBAL to NUTS below select which title
	 * string is shown.
	 */
	public static final String	CLASSIFY_NUM = "num";
	public static final int GLOBAL = 0;
	public static final int DRY_GOODS = 1;
	public static final int SNAKE = 2;
	public static final int NUTS = 3;
	/**
	 * JSON keys read from each sub-category entry; OPRTCAT_NO is also the key of the intent extra
	 * that carries the parent category number.
	 */
	public static final String CHILD_DATA = "childData";
	public static final String OPRTCAT_NAME = "oprtCatName";
	public static final String OPRTCAT_NO = "oprtCatNo";
	private int pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.classify_commo_layout);
		initView();
		int pos = getIntent().getIntExtra(CLASSIFY_NUM, 0);
		String oprtCatNo = getIntent().getStringExtra(OPRTCAT_NO);
		getSubOperatingCategoryList(oprtCatNo);
		
		setActivityTitle(pos);
	}
	
	@SuppressLint("NewApi")
	private void initView() {
		mBindtvTv = (TextView) findViewById(R.id.bindtv_tv);
		mbindMe = (ImageView) findViewById(R.id.bind_me);
		back = (RelativeLayout) findViewById(R.id.back);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		home = (ImageView) findViewById(R.id.home);
		seach = (ImageView) findViewById(R.id.seach);
		home.setVisibility(View.GONE);
		seach.setVisibility(View.VISIBLE);
		seach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ClassifyCommoActivity.this, SearchActivity.class));
			}
		});
		mbindMe.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the childData array from a JSON string and appends each entry's name and number to the
	 * two lists in matching order.
	 */
	private void parseClassifyData(String objectStr) {
		JSONObject dataObject = JSONObject.fromObject(objectStr);
		JSONArray level2Array = dataObject.getJSONArray(CHILD_DATA);
		for (int i = 0; i < level2Array.size(); i++) {
			mOprtNameList.add(level2Array.getJSONObject(i).getString(OPRTCAT_NAME));
			mOprtNoList.add(level2Array.getJSONObject(i).getString(OPRTCAT_NO));
		}
	}
	
	/**
	 * Maps 0 to 3 to their title strings; any other value leaves the title text as the layout set
	 * it.
	 */
	private void setActivityTitle(int pos) {
		switch (pos) {
		case GLOBAL:
			mBindtvTv.setText(getResources().getString(R.string.homefragment_global));
			break;
		case DRY_GOODS:
			mBindtvTv.setText(getResources().getString(R.string.homefragment_dry_goods));
			break;
		case SNAKE:
			mBindtvTv.setText(getResources().getString(R.string.homefragment_snack));
			break;
		case NUTS:
			mBindtvTv.setText(getResources().getString(R.string.homefragment_party_nuts));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取商品分类
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// 商品分类
				JSONObject dataObject = JSONObject.fromObject(msg.obj.toString());
				// Both a true result and a body key are required; otherwise nothing is added and
				// the pager is left without an adapter.
				if(dataObject.getBoolean("result")&&dataObject.containsKey("body")){
					JSONArray level2Array = dataObject.getJSONArray("body");
					for (int i = 0; i < level2Array.size(); i++) {
						JSONObject level2Object = level2Array.getJSONObject(i);
						mOprtNoList.add(level2Object.getString(OPRTCAT_NO));
						mOprtNameList.add(level2Object.getString(OPRTCAT_NAME));
					}
					// Keeps every page alive, so with six sub-categories all six fragments are
					// retained and swiping back does not rebuild a page.
					pager.setOffscreenPageLimit(mOprtNameList.size());
					// The adapter is created only after both lists are filled, because getCount
					// and getPageTitle read them directly.
					pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
					tabs.setViewPager(pager);
				}
				break;
			}
		}
	};

	class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the fragment most recently returned by getItem.
		 */
		Fragment mListFragment;
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position is passed as the fragment's index and also picks its sub-category
			// number from mOprtNoList.
			mListFragment = ClassifyListFragment.newInstance(position, mOprtNoList.get(position));
			return mListFragment;
		}

		@Override
		public int getCount() {
			return mOprtNameList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mOprtNameList.get(position);
		}
	}

	/**
	 * Posts the parent category number to Constants.GET_SUB_OPERATING_CATEGORY_LIST_URL on a new
	 * thread; the reply reaches mHandler, which acts only on Constants.REQUEST_OK.
	 */
	private void getSubOperatingCategoryList(String oprtCatNo) {
		HttpPostThread getSubOperatingCategoryList = new HttpPostThread(
				Constants.GET_SUB_OPERATING_CATEGORY_LIST_URL,
				RequestFactory.getAllOperatingCategoryList(oprtCatNo),
				mHandler);
		new Thread(getSubOperatingCategoryList).start();
	}
}
