/*
 * Share screen whose back button closes it and whose home icon opens HomeActivity and then closes
 * it.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

/******
 * 分享界面
 *
 ********/
public class FriendToMeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mImage;
	private RelativeLayout return_iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_tv);
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		mImage.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		
	}

	@Override
	protected void initCompant() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home:
			// Finishing after starting HomeActivity removes this screen from the back stack.
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;

		default:
			break;
		}
	}



}
