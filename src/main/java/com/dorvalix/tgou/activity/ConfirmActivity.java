/*
 * Screen that shows the send-to-email layout, where the back view closes it and the send button
 * opens ResetActivity. The onClick switch also sends the home id to ResetActivity, but init
 * registers this activity as a click listener only on the back and send views.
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
 * 找回密码界面
 */
public class ConfirmActivity extends Activity implements View.OnClickListener {

	private RelativeLayout return_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE) ;
		setContentView(R.layout.activity_send_to_email);
		
		init();
	}

	private void init() {
		Button send_email = (Button) findViewById(R.id.send_email);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		
		return_iv.setOnClickListener(this);
		send_email.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_email:
			startActivity(new Intent(ConfirmActivity.this,
					ResetActivity.class));
			break;
		case R.id.home:
			startActivity(new Intent(ConfirmActivity.this,
					ResetActivity.class));
			break;
		default:
			break;
		}

	}
}
