/*
 * Shows the user's orders in four tabs, each a fragment placed into the single container
 * fl_tab_menu. The launching intent may carry an int under "flag_frg" (5, 2, 3 or 4) that picks
 * the starting tab. initView registers a tab listener that builds a fresh fragment through
 * getInstanceByIndex on each checked change and replaces the container with it. It then checks the
 * requested button and commits a starting fragment. The id-or-code mapping is kept twice, in
 * getInstanceByIndex and in setRbtnCheckedTrue, so both switches must change together.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.fragment.AllOrderFragment;
import com.dorvalix.tgou.fragment.EvaluatedFragment;
import com.dorvalix.tgou.fragment.PayFragment;
import com.dorvalix.tgou.fragment.ReceiptFragment;

public class MyOrderActivity extends BaseActivity implements OnClickListener {
	private ImageView return_iv;
	private RadioGroup rg_home_tab_menu;
	private RadioButton rbtn_one;
	private RadioButton rbtn_two;
	private RadioButton rbtn_three;
	private RadioButton rbtn_four;
	private FragmentManager mFragmentManager;
	/**
	 * Shared by the tab listener and initView; each use begins a new transaction, adds one replace
	 * and commits it before the field is overwritten.
	 */
	private FragmentTransaction mFragmentTransaction;
	private AllOrderFragment allFragment;
	private PayFragment payFragment;
	private ReceiptFragment receiptFragment;
	private EvaluatedFragment evaluatedFragment;
	private String hideTag;
	/**
	 * -1 means no tab was requested; 2, 3, 4 and 5 select a tab as mapped in getInstanceByIndex.
	 */
	private int type =-1;
	private RelativeLayout rtl_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.all_order);

		Bundle mBundle = getIntent().getExtras();

		if (mBundle != null) {
			// A bundle without "flag_frg" gives -1 (first tab); with no extras at all, type keeps
			// its initial value -1 too.
			type = mBundle.getInt("flag_frg",-1);
		}
		initView();
	}

	protected void initView() {
		Log.d("chenyuhui", "initView............");

		rtl_back=(RelativeLayout)findViewById(R.id.back);
		rtl_back.setOnClickListener(this);
		rg_home_tab_menu = (RadioGroup) findViewById(R.id.rg_tab_menu);

		mFragmentManager = this.getFragmentManager();
		
        Log.d("chenyuhui", "type = "+type);

		/**
		 * 注册切换Fragment事件处理器
		 */
		rg_home_tab_menu
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						Log.d("chenyuhui",
								"initData..........MyOrderActivity.."
										+ checkedId);
						// A fresh transaction is begun for every change because a committed
						// FragmentTransaction cannot be committed again.
						mFragmentTransaction = mFragmentManager
								.beginTransaction();
						// A new fragment instance is made on every switch, so a tab does not keep
						// its fragment between visits.
						Fragment fragment = getInstanceByIndex(checkedId);

						mFragmentTransaction.replace(R.id.fl_tab_menu, fragment);

						mFragmentTransaction.commit();
					}
				});
		
		// Runs after the listener is registered, so for codes 2 to 5 the check fires the listener
		// if the button was not already checked, committing one replace. The transaction below
		// then replaces the container again. For -1 nothing is checked here.
		setRbtnCheckedTrue(type);
		/**
		 * 打开应用时默认为第一个标签
		 */
		mFragmentTransaction = mFragmentManager.beginTransaction();
		// Built in every case but used only when type is -1.
		Fragment fragment = getInstanceByIndex(R.id.rbtn_one);
		
		// Example: type 3 replaces the container with a ReceiptFragment, type -1 with an
		// AllOrderFragment.
		if(type != -1){
			mFragmentTransaction.replace(R.id.fl_tab_menu, getInstanceByIndex(type));
		}else{
			mFragmentTransaction.replace(R.id.fl_tab_menu, fragment);
		}
		
		mFragmentTransaction.commit();
	}

	/**
	 * Accepts either a radio-button id or a numeric tab code: rbtn_one or 5 gives
	 * AllOrderFragment, rbtn_two or 2 PayFragment, rbtn_three or 3 ReceiptFragment, rbtn_four or 4
	 * EvaluatedFragment. Any other value returns null.
	 */
	public Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;

		
		switch (index) {
		case R.id.rbtn_one:
		case 5:
			fragment = new AllOrderFragment();
			break;
		case R.id.rbtn_two:
		case 2:
			fragment = new PayFragment();
			break;
		case R.id.rbtn_three:
		case 3:
			fragment = new ReceiptFragment();
			break;

		case R.id.rbtn_four:
		case 4:
			fragment = new EvaluatedFragment();
			break;
		default:
			break;
		}

		return fragment;
	}

	/**
	 * radiobutton默认选中
	 */
	public void setRbtnCheckedTrue(int mID) {

		// Uses the same id-or-code mapping as getInstanceByIndex; an unknown value, including -1,
		// leaves the group's selection unchanged.
		switch (mID) {
		case R.id.rbtn_one:
		case 5:

			Log.d("chenyuhui", "setRbtnCheckedTrue...rbtn_one" + R.id.rbtn_one);
			rg_home_tab_menu.check(R.id.rbtn_one);

			break;

		case R.id.rbtn_two:
		case 2:
			Log.d("chenyuhui", "setRbtnCheckedTrue...rbtn_two" + R.id.rbtn_two);
			rg_home_tab_menu.check(R.id.rbtn_two);

			break;

		case R.id.rbtn_three:
		case 3:

			Log.d("chenyuhui", "setRbtnCheckedTrue...rbtn_three"
					+ R.id.rbtn_three);
			rg_home_tab_menu.check(R.id.rbtn_three);

			break;

		case R.id.rbtn_four:
		case 4:

			Log.d("chenyuhui",
					"setRbtnCheckedTrue...rbtn_four" + R.id.rbtn_four);
			rg_home_tab_menu.check(R.id.rbtn_four);

			break;
		default:
			break;
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back area is registered with this listener, so no other id reaches this switch.
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

}
