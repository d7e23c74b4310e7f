package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

/**
 * <p>
 * Description: 修改电视地址
 * </p>
 * 
 */

public class ModifyTvAddressActivity extends BaseActivity {
	private RelativeLayout return_iv;
	private Button btn_next;
	private EditText edit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifytv_address);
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

	/**
	 * Back only leaves. Next returns code 26 with the typed text as "phonenumber" in "mBundle",
	 * even when the field is empty. The target class on the Intent does not affect where the
	 * result goes.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back) {
				finish();
				return;
			}
			Intent intent = new Intent(ModifyTvAddressActivity.this ,ModifyInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("phonenumber", edit.getText().toString());
			intent.putExtra("mBundle", mBundle);
			setResult(26, intent);
			finish();
		}
	};
}
