/*
 * Lets a member send a friend request by typing the target id and a remark. comparison() checks
 * that both fields are filled, then sendBindRequest posts them, with the stored member number, on
 * a background thread. The reply reaches mHandler on the UI thread, which closes the screen on
 * success or shows the server's message on failure.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
	private EditText username, remark;
	private Button send;
	private RelativeLayout return_iv;
	private ImageView bind_me;
	private TextView bindtv_tv;
	private ImageView mImage;

	/**
	 * Created in initCompant; sendBindRequest relies on it having been created, since it reads the
	 * member number from it.
	 */
	private SharePreferenceUtil mPreferenceUtil;// 会员信息配置文件
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_myfriend);

	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home);
		send = (Button) findViewById(R.id.send);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		mImage.setOnClickListener(this);
		bind_me.setOnClickListener(this);
		// The bind shortcut and the home icon are hidden on this screen, though their clicks stay
		// wired into onClick.
		bind_me.setVisibility(View.GONE);
		mImage.setVisibility(View.GONE);
		bindtv_tv.setText("添加好友");
		return_iv = (RelativeLayout) findViewById(R.id.back);
		username = (EditText) findViewById(R.id.username);
		remark = (EditText) findViewById(R.id.remark);
		return_iv.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {
		mPreferenceUtil = new SharePreferenceUtil(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			if (comparison()) {
				sendBindRequest();
			}
			break;
		case R.id.home:
			startActivity(new Intent(AddFriendActivity.this, HomeActivity.class));
			break;
		}
	}

	/**
	 * Returns true only when both fields have text. Remark is checked first, so with both fields
	 * empty only the remark prompt is shown.
	 */
	public boolean comparison() {
		boolean flag = false;
		if (remark.getText().toString().equals("")
				|| remark.getText().toString() == null) {
			MyApplication.showToast(this,
					getResources().getString(R.string.please_input_remark));
		} else if (username.getText().toString().equals("")
				|| username.getText().toString() == null) {
			MyApplication.showToast(this,
					getResources().getString(R.string.please_input_id));
		} else {
			flag = true;
		}
		return flag;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject jsonObj = JSON.parseObject(msg.obj.toString());
				// The reply must carry a boolean result; when it is false, the error text is read
				// from body.mesg.
				if (jsonObj.getBoolean("result")) {
					MyApplication.showToast(AddFriendActivity.this, "发送成功");
					AddFriendActivity.this.finish();
				} else {
					JSONObject body = jsonObj.getJSONObject("body");
					MyApplication.showToast(AddFriendActivity.this,
							body.getString("mesg"));
				}
				break;
			}
		}
	};

	/**
	 * The field texts are read on the UI thread at click time, before the new thread starts the
	 * post.
	 */
	public void sendBindRequest() {
		new Thread(new HttpPostThread(Constants.ADDBIND_REQUEST_URL,
				RequestFactory.addMyFriend(mPreferenceUtil.getMemberNo(),
						username.getText().toString(), remark.getText()
								.toString()), mHandler)).start();
	}

}
