/*
 * Login screen that checks that a username and password were typed, shows a loading dialog and
 * posts the credentials on a background HttpPostThread. The thread reports back through mHandler
 * with REQUEST_OK or REQUEST_OUT_TIME. On success the handler sets MyApplication.isLogin, stores
 * the typed credentials in AutoSharePreferenceUtil and copies the profile from the response body
 * into SharePreferenceUtil through saveUser. It then either opens HomeActivity or finishes,
 * depending on the isStartActivity extra read in onCreate.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.YWLoadingDialog;

import net.sf.json.JSONObject;

/****
 * 登录页面
 * 
 **/
public class LoginActivity extends Activity implements View.OnClickListener {
	/** 返回 **/
	private ImageView back;
	/** 注册 **/
	private TextView btn_register;
	/** 修改密码 **/
	private TextView btn_password;
	/** 用戶名 **/
	private EditText mUserName;
	/** 密碼 **/
	private EditText mPwd;
	/** 加载 **/
	private YWLoadingDialog dialog;
	/**
	 * Runs on the main thread. dialog is never null here, because onClick creates and shows it
	 * before starting the request thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Constants.REQUEST_OUT_TIME:
				dialog.dismiss();
				MyApplication.showToast(LoginActivity.this, getResources()
						.getString(R.string.time_out));
				break;

			case Constants.REQUEST_OK:
				// msg.obj holds the raw response text. "body" is read before "result" is tested,
				// so it is fetched for failed logins too.
				JSONObject jsonObject = JSONObject.fromObject(msg.obj
						.toString());
				Log.d("AA", "jsonObject = " + jsonObject);
				Boolean isSuccess = jsonObject.getBoolean("result");
				JSONObject mJsonObject = jsonObject.getJSONObject("body");
				SharePreferenceUtil mUtil = new SharePreferenceUtil(
						LoginActivity.this);
				if (isSuccess) {
					MyApplication.isLogin = true;
					AutoSharePreferenceUtil util = new AutoSharePreferenceUtil(
							LoginActivity.this);
					util.setUserName(mUserName.getText().toString());
					util.setPassWord(mPwd.getText().toString());
					util.setLogin(true);
					saveUser(mUtil, mJsonObject);
					// When true, HomeActivity is started but this activity is not finished, so it
					// stays on the back stack.
					if (isStartActivity) {
						startActivity(new Intent(LoginActivity.this,
								HomeActivity.class));
					} else {
						LoginActivity.this.finish();
					}
				} else {
					MyApplication.showToast(LoginActivity.this, getResources()
							.getString(R.string.error));
				}
				// Dismissed on both the success and the failure branch. The timeout case dismisses
				// it separately.
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Filled from the launching intent in onCreate. The default false means a successful login
	 * just finishes and returns to the caller.
	 */
	private boolean isStartActivity = false;

	/** 保存登录返回的用户信息(自动登录也用) **/
	static void saveUser(SharePreferenceUtil mUtil, JSONObject mJsonObject) {
		mUtil.setMemberNo(mJsonObject.getString("memberNo"));
		mUtil.setRealName(mJsonObject.getString("realName"));
		mUtil.setLoginName(mJsonObject.getString("loginName"));
		mUtil.setMobile(mJsonObject.getString("mobile"));
		mUtil.setMemberType(mJsonObject.getString("memberType"));
		mUtil.setSex(mJsonObject.getInt("sex"));
		mUtil.setLockStatus(mJsonObject.getString("lockStatus"));
		mUtil.setNickname(mJsonObject.getString("nickName"));
		if (mJsonObject.containsKey("email")) {
			mUtil.setEmail(mJsonObject.getString("email"));
		}
		if (mJsonObject.containsKey("logo")) {
			mUtil.setLogo(mJsonObject.getString("logo"));
		}
		if (mJsonObject.containsKey("qrCode")) {
			mUtil.setQrCode(mJsonObject.getString("qrCode"));
		}
		if (mJsonObject.containsKey("integral")) {
			mUtil.setIntegral(mJsonObject.getInt("integral"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		init();

		// 登录成功后是否跳转到首页
		isStartActivity = getIntent().getBooleanExtra(
				"isStartActivity", false);
	}

	private void init() {
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (TextView) findViewById(R.id.register);
		btn_password = (TextView) findViewById(R.id.get_password);
		back = (ImageView) findViewById(R.id.back);
		mUserName = (EditText) findViewById(R.id.username);
		mPwd = (EditText) findViewById(R.id.pwd);

		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_password.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;

		case R.id.btn_login:
			// No dialog or request unless both fields are non-empty.
			if(Comparison()){
				dialog = new YWLoadingDialog(this,
						"正在登录");
				dialog.show();
				// The network call runs off the main thread, and its outcome comes back as a
				// Message to mHandler.
				new Thread(new HttpPostThread(Constants.LOGIN_URL, RequestFactory
						.Login(mUserName.getText().toString(), mPwd.getText()
								.toString()), mHandler)).start();
			}
			break;

		case R.id.register:
			startActivity(new Intent(this, PhoneRegisteActivity.class));
			break;

		case R.id.get_password:
			startActivity(new Intent(this, PhoneBackActivity.class));
			break;

		default:
			break;
		}
	}
	/**
	 * it's used for checking that the username and password are filled in
	 * @return
	 */
	public boolean Comparison(){
		boolean valid = false;
		// Checks the username first. Only the first empty field gets a toast: with both fields
		// empty, only the inputname message is shown.
		if (mUserName.getText().toString().equals("") || mUserName.getText().toString() == null) {
			MyApplication.showToast(this,
					getResources().getString(R.string.inputname));
		}else if (mPwd.getText().toString().equals("") || mPwd.getText().toString() == null) {
			MyApplication.showToast(this,
					getResources().getString(R.string.new_pwd));
		}else {
			valid = true;
		}
		return valid;
	}
}
