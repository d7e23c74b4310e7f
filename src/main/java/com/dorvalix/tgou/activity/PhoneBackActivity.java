/*
 * Runs phone-based account recovery. The user enters a phone number and requests a verification
 * code, which also starts a countdown on the send button. The user then submits the code for
 * checking. Both requests reply to one handler, which shows the server's "mesg". If the message
 * equals R.string.checksuccess, the handler opens ResetActivity with the phone number.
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
import android.widget.Toast;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.CountDownHelper;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

/**
 * 手机找回
 */
public class PhoneBackActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_phoneback_msg ,btn_phoneback_next;
	private EditText mText, mCode;

	private RelativeLayout return_iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_password);

	}

	/**
	 * 使用手机找回，获取验证码
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 手机获取验证码
		case R.id.phoneback_msg:
		case R.id.getMsg:
			// An empty phone field stops the request and shows the R.string.myphone prompt
			// instead.
			if (mText.getText().toString().equals("")
					|| mText.getText().toString() == null) {
				MyApplication.showToast(PhoneBackActivity.this, getResources().getString(R.string.myphone));
				return;
			}
			//手机找回，向服务器请求发送验证码
			new Thread(new HttpPostThread(Constants.PHONECODE__URL,
					RequestFactory.getPhoneCode(mText.getText().toString()),
					mHandler)).start();
			//发送验证码一分钟的计时器
			CountDownHelper helper = new CountDownHelper(
					PhoneBackActivity.this, btn_phoneback_msg, "发送验证码", 60, 1);
			helper.start();
			break;

		// 验证，下一步跳转，并传值
		case R.id.phoneback_next:
			if (mCode.getText().toString().equals("")
					|| mCode.getText().toString() == null) {
				MyApplication.showToast(PhoneBackActivity.this, getResources().getString(R.string.code));
				return;
			}
			
			// Sends the phone field's current text together with the code. If the number was
			// edited after the code was sent, the new number is what gets checked.
			new Thread(new HttpPostThread(Constants.CHECKCODE_URL,
					RequestFactory.checkCode(mText.getText().toString(), mCode
							.getText().toString()), mHandler)).start();
			break;
		}

	}

	@Override
	protected void initData() {
		btn_phoneback_msg = (Button) findViewById(R.id.phoneback_msg);
		btn_phoneback_next = (Button) findViewById(R.id.phoneback_next);
		mText = (EditText) findViewById(R.id.username);
		mCode = (EditText) findViewById(R.id.code);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		btn_phoneback_msg.setOnClickListener(this);
		btn_phoneback_next.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {

	}

	// 处理从服务器获得的(1002)信息从而进行进一步的操作（判断是否发送验证码成功、验证是否通过）
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj
						.toString());
				JSONObject body = mJsonObject.getJSONObject("body");
				String mesg = body.getString("mesg");
				Toast.makeText(PhoneBackActivity.this,
						mesg, Toast.LENGTH_LONG)
						.show();
				if (mesg.equals(getResources().getString(R.string.checksuccess))) {
					Intent mIntent = new Intent(PhoneBackActivity.this,
							ResetActivity.class);
					Bundle mBundle = new Bundle();
					// The phone number is read from the field when the reply arrives, not when the
					// request was made.
					mBundle.putString("phone", mText.getText().toString());
					mIntent.putExtra("bundle", mBundle);
					startActivity(mIntent);
				}
				break;
			}
		}
	};
}
