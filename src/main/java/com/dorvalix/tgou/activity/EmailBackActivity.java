/*
 * Email verification code screen: back closes it, and the input button opens ConfirmActivity
 * without finishing, so this screen stays on the back stack.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

/**
 * 邮箱验证码界面
 */
public class EmailBackActivity extends Activity implements View.OnClickListener{
	private RelativeLayout return_iv ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		setContentView(R.layout.activity_email);
		
		Button input_btn = (Button) findViewById(R.id.input_btn);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		input_btn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish() ;
			break;
		case R.id.input_btn:
			startActivity(new Intent(EmailBackActivity.this,ConfirmActivity.class));
			break;
		}

	}
}
