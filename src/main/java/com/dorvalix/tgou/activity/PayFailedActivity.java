/*
 * Shows the payment-failure screen. Its only actions are back, which finishes the screen, and
 * home, which opens HomeActivity.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

/**
 * 支付的失败界面
 * 
 */
public class PayFailedActivity extends BaseActivity{

	private ImageView home;
	private RelativeLayout return_iv;

	private LinearLayout zhifuBaoPay, weixPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView, so this line
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.pay_order_layout_failed);
	}

	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
	}

	@Override
	protected void initCompant() {

	}


	private  View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();//返回
				break;
			case R.id.home:
				// HomeActivity is started without finishing this screen, so the failure screen
				// stays on the back stack.
				startActivity(new Intent(PayFailedActivity.this, HomeActivity.class));
				//返回首页
				break;
			}
		}
	};
}
