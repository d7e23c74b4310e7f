/*
 * Shows the registere_fail layout with three clickable views handled by one onClick: back closes
 * the screen, the login_tgou label opens LoginActivity and the login_other button opens
 * PhoneRegisteActivity.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;

public class OtherActivity extends Activity implements View.OnClickListener {
	private RelativeLayout return_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 // requestWindowFeature has to run before setContentView, since Android rejects window
		 // features once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		 setContentView(R.layout.registere_fail);
		init();
	}

	/**
	 * 初始化页面
	 */
	private void init() {
		Button btn_login_other = (Button) findViewById(R.id.login_other);
		TextView btn_login_tgou = (TextView) findViewById(R.id.login_tgou);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		// 注册点击事件
		btn_login_other.setOnClickListener(this);
		btn_login_tgou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither started screen finishes this one, so returning from it lands back here.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_tgou: // tgou用户
			startActivity(new Intent(OtherActivity.this, LoginActivity.class));
			break;
		case R.id.login_other: // 手机电话号码
			startActivity(new Intent(OtherActivity.this, PhoneRegisteActivity.class));
			break;

		}

	}

}
