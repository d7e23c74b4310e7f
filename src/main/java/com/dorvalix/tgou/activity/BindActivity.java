/*
 * Shows one bind request message and lets the member accept or refuse it. The request's name, date
 * and id come from a Bundle extra named mBundle. Either button sets status and posts it, with the
 * member number and the id, on a background thread. Any REQUEST_OK reply ends the screen with
 * RESULT_OK.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

public class BindActivity extends BaseActivity implements View.OnClickListener {

	private TextView date_tv, name_tv, bindtv_tv;
	private Button btn_erquest, refuse;
	private String name, date, id;
	private RelativeLayout return_iv;
	private ImageView bind_me, mImage;
	private SharePreferenceUtil mUtil;
	/**
	 * Set by the click handler just before BindMesg reads it: 1 for btn_erquest, 2 for refuse.
	 */
	private int status;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout_bind);
		mUtil = new SharePreferenceUtil(this);
		// The launching intent must carry this Bundle, or the getString calls below fail. The id
		// read here is sent back in BindMesg.
		Bundle mBundle = getIntent().getBundleExtra("mBundle");
		name = mBundle.getString("name");
		date = mBundle.getString("date");
		id = mBundle.getString("id");
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home);
		date_tv = (TextView) findViewById(R.id.date);
		name_tv = (TextView) findViewById(R.id.mine_request);
		btn_erquest = (Button) findViewById(R.id.btn_erquest);
		refuse = (Button) findViewById(R.id.refuse);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("消息详情");
		btn_erquest.setOnClickListener(this);
		refuse.setOnClickListener(this);
		mImage.setOnClickListener(this);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		date_tv.setText(date);
		name_tv.setText(getResources().getString(R.string.request_bind, name));
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Backing out returns result code 6, which is distinct from the RESULT_OK sent after a
			// handled reply.
			setResult(6);
			finish();
			break;
		case R.id.home:
			startActivity(new Intent(BindActivity.this, HomeActivity.class));
			finish();
			break;
		case R.id.btn_erquest:
			status = 1;
			BindMesg();
			break;
		case R.id.refuse:
			status = 2;
			BindMesg();
			break;
		}
	}

	public void BindMesg() {
		new Thread(new HttpPostThread(Constants.BINDMSG_HANDLER,
				RequestFactory.handlerMsg(mUtil.getMemberNo(), id, status, ""),
				mHandler)).start();

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the message code is checked and the reply body is not read. Any REQUEST_OK
			// reply therefore counts as handled and finishes the screen with RESULT_OK and an
			// intent naming HomeActivity.
			case Constants.REQUEST_OK:
				MyApplication.showToast(BindActivity.this,
						getResources().getString(R.string.msg_handled));
				Intent mIntent = new Intent(BindActivity.this,HomeActivity.class);
				BindActivity.this.setResult(Activity.RESULT_OK,mIntent);
				BindActivity.this.finish();
				break;
			}
		}
	};
}
