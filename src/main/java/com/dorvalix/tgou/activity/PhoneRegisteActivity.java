/*
 * Registers an account by phone number: the user requests a verification code, then submits the
 * phone, the code and a password typed twice. onClick dispatches the three buttons, and both
 * server requests run on new threads through HttpPostThread, which reports back to mHandler on the
 * main thread. Registration is sent only after Comparison, which refreshes the text snapshots and
 * validates them. mHandler matches the server's body.mesg against two string resources to decide
 * whether to close the screen.
 */
package com.dorvalix.tgou.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.CountDownHelper;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.LogUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

/**
 * 手机号码注册
 */
public class PhoneRegisteActivity extends BaseActivity implements OnClickListener {

	private Button btn_phone_register, getMsg;
	private RelativeLayout return_iv = null;
	private EditText phonenumber = null, confim_pwd = null, password = null, code = null;
	/**
	 * Snapshots of the inputs, filled by getText; the registration request reads these rather than
	 * the EditTexts, so they are current only right after Comparison.
	 */
	private String phone_txt = null, code_txt = null, new_pwd_txt = null, confim_pwd_txt = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registere);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getMsg:
			LogUtils.d("getMsg..................");
			if (phonenumber.getText().toString().equals("") || phonenumber.getText().toString() == null) {
				MyApplication.showToast(this, getResources().getString(R.string.myphone));
			} else {
				new Thread(new HttpPostThread(Constants.PHONECODE__URL, RequestFactory.getPhoneCode(phonenumber
						.getText().toString()), mHandler)).start();
				// A new CountDownHelper is started on the send-code button with 60 and 1 on every
				// accepted click, whatever the request's outcome.
				CountDownHelper helper = new CountDownHelper(this, getMsg, "发送验证码", 60, 1);
				helper.start();
			}
			break;
		case R.id.phone_register:
			// Comparison both refreshes and validates the snapshot fields, so it must run before
			// they are read in the request below.
			if (Comparison()) {
				new Thread(new HttpPostThread(Constants.REGISTER_URL, RequestFactory.register(phone_txt, code_txt,
						confim_pwd_txt), mHandler)).start();
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(PhoneRegisteActivity.this, getResources().getString(R.string.time_out));
				break;
			case Constants.REQUEST_OK:
				// Replies to both the code request and the registration arrive here; a mesg
				// matching neither the regiest nor the haved text gives no feedback.
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj.toString());
				JSONObject mObject = mJsonObject.getJSONObject("body");
				String mesg = mObject.getString("mesg");
				if (mesg.equals(getResources().getString(R.string.regiest)))
				{
					MyApplication.showToast(PhoneRegisteActivity.this, getResources().getString(R.string.regiest));
					finish();
				}
				else if(mesg.equals(getResources().getString(R.string.haved)))
					MyApplication.showToast(PhoneRegisteActivity.this, getResources().getString(R.string.haved));
				break;
			}
		}
	};

	@Override
	protected void initData() {
		btn_phone_register = (Button) findViewById(R.id.phone_register);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		getMsg = (Button) findViewById(R.id.getMsg);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		password = (EditText) findViewById(R.id.password);
		confim_pwd = (EditText) findViewById(R.id.confim_pwd);
		code = (EditText) findViewById(R.id.code);
		getMsg.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		btn_phone_register.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {
		
	}
	
	/**
	 * Checks run in a fixed order, and only the first failure is toasted; true only when all pass.
	 * Example: "abcdef" then "abcdeg" fails the match check before length is checked, and "abcde"
	 * typed twice fails the 6-to-24 length rule.
	 */
	private boolean Comparison() {
		getText();
		boolean flag = false;
		if (phone_txt.equals("") || phone_txt == null) {
			MyApplication.showToast(this, getResources().getString(R.string.myphone));
		} else if (code_txt.equals("") || code_txt == null) {
			MyApplication.showToast(this, getResources().getString(R.string.code));
		} else if (new_pwd_txt.equals("") || new_pwd_txt == null) {
			MyApplication.showToast(this, getResources().getString(R.string.new_pwd));
		} else if (confim_pwd_txt.equals("") || confim_pwd_txt == null) {
			MyApplication.showToast(this, getResources().getString(R.string.comfim_pwd));
		} else if (!new_pwd_txt.equals(confim_pwd_txt)) {
			MyApplication.showToast(this, getResources().getString(R.string.not_the_same));
		} else if (new_pwd_txt.length() < 6 || new_pwd_txt.length() > 24) {
			MyApplication.showToast(this, getResources().getString(R.string.please_input_password_length));
		} else
			flag = true;
		return flag;
	}

	public void getText() {
		phone_txt = phonenumber.getText().toString();
		code_txt = code.getText().toString();
		new_pwd_txt = password.getText().toString();
		confim_pwd_txt = confim_pwd.getText().toString();
	}
}
