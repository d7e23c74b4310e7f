package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

public class MyEmailActivity extends BaseActivity {
	private RelativeLayout return_iv;
	private Button btn_next;
	private EditText edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myemail);
	}
	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_next=(Button)findViewById(R.id.next);
		edit=(EditText)findViewById(R.id.username);
		return_iv.setOnClickListener(mListener);
		btn_next.setOnClickListener(mListener);
	}

	@Override
	protected void initCompant() {
		
	}
	/**
	 * Next returns code 12 with the typed text as "email" in "mBundle", even when the field is empty;
	 * Back only leaves. The class named on the Intent does not decide where the result goes.
	 */
	private View.OnClickListener mListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
				return;
			}
			Intent intent=new Intent(MyEmailActivity.this,DataActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("email", edit.getText().toString());
				intent.putExtra("mBundle", mBundle);
				setResult(12, intent);
				finish();				
			
		}
	};
}
