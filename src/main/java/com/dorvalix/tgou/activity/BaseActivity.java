/*
 * Splits activity setup into two hooks that run from onStart, after the subclass has set its
 * layout in onCreate: initData runs once per instance and initCompant runs on every start, both
 * before the platform's onStart.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity {

	/**
	 * Set on the first onStart and never cleared, so coming back to the screen does not run
	 * initData again and overwrite views the user has already filled.
	 */
	private boolean inited;

	@Override
	protected void onStart() {
		// 子类在onCreate中设置布局之后才初始化；initData只运行一次(返回时不覆盖已输入的内容)，initCompant每次都刷新
		if (!inited) {
			inited = true;
			initData();
		}
		initCompant();
		super.onStart();
	}

	protected abstract void initData();

	protected abstract void initCompant();
}
