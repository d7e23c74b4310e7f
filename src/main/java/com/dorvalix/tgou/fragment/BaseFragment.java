/*
 * Base fragment that logs each lifecycle step, keeps the host activity in a public field, and runs
 * the subclass's setup each time the fragment starts. A subclass supplies initData and
 * initCompant, which onStart calls in that order before super.onStart, so both run again on every
 * return to the foreground, not once. A cart-count listener can be stored here for subclasses to
 * call. Two helpers start another activity, with or without extras, and can then finish a given
 * activity.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {

	private final static String TAG = "BaseFragment";

	public Activity context;
	public onCartTabClickListener mClickListener;
	// fragment管理类
	protected FragmentManager mFragmentManager = null;
	// fragment事物管理类
	protected FragmentTransaction mFragmentTransaction = null;

	public void setOnCartTabClickListener(onCartTabClickListener listener) {
		this.mClickListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onCreate...");
		// Keeps the first activity seen; a later attach to another activity does not replace it.
		if (context == null) {
			context = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView...");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "onActivityCreated...");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		// Runs on every start, including returns from another screen, so subclass setup here
		// repeats each time.
		initData();
		initCompant();
		Log.i(TAG, "onStart...");

		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume...");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause...");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop...");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView...");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy...");
		super.onDestroy();
	}
	
	//点击事件接口回调
	public interface onCartTabClickListener {
		/**
		 * Receives the number of cart lines left; CartFragment calls it after a confirmed delete.
		 */
		public void onCartTabCount(int count);
	}
	
	// 初始化其它数据
	protected abstract void initData();

	// 初始化其它组件
	protected abstract void initCompant();

	public void setIntentTo(Context context, Class<?> toActivity, boolean finish,
			Activity mActivity) {
		// Started from the given context rather than with startActivityForResult, so no result
		// returns to this fragment; finish closes mActivity, which need not be the same object as
		// context.
		Intent intent = new Intent(context, toActivity);
		context.startActivity(intent);
		if (finish) {
			mActivity.finish();
		}
	}

	public void setIntentTo(Context context, Class<?> toActivity, boolean finish,
			Activity mActivity, Bundle bundle) {
		Intent intent = new Intent(context, toActivity);
		// Same as the overload above, but the bundle's entries travel as intent extras.
		intent.putExtras(bundle);
		context.startActivity(intent);
		if (finish) {
			mActivity.finish();
		}
	}
}
