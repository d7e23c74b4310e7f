/*
 * Drives the shop's home screen. After the view is created it wires the layout and starts
 * background requests for the index data, the first-level category list and, when logged in, the
 * message count. Every reply comes back through mHandler, which fills the ad carousel, two tag
 * images, a timed promotion card, up to three activity/product groups and a bottom product grid.
 * Pull-to-refresh reissues the index and category requests. A Timer ticks the promotion countdown
 * once a second through the same handler, and a SwitchPictureThread advances the carousel every
 * five seconds; both are restarted on each index load and stopped in onDestroy. Taps lead to
 * detail, category, search, scan and login screens, and the scan callback turns a QR code into an
 * order payment, a member card view or a browser link.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.ActivityCommoListActivity;
import com.dorvalix.tgou.activity.ClassifyCommoActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.LoginActivity;
import com.dorvalix.tgou.activity.MipcaActivityCapture;
import com.dorvalix.tgou.activity.NewsActivity;
import com.dorvalix.tgou.activity.PayActivity;
import com.dorvalix.tgou.activity.QCodeActivity;
import com.dorvalix.tgou.activity.SearchActivity;
import com.dorvalix.tgou.activity.SpecialTitleActivity;
import com.dorvalix.tgou.activity.adpter.HomeCustomGridViewAdapter;
import com.dorvalix.tgou.activity.adpter.HorizontalListViewAdapter;
import com.dorvalix.tgou.activity.adpter.ViewPagerAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.DateFormatUtils;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.ActivityCommodityListBean;
import com.dorvalix.tgou.bean.AppIndexDataBean;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.HomeAppIndexActivityVosBean;
import com.dorvalix.tgou.bean.HomeAppIndexAdvertVosBean;
import com.dorvalix.tgou.bean.HomeAppIndexPromotionVosBean;
import com.dorvalix.tgou.bean.HomeProductQueryResults;
import com.dorvalix.tgou.bean.NewsBean;
import com.dorvalix.tgou.bean.QcodeResult;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class HomeFragment extends BaseFragment implements OnClickListener {
	private Animation animation;
	private Animation appearAnimation;
	private Animation disappearAnimation;
	/** 自定义九宫格适配器 */
	private HomeCustomGridViewAdapter gridViewAdapter;
	/** 主界面的View */
	private View createdView;
	private BadgeView badgeView;
	/**
	 * Message list from the last MSG_COUNT reply; its size is the number shown on the badge.
	 */
	private List<NewsBean> list;
	// 标序当前位置
	private int currentPosition = 0;
	// 获取活动商品列表
	private static final int ACTIVITY_NUM = 1003;
	// Image点圆点容器
	private LinearLayout mLayoutPoint;
	/**
	 * One dot per main carousel page, with the same index as the page; the disabled dot marks the
	 * page on screen. The dots are rebuilt on every index data load.
	 */
	private ImageView[] mImageViews;
	private FrameLayout mHeadFl;
	// 获取广告图片和公告消息成功由于适配器刷新成功
	private static final int GET_APP_INDEX_DATA_SUCESS = 456;
	// 获取一级分类列表
	private static final int GET_ALL_OPERATING_CATEGORY_LIST_SUCESS = 789;
	private TextView mActivityNameTv;
	/** 倒计时开始时间 */
	private TextView mBeginTimeStatusTv;
	/** 购买按钮 */
	private TextView mPurchaseBtn;
	/** 秒杀图片 */
	private ImageView activity_image_iv;
	/** 分类文字背景 */
	private TextView mTvNuts, mTvSnake, mTvDryGoods, mTvGlobal;
	/** 第一级分类容器 */
	private LinearLayout mLLFirstLevel;
	private Button go_top_btn;// 返回顶部按钮
	private EditText et_search;// 搜索框
	private String keyword;// 搜索内容
	private TextView count_down_min_tv, count_down_sec_tv, count_down_hour_tv;// 倒计时时，分，秒
	private ImageView msg_iv;
	private ViewPager vp_ad;
	private RelativeLayout code_rl, rtl_msg;
	private RelativeLayout rtl_open = null;
	/**
	 * Message code posted by SwitchPictureThread; msg.obj carries the carousel page index to show.
	 */
	private final int SWITCH_PICTURE = 1001;
	private static final int MSG_COUNT = 1002;
	private RelativeLayout mGuessYouRl;
	/**
	 * Set by onActivityResult when the search screen returns a keyword, and consumed in onResume,
	 * which then swaps in the search results.
	 */
	private boolean mReturningWithResult = false;
	private List<HomeAppIndexActivityVosBean> appIndexActivityVosBeans = new ArrayList<HomeAppIndexActivityVosBean>();// 广告页数据
	private List<HomeAppIndexAdvertVosBean> appIndexAdvertVosBeans = new ArrayList<HomeAppIndexAdvertVosBean>();// 中间两个图片广告数据
	private List<HomeAppIndexPromotionVosBean> homeAppIndexPromotionVosBeans = new ArrayList<HomeAppIndexPromotionVosBean>();// 底部活动列表数据
	private List<HomeProductQueryResults> homeProductQueryResults = new ArrayList<HomeProductQueryResults>();// 底部"猜你心软"列表数据
	private HomeAppIndexPromotionVosBean appIndexPromotionVosBean;// 页面活动model
	private AppIndexDataBean indexDataBean;// 页面所有数据集合model
	/**
	 * Main carousel data. SwitchPictureThread reads its size once at start, so a reload must start
	 * a fresh thread, as the index handler does.
	 */
	private List<HomeAppIndexActivityVosBean> appIndexActivityVos1 = null;// 广告页数据
	private CustomGridView mProductQueryResultsGv;
	private TextView mButtomTagNameTv;
	private LinearLayout mLLScroll;
	/**
	 * Remaining promotion countdown. Whole days are folded into hour, so hour can exceed 23; min
	 * and sec roll over at 59.
	 */
	private int hour = 0;
	private int min = 0;
	private int sec = 0;
	private TextView commo_price_tv;// 秒杀价格
	/**
	 * JSON keys of the three activity image groups, read in order so that group 0, 1 and 2 line up
	 * with indexProductVoKeys.
	 */
	private String[] indexActivityVosKeys = { "appIndexActivityVos3", "appIndexActivityVos4", "appIndexActivityVos5" };
	/**
	 * JSON keys of the three horizontal product groups; the position in this array is the groupPos
	 * used for the title icon and tag name.
	 */
	private String[] indexProductVoKeys = {"appIndexProductVo1", "appIndexProductVo2", "appIndexProductVo3"};
	// 记录viewpager当前位置
	private int[] vpCurrentPosition = new int[3];
	// 首页分类列表
	private List<JSONObject> mClassifyList = new ArrayList<JSONObject>();
	/** 活动是否结束 */
	private boolean mActivityIsFinish = false;
	/** 活动是否有效 */
	private int isValid = -1;
	/**
	 * Callback contract with a single hook, openDrawerClick, for a host that opens a drawer.
	 */
	public static interface OpenDrawerLayoutCallback {
		public void openDrawerClick();
	}

	/**
	 * Link type and link target for the two tag images (index 0 is mOneTagIv, index 1 is
	 * mTowTagIv). They are filled from appIndexActivityVos2 and read by jumpToWhat.
	 */
	private int[] mHrefTypes = new int[2];
	private String[] mImageHrefs = new String[2];
	/** 秒杀活动编号 */
	private String oneActivityNo;
	/**
	 * Order parsed from the order detail reply to a scanned type 3 code; it is passed on to
	 * PayActivity.
	 */
	private GoPayBean scannedOrder = new GoPayBean();
	private List<ActivityCommodityListBean> commodityList = new ArrayList<ActivityCommodityListBean>();
	private PullToRefreshScrollView mRefreshPullToRefreshScrollView;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private List<String> mProducTagNamelist;
	/**
	 * Title icon for each horizontal product group, indexed by groupPos 0 to 2.
	 */
	private static final int[] imageSrcIndexProductVo = { R.drawable.discovery_goods, R.drawable.specialty, R.drawable.competitive };
	private static final int[] strSrcIndexProductVo = { R.string.search_activity_overseas, R.string.search_activity_goods, R.string.search_activity_Specialty };
	private LinearLayout seach_txt;
	private String whoAmI;
	/**
	 * Registered statically on MipcaActivityCapture just before the scanner starts, so the scan
	 * result reaches this fragment's parsing code.
	 */
	private MipcaActivityCapture.SweepCallBack sweepCallBack;
						
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout. Views are bound later in onViewCreated, and the fragment
		// manager is kept for the transaction in onResume.
		View contactsLayout = inflater.inflate(R.layout.index_layout, container, false);
		mFragmentManager = getFragmentManager();
		return contactsLayout;
	}
	
	/**
	  * @Method:	getOrderDetails 
	  * @Description: 获取ORDERS订单
	  * @param :	@param order
	  * @throws	
	 */
	public void getOrderDetails(String order){
		// Fetches the scanned order in the background. The reply arrives under
		// Constants.GET_ORDER_DETAILES, where the handler opens PayActivity with it.
		new Thread(new HttpPostThread(Constants.GET_ORDER_DETAILS,RequestFactory.get_order_details(order),mHandler,Constants.GET_ORDER_DETAILES)).start();
	}

		
	@Override
	public void onResume() {
		super.onResume();
		// The search result swap runs here and not in onActivityResult, so the replace transaction
		// is committed while the fragment is resumed. The flag is cleared so that later resumes
		// keep the home screen.
		if (mReturningWithResult) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			Fragment fragment = new ContentFragment();
			Bundle args = new Bundle();
			args.putString("whoAmI", "search");
			args.putString("search_keyword", keyword);
			fragment.setArguments(args);
			mFragmentTransaction.replace(R.id.content, fragment).commit();
			mReturningWithResult = false;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {
		// Refreshes the message badge for logged-in users only; the request needs the stored
		// member number.
		if (MyApplication.isLogin) {
			getMsgCount();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Kept as the fragment's root view. initView must run before anything below touches vp_ad
		// or the other bound widgets.
		createdView = view;
		initView(view);

		Log.d("dev_home", "MyApplication.isLogin ...HomeFragment.. = " + MyApplication.isLogin);
		if (MyApplication.isLogin) {
			getMsgCount();
		}
		animation = AnimationUtils.loadAnimation(context, R.anim.alpha_text);
		appearAnimation = AnimationUtils.loadAnimation(context, R.anim.go_top_appear);
		disappearAnimation = AnimationUtils.loadAnimation(context, R.anim.go_top_disappear);

		setGoTopBtn();
		setSearchEt();
		// Parses a scanned code. Codes with "&" or "type" are read as this app's query-style
		// codes; all others open as links in a browser.
		sweepCallBack = new MipcaActivityCapture.SweepCallBack() {
			@Override
			public void sweepListResult(String qcode) {
				Log.d("dev_scan", "scanResult" + qcode);
				if (qcode.contains("&") || qcode.contains("type")) {
					String order = null;
					String type = null;
					String nickName = null;
					String realName = null;
					String detailAddress = null;
					String loginName = null;
					String memberNo = null;
					String logo = null;
					// Takes everything after the first "?" and splits it into key=value pairs. For
					// example "x?type=1&order" gives ["type=1", "order"]. A code with no "?"
					// leaves no pairs, so type stays null and the code opens as a link.
					String[] tGouparam = qcode.replace("?", "~").split("~");
					tGouparam = tGouparam.length > 1 ? tGouparam[1].split("&") : new String[0];
					for (int i = 0; i < tGouparam.length; i++) {
						// A parameter without a value reads as empty.
						String[] orderparam = (tGouparam[i] + "=").split("=", -1);
						if (orderparam[0].equals("order")) {
							order = orderparam[1];
						}
						if (orderparam[0].equals("type")) {
							type = orderparam[1];
						}
						if (orderparam[0].equals("nickName")) {
							nickName = orderparam[1];
						}
						if (orderparam[0].equals("realName")) {
							realName = orderparam[1];
						}
						if (orderparam[0].equals("detailAddress")) {
							detailAddress = orderparam[1];
						}
						if (orderparam[0].equals("loginName")) {
							loginName = orderparam[1];
						}
						if (orderparam[0].equals("memberNo")) {
							memberNo = orderparam[1];
						}
						if (orderparam[0].equals("logo")) {
							logo = orderparam[1];
						}
					}
					// Type 3 is an order code and triggers an order detail request; the payment
					// screen opens only after the reply arrives in the handler.
					if ("3".equals(type)) {
						getOrderDetails(order);
					} else if ("1".equals(type) || "0".equals(type)) {
						QcodeResult result = new QcodeResult();
						result.setNickName(nickName);
						result.setRealName(realName);
						result.setType(type);
						result.setLogo(logo);
						result.setDetailAddress(detailAddress);
						result.setLoginName(loginName);
						result.setMemberNo(memberNo);
						Intent mIntent = new Intent(context, QCodeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("result", result);
						mIntent.putExtra("bundle", bundle);
						startActivity(mIntent);
					} else {
						// Not one of the app's codes: an ordinary link.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qcode)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} else {
					// FLAG_ACTIVITY_NEW_TASK lets the link open in whichever browser app handles
					// it.
					Intent seanintent = new Intent(Intent.ACTION_VIEW, Uri.parse(qcode)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(seanintent);
				}
			}
		};
		// Keeps the dot row of the main carousel in step with the page, for both swipes and the
		// timed page changes from SwitchPictureThread.
		vp_ad.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// 当前点
				setCurPoint(position);
			}
		});

		// 请求首页数据和分类列表
		getAppIndexData();
		getSubOperatingCategoryList();
	}

	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mRefreshPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullToRefreshScrollView);
		mLLScroll = (LinearLayout) view.findViewById(R.id.ll_scroll);
		mTvNuts = (TextView) view.findViewById(R.id.tv_homefragment_nuts);
		mTvSnake = (TextView) view.findViewById(R.id.tv_homefragment_snake);
		mTvDryGoods = (TextView) view.findViewById(R.id.tv_homefragment_dry_goods);
		mTvGlobal = (TextView) view.findViewById(R.id.tv_homefragment_global);
		mLLFirstLevel = (LinearLayout) view.findViewById(R.id.ll_homefragment_first_level);
		mHeadFl = (FrameLayout) view.findViewById(R.id.head_fl);
		vp_ad = (ViewPager) view.findViewById(R.id.vp_ad);
		mLayoutPoint = (LinearLayout) view.findViewById(R.id.llayout);
		mOneTagIv = (ImageView) view.findViewById(R.id.one_tag_iv);
		mTowTagIv = (ImageView) view.findViewById(R.id.two_tag_iv);
		code_rl = (RelativeLayout) view.findViewById(R.id.rtl_new);
		go_top_btn = (Button) view.findViewById(R.id.go_top_btn);
		et_search = (EditText) view.findViewById(R.id.et_search);
		count_down_hour_tv = (TextView) view.findViewById(R.id.count_down_hour_tv);
		count_down_min_tv = (TextView) view.findViewById(R.id.count_down_min_tv);
		count_down_sec_tv = (TextView) view.findViewById(R.id.count_down_sec_tv);
		rtl_msg = (RelativeLayout) view.findViewById(R.id.rtl_msg);
		rtl_open = (RelativeLayout) view.findViewById(R.id.drawer_rtl);
		mProductQueryResultsGv = (CustomGridView) view.findViewById(R.id.product_query_results_gv);
		mActivityNameTv = (TextView) view.findViewById(R.id.commo_name_tv);
		mBeginTimeStatusTv = (TextView) view.findViewById(R.id.begin_time_tv);
		mPurchaseBtn = (TextView) view.findViewById(R.id.purchase_btn);
		activity_image_iv = (ImageView) view.findViewById(R.id.activity_image_iv);
		mGuessYouRl = (RelativeLayout) view.findViewById(R.id.guess_you_rl);
		mButtomTagNameTv = (TextView) view.findViewById(R.id.buttom_tag_name_tv);
		seach_txt = (LinearLayout) view.findViewById(R.id.seach_txt);
		commo_price_tv = (TextView) view.findViewById(R.id.commo_price_tv);
		mTvNuts.setOnClickListener(this);
		mTvSnake.setOnClickListener(this);
		mTvDryGoods.setOnClickListener(this);
		mTvGlobal.setOnClickListener(this);
		code_rl.setOnClickListener(this);
		rtl_open.setOnClickListener(this);
		go_top_btn.setOnClickListener(this);
		mTowTagIv.setOnClickListener(this);
		mOneTagIv.setOnClickListener(this);
		mPurchaseBtn.setOnClickListener(this);
		activity_image_iv.setOnClickListener(this);
		// Shows 00:00:00 until the index reply sets a real countdown.
		count_down_hour_tv.setText(TextFormatUtils.towBitOformat(hour));
		count_down_min_tv.setText(TextFormatUtils.towBitOformat(min));
		count_down_sec_tv.setText(TextFormatUtils.towBitOformat(sec));
		badgeView = new BadgeView(context);
		// The search bar background is drawn at alpha 0xcc, which is 204 of 255, so the content
		// behind shows through slightly.
		seach_txt.getBackground().setAlpha(0xcc);
		/** 下拉刷新 */
		mRefreshPullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 重新请求分类列表和首页数据
				getSubOperatingCategoryList();
				// The pull-to-refresh spinner is stopped by the category list reply or by a
				// REQUEST_OUT_TIME message, not by the index reply.
				getAppIndexData();
			}
		});
	}

	/**
	  * @Method:	setProductGvClickAble 
	  * @Description: 设置九宫格的跳转
	  * @throws	
	 */
	private void setProductGvClickAble() {
		// Reads homeProductQueryResults at click time, so the position always indexes the list
		// behind the current grid adapter.
		mProductQueryResultsGv.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", homeProductQueryResults.get(position).getProdNo());
				// 添加入口
				bundle.putString("whoAmI", "HomeFragment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 开始数据 倒计时
	 */
	private void startCountDown() {
		// Each tick only posts message 277; the countdown fields are changed on the handler's
		// thread, not on the Timer thread.
		TimerTask t = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(277);
			}
		};
		timer = new Timer();
		// The first tick fires at once, then one every 1000 ms. Each call creates a new Timer, so
		// callers cancel the old one first.
		timer.schedule(t, 0, 1000);
	}

	/**
	 * 设置返回顶部按钮
	 */
	private void setGoTopBtn() {
		// The go-to-top button starts hidden and disabled.
		go_top_btn.setVisibility(View.GONE);
		go_top_btn.setEnabled(false);
	}

	/** 设置搜索框 */
	private void setSearchEt() {
		// The field is not focusable, so a tap opens SearchActivity instead of a keyboard. Request
		// code 291 is matched in onActivityResult.
		et_search.setFocusable(false);
		et_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SearchActivity.class);
				startActivityForResult(intent, 291);
			}
		});
	}

	/**
     * 倒计时每秒递减并刷新显示，结束时重新判断活动状态
     */
	private void setAndCountTheCountDown() {
		// Borrows from min and hour like a clock. For example 1:00:00 goes to 0:59:59: sec becomes
		// -1, so sec is set to 59 and min to -1, which then sets min to 59 and hour to 0. The hour
		// and minute views are only redrawn when they change.
		sec--;
		if (sec < 0) {
			// At 0:00:00 the timer stops and the promotion state is evaluated again, which may
			// start a new countdown.
			if (min == 0 && hour == 0) {
				timer.cancel();
				activityStatusChange();
				activityIsValidOrNot();
				return;
			} else {
				sec = 59;
				min--;
				if (min < 0) {
					min = 59;
					hour--;
					count_down_hour_tv.setText(TextFormatUtils.towBitOformat(hour));
				}
				count_down_min_tv.setText(TextFormatUtils.towBitOformat(min));
			}
		}
		count_down_sec_tv.setText(TextFormatUtils.towBitOformat(sec));
	}

	/**
	  * @Method:	activityStatusChange 
	  * @Description: 秒杀活动状态改变
	  * @throws	
	 */
	private void activityStatusChange() {
		// mActivityIsFinish is set once the promotion has started, so a countdown that ends after
		// the start means the end time has passed. isValid 2 then sends activityIsValidOrNot to
		// its ended branch. If the countdown was to the start, isValid stays 1 and the state is
		// simply evaluated again.
		if (mActivityIsFinish) {
			isValid = 2;
		}
	}
	
	private ImageView mOneTagIv;
	private ImageView mTowTagIv;
	/**
	 * Sets the promotion card from isValid. 0 means not published, 1 means running or upcoming and
	 * starts a countdown to the end or the start, and any other value means ended.
	 * appIndexPromotionVosBean must be non-null, because the name is read on every path.
	 */
	private void activityIsValidOrNot() {
		long beginTime;
		if (isValid == 0) {
			// 活动无效
			mBeginTimeStatusTv.setText("活动未发布");
			mPurchaseBtn.setText("活动无效");
			mPurchaseBtn.setEnabled(false);
			activity_image_iv.setEnabled(false);
			commo_price_tv.setText("活动好礼打包中");
			activity_image_iv.setBackgroundResource(R.drawable.default_image2);
			activity_image_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_image2));
		} else if (isValid == 1) {
			// 活动未结束的
			beginTime = appIndexPromotionVosBean.getBeginTime();
			long endTime = appIndexPromotionVosBean.getEndTime();
			long currentTime = System.currentTimeMillis();
			long leftTime = 0;
			// Already started: the countdown runs to endTime and buying is enabled. Not yet
			// started: it runs to beginTime with buying disabled. If beginTime equals the current
			// time, leftTime stays 0.
			if (beginTime < currentTime) {
				leftTime = endTime - currentTime;
				String statusTimeStr = DateFormatUtils.millis2Str(endTime);
				mBeginTimeStatusTv.setText(statusTimeStr + "结束");
				mPurchaseBtn.setText("即时抢购");
				mPurchaseBtn.setEnabled(true);
				activity_image_iv.setEnabled(true);
				mActivityIsFinish = true;
			} else if (beginTime > currentTime) {
				leftTime = beginTime - currentTime;
				String statusTimeStr = DateFormatUtils.millis2Str(beginTime);
				mBeginTimeStatusTv.setText(statusTimeStr + "开始");
				mPurchaseBtn.setEnabled(false);
				activity_image_iv.setEnabled(false);
				mPurchaseBtn.setText("未开始");
				commo_price_tv.setText("活动好礼打包中");
				activity_image_iv.setBackgroundResource(R.drawable.default_image2);
			}
			// Days are added to the hours, so for example day 1 and hour 2 show as 26 hours.
			int day = (int) DateFormatUtils.millis2Day(leftTime);
			hour = (int) DateFormatUtils.millis2Hour(leftTime);
			hour = hour + day * 24;
			min = (int) DateFormatUtils.millis2Min(leftTime);
			sec = (int) DateFormatUtils.millis2Sec(leftTime);
			count_down_hour_tv.setText(TextFormatUtils.towBitOformat(hour));
			count_down_min_tv.setText(TextFormatUtils.towBitOformat(min));
			count_down_sec_tv.setText(TextFormatUtils.towBitOformat(sec));
			// Cancels any running Timer first, so only one countdown ever ticks.
			if (timer != null) {
				timer.cancel();
			}

			startCountDown();
		} else {
			// 活动已结束
			mBeginTimeStatusTv.setText("活动已结束");
			mPurchaseBtn.setText("已结束");
			mPurchaseBtn.setEnabled(false);
			activity_image_iv.setEnabled(false);
			commo_price_tv.setText("活动好礼打包中");
			activity_image_iv.setBackgroundResource(R.drawable.default_image2);
		}
		mActivityNameTv.setText(appIndexPromotionVosBean.getPromotionName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private ImageView[] createPoint(LinearLayout linearLayout, List<HomeAppIndexActivityVosBean> activityVos) {
		// Builds the dot row for one group pager, 12 px apart. It returns null for a single page,
		// and the caller then sets no page listener. The first dot starts disabled to match page
		// 0.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 12, 0);

		ImageView[] imageViews = new ImageView[activityVos.size()];
		// The array is allocated before this check, but a single page adds no dots to the layout.
		if (activityVos.size() == 1) {
			return null;
		} else {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = new ImageView(context);
				imageViews[i].setImageResource(R.drawable.guide_round);
				imageViews[i].setEnabled(true);
				imageViews[i].setLayoutParams(lp);
				linearLayout.addView(imageViews[i]);
			}
			imageViews[0].setEnabled(false);
		}

		return imageViews;
	}

	@SuppressLint("NewApi")
	/**
	 * 添加点
	 * 
	 * @param activityVos
	 * @return
	 */
	private ImageView[] createPoint(List<HomeAppIndexActivityVosBean> activityVos) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 12, 30);

		// Unlike the group version, a single page still gets its dot, but the dot row is hidden.
		mImageViews = new ImageView[activityVos.size()];
		if (activityVos.size() == 1) {
			mLayoutPoint.setVisibility(View.GONE);
		}
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(context);
			mImageViews[i].setImageResource(R.drawable.guide_round);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setLayoutParams(lp);
			mLayoutPoint.addView(mImageViews[i]);
		}
		// currentPosition is reset to 0 by the index handler before this call, so the selected dot
		// matches the new adapter's first page.
		mImageViews[currentPosition].setEnabled(false);
		return mImageViews;
	}

	/**
	 * 设置图片的上一个点和下一个点
	 * 
	 * @param positon
	 * @param groupPos
	 */
	private void setCurPoint(int positon, ImageView[] imageViews, int groupPos) {
		// Does nothing for out-of-range or unchanged positions. Otherwise it re-enables the old
		// dot, disables the new one and stores the new position for this group.
		if (positon < 0 || positon > imageViews.length || positon == vpCurrentPosition[groupPos])
			return;
		imageViews[vpCurrentPosition[groupPos]].setEnabled(true);
		imageViews[positon].setEnabled(false);
		vpCurrentPosition[groupPos] = positon;
	}

	/**
	 * 设置图片的上一个点和下一个点
	 * 
	 * @param positon
	 */
	private void setCurPoint(int positon) {
		if (positon < 0 || positon > mImageViews.length || positon == currentPosition)
			return;
		// Same swap for the main carousel, tracked in currentPosition instead of
		// vpCurrentPosition.
		mImageViews[currentPosition].setEnabled(true);
		mImageViews[positon].setEnabled(false);
		currentPosition = positon;
	}

	/**
	  * @Method:	addIndexActivityLayout 
	  * @Description: ActivityList填充
	  * @param :	@param activityVosList
	  * @throws	
	 */
	private void addIndexActivityLayout(List<HomeAppIndexActivityVosBean> activityVosList, int groupPos) {
		// Inflates a pager with its own dot row for one activity group and appends it to
		// mLLScroll. The call order in the index handler decides where it appears on screen.
		FrameLayout fLayoutImageScroll = (FrameLayout) context.getLayoutInflater().inflate(R.layout.viewpager_image_sroll, null);
		ViewPager ImageVp = (ViewPager) fLayoutImageScroll.findViewById(R.id.vp_ad);
		LinearLayout pointLL = (LinearLayout) fLayoutImageScroll.findViewById(R.id.ll_point);
		ImageView[] imageViews = createPoint(pointLL, activityVosList);
		if(imageViews != null) {
			// groupPos is stored on the pager and read back in the listener, so that page changes
			// update this group's slot in vpCurrentPosition.
			ImageVp.setTag(groupPos);
			ImageVp.setOnPageChangeListener(new SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					super.onPageSelected(position);
					int groupPos = Integer.valueOf(ImageVp.getTag().toString());
					// 当前点
					setCurPoint(position, imageViews, groupPos);
				}
			});
		}
		ImageVp.setAdapter(new ViewPagerAdapter(context, activityVosList));
		mLLScroll.addView(fLayoutImageScroll);
	}

	/**
	  * @Method:	addProductVoLayout 
	  * @Description: 添加横向商品列表
	  * @param :	@param productVoList
	  * @throws	
	 */
	private void addProductVoLayout(List<HomeProductQueryResults> productVoList, int groupPos) {
		// Appends one titled horizontal product list. groupPos selects both the icon in
		// imageSrcIndexProductVo and the tag name in mProducTagNamelist, so both must hold an
		// entry at that index.
		LinearLayout lLHorizon = (LinearLayout) context.getLayoutInflater().inflate(R.layout.horizontal_product_list_layout, null);
		ImageView titleIv = (ImageView) lLHorizon.findViewById(R.id.title_iv);
		TextView titleTv = (TextView) lLHorizon.findViewById(R.id.title_tv);
		HorizontalListView horizontalListView = (HorizontalListView) lLHorizon.findViewById(R.id.product_hlv);
		titleIv.setImageDrawable(context.getResources().getDrawable(imageSrcIndexProductVo[groupPos]));
		titleTv.setText(mProducTagNamelist.get(groupPos));
		HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(context, productVoList);
		horizontalListView.setAdapter(horizontalListViewAdapter);
		setHorizonListViewItemClick(horizontalListView, productVoList);
		mLLScroll.addView(lLHorizon);
	}

	/**
	  * @Method:	setHorizonListViewItemClick 
	  * @Description: 设置组合控件的点击事件
	  * @param :	@param horizontalListView
	  * @throws	
	 */
	private void setHorizonListViewItemClick(HorizontalListView horizontalListView, final List<HomeProductQueryResults> productVoList) {
		// The click list is captured per group, so a tap opens the product from the list that this
		// view shows.
		horizontalListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", productVoList.get(position).getProdNo());
				// 添加入口
				bundle.putString("whoAmI", "HomeFragment");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	  * @Method:	parseProductVoLists 
	  * @Description: 解析ProductListArray
	  * @param :	@param iBodyObject
	  * @param :	@return
	  * @throws	
	 */
	private List<List<HomeProductQueryResults>> parseProductVoLists(JSONObject iBodyObject) {
		// Returns exactly three entries, one per key in indexProductVoKeys. A missing key gives a
		// null list and a null tag name, so indexes still match groupPos, and callers must skip
		// null lists.
		List<List<HomeProductQueryResults>> productVoLists = new ArrayList<List<HomeProductQueryResults>>();
		mProducTagNamelist = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			List<HomeProductQueryResults> homeProductQueryResults = null;
			String tagName = null;
			if (iBodyObject.containsKey(indexProductVoKeys[i])) {
				JSONObject appIndexProductVo = iBodyObject.getJSONObject(indexProductVoKeys[i]);
				homeProductQueryResults = JSON.parseArray(appIndexProductVo.getJSONArray("productQueryResult").toString(), HomeProductQueryResults.class);
				tagName = appIndexProductVo.getString("tagName");
			}
			// Names stay at their group's index, as addProductVoLayout reads them.
			mProducTagNamelist.add(tagName);
			productVoLists.add(homeProductQueryResults);
		}
		return productVoLists;
	}

	/**
	  * @Method:	parseactivityLists 
	  * @Description: 解析活动图片列表
	  * @param :	@param iBodyObject
	  * @param :	@return
	  * @throws	
	 */
	private List<List<HomeAppIndexActivityVosBean>> parseactivityLists(JSONObject iBodyObject) {
		// Also returns exactly three entries, with null for a key that is missing from the body,
		// keeping positions aligned with indexActivityVosKeys.
		List<List<HomeAppIndexActivityVosBean>> activityLists = new ArrayList<List<HomeAppIndexActivityVosBean>>();
		for (int i = 0; i < 3; i++) {
			List<HomeAppIndexActivityVosBean> activityVosBeans = null;
			if (iBodyObject.containsKey(indexActivityVosKeys[i])) {
				JSONArray indexActivityVosArray = iBodyObject.getJSONArray(indexActivityVosKeys[i]);
				activityVosBeans = JSON.parseArray(indexActivityVosArray.toString(), HomeAppIndexActivityVosBean.class);
			}
			activityLists.add(activityVosBeans);
		}
		return activityLists;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The four category labels map to positions 3, 2, 1 and 0 of mClassifyList, in the order
		// the server returns them.
		case R.id.tv_homefragment_nuts:
			gotoClassifyActivity(3);
			break;
		case R.id.tv_homefragment_snake:
			gotoClassifyActivity(2);
			break;
		case R.id.tv_homefragment_dry_goods:
			gotoClassifyActivity(1);
			break;
		case R.id.tv_homefragment_global:
			gotoClassifyActivity(0);
			break;
		// The price button and the promotion image do the same thing. Both do nothing until the
		// index reply has supplied oneActivityNo.
		case R.id.purchase_btn:
			/** 点击购买 */
			if (oneActivityNo != null) {
				Intent buyIntent = new Intent();
				Bundle bundle = new Bundle();
				buyIntent.setClass(context, ActivityCommoListActivity.class);
				bundle.putString("activityNo", oneActivityNo);
				buyIntent.putExtras(bundle);
				context.startActivity(buyIntent);
			}
			break;
		case R.id.activity_image_iv:
			/** 点击购买 */
			if (oneActivityNo != null) {
				Intent buyIntent = new Intent();
				Bundle bundle = new Bundle();
				buyIntent.setClass(context, ActivityCommoListActivity.class);
				bundle.putString("activityNo", oneActivityNo);
				buyIntent.putExtras(bundle);
				context.startActivity(buyIntent);
			}
			break;
		// Each tag image uses its own slot in mHrefTypes and mImageHrefs.
		case R.id.one_tag_iv:
			/** 打开详情 */
			jumpToWhat(mHrefTypes[0], 0);
			break;
		case R.id.two_tag_iv:
			/** 打开详情 */
			jumpToWhat(mHrefTypes[1], 1);
			break;
		// Scanning needs a logged-in user; otherwise the login screen opens. Request code 10 is
		// not handled in onActivityResult, because results come through sweepCallBack.
		case R.id.drawer_rtl:
			/** 点击扫一扫打开 */
			if (MyApplication.isLogin) {
				Intent intent = new Intent(context, MipcaActivityCapture.class);
				MipcaActivityCapture.setCallback(sweepCallBack);
				startActivityForResult(intent, 10);
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.rtl_new:
			// Messages are also only for logged-in users.
			if (!MyApplication.isLogin) {
				startActivity(new Intent(context, LoginActivity.class));
			} else {
				startActivity(new Intent(context, NewsActivity.class));
			}
			break;
		}
	}

	/**
	 * 跳转到指定界面
	 * 
	 * @param hrefTypes
	 */
	private void jumpToWhat(int hrefTypes, int tagPos) {
		// Link type 1 opens a product using the href as prodNo, and type 4 opens a special topic
		// page with the href. Types 2, 3, 5 and any other value do nothing.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (hrefTypes) {
		// 链接类型 1:商品 4:专题
		case 1:
			intent.setClass(context, DetailsActivity.class);
			bundle.putString("prodNo", mImageHrefs[tagPos]);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			intent.setClass(context, SpecialTitleActivity.class);
			bundle.putString("imageHref", mImageHrefs[tagPos]);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		case 5:
			break;
		}

	}

	/**
	 * 进入分类界面
	 * 
	 * @param pos 分类位置
	 */
	private void gotoClassifyActivity(int pos) {
		// Does nothing until the category reply has filled at least pos + 1 entries, so taps made
		// before the data arrives are ignored.
		if (mClassifyList == null || mClassifyList.size() <= pos)
			return;
		Intent intent = new Intent();
		intent.setClass(context, ClassifyCommoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("num", pos);
		bundle.putString("oprtCatNo", mClassifyList.get(pos).getString("oprtCatNo"));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 线程：获取最新的一级商品分类
	 */
	private void getAllOperatingCategoryList() {
		// Both category requests send the same body and report under the same message code, so the
		// handler treats their replies the same way.
		new Thread(new HttpPostThread(Constants.GET_ALL_OPERATING_CATEGORY_LIST_URL, RequestFactory.getAllOperatingCategoryList(), mHandler, GET_ALL_OPERATING_CATEGORY_LIST_SUCESS)).start();
	}

	/**
	 * 线程：按条件检索一级商品分类列表
	 */
	private void getSubOperatingCategoryList() {
		new Thread(new HttpPostThread(Constants.GET_SUB_OPERATING_CATEGORY_LIST_URL, RequestFactory.getAllOperatingCategoryList(), mHandler, GET_ALL_OPERATING_CATEGORY_LIST_SUCESS)).start();
	}

	/**
	 * 线程：首页设置信息展示
	 */
	private void getAppIndexData() {
		// Its reply, under GET_APP_INDEX_DATA_SUCESS, rebuilds most of the screen; see the
		// handler.
		new Thread(new HttpPostThread(Constants.GET_APP_INDEX_DATA_URL, RequestFactory.getAppIndexData(), mHandler, GET_APP_INDEX_DATA_SUCESS)).start();
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the search screen's result (291) is used. The keyword is stored and the fragment
		// swap is left to onResume.
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				bundle = data.getExtras();
			}
			switch (requestCode) {
			case 291:
				keyword = bundle.getString("search_keyword");
				mReturningWithResult = true;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cycles the main carousel. It posts page indexes 0, 1, …, size-1, 0, … every five seconds.
	 * For example, with 3 pages: 0, 1, 2, 0. It runs until it is interrupted.
	 */
	class SwitchPictureThread implements Runnable {

		@Override
		public void run() {

			int i = 0;

			// The size is read once. The thread is only started when the list is non-empty, so the
			// modulo never divides by zero.
			int size = appIndexActivityVos1.size();
			while (true) {

				i = i % size;

				Message msg = new Message();
				msg.what = SWITCH_PICTURE;
				msg.obj = i;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// Stopped by the next home data load or at destroy.
					return;
				}

				i++;

			}
		}

	}

	/**
	 * Every background request passes this handler and a message code to HttpPostThread; the
	 * switch below dispatches on those codes. Widget updates happen here, on the handler's looper
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME:
				// 完成下拉刷新滚动
				mRefreshPullToRefreshScrollView.onRefreshComplete();
				break;
			case ACTIVITY_NUM:
				// Reply for the promotion's products: the first product's promotion price and
				// default picture fill the promotion card.
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj.toString());
				boolean isresult = mJsonObject.getBoolean("result");
				if (isresult) {
					if (mJsonObject.containsKey("body")) {
						JSONObject bodyObject = mJsonObject.getJSONObject("body");
						JSONArray jsonArray = bodyObject.getJSONArray("productList");
						commodityList = JSON.parseArray(jsonArray.toString(), ActivityCommodityListBean.class);
						if (commodityList.size() > 0) {
							commo_price_tv.setText("￥" + TextFormatUtils.doubleOFormat(commodityList.get(0).getPromotionPrice()));
							ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + commodityList.get(0).getDefaultPic(), activity_image_iv, ImageLoadUtil.getOptions());
						}
					}
				}
				break;
			case 277:
				// 倒计时每秒刷新
				setAndCountTheCountDown();
				break;
			case 291:
				((Integer) msg.obj).intValue();
				break;
			// Page index from SwitchPictureThread. Setting the page also triggers the page
			// listener that updates the dots.
			case SWITCH_PICTURE:
				// 切换广告图片
				int pos = (int) msg.obj;
				vp_ad.setCurrentItem(pos);
				break;
			case MSG_COUNT:
				// The badge is attached to the message icon. A non-empty list shows its size, and
				// an empty list hides the badge if it is visible.
				com.alibaba.fastjson.JSONObject msgCount = JSON.parseObject(msg.obj.toString());
				Log.d("dev_home", "msgCount == " + msgCount);
				boolean result = msgCount.getBoolean("result");
				if (result) {
					list = com.alibaba.fastjson.JSONObject.parseArray(msgCount.getString("body"), NewsBean.class);
					badgeView.setTargetView(rtl_msg);
					badgeView.setGravity(Gravity.CENTER_HORIZONTAL);
					badgeView.setBadgeMargin(15, 0, 0, 20);
					if (list.size() > 0) {
						badgeView.setBadgeCount(list.size());
					} else {
						if (badgeView.getVisibility() == View.VISIBLE) {
							badgeView.setVisibility(View.GONE);
						}
					}
				}
				break;
			case GET_APP_INDEX_DATA_SUCESS:
				// Cleared first so that no data from the previous load remains if the new reply
				// fails.
				appIndexPromotionVosBean = null;
				JSONObject indexDataObject = JSONObject.fromObject(msg.obj.toString());
				boolean isResult = Boolean.valueOf(indexDataObject.getBoolean("result"));
				if (isResult) {
					JSONObject iBodyObject = indexDataObject.getJSONObject("body");
					// Main carousel: the old dots are removed, the position is reset, and the
					// carousel thread is replaced by interrupting the old one and starting a new
					// one.
					JSONArray appIndexActivityVosArray1 = iBodyObject.getJSONArray("appIndexActivityVos1");
					appIndexActivityVos1 = JSON.parseArray(appIndexActivityVosArray1.toString(), HomeAppIndexActivityVosBean.class);
					mLayoutPoint.removeAllViews();
					if (appIndexActivityVos1 != null && appIndexActivityVos1.size() > 0) {
						currentPosition = 0;
						mImageViews = createPoint(appIndexActivityVos1);
						vp_ad.setAdapter(new ViewPagerAdapter(context, appIndexActivityVos1));
						if (appIndexActivityVos1.size() >= 1) {
							if (switchPictureThread != null) {
								switchPictureThread.interrupt();
							}
							switchPictureThread = new Thread(new SwitchPictureThread());
							switchPictureThread.start();
						}
					}
					// Only the first two entries are used, one for each tag image.
					if (iBodyObject.containsKey("appIndexActivityVos2")) {
						List<HomeAppIndexActivityVosBean> appIndexActivityVos2 = JSON.parseArray(iBodyObject.getJSONArray("appIndexActivityVos2").toString(), HomeAppIndexActivityVosBean.class);
						ImageView[] tagImageViews = new ImageView[] { mOneTagIv, mTowTagIv };
						for (int i = 0; i < appIndexActivityVos2.size(); i++) {
							if (i < 2) {
								ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + appIndexActivityVos2.get(i).getImageUrl(), tagImageViews[i], ImageLoadUtil.getOptions());
								mHrefTypes[i] = appIndexActivityVos2.get(i).getHrefType();
								mImageHrefs[i] = appIndexActivityVos2.get(i).getImageHref();
							}
						}
					}

					// The promotion card is set from isValid, and the promotion's product list is
					// requested only when an activity number is present.
					oneActivityNo = iBodyObject.getString("oneActivityNo");
					JSONObject appIndexPromotionVoObject = iBodyObject.getJSONObject("appIndexPromotionVo");
					appIndexPromotionVosBean = JSON.parseObject(appIndexPromotionVoObject.toString(), HomeAppIndexPromotionVosBean.class);
					if (appIndexPromotionVosBean != null) {
						isValid = appIndexPromotionVosBean.getIsValid();
						activityIsValidOrNot();
					}
					if (oneActivityNo != null) {
						getActivityProductList();
					}
					List<List<HomeAppIndexActivityVosBean>> activityLists = parseactivityLists(iBodyObject);
					List<List<HomeProductQueryResults>> productVoLists = parseProductVoLists(iBodyObject);
					// Group views are rebuilt from scratch. Within each group, the image pager
					// goes above the product list, and a group with empty or missing data adds no
					// view.
					mLLScroll.removeAllViews();
					for (int groupPos = 0; groupPos < 3; groupPos++) {
						List<HomeAppIndexActivityVosBean> appIndexActivityVo = activityLists.get(groupPos);
						if (appIndexActivityVo != null && appIndexActivityVo.size() > 0) {
							addIndexActivityLayout(appIndexActivityVo, groupPos);
						}
						List<HomeProductQueryResults> productVoList = productVoLists.get(groupPos);
						if (productVoList != null && productVoList.size() > 0) {
							addProductVoLayout(productVoList, groupPos);
						}
					}

					// appIndexProductVo4 feeds the bottom grid. The grid and its header are only
					// made visible when the list is non-empty.
					JSONObject appIndexProductVo = iBodyObject.getJSONObject("appIndexProductVo4");
					homeProductQueryResults = JSON.parseArray(appIndexProductVo.getJSONArray("productQueryResult").toString(), HomeProductQueryResults.class);
					if (homeProductQueryResults != null && homeProductQueryResults.size() > 0) {
						mGuessYouRl.setVisibility(View.VISIBLE);
						mProductQueryResultsGv.setVisibility(View.VISIBLE);
						mButtomTagNameTv.setText(appIndexProductVo.getString("tagName"));
						gridViewAdapter = new HomeCustomGridViewAdapter(context, homeProductQueryResults);
						mProductQueryResultsGv.setAdapter(gridViewAdapter);
						setProductGvClickAble();
					}
				}
				break;
			case GET_ALL_OPERATING_CATEGORY_LIST_SUCESS:
				// Ends the refresh spinner and clears the old categories before parsing, so a
				// failed reply leaves the list empty and the category taps do nothing.
				mRefreshPullToRefreshScrollView.onRefreshComplete();
				mClassifyList.clear();
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				boolean result2 = Boolean.valueOf(jsonObject.getBoolean("result"));
				if (!result2)
					return;
				if (jsonObject.containsKey("body")) {
					JSONArray bodyArray = jsonObject.getJSONArray("body");
					for (int i = 0; i < bodyArray.size(); i++) {
						JSONObject level1Object = bodyArray.getJSONObject(i);
						mClassifyList.add(level1Object);
					}
					mLLFirstLevel.setVisibility(View.VISIBLE);
				}
				break;
			case Constants.GET_ORDER_DETAILES:
				// A successful order detail reply goes straight to PayActivity, with the parsed
				// order in the bundle under "mList".
				com.alibaba.fastjson.JSONObject orderObject = JSON.parseObject(msg.obj.toString());
				boolean success = orderObject.getBoolean("result");
				if (success) {
					scannedOrder = com.alibaba.fastjson.JSONObject.parseObject(orderObject.getString("body"), GoPayBean.class);
						Intent mIntent = new Intent(context, PayActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("mList", scannedOrder);
						mIntent.putExtra("bundle", bundle);
						startActivity(mIntent);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Countdown timer, replaced by startCountDown and cancelled when the countdown ends or in
	 * onDestroy.
	 */
	private Timer timer;
	/**
	 * Current carousel thread. Interrupting it ends its sleep loop.
	 */
	private Thread switchPictureThread;

	public void getMsgCount() {
		// Requests the message list for the stored member number; the reply under MSG_COUNT sets
		// the badge.
		new Thread(new HttpPostThread(Constants.BINDTV_MSG_URL, RequestFactory.getMyBindTVMesg(new SharePreferenceUtil(context).getMemberNo()), mHandler, MSG_COUNT)).start();
	}

	/** 设置最后更新时间 */
	private String setLastUpdateTime() {
		return formatDateTime(System.currentTimeMillis());
	}

	/** 将时间转成用‘-’分隔的常用形式 */
	private String formatDateTime(long time) {
		// A time of 0 gives an empty string; any other value is formatted as MM-dd HH:mm.
		return 0 == time ? "" : mDateFormat.format(new Date(time));
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the countdown and carousel so they no longer post to the handler. It then detaches
		// the drawable callbacks and clears the grid's images.
		super.onDestroy();
		// 停止倒计时和广告图片切换
		if (timer != null) {
			timer.cancel();
		}
		if (switchPictureThread != null) {
			switchPictureThread.interrupt();
		}
		// 释放九宫格图片资源
		if (gridViewAdapter != null) {
			List<ImageView> list = gridViewAdapter.getImageViews();
			for (int i = 0; i < list.size(); i++) {
				Drawable d = list.get(i).getDrawable();
				if (d != null) {
					d.setCallback(null);
					list.get(i).setBackgroundDrawable(null);
					list.get(i).setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * Reply arrives under ACTIVITY_NUM and fills the price and picture of the promotion card.
	 */
	private void getActivityProductList() {
		if (oneActivityNo != null) {
			new Thread(new HttpPostThread(Constants.GET_ACTIVITY_PRODUCT_LIST_URL, RequestFactory.getActivityProductList(oneActivityNo), mHandler, ACTIVITY_NUM)).start();
		}
	}

}
