/*
 * Hosts the app's four bottom tabs (home, messages, personal center, cart) as fragments that share
 * one container and are switched by a RadioGroup. On creation it finds the tab buttons and reads
 * an optional tab index from the launching intent's "bundle2" bundle. It then starts a background
 * update check and attaches a count badge to the cart button. Network calls run as HttpPostThread
 * runnables on new threads, and their replies come back as Message objects to mHandler, keyed by
 * the what codes defined here and in Constants. The cart badge is set both from the cart query
 * reply and from CartFragment's callback.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.AppIndexDataBean;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.fragment.BaseFragment;
import com.dorvalix.tgou.fragment.CartFragment;
import com.dorvalix.tgou.fragment.HomeFragment;
import com.dorvalix.tgou.fragment.MailFragment;
import com.dorvalix.tgou.fragment.MineFragment;
import com.dorvalix.tgou.updateservices.DownloadServices;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class HomeActivity extends BaseActivity implements BaseFragment.onCartTabClickListener {
	private long lastBackTime = -1;
	private static final int GET_ALL_OPERATING_CATEGORY_LIST_SUCESS = 111;
	private List<String> catList1 = new ArrayList<String>();
	private JSONArray jsonArray1, jsonArray2;
	/**
	 * Window in milliseconds within which a second back press leaves to the home screen.
	 */
	private long EXITTIME = 2000;
	private RadioButton rbtn_one, rbtn_two, rbtn_three, rbtn_fiver;
	public RadioGroup radioGroup;
	private Button cart_bt;
	private HomeFragment mHomeFragment;
	private MailFragment mMailFragment;
	private MineFragment mMineFragment;
	private CartFragment mCartFragment;

	/**
	 * Holds -1 when no tab is requested, a small index 1–4 from the intent or onActivityResult, or
	 * the view id R.id.rtb_index once the default is applied.
	 */
	private int FRAGMENT = -1;
	private int FRAGMENT_FIRST = 1;
	private int FRAGMENT_SECOND = 2;
	private int FRAGMENT_THIRD = 3;
	private int FRAGMENT_FOUR = 4;
	private BadgeView badgeView; // 购物车的数量
	private static final int CART_COUNT = 333;
	private List<CartBean> mList = new ArrayList<CartBean>();
	private SharePreferenceUtil util;
	private FragmentManager fragmentManager;
	private static final int GET_APP_INDEX_DATA_SUCESS = 222;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_main);
		util = new SharePreferenceUtil(this);
		rbtn_one = (RadioButton) findViewById(R.id.rtb_index);
		rbtn_two = (RadioButton) findViewById(R.id.rtb_addf);
		rbtn_three = (RadioButton) findViewById(R.id.rtb_mine);
		rbtn_fiver = (RadioButton) findViewById(R.id.rtb_cart);
		cart_bt = (Button) findViewById(R.id.cart_bt);
		processExtraData();
		Log.d("chen", "onCreate.......");
		// 检测更新
		update_version();

		// The badge is created here, after processExtraData has already shown the first tab; its
		// count comes later from the CART_COUNT reply or onCartTabCount.
		badgeView = new BadgeView(HomeActivity.this);
		badgeView.setTargetView(cart_bt);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setBadgeMargin(0, 8, 18, 0);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("chen", "onNewIntent.......");
		setIntent(intent);
		processExtraData();
	}

	public void processExtraData() {
		// If "FragNo" is absent, Bundle.getInt returns 0, which matches no case in
		// setRbtnCheckedTrue, so no tab is checked from this path.
		Bundle mBundle = this.getIntent().getBundleExtra("bundle2");
		if (mBundle != null) {
			FRAGMENT = mBundle.getInt("FragNo");
		}
		fragmentManager = getFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);

		// The listener is set again each time this method runs and replaces the earlier one; it
		// must be in place before the check calls below, because radioGroup.check fires it and
		// that is what shows a fragment.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				getInstanceByIndex(checkedId);

			}

		});

		// With no requested tab, index 1 checks the home button, and through the listener
		// getInstanceByIndex(R.id.rtb_index) adds HomeFragment.
		if (FRAGMENT == -1) {
			FRAGMENT = R.id.rtb_index;
			setRbtnCheckedTrue(1);
		} else {
			setRbtnCheckedTrue(FRAGMENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Hides every fragment created so far, so that only the one added or shown afterwards in the
	 * same transaction is visible; fragments not yet created are null and skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mHomeFragment != null) {
			transaction.hide(mHomeFragment);
		}

		if (mMailFragment != null) {
			transaction.hide(mMailFragment);
		}
		if (mMineFragment != null) {
			transaction.hide(mMineFragment);
		}
		if (mCartFragment != null) {
			transaction.hide(mCartFragment);
		}
	}

	/**
	 * Takes either a RadioButton view id from the listener or a plain index 0, 1, 2 or 4. Each
	 * fragment is created and added only on its first selection and is only shown after that. Any
	 * other value, such as -1 from clearCheck, leaves every fragment hidden.
	 */
	public void getInstanceByIndex(int checkedId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (checkedId) {
		case 0:
		case R.id.rtb_index:// 首页
			if (mHomeFragment == null) {
				mHomeFragment = new HomeFragment();
				transaction.add(R.id.content, mHomeFragment);
			} else {
				transaction.show(mHomeFragment);
			}

			break;
		case 1:
		case R.id.rtb_addf:// 消息
			// Opening LoginActivity does not stop the switch: the fragment is still added or shown
			// behind the login screen.
			if (!MyApplication.isLogin) {
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
			if (mMailFragment == null) {
				mMailFragment = new MailFragment();
				transaction.add(R.id.content, mMailFragment);
			} else {
				transaction.show(mMailFragment);

			}

			break;
		case 2:
		case R.id.rtb_mine:// 个人中心
			if (!MyApplication.isLogin) {
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
				transaction.add(R.id.content, mMineFragment);
			} else {
				transaction.show(mMineFragment);
			}
			break;

		case 4:
		case R.id.rtb_cart:// 购物车
			if (!MyApplication.isLogin) {
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
			if (mCartFragment == null) {
				mCartFragment = new CartFragment();
				transaction.add(R.id.content, mCartFragment);
			} else {
				transaction.show(mCartFragment);
			}
			// The listener is set again on every cart selection, so count changes from
			// CartFragment reach onCartTabCount.
			if (mCartFragment != null) {
				mCartFragment.setOnCartTabClickListener(this);
			}

			break;

		default:
			break;
		}
		transaction.commit();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {
		getCartCount();

	}

	private void cancelHomeBtnChecked() {
		rbtn_one.setPressed(false);
		// clearCheck fires the group listener with -1, which hides all fragments.
		radioGroup.clearCheck();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Presses at t=0 and t=1500 ms: the first shows the toast and stores 0, and the second
			// has a gap of 1500 < 2000, so it goes home. A gap of exactly 2000 ms matches neither
			// branch and leaves lastBackTime unchanged.
			if (lastBackTime == -1 || (System.currentTimeMillis() - lastBackTime) > EXITTIME) {
				Toast.makeText(HomeActivity.this, R.string.exit_t, Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - lastBackTime) < EXITTIME) {

				// Sends the user to the launcher instead of finishing, so this activity stays in
				// the back stack.
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
			// The back key is consumed in every case, so the default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Maps request codes 1, 3, 5 and 7 to tab indexes 1–4; this only stores the value and does
		// not switch tabs.
		if (requestCode == 1) {
			FRAGMENT = FRAGMENT_FIRST;
		}
		if (requestCode == 3) {
			FRAGMENT = FRAGMENT_SECOND;
		}
		if (requestCode == 5) {
			FRAGMENT = FRAGMENT_THIRD;
		}
		if (requestCode == 7) {
			FRAGMENT = FRAGMENT_FOUR;
		}

	}

	private void getAppIndexData() {
		HttpPostThread hpt = new HttpPostThread(Constants.GET_APP_INDEX_DATA_URL, RequestFactory.getAppIndexData(),
				mHandler, GET_APP_INDEX_DATA_SUCESS);
		new Thread(hpt).start();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.d("chen", "onResume.......");
		// Runs after every resume, including a return from LoginActivity.
		recoverFragment();
	}

	/**
	 * For a logged-out user this forces the home button to be the checked one. Checking it through
	 * the button still notifies the RadioGroup when its state changes, so the home fragment is
	 * shown again.
	 */
	private void recoverFragment() {
		if (!MyApplication.isLogin) {
			if (FRAGMENT == -1) {
				FRAGMENT = R.id.rtb_index;
				getInstanceByIndex(FRAGMENT);
			}
			rbtn_one.setPressed(true);
			rbtn_one.setChecked(true);
			rbtn_two.setPressed(false);
			rbtn_two.setChecked(false);
			rbtn_three.setPressed(false);
			rbtn_three.setChecked(false);
			rbtn_fiver.setPressed(false);
			rbtn_fiver.setChecked(false);
		}
	}

	/**
	 * Maps index 1–4 to tab view ids; radioGroup.check fires the listener. Other values do
	 * nothing.
	 */
	public void setRbtnCheckedTrue(int i) {
		switch (i) {
		case 1:
			radioGroup.check(R.id.rtb_index);
			break;
		case 2:
			radioGroup.check(R.id.rtb_addf);
			break;
		case 3:
			radioGroup.check(R.id.rtb_mine);
			break;
		case 4:
			radioGroup.check(R.id.rtb_cart);
			break;

		default:
			break;
		}
	}



	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity;
	 * msg.obj holds the reply text as JSON.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_APP_INDEX_DATA_SUCESS:
				JSONObject indexDataObject = JSONObject.fromObject(msg.obj.toString());
				Boolean result1 = indexDataObject.getBoolean("result");
				JSONObject iBodyObject = indexDataObject.getJSONObject("body");
				// Only the "body" object is mapped to AppIndexDataBean, through fastjson rather
				// than net.sf.json.
				AppIndexDataBean indexDataBean = JSON.parseObject(iBodyObject.toString(), AppIndexDataBean.class);
				indexDataBean.getOneActivityNo();
				break;
			case Constants.NOT_LOGIN:
				MyApplication.isLogin = false;
				break;
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(HomeActivity.this, getResources().getString(R.string.time_out));
				break;
			case CART_COUNT:
				String cartTemp = msg.obj.toString();
				com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(cartTemp);
				// When the reply has no "body", the badge keeps its previous state.
				if (jsonObject.containsKey("body")) {
					com.alibaba.fastjson.JSONObject body = jsonObject.getJSONObject("body");
					mList = com.alibaba.fastjson.JSONObject.parseArray(body.getString("cartItems"), CartBean.class);
					// With 3 cart items the badge shows 3; an empty list hides it if it is
					// visible.
					if (mList.size() > 0) {
						badgeView.setBadgeCount(mList.size());
					} else {
						if (badgeView.getVisibility() == View.VISIBLE) {
							badgeView.setVisibility(View.GONE);
						}
					}
				}
				break;

			case Constants.UPDATE_VERSION_CODE:// 返回检测服务器更新版本的信息
				JSONObject upateObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isResult = upateObject.getBoolean("result");
				// When "result" is true, the "body" string is taken as the download URL and passed
				// to showDialog.
				if (isResult) {
					String updateStr = upateObject.getString("body");
					showDialog(updateStr);
				}

				break;
			}
		}
	};

	/**
	 * 更新版本
	 */
	public void update_version() {
		// The request names the installed APK, for example versionName "1.2" gives
		// "TGou_v1.2.apk". A null version becomes "TGou_vnull.apk".
		new Thread(new HttpPostThread(Constants.UPDATE_VERSION, RequestFactory.update_version("TGou_v"+getVersion()+".apk"), mHandler,
				Constants.UPDATE_VERSION_CODE)).start();
	}

	/**
	 * 获取当前apk版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returns null when the package lookup fails.
		PackageManager pm = getPackageManager();
		String versionName = null;
		try {
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			Log.d("DownloadServices", "versionName = " + pInfo.versionName);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void showDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The URL is captured through the final parameter; the cancel button only closes the
		// dialog.
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						startDownloadService(0, url);
					}

				}).start();

			}
		});
		builder.show();
	}

	/**
	 * 后台下载新版本的方法
	 * 
	 * @param notifyId
	 */
	public void startDownloadService(int notifyId, String url) {
		// DownloadServices receives the URL and notification id as the "url" and "notifyId"
		// extras.
		Intent i = new Intent(this, DownloadServices.class);
		i.putExtra("url", url);
		i.putExtra("notifyId", notifyId);
		startService(i);
	}

	/**
	 * 获取购物车数量
	 */
	public void getCartCount() {
		// Queries the cart for the member number stored in SharePreferenceUtil; the reply arrives
		// in mHandler under CART_COUNT.
		new Thread(
				new HttpPostThread(Constants.QUERY_PRO, RequestFactory.query_pro(util.getMemberNo()), mHandler, CART_COUNT))
				.start();
	}

	@Override
	public void onCartTabCount(int count) {
		// A positive count sets the badge and zero hides it; negative counts change nothing.
		if (count > 0) {
			badgeView.setBadgeCount(count);
		}
		if (count == 0) {
			badgeView.setVisibility(View.GONE);
		}

	}
}
