/*
 * Shows a product's image-and-text details under three top tabs and lets the user add the product
 * to the cart or buy it at once. The product number, quantity and three text fields come from the
 * launching Intent. Checking a radio button swaps in a new fragment that gets those texts as
 * arguments, while a separate click listener recolours the tab labels. The cart and buy buttons
 * send users who are not logged in to LoginActivity; for the rest they start an HttpPostThread on
 * a new thread. mHandler receives each reply on the main thread, shows a toast for the cart
 * request, or builds a one-item CartBean list and opens ConfirmDetailsActivity for the buy
 * request.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.fragment.PackagingAfterSaleFragment;
import com.dorvalix.tgou.fragment.ProductsIntroductionFragment;
import com.dorvalix.tgou.fragment.SpecificationParameterFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 图文详情顶部TAB
 */
public class ImageTextDetailsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_rl, cart_rtl;
	private TextView itemText;
	private ImageView home_iv;
	private Button buyBtn;
	private Button cart_btn;
	private RadioGroup rg_home_tab_menu;
	private RadioButton rbtn_two, rbtn_three, rbtn_four;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private String[] descriptions = new String[50];
	private String[] warrantyInfos = new String[50];
	private String[] packageInfos = new String[50];
	private String description;
	/**
	 * Both come from the Intent extras and are passed unchanged into the cart request; buyNow also
	 * parses quantity as an int.
	 */
	private String prodNo;
	private String quantity;
	/**
	 * Holds only the single CartBean built from the latest buy-now reply, and is handed to
	 * ConfirmDetailsActivity as a serialized extra.
	 */
	private List<CartBean> productBeanList = new ArrayList<>();


	private String packageInfo;
	private String warrantyInfo;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_text_details);


		// Any extra that is absent is read as null and passed on as null in the fragment arguments
		// and requests.
		prodNo = getIntent().getStringExtra("prodNo");
		quantity = getIntent().getStringExtra("quantity");
		description = getIntent().getStringExtra("description");
		warrantyInfo = getIntent().getStringExtra("warrantyInfo");
		packageInfo = getIntent().getStringExtra("packageInfo");

		rg_home_tab_menu = (RadioGroup) findViewById(R.id.rg_tab_menu);
		rbtn_two = (RadioButton) findViewById(R.id.rbtn_two);
		rbtn_three = (RadioButton) findViewById(R.id.rbtn_three);
		rbtn_four = (RadioButton) findViewById(R.id.rbtn_four);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		home_iv = (ImageView) findViewById(R.id.home);
		cart_rtl = (RelativeLayout) findViewById(R.id.cart_rtl);
		cart_btn = (Button) findViewById(R.id.cart_btn);
		buyBtn = (Button) findViewById(R.id.buy_btn);

		// This is the platform android.app FragmentManager, which matches the android.app.Fragment
		// subclasses that getInstanceByIndex creates.
		mFragmentManager = getFragmentManager();

		back_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ImageTextDetailsActivity.this, HomeActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
				// Back from HomeActivity does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

		// Runs when the checked tab changes, so checking the tab that is already shown adds no
		// fragment.
		rg_home_tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment = getInstanceByIndex(checkedId);
				fragment = getInstanceByIndex(checkedId);
				// Every change builds a new fragment and a new transaction, so a fragment's state
				// is not kept between tab switches.
				mFragmentTransaction = mFragmentManager.beginTransaction();
				// All three texts are passed to whichever fragment is chosen; each fragment reads
				// the keys it needs.
				Bundle args = new Bundle();
				args.putString("description", description);
				args.putString("warrantyInfo", warrantyInfo);
				args.putString("packageInfo", packageInfo);
				fragment.setArguments(args);
				// replace removes whatever fragment currently sits in drawer_tab_menu, so only one
				// tab's content is shown at a time.
				mFragmentTransaction.replace(R.id.drawer_tab_menu, fragment);
				mFragmentTransaction.commit();
			}

		});
		// 默认显示商品介绍
		Fragment fragment = getInstanceByIndex(R.id.rbtn_two);
		// The product-introduction tab is shown first, before any radio button has been checked.
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// The first fragment receives only description, unlike those created later by the
		// checked-change listener, which receive all three texts.
		Bundle args = new Bundle();
		args.putString("description", description);
		fragment.setArguments(args);

		mFragmentTransaction.replace(R.id.drawer_tab_menu, fragment);
		mFragmentTransaction.commit();
		// The purchase controls go to mListener, and the tab buttons go to this activity's
		// onClick, which only recolours labels.
		cart_rtl.setOnClickListener(mListener);
		buyBtn.setOnClickListener(mListener);
		cart_btn.setOnClickListener(mListener);
		rbtn_two.setOnClickListener(this);
		rbtn_three.setOnClickListener(this);
		rbtn_four.setOnClickListener(this);
		// Sets the same look as the rbtn_two case in onClick, so the labels match the first
		// fragment shown.
		rbtn_three.setBackground(getResources().getDrawable(R.drawable.transparent));
		rbtn_four.setBackground(getResources().getDrawable(R.drawable.transparent));
		rbtn_two.setTextColor(getResources().getColor(R.color.blue));
		rbtn_three.setTextColor(getResources().getColor(R.color.tv_gray));
		rbtn_four.setTextColor(getResources().getColor(R.color.tv_gray));

	}

	/**
	 * 根据传入的index参数来获取不同的Fragment实例
	 *
	 * @param resID 顶部按钮的资源ID
	 * @return Fragment
	 */
	public Fragment getInstanceByIndex(int resID) {
		// Maps a tab button id to a new fragment instance; for any id other than the three tab
		// buttons it returns null.
		Fragment fragment = null;
		switch (resID) {
			case R.id.rbtn_two:
				fragment = new ProductsIntroductionFragment();
				break;
			case R.id.rbtn_three:
				fragment = new PackagingAfterSaleFragment();

				break;
			case R.id.rbtn_four:
				fragment = new SpecificationParameterFragment();

				break;
		}
		return fragment;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Highlights the clicked tab in blue, greys the other two and gives the other two a
		// transparent background; which fragment is shown is handled by the checked-change
		// listener.
		switch (v.getId()) {
			case R.id.rbtn_two:
				rbtn_three.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_four.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_two.setTextColor(getResources().getColor(R.color.blue));
				rbtn_three.setTextColor(getResources().getColor(R.color.tv_gray));
				rbtn_four.setTextColor(getResources().getColor(R.color.tv_gray));
				break;
			case R.id.rbtn_three:
				rbtn_two.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_four.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_two.setTextColor(getResources().getColor(R.color.tv_gray));
				rbtn_three.setTextColor(getResources().getColor(R.color.blue));
				rbtn_four.setTextColor(getResources().getColor(R.color.tv_gray));
				break;
			case R.id.rbtn_four:
				rbtn_two.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_three.setBackground(getResources().getDrawable(R.drawable.transparent));
				rbtn_two.setTextColor(getResources().getColor(R.color.tv_gray));
				rbtn_three.setTextColor(getResources().getColor(R.color.tv_gray));
				rbtn_four.setTextColor(getResources().getColor(R.color.blue));
				break;
		}

	}

	/**
	 * 加入购物车
	 */
	private void getBasket() {
		// Runs the add-to-cart POST off the main thread; the reply reaches mHandler as
		// Constants.ADD_PRO.
		new Thread(new HttpPostThread(Constants.ADD_CART, RequestFactory.add_pro(prodNo, quantity), mHandler, Constants.ADD_PRO)).start();
	}

	/**
	 * 立即购买
	 */
	private void buyNow() {
		// Integer.valueOf turns the quantity extra into an int, for example "2" becomes 2; the
		// reply reaches mHandler as Constants.BUY_NOW.
		new Thread(new HttpPostThread(Constants.GO_PAY, RequestFactory.buy_now(prodNo, Integer.valueOf(quantity)), mHandler, Constants.BUY_NOW)).start();
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.cart_rtl:
					// Each of the three buttons checks the shared login flag first and opens the
					// login screen instead of acting.
					if (!MyApplication.isLogin) {
						startActivity(new Intent(ImageTextDetailsActivity.this, LoginActivity.class));
					} else {

						Intent mIntent = new Intent(ImageTextDetailsActivity.this, HomeActivity.class);
						Bundle bundle2 = new Bundle();
						// HomeActivity receives FragNo 4 inside the bundle2 extra to choose which
						// of its pages to open.
						bundle2.putInt("FragNo", 4);
						mIntent.putExtra("bundle2", bundle2);
						startActivity(mIntent);
					}
					break;

				case R.id.buy_btn:
					if (!MyApplication.isLogin) {
						startActivity(new Intent(ImageTextDetailsActivity.this, LoginActivity.class));
					} else {
						buyNow();
					}


					break;

				case R.id.cart_btn:
					if (!MyApplication.isLogin) {
						startActivity(new Intent(ImageTextDetailsActivity.this, LoginActivity.class));
					} else {
						getBasket();
					}


					break;

				default:
					break;
			}

		}
	};

	/**
	 * Case 1007 shows success, or the server's message when the cart refused the item.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Created as a field, so it is bound to the main thread's looper, which lets it show
			// toasts and start activities.
			switch (msg.what) {
				case Constants.ADD_PRO:
					JSONObject addObject = JSONObject.fromObject(msg.obj.toString());
					// A false result shows the server's message text, and optString gives an empty
					// string if that key is missing.
					if (addObject.getBoolean("result")) {
						MyApplication.showToast(ImageTextDetailsActivity.this, "添加成功");
					} else {
						MyApplication.showToast(ImageTextDetailsActivity.this, addObject.optString("message"));
					}
					break;

				case Constants.BUY_NOW:
					JSONObject buyReply = JSONObject.fromObject(msg.obj.toString());
					// The buy reply must contain body and productVo, and body must contain the six
					// totals read below.
					JSONObject buyBody = buyReply.getJSONObject("body");
					JSONObject productVo = buyBody.getJSONObject("productVo");

					CartBean mCartBean = new CartBean();
					mCartBean.setPriceTotal(buyBody.getString("priceTotal"));
					mCartBean.setFeeTotal(buyBody.getString("feeTotal"));
					mCartBean.setDeliveryFee(buyBody.getString("deliveryFee"));
					mCartBean.setPoint(buyBody.getString("point"));
					mCartBean.setUseablePoint(buyBody.getString("useablePoint"));
					mCartBean.setCommoType(buyBody.getString("commoType"));

					mCartBean.setProdNo(productVo.getString("prodNo"));
					mCartBean.setProdName(productVo.getString("prodName"));
					// prodPic and activityPrice are the only optional product fields; every other
					// product key is read without a check.
					if (productVo.containsKey("prodPic"))
						mCartBean.setProdPic(productVo.getString("prodPic"));
					if (productVo.containsKey("activityPrice"))
						mCartBean.setProdActivityPrice(productVo.getString("activityPrice"));
					mCartBean.setProdPrice(productVo.getString("prodPrice"));
					mCartBean.setQuantity(productVo.getString("quantity"));

					// Clearing first makes sure only this product is confirmed, even when the
					// button has been pressed before.
					productBeanList.clear();
					productBeanList.add(mCartBean);
					Intent mIntent = new Intent(ImageTextDetailsActivity.this, ConfirmDetailsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putBoolean("confirm", false);
					// The cast works because productBeanList is an ArrayList, which is
					// Serializable.
					mBundle.putSerializable("mList", (Serializable) productBeanList);
					mIntent.putExtra("mBundle", mBundle);

					startActivity(mIntent);


					break;
			}


		}
	};
}
