/*
 * Shows one product and lets the user buy it, add it to the cart, collect it or share it. onCreate
 * reads prodNo from the launching intent and starts background HttpPostThread requests, each of
 * which hands its reply to mHandler under its own what code. mHandler parses the JSON with
 * json-lib and fastjson, fills fields and views, and starts follow-up requests. The activity-info
 * reply triggers the detail request, and the detail reply triggers the similar-products and
 * collection-state requests, so fields such as isActivity, id, brandNo and commoNo are set before
 * anything reads them. The variant picker returns through onActivityResult, which swaps prodNo,
 * quantity and price and refreshes the rating and sales figures.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.adpter.DetailViewPagerAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.bean.CommoCommentsBean;
import com.dorvalix.tgou.bean.CommodityDetailBean;
import com.dorvalix.tgou.bean.CommodityDetailPicBean;
import com.dorvalix.tgou.bean.CommodityDetailProductsBean;
import com.dorvalix.tgou.bean.CommodityDetailPropVosBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomDialog;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.MyScrollView;
import com.dorvalix.tgou.custom.MyScrollView.OnScrollListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 商品详情页面
 */
@SuppressLint("NewApi")
public class DetailsActivity extends BaseActivity implements PlatformActionListener {
	/**
	 * Every code here shares one switch with the share codes 1, 2 and 4 and the Constants codes 3,
	 * 1007 and 1018. A new code must not collide with any of them.
	 */
	private static final int COMMO_DETAIL_SUCCESS = 111;
	private static final int PROD_SALES_VOLUME_SUCCESS = 222;
	private static final int GET_PROD_COMMENT_NUM_AND_AVG_SUCCESS = 333;
	private static final int GET_COMMODITYS_CONDITION_SUCCESS = 444;
	private static final int GET_COMMODITYS_EVERYDAY_RECOMMAND_SUCCESS = 555;
	private static final int GET_COMMO_COMMENTS_BY_PAGE_SUCCESS = 666;
	private static final int COMMODITY_COLLECT_SUCCESS = 777;
	private static final int IS_COLLECT_SUCCESS = 888;
	private static final int CANCEL_COLLECT_SUCCESS = 999;
	/**
	 * Written in hex, 0x1010 is 4112, which stays clear of the decimal codes above.
	 */
	private static final int GET_ACTIVITY_INFO = 0x1010;
	/** 分享失败 */
	private static final int MSG_ERROR = 1;
	/** 取消分享 */
	private static final int MSG_CANCLE = 2;
	/** 分享成功 */
	private static final int MSG_SUCCESS = 4;
	private RelativeLayout return_iv = null;
	private RelativeLayout select_taste = null;
	private RelativeLayout see_comment_rl = null;
	private RelativeLayout image_details_iv;
	private TextView prod_total_times_tv;
	private TextView prod_avg_score_tv;
	private TextView product_volume_tv;
	private TextView old_price_tv;
	private TextView commoNameTv;
	private TextView productPriceTv;
	private TextView productFreightageTv;
	private RelativeLayout guess_you;
	private Button cart_btn = null;
	private Button buyBtn;
	private DetailViewPagerAdapter pagerAdapter;
	private CustomDialog mCustomDialog = null;
	/**
	 * Filled by the comment-average reply: the string holds the average at one decimal, and the
	 * count is forwarded to the comment list screen.
	 */
	private String prodAvgScoreStr;
	private int prodTotalTimes;
	/**
	 * Key for every request this screen sends; starts as the intent extra and is replaced when the
	 * variant screen returns a chosen product number.
	 */
	private String prodNo;
	private String packageInfo;
	private String description;
	private String warrantyInfo;
	/**
	 * Kept as text and sent as is to the cart request; buyNow parses it with Integer.valueOf, so
	 * it has to hold digits.
	 */
	private String quantity = "1";
	private String commoName;
	/**
	 * marketPrice is shown struck through; prodPrice comes from the activity reply, the matching
	 * product entry or the variant screen, whichever wrote last.
	 */
	private double marketPrice;
	private double prodPrice;
	private String defaultPic;
	/**
	 * Copied from the product entry whose prodNo matches; a nonzero prodStatus disables both
	 * purchase buttons.
	 */
	private int freightage;
	private int prodStatus;
	/**
	 * Commodity id from the detail body; the collect button ignores taps while this is still null.
	 */
	private String id;
	private String brandNo;
	private String commoNo;
	private Button collect_btn;
	/**
	 * Written by both the detail reply and the monthly sales reply, so the screen shows whichever
	 * arrived last.
	 */
	private int volume;
	private TextView unit_tv;
	private String unit;
	/**
	 * Set by the is-collected, collect and cancel replies; decides whether the next tap on the
	 * collect button adds or cancels.
	 */
	private boolean isCollect;
	private ImageView home;
	private ImageView share;

	/**
	 * These three lists start empty and are replaced whole by the lists fastjson parses from the
	 * detail reply.
	 */
	private List<CommodityDetailProductsBean> detailProductsBeans = new ArrayList<CommodityDetailProductsBean>();
	private List<CommodityDetailPicBean> detailPicBeans = new ArrayList<CommodityDetailPicBean>();
	private List<CommodityDetailPropVosBean> detailPropVosBeans = new ArrayList<CommodityDetailPropVosBean>();
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private CustomGridViewAdapter gridViewAdapter;
	private CustomGridView commoditys_by_condition_like_gv;
	/**
	 * Cleared and refilled with the single buy-now item before each trip to the confirm page; the
	 * ArrayList instance is what makes the Serializable cast work.
	 */
	private List<CartBean> productBeanList = new ArrayList<CartBean>();
	private CartBean cartList = new CartBean();
	private Button go_top_btn;
	private Animation appearAnimation;
	private Animation disappearAnimation;
	private MyScrollView scrollView;
	private TextView titleTV;
	private Button mActivityBtn;

	private RelativeLayout a_comment_rl;
	private TextView comment_content_tv;
	private TextView user_comment_date_tv;
	private TextView user_comment_id_tv;
	private RatingBar comment_score_rb;
	private RatingBar comment_score_rb_one;
	private RelativeLayout cart_rtl;
	private List<CommoCommentsBean> commentsBeans = new ArrayList<CommoCommentsBean>();

	private double prodAvgScore;
	private DecimalFormat df;
	/**
	 * One dot per pager picture, built by createPoint.
	 */
	private ImageView[] mImageViews;// 装载点点的ivs
	/**
	 * Index of the dot currently drawn disabled to mark the visible page.
	 */
	private int currentPosition = 0;
	private ViewPager viewPager;
	/**
	 * Set true by a successful activity reply; the detail reply then leaves the activity price
	 * alone. The detail request is sent only after that reply, so the flag is settled before it is
	 * read.
	 */
	private boolean isActivity = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.description);
		titleTV = (TextView) findViewById(R.id.title_tv);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		select_taste = (RelativeLayout) findViewById(R.id.select_taste);
		see_comment_rl = (RelativeLayout) findViewById(R.id.see_comment_rl);
		cart_btn = (Button) findViewById(R.id.cart_btn);
		buyBtn = (Button) findViewById(R.id.buy_btn);
		go_top_btn = (Button) findViewById(R.id.go_top_btn);
		collect_btn = (Button) findViewById(R.id.collect_btn);
		commoNameTv = (TextView) findViewById(R.id.commo_name_tv);
		productPriceTv = (TextView) findViewById(R.id.product_price_tv);
		productFreightageTv = (TextView) findViewById(R.id.product_freightage_tv);
		prod_total_times_tv = (TextView) findViewById(R.id.prod_total_times_tv);
		prod_avg_score_tv = (TextView) findViewById(R.id.prod_avg_score_tv);
		product_volume_tv = (TextView) findViewById(R.id.volume_tv);
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);
		unit_tv = (TextView) findViewById(R.id.product_unit_tv);
		image_details_iv = (RelativeLayout) findViewById(R.id.image_details_iv);
		guess_you = (RelativeLayout) findViewById(R.id.guess_you);
		viewPager = (ViewPager) findViewById(R.id.vp_ad);// 配置viewPager
		
		mActivityBtn = (Button) findViewById(R.id.activity_btn);
		home = (ImageView) findViewById(R.id.home);
		share = (ImageView) findViewById(R.id.share);
		// The home button stays hidden, though its listener below is still installed.
		home.setVisibility(View.GONE);
		share.setVisibility(View.VISIBLE);

		a_comment_rl = (RelativeLayout) findViewById(R.id.a_comment_rl);
		comment_score_rb_one = (RatingBar) findViewById(R.id.comment_score_rb_one);
		comment_content_tv = (TextView) findViewById(R.id.comment_content_tv);
		user_comment_date_tv = (TextView) findViewById(R.id.user_comment_date_tv);
		user_comment_id_tv = (TextView) findViewById(R.id.user_comment_id_tv);
		cart_rtl = (RelativeLayout) findViewById(R.id.cart_rtl);
		comment_score_rb = (RatingBar) findViewById(R.id.comment_score_rb);
		scrollView = (MyScrollView) findViewById(R.id.scroll_view);
		commoditys_by_condition_like_gv = (CustomGridView) findViewById(R.id.commoditys_by_condition_like_gv);

		titleTV.setText(getResources().getString(R.string.commo_detail_title));
		// Turns on strike-through for the market price view.
		old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		go_top_btn.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		cart_btn.setOnClickListener(mListener);
		select_taste.setOnClickListener(mListener);
		see_comment_rl.setOnClickListener(mListener);
		image_details_iv.setOnClickListener(mListener);
		cart_rtl.setOnClickListener(mListener);
		buyBtn.setOnClickListener(mListener);
		appearAnimation = AnimationUtils.loadAnimation(this, R.anim.go_top_appear);
		disappearAnimation = AnimationUtils.loadAnimation(this, R.anim.go_top_disappear);
		// Starts hidden and disabled, matching what the scroll listener does for any offset under
		// one view height.
		go_top_btn.setVisibility(View.GONE);
		go_top_btn.setEnabled(false);
		scrollView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The top button shows once the scroll offset reaches the view's own height: with
				// a height of 800, t = 799 hides it and t = 800 shows it. The visibility checks
				// keep the animation from restarting on every scroll event.
				if (t < scrollView.getHeight()) {
					if (go_top_btn.getVisibility() != View.GONE) {
						go_top_btn.startAnimation(disappearAnimation);
						go_top_btn.setVisibility(View.GONE);
						go_top_btn.setEnabled(false);
					}
				} else {
					if (go_top_btn.getVisibility() != View.VISIBLE) {
						go_top_btn.startAnimation(appearAnimation);
						go_top_btn.setVisibility(View.VISIBLE);
						go_top_btn.setEnabled(true);
					}
				}
			}
		});
		collect_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!MyApplication.isLogin) {
					startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
				} else {
					// Both values arrive with the detail reply, so taps made before it lands do
					// nothing.
					if (id != null && prodNo != null) {
						if (isCollect) {
							cancelCommodityCollect();
						} else {
							commodityCollect();
						}
					}
				}
			}
		});
		commoditys_by_condition_like_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens another instance of this same screen for the tapped similar product,
				// looked up by position in likeBeans.
				Intent iIntent = new Intent();
				iIntent.setClass(DetailsActivity.this, DetailsActivity.class);
				Bundle iBundle = new Bundle();
				iBundle.putString("prodNo", likeBeans.get(position).getProdNo());
				iIntent.putExtras(iBundle);
				startActivity(iIntent);
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DetailsActivity.this, HomeActivity.class);
				// NEW_TASK together with CLEAR_TASK wipes the current task's back stack before
				// showing the home screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showShare();
			}
		});
		// 页面改变的监听事件
		viewPager.setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Moves the dot marker to the page the user swiped to.
				setCurPoint(position);
			}
		});
		// Always two decimals with at least one integer digit: 12.5 shows as 12.50 and 0.3 as
		// 0.30.
		df = new DecimalFormat("######0.00");
		// Read before any request, because every RequestFactory call below builds its body from
		// prodNo.
		prodNo = getIntent().getStringExtra("prodNo");
		// Only the activity request is chained, since its reply starts the detail request. The
		// three requests after it run in parallel, and their replies may arrive in any order.
		getActivityInfo_2();
		getMonthProdSalesVolume();
		getProdCommentNumAndAvg();
		getCommoCommentsByPage();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {
	}

	/**
	 * Built without a looper argument while the activity is constructed, so it runs on the main
	 * thread and can touch views. All network and share results come through here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(final Message msg) {
			// For network codes, msg.obj carries the reply text, which is turned into a string and
			// parsed again in each case.
			switch (msg.what) {
			case MSG_SUCCESS:
				Log.d("devlog", "MSG_SUCCESS....");
				MyApplication.showToast(DetailsActivity.this, "分享成功");
				break;
			case MSG_CANCLE:
				Log.d("devlog", "MSG_CANCLE....");
				MyApplication.showToast(DetailsActivity.this, "取消分享");
				break;
			case MSG_ERROR:
				MyApplication.showToast(DetailsActivity.this, getResources().getString(R.string.share_failed));
				break;
			case COMMO_DETAIL_SUCCESS:
				// A false result skips the whole block, so no price, name or follow-up request
				// appears.
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					JSONObject bodyObject = jsonObject.getJSONObject("body");
					JSONArray productsArray = bodyObject.getJSONArray("products");
					detailProductsBeans = JSON.parseArray(productsArray.toString(),
							CommodityDetailProductsBean.class);
					JSONArray commoPicsArray = bodyObject.getJSONArray("commoPics");
					detailPicBeans = JSON.parseArray(commoPicsArray.toString(), CommodityDetailPicBean.class);
					JSONArray propVosArray = bodyObject.getJSONArray("propVos");
					detailPropVosBeans = JSON
							.parseArray(propVosArray.toString(), CommodityDetailPropVosBean.class);
					CommodityDetailBean bean = JSON.parseObject(bodyObject.toString(),
							CommodityDetailBean.class);
					marketPrice = bodyObject.getDouble("marketPrice");
					commoName = bodyObject.getString("commoName");
					id = bodyObject.getString("id");
					brandNo = bodyObject.getString("brandNo");
					commoNo = bodyObject.getString("commoNo");
					description = bodyObject.getString("description");
					warrantyInfo = bodyObject.getString("warrantyInfo");
					packageInfo = bodyObject.getString("packageInfo");
					unit = bodyObject.getString("unit");
					// defaultPic is optional and only serves as a fallback picture below.
					if (bodyObject.containsKey("defaultPic")) {
						defaultPic = bodyObject.getString("defaultPic");
					}
					// Ensures the pager has at least one page. If defaultPic was absent, that page
					// carries a null URL.
					if (detailPicBeans.size() == 0) {
						CommodityDetailPicBean bean1 = new CommodityDetailPicBean();
						bean1.setPicUrl(defaultPic);
						detailPicBeans.add(bean1);
					}
					if (detailPicBeans != null && detailPicBeans.size() > 0) {
						pagerAdapter = new DetailViewPagerAdapter(DetailsActivity.this, detailPicBeans);
						viewPager.setAdapter(pagerAdapter);
						// Adds the dot row only after the pager has an adapter, so the dots match
						// the picture count.
						createPoint();
					}
					commoNameTv.setText(commoName);
					// Only the entry whose prodNo matches fills price, freight, volume and stock
					// state. If none match, those views keep their earlier text.
					for (int i = 0; i < detailProductsBeans.size(); i++) {
						if (prodNo.equals(detailProductsBeans.get(i).getProdNo())) {
							freightage = detailProductsBeans.get(i).getFreightage();
							prodStatus = detailProductsBeans.get(i).getProdStatus();
							volume = detailProductsBeans.get(i).getVolume();
							// An activity price set earlier is kept, and the entry's normal price
							// is skipped.
							if (!isActivity) {
								prodPrice = detailProductsBeans.get(i).getProdPrice();
								productPriceTv.setText(getResources().getString(
										R.string.commodity_price_backup, df.format(prodPrice)));
							}
							old_price_tv.setText(getResources().getString(R.string.commodity_price_backup,
									df.format(marketPrice)));
							product_volume_tv.setText(String.valueOf(volume));
							unit_tv.setText(unit);
							productFreightageTv.setText(getResources()
									.getString(R.string.product_freightage));
							// Any nonzero status is treated as unavailable: both buttons go grey
							// and disabled, and a toast says it is out of stock.
							if (prodStatus != 0) {
								cart_btn.setBackgroundColor(getResources().getColor(R.color.grey));
								buyBtn.setBackgroundColor(getResources().getColor(R.color.grey));
								cart_btn.setEnabled(false);
								buyBtn.setEnabled(false);
								MyApplication.showToast(DetailsActivity.this, getResources()
										.getString(R.string.out_of_stock));
							}
						}
					}
					// Both follow-ups need values parsed just above: the similar search needs
					// brandNo and commoNo, and the collected check needs id.
					getCommoditysByConditionLike();
					isCollect();
				}
				break;
			case PROD_SALES_VOLUME_SUCCESS:
				JSONObject salesJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean.valueOf(salesJsonObject.getBoolean("result"));
				JSONObject salesBodyObject = salesJsonObject.getJSONObject("body");
				// Replaces any volume set from the detail reply.
				volume = salesBodyObject.getInt("prodSalesVolume");
				product_volume_tv.setText(String.valueOf(volume));
				break;
			case GET_PROD_COMMENT_NUM_AND_AVG_SUCCESS:
				JSONObject scoreJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean.valueOf(scoreJsonObject.getBoolean("result"));
				JSONObject scoreBodyObject = scoreJsonObject.getJSONObject("body");
				prodAvgScore = scoreBodyObject.getDouble("prodAvgScore");
				// One decimal, for example 4.26 shows as 4.3, while the rating bar gets the
				// unrounded value.
				DecimalFormat format = new DecimalFormat("#0.0");
				prodAvgScoreStr = format.format(prodAvgScore);
				comment_score_rb.setRating((float) prodAvgScore);
				prodTotalTimes = scoreBodyObject.getInt("prodTotalTimes");
				prod_avg_score_tv.setText(prodAvgScoreStr);
				prod_total_times_tv.setText(getResources().getString(R.string.comment_total_times,
						prodTotalTimes));
				break;
			case GET_COMMODITYS_CONDITION_SUCCESS:
				JSONObject likeJsonObject = JSONObject.fromObject(msg.obj.toString());
				// The similar section is hidden when the reply fails or is empty. The adapter is
				// built on the first non-empty list only, and the page is scrolled back to the top
				// once the grid is filled.
				if (likeJsonObject.getBoolean("result")) {
					JSONArray bodyArray = likeJsonObject.getJSONArray("body");
					Boolean.valueOf(likeJsonObject.getBoolean("result"));
					likeBeans = JSON.parseArray(bodyArray.toString(), GuessYouLikeBean.class);
					if (likeBeans.size() == 0) {
						guess_you.setVisibility(View.GONE);
					} else {
						if (gridViewAdapter == null) {
							gridViewAdapter = new CustomGridViewAdapter(DetailsActivity.this, likeBeans);
							commoditys_by_condition_like_gv.setAdapter(gridViewAdapter);
							scrollView.scrollTo(0, 0);
						}
					}
				} else {
					guess_you.setVisibility(View.GONE);
				}
				break;
			case GET_COMMODITYS_EVERYDAY_RECOMMAND_SUCCESS:
				JSONObject recommendJsonObject = JSONObject.fromObject(msg.obj.toString());
				recommendJsonObject.getJSONArray("body");
				Boolean.valueOf(recommendJsonObject.getBoolean("result"));
				break;
			case GET_COMMO_COMMENTS_BY_PAGE_SUCCESS:
				JSONObject commentJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean commentIsSuccess = commentJsonObject.getBoolean("result");
				JSONObject commentBodyObject = commentJsonObject.getJSONObject("body");
				JSONArray array = commentBodyObject.getJSONArray("rows");
				// The request asks for one row, and the preview shows only the first row, with the
				// comment block made visible just then.
				if (commentIsSuccess && array.size() > 0) {
					commentsBeans = JSON.parseArray(array.toString(), CommoCommentsBean.class);
					a_comment_rl.setVisibility(View.VISIBLE);
					comment_score_rb_one.setRating(commentsBeans.get(0).getCommodityScore());
					comment_content_tv.setText(commentsBeans.get(0).getCommentContent());
					user_comment_date_tv.setText(commentsBeans.get(0).getCreateTime());
					user_comment_id_tv.setText(commentsBeans.get(0).getMemberName());
				}
				break;
			case COMMODITY_COLLECT_SUCCESS:
				JSONObject collectJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean collectIsSuccess = collectJsonObject.getBoolean("result");
				String collectMessage = collectJsonObject.getString("message");
				// On success the flag flips to collected and the label changes. On failure the
				// server's message is shown and the state stays as it was.
				if (collectIsSuccess) {
					MyApplication.showToast(DetailsActivity.this, getResources().getString(
							R.string.collect_success));
					isCollect = true;
					collect_btn.setText(getResources().getString(R.string.cancel_collected));
				} else {
					MyApplication.showToast(DetailsActivity.this, collectMessage);
				}
				break;
			case IS_COLLECT_SUCCESS:
				JSONObject isJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean iscollectIsSuccess = isJsonObject.getBoolean("result");
				isJsonObject.getString("message");
				// The reply's result becomes the collected state directly: true shows the cancel
				// label, false shows the collect label.
				if (iscollectIsSuccess) {
					isCollect = iscollectIsSuccess;
					collect_btn.setText(getResources().getString(R.string.cancel_collected));
				} else {
					isCollect = iscollectIsSuccess;
					collect_btn.setText(getResources().getString(R.string.collected));
				}
				break;

			case CANCEL_COLLECT_SUCCESS:
				JSONObject cancelJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean cancelIsSuccess = cancelJsonObject.getBoolean("result");
				String cancelMessage = cancelJsonObject.getString("message");
				// Mirror of the collect case: success clears the flag and restores the collect
				// label.
				if (cancelIsSuccess) {
					MyApplication.showToast(DetailsActivity.this,
							getResources().getString(R.string.cancel_collect_success));
					isCollect = false;
					collect_btn.setText(getResources().getString(R.string.collected));
				} else {
					MyApplication.showToast(DetailsActivity.this, cancelMessage);
				}
				break;
			// Any request that timed out lands here and shows only a toast, whatever it was for.
			case Constants.REQUEST_OUT_TIME: // 请求超时
				MyApplication.showToast(DetailsActivity.this,
						getResources().getString(R.string.time_out));
				break;
			case Constants.ADD_PRO: // 加入购物车
				JSONObject addJsonObject = JSONObject.fromObject(msg.obj.toString());
				if (addJsonObject.getBoolean("result")) {
					MyApplication.showToast(DetailsActivity.this, "添加成功");
				} else {
					// optString gives an empty string rather than throwing when the server sent no
					// message.
					MyApplication.showToast(DetailsActivity.this, addJsonObject.optString("message"));
				}
				break;
			case Constants.BUY_NOW: // 立即购买
				// Builds one CartBean from the buy-now reply. activityPrice and prodPic are
				// optional keys in productVo, and every other key read here is required by
				// getString.
				JSONObject buyReply = JSONObject.fromObject(msg.obj.toString());
				JSONObject buyBody = buyReply.getJSONObject("body");
				JSONObject productVo = buyBody.getJSONObject("productVo");
				CartBean mCartBean = new CartBean();
				mCartBean.setPriceTotal(buyBody.getString("priceTotal"));
				mCartBean.setFeeTotal(buyBody.getString("feeTotal"));
				mCartBean.setDeliveryFee(buyBody.getString("deliveryFee"));
				mCartBean.setPoint(buyBody.getString("point"));
				mCartBean.setUseablePoint(buyBody.getString("useablePoint"));
				mCartBean.setCommoType(buyBody.getString("commoType"));
				if (productVo.containsKey("activityPrice")) {
					mCartBean.setProdActivityPrice(productVo.getString("activityPrice"));
				}
				mCartBean.setProdNo(productVo.getString("prodNo"));
				mCartBean.setProdName(productVo.getString("prodName"));
				if (productVo.containsKey("prodPic")) {
					mCartBean.setProdPic(productVo.getString("prodPic"));
				}
				mCartBean.setProdPrice(productVo.getString("prodPrice"));
				mCartBean.setQuantity(productVo.getString("quantity"));
				// Cleared first so repeated taps never send more than one item to the confirm
				// page.
				productBeanList.clear();
				productBeanList.add(mCartBean);
				Intent mIntent = new Intent(DetailsActivity.this, ConfirmDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("confirm", false);
				mBundle.putSerializable("mList", (Serializable) productBeanList);
				Log.d("devlog", "mList.get(i).getProdNo() = "
						+ productBeanList.get(0).getDeliveryFee());
				mIntent.putExtra("mBundle", mBundle);
				startActivity(mIntent);
				break;
			case GET_ACTIVITY_INFO:  //获取活动信息
				JSONObject activityReply = JSONObject.fromObject(msg.obj.toString());
				Boolean result = Boolean.valueOf(activityReply.getBoolean("result"));
				if (result) {
					JSONObject activityBody = activityReply.getJSONObject("body");
					isActivity = true;
					// The activity price is read from the key "proudPrice" exactly as spelled, and
					// setting isActivity here stops the later detail reply from overwriting it.
					prodPrice = activityBody.getDouble("proudPrice");
					productPriceTv.setText(getResources().getString(R.string.commodity_price_backup, df.format(prodPrice)));
					mActivityBtn.setText(activityBody.getString("activityName"));
				} else {
					// With no activity running, the activity label button is hidden.
					mActivityBtn.setVisibility(View.GONE);
				}
				//获取商品详情  无论是否有活动都要获取商品详情
				getCommodityDetail();
				break;
			default:
				break;
			}
		}
	};

	private void showShare() {
		// Starts the share SDK each time the share button is tapped; onDestroy stops it.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setText(getString(R.string.share_text));
		// An image is attached only when a picture is known, using the first pager picture under
		// Constants.IMAGE_URL.
		if (detailPicBeans.size() > 0) {
			oks.setImageUrl(Constants.IMAGE_URL + "/" + detailPicBeans.get(0).getPicUrl());
			Log.d("devlog", "url = " + Constants.IMAGE_URL + "/"
					+ detailPicBeans.get(0).getPicUrl());
		}
		oks.setTitle(commoName);
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvalix.tgou");
		oks.setSite("site");
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvalix.tgou");
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvalix.tgou");
		// Share results come back to this activity's PlatformActionListener methods, which hand
		// them to mHandler so the toasts run on its thread.
		oks.setCallback(this);
		oks.show(this);
	}

	/**
	 * One listener shared by the views registered in onCreate, which dispatches on the view id.
	 */
	private OnClickListener mListener = new OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.cart_rtl: // 购物车
				// Cart, buy and add-to-cart all send a logged-out user to LoginActivity instead.
				if (!MyApplication.isLogin) {
					startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
				} else {
					Intent mIntent = new Intent(DetailsActivity.this, HomeActivity.class);
					Bundle bundle2 = new Bundle();
					// Opens HomeActivity with FragNo 4 inside an extra bundle named bundle2.
					bundle2.putInt("FragNo", 4);
					mIntent.putExtra("bundle2", bundle2);
					startActivity(mIntent);
				}
				break;
			case R.id.buy_btn:
				if (!MyApplication.isLogin) {
					startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
				} else {
					buyNow();
				}
				break;
			case R.id.cart_btn:
				if (!MyApplication.isLogin) {
					startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
				} else {
					getBasket();
				}
				break;
			case R.id.select_taste:
				// Passes everything the variant screen needs, including both parsed lists, which
				// travel as Serializable.
				Intent intent = new Intent(DetailsActivity.this, SelectTasteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", prodNo);
				bundle.putString("commoName", commoName);
				bundle.putString("whoAmI", "DetailsActivity");
				bundle.putString("defaultPic", defaultPic);
				bundle.putString("quantity", quantity);
				bundle.putDouble("prodPrice", prodPrice);
				bundle.putSerializable("products", (Serializable) detailProductsBeans);
				bundle.putSerializable("propVos", (Serializable) detailPropVosBeans);
				intent.putExtras(bundle);
				// Request code 0, though onActivityResult switches on the result code and ignores
				// the request code.
				startActivityForResult(intent, 0);
				break;
			case R.id.see_comment_rl:
				Intent seeCommentIntent = new Intent();
				seeCommentIntent.setClass(DetailsActivity.this, CommoCommentsActivity.class);
				Bundle seeCommentBundle = new Bundle();
				seeCommentBundle.putString("prodNo", prodNo);
				// Rounds the average to a whole number: 3.7 gives "0"-pattern text "4", then
				// parseInt gives 4.
				seeCommentBundle.putInt("commodityScore", Integer.parseInt(new DecimalFormat("0")
						.format(prodAvgScore)));
				seeCommentBundle.putInt("prodTotalTimes", prodTotalTimes);
				seeCommentIntent.putExtras(seeCommentBundle);
				startActivity(seeCommentIntent);
				break;
			case R.id.image_details_iv:
				Intent iIntent = new Intent();
				iIntent.setClass(DetailsActivity.this, ImageTextDetailsActivity.class);
				Bundle iBundle = new Bundle();
				iBundle.putString("prodNo", prodNo);
				// description, warrantyInfo and packageInfo are still null if the detail reply has
				// not arrived.
				iBundle.putString("quantity", quantity);
				iBundle.putString("description", description);
				iBundle.putString("warrantyInfo", warrantyInfo);
				iBundle.putString("packageInfo", packageInfo);
				iIntent.putExtras(iBundle);
				startActivity(iIntent);
				break;
			case R.id.go_top_btn:
				scrollView.smoothScrollTo(0, 0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one dot per picture in llayout with a 12-pixel right margin, all enabled except the
	 * dot at currentPosition, which marks the visible page.
	 */
	private void createPoint() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.llayout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 12, 0);
		// The caller has already ensured detailPicBeans has at least one entry, so index
		// currentPosition 0 exists.
		mImageViews = new ImageView[detailPicBeans.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			mImageViews[i] = new ImageView(this);
			mImageViews[i].setImageResource(R.drawable.guide_round);
			// 可用不可用的状态
			mImageViews[i].setEnabled(true);
			mImageViews[i].setLayoutParams(lp);
			ll.addView(mImageViews[i]);
		}
		// 当前页对应的圆点设为不可用
		mImageViews[currentPosition].setEnabled(false);
	}

	// 设置当前页对应的圆点的状态
	private void setCurPoint(int index) {
		// Does nothing for a negative index or for the page already marked. Otherwise it
		// re-enables the old dot, disables the new one and records the index.
		if (index < 0 || index > mImageViews.length || index == currentPosition) {
			return;
		}
		mImageViews[currentPosition].setEnabled(true);
		mImageViews[index].setEnabled(false);
		currentPosition = index;
	}

	// 立即购买
	private void buyNow() {
		// A quantity that is not digits makes Integer.valueOf throw here on the main thread.
		new Thread(new HttpPostThread(Constants.GO_PAY, RequestFactory.buy_now(prodNo,
				Integer.valueOf(quantity)), mHandler, Constants.BUY_NOW)).start();
	}

	//获取活动信息
	private void getActivityInfo_2() {
		// Sends the same request body as the detail call, but to the activity-info URL; the reply
		// chains into getCommodityDetail.
		new Thread(new HttpPostThread(Constants.GET_ACTIVITY_INFO, RequestFactory.getCommodityDetail(prodNo),
				mHandler, GET_ACTIVITY_INFO)).start();
	}

	// 获取商品详情
	private void getCommodityDetail() {
		// Called only from the activity-info reply, so it always follows that reply.
		new Thread(new HttpPostThread(Constants.GET_COMMODITY_DETAIL_URL,
				RequestFactory.getCommodityDetail(prodNo), mHandler, COMMO_DETAIL_SUCCESS)).start();
	}

	// 获取商品当月销售量
	private void getMonthProdSalesVolume() {
		// Called at start and again after a variant is chosen, each time for the prodNo current at
		// that moment.
		new Thread(new HttpPostThread(Constants.GET_PROD_SALES_VOLUME_URL,
				RequestFactory.getMonthProdSalesVolume(prodNo), mHandler, PROD_SALES_VOLUME_SUCCESS))
				.start();
	}

	// 获取商品评论数量、平均评分
	private void getProdCommentNumAndAvg() {
		new Thread(new HttpPostThread(Constants.GET_PROD_COMMENT_NUM_AVG_URL,
				RequestFactory.getProdCommentNumAndAvg(prodNo), mHandler,
				GET_PROD_COMMENT_NUM_AND_AVG_SUCCESS)).start();
	}

	// 获取条件相似的商品列表
	private void getCommoditysByConditionLike() {
		// Needs brandNo and commoNo, so it is called only from the detail reply.
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByConditionLike(brandNo, commoNo, 10), mHandler,
				GET_COMMODITYS_CONDITION_SUCCESS)).start();
	}

	// 加入购物车
	private void getBasket() {
		// Adds the current prodNo with the current quantity text.
		new Thread(new HttpPostThread(Constants.ADD_CART, RequestFactory.add_pro(prodNo, quantity),
				mHandler, Constants.ADD_PRO)).start();
	}

	@SuppressWarnings("unused")
	private void getCommoditysByCondition() {
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByCondition("570301", 10), mHandler,
				GET_COMMODITYS_EVERYDAY_RECOMMAND_SUCCESS)).start();
	}

	// 获取商品评论
	private void getCommoCommentsByPage() {
		// Asks for the first page with a single row and passes 4 as the score; that one row is
		// what the comment preview shows.
		int pageNo = 1;
		int pageSize = 1;
		int commodityScore = 4;
		new Thread(new HttpPostThread(Constants.GET_COMMO_COMMENTS_PAGE_URL,
				RequestFactory.getCommoCommentsByPage(prodNo, pageNo, pageSize, commodityScore),
				mHandler, GET_COMMO_COMMENTS_BY_PAGE_SUCCESS)).start();
	}

	// 收藏商品
	private void commodityCollect() {
		// Needs both id and prodNo, which the collect button checks before calling.
		new Thread(new HttpPostThread(Constants.COMMODITY_COLLECT, RequestFactory.commodityCollect(
				id, prodNo), mHandler, COMMODITY_COLLECT_SUCCESS)).start();
	}

	// 取消收藏商品
	private void cancelCommodityCollect() {
		// Needs only the commodity id.
		new Thread(new HttpPostThread(Constants.CANCEL_COMMODITY_COLLECT,
				RequestFactory.cancelCommodityCollect(id), mHandler, CANCEL_COLLECT_SUCCESS)).start();
	}

	// 是否收藏商品
	private void isCollect() {
		// Called after the detail reply; its result sets isCollect and the collect button label.
		new Thread(new HttpPostThread(Constants.IS_COLLECT, RequestFactory.cancelCommodityCollect(id),
				mHandler, IS_COLLECT_SUCCESS)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code, and acts only on 0 with data.
		switch (resultCode) {
		case 0:
			if (data != null) {
				Bundle bundle = data.getExtras();
				bundle.getString("str1");
				// Adopts the chosen variant's number, quantity and price, then refreshes the
				// rating and sales figures for it.
				prodNo = bundle.getString("chooseProdNo");
				quantity = bundle.getString("quantity");
				prodPrice = bundle.getDouble("prodPrice");
				productPriceTv.setText(getResources().getString(R.string.commodity_price_backup,
						df.format(prodPrice)));
				getProdCommentNumAndAvg();
				getMonthProdSalesVolume();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("devlog", "onCancel....");
		// The handler switches on what alone; arg1, arg2 and obj ride along unread.
		Message msg = new Message();
		msg.what = MSG_CANCLE;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
		Log.d("devlog", "onComplete....");
		Message msg = new Message();
		msg.what = MSG_SUCCESS;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.d("devlog", "onError...." + action);
		// The stack trace is printed before the failure toast is queued.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ERROR;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Stops the share SDK that showShare started.
		super.onDestroy();
		// 结束分享
		ShareSDK.stopSDK(this);
	}
}
