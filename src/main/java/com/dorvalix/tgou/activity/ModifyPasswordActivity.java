/*
 * Changes the logged-in member's password. initData binds the views; the new-password and confirm
 * fields reuse the username and pwd ids. initCompant creates the preference util that supplies
 * memberNo. Pressing reset runs Comparison and then posts memberNo, the old password and the
 * confirmed password on an HttpPostThread. mHandler then either opens LoginActivity and finishes,
 * or toasts the server's message.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

/***
 * 修改密码的activity
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {
	/** 标题 **/
	private TextView mTitletxt;
	/** 返回 **/
	private RelativeLayout return_iv;
	/** 确认按钮 **/
	private Button btn_next;
	/** 个人偏好设置工具类 **/
	private SharePreferenceUtil mUtil = null;
	/** 初始密码 **/
	private EditText oldPwd;
	/** 新密码 **/
	private EditText newPwd;
	/** 确认密码 **/
	private EditText confirmPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_agin);
	}

	@Override
	protected void initData() {
		mTitletxt = (TextView) findViewById(R.id.tile_bar);
		oldPwd = (EditText) findViewById(R.id.old_password);
		newPwd = (EditText) findViewById(R.id.username);
		confirmPwd = (EditText) findViewById(R.id.pwd);
		btn_next = (Button) findViewById(R.id.reset);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(mListener);
		btn_next.setOnClickListener(mListener);
		oldPwd.setVisibility(View.VISIBLE);
		mTitletxt.setText(R.string.modify_password);
	}

	@Override
	protected void initCompant() {
		mUtil = new SharePreferenceUtil(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only REQUEST_OK is handled. A timeout or any other message code gives the user no
			// feedback.
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject mObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isTure = mObject.getBoolean("result");
				if (isTure) {
					startActivity(new Intent(ModifyPasswordActivity.this,
							LoginActivity.class));
					finish();
				} else {
					// On failure the server's explanation is read from body.mesg.
					MyApplication.showToast(ModifyPasswordActivity.this,
							mObject.getJSONObject("body").getString("mesg"));
				}
				break;
			}
		}
	};
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.reset:
				if (Comparison()) {
					// confirmPwd is sent as the new password. Comparison has already made it equal
					// to newPwd.
					new Thread(new HttpPostThread(Constants.MODIFY_CODE_AGIN,
							RequestFactory.return_pwd(mUtil.getMemberNo(),
									oldPwd.getText().toString(), confirmPwd.getText()
											.toString()), mHandler)).start();
					Log.d("devlog", "id = " + mUtil.getMemberNo());
				}
				break;

			default:
				break;
			}
		}
	};

	/***
	 * 比较是否符合规范
	 * 
	 * @return
	 */
	private boolean Comparison() {
		// Rules are checked in order and stop at the first failure. For example, new "abc" with
		// confirm "abd" passes the three empty checks and shows not_the_same.
		boolean valid = false;
		if ((oldPwd.getText().toString().equals(""))
				|| (oldPwd.getText().toString() == null)) {
			MyApplication.showToast(this,
					getResources().getString(R.string.input_old_men));

		} else if ((newPwd.getText().toString().equals(""))
				|| (newPwd.getText().toString() == null)) {
			MyApplication.showToast(this,
					getResources().getString(R.string.new_pwd));

		} else if ((confirmPwd.getText().toString().equals(""))
				|| (confirmPwd.getText().toString() == null)) {
			MyApplication.showToast(this,
					getResources().getString(R.string.comfim_pwd));

		} else if (!(newPwd.getText().toString().equals(confirmPwd.getText()
				.toString()))) {
			MyApplication.showToast(this,
					getResources().getString(R.string.not_the_same));

		} else {
			valid = true;
		}

		return valid;
	}
}
