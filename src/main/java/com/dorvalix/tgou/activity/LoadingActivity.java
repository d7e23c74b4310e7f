/*
 * Splash screen. If AutoSharePreferenceUtil says a login is stored, it posts those credentials and
 * waits for the reply before moving on; otherwise it goes straight to HomeActivity. Either way the
 * screen finishes itself, so the back button does not return to it.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

/****
 * 启动页: 有保存的账号就自动登录, 然后进入首页
 **/
public class LoadingActivity extends Activity {
	/**
	 * Every outcome, whether success, a rejected login, a timeout or 401, ends in toHome. A failed
	 * auto-login only leaves isLogin false, so startup never gets stuck here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.REQUEST_OK) {
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				if (jsonObject.getBoolean("result")) {
					// The user is saved through LoginActivity.saveUser, so an auto-login stores
					// the same fields as a manual one.
					LoginActivity.saveUser(new SharePreferenceUtil(LoadingActivity.this), jsonObject.getJSONObject("body"));
					MyApplication.isLogin = true;
				}
			}
			toHome();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		AutoSharePreferenceUtil util = new AutoSharePreferenceUtil(this);
		if (util.getLogin()) {
			// 自动登录
			new Thread(new HttpPostThread(Constants.LOGIN_URL, RequestFactory
					.Login(util.getUserName(), util.getPassWord()), mHandler)).start();
		} else {
			toHome();
		}
	}

	/**
	 * finish() drops the splash from the back stack.
	 */
	private void toHome() {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
