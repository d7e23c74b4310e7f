/*
 * Lets a user set a new password for the phone number passed in by the starting Intent. Clicking
 * reset runs Comparison, and only when both entries are non-empty and equal is a background
 * HttpPostThread started against MODIFY_CODE with mHandler. On a successful reply the saved login
 * is wiped and the user is sent to LoginActivity.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.LogUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

public class ResetActivity extends BaseActivity implements View.OnClickListener {
	private EditText new_pwd, confirm_pwd;
	private Button btn_reset;
	private RelativeLayout return_iv;
	private String phonenumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_agin);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// The starting Intent must carry a Bundle under the key bundle, with the phone number
		// stored under phone.
		phonenumber = bundle.getString("phone");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.reset:
			if (Comparison()) {
				// Only confirm_pwd is sent, since Comparison has just shown that it equals
				// new_pwd.
				new Thread(new HttpPostThread(Constants.MODIFY_CODE, RequestFactory.retrieve(phonenumber, confirm_pwd.getText().toString()),mHandler)).start();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initData() {
		btn_reset = (Button) findViewById(R.id.reset);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		// The new password is read from the view with id username and the confirmation from the
		// view with id pwd.
		new_pwd = (EditText) findViewById(R.id.username);
		confirm_pwd = (EditText) findViewById(R.id.pwd);

		return_iv.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
	}
	
	/**
	 * 校验两次输入的密码是否非空且一致
	 */
	public boolean Comparison() {
		// The checks run in order and stop at the first failure, each showing its own toast; for
		// example, abc and abd pass both empty checks and then fail the match with not_the_same.
		boolean isComparison = false;
		if (new_pwd.getText().toString().equals("")
				|| new_pwd.getText().toString() == null) {
			MyApplication.showToast(ResetActivity.this, getResources().getString(R.string.new_pwd));
			return isComparison;
		} else if (confirm_pwd.getText().toString().equals("")
				|| confirm_pwd.getText().toString() == null) {
			MyApplication.showToast(ResetActivity.this, getResources().getString(R.string.comfim_pwd));
			return isComparison;
		} else if (!new_pwd.getText().toString()
				.equals(confirm_pwd.getText().toString())) {
			MyApplication.showToast(ResetActivity.this, getResources().getString(R.string.not_the_same));
			return isComparison;
		} else {
			isComparison = true;
		}

		return isComparison;
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			Intent mIntent;
			switch (msg.what) {
				case Constants.REQUEST_OK:
					// The reply is read with net.sf.json here; a false result leaves the screen
					// unchanged and shows no toast.
					jsonObject = JSONObject.fromObject(msg.obj.toString());
					LogUtils.d(jsonObject.toString()+"..."); // 返回的json
					if(jsonObject.getBoolean("result")){
						// The stored user name and password are blanked and the login flag is set
						// to false.
						AutoSharePreferenceUtil mAutoSharePreferenceUtil = new AutoSharePreferenceUtil(ResetActivity.this);
						mAutoSharePreferenceUtil.setUserName("");
						mAutoSharePreferenceUtil.setPassWord("");
						mAutoSharePreferenceUtil.setLogin(false);
						
						MyApplication.showToast(ResetActivity.this,getResources().getString(R.string.password_success));
						
						mIntent = new Intent(ResetActivity.this, LoginActivity.class);
						// CLEAR_TOP removes any activities above an existing LoginActivity in the
						// task; isStartActivity is passed as true, and finish then closes this
						// screen as well.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						mIntent.putExtra("isStartActivity", true);
						startActivity(mIntent);
						finish();
					}
					break;
			}
		}
	};

	@Override
	protected void initCompant() {
		
	}
}
