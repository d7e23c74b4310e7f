/*
 * Offers a choice between the PhoneBackActivity and EmailBackActivity screens, plus a back button.
 * Each choice starts its screen on top while this one stays open underneath, so returning from it
 * lands here again. The back button simply finishes this screen.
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

public class ChoiceActivity extends Activity implements View.OnClickListener {

	private RelativeLayout return_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_email);
		Button btn_phone = (Button) findViewById(R.id.by_phone);
		Button btn_email = (Button) findViewById(R.id.by_email);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		btn_email.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the three views are routed by id; any other id is ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.by_phone:
			startActivity(new Intent(ChoiceActivity.this,
					PhoneBackActivity.class));
			break;
		case R.id.by_email:
			startActivity(new Intent(ChoiceActivity.this,
					EmailBackActivity.class));
			break;
		default:
			break;
		}
	}
}
