/*
 * Lets the user type a phone number and hands it back to the calling activity. initData looks up
 * the views and attaches one listener to both Back and Next.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

public class MyPhoneActivity extends BaseActivity{
	
	private RelativeLayout return_iv; 
	private Button btn_next;
	private EditText edit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myphone);
	}
	
	/**
	 * Next returns the typed number to the caller with result code 11; Back only leaves.
	 */
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
				return;
			}
			// Serves only as the result carrier for setResult; nothing is started with it, so the
			// caller reads the number from its "mBundle" extra under "phonenumber".
			Intent intent = new Intent(MyPhoneActivity.this, DataActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("phonenumber", edit.getText().toString());
			intent.putExtra("mBundle", mBundle);
			MyPhoneActivity.this.setResult(11, intent);
			finish();
		}
	};

	@Override
	protected void initCompant() {
		
	}

	@Override
	protected void initData() {
		// Every view used by mListener is looked up and bound here, so taps do nothing until this
		// method has run.
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_next = (Button) findViewById(R.id.next);
		edit = (EditText) findViewById(R.id.username);
		return_iv.setOnClickListener(mListener);
		btn_next.setOnClickListener(mListener);
	}

}
