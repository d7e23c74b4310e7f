/*
 * Collects a new phone number and hands it back to the calling activity. Any click other than back
 * puts the text into a Bundle under "phonenumber", attaches it as the "mBundle" extra, sets result
 * code 24 and finishes. No validation or network call happens here.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

/**
 * 修改手機號碼
 * 
 */
public class ModifyPhoneActivity extends BaseActivity {
	/** 返回 **/
	private RelativeLayout return_iv;
	/** 修改 **/
	private Button btn_next;
	/** 电话号码 **/
	private EditText edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphone);
	}

	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_next = (Button) findViewById(R.id.next);
		edit = (EditText) findViewById(R.id.username);
		return_iv.setOnClickListener(mListener);
		btn_next.setOnClickListener(mListener);
	}

	@Override
	protected void initCompant() {

	}
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Back finishes without setResult, so the caller receives the default result and no
			// number.
			if (view.getId() == R.id.back) {
				finish();
				return;
			}
			Intent intent = new Intent(ModifyPhoneActivity.this,
					ModifyInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("phonenumber", edit.getText()
					.toString());
			intent.putExtra("mBundle", mBundle);
			// Callers must check for 24 to pick up the number.
			setResult(24, intent);
			finish();
		}
	};
}
