/*
 * Collects a remark name from the user and hands it back to the activity that started this one.
 * initData finds the views, sets the title and registers this activity as the click listener for
 * save, home and back. It also reads the "istrue" flag from the starting Intent. On save, that
 * flag picks the result code sent back with the typed text. Back closes without a result, and home
 * opens HomeActivity.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;

public class ModifyRemarksActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText username;
	private Button btn_save;
	private RelativeLayout return_iv, rtl_modify;
	private ImageView mImage, bind_me;
	private TextView bindtv_tv;
      /**
       * Stays false when the starting Intent has no "mBundle", so in that case save answers with
       * code 22.
       */
      private Boolean isTrue = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remarks);
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home);
		username = (EditText) findViewById(R.id.username);
		btn_save = (Button) findViewById(R.id.send);
	
		return_iv = (RelativeLayout) findViewById(R.id.back);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("修改备注名");
		bind_me.setVisibility(View.GONE);
		btn_save.setOnClickListener(this);
		mImage.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		Bundle mBundle =getIntent().getBundleExtra("mBundle");
		if(mBundle!=null){
			// Bundle.getBoolean gives false for a missing key, so a bundle without "istrue" also
			// leads to code 22.
			isTrue = mBundle.getBoolean("istrue");
		}			
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// No result is set, so the caller receives RESULT_CANCELED with no data.
			finish();
			break;
		case R.id.send:
			// The caller tells the two cases apart only by result code (22 or
			// RESULT_OK); the class set on the Intent plays no part in delivering a result. Both
			// return the typed text as "remark" inside a nested bundle "mBundle".
			if(!isTrue){			
				Intent mIntent = new Intent(ModifyRemarksActivity.this,BindActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("remark", username.getText().toString());
				mIntent.putExtra("mBundle", mBundle);	
				setResult(22,mIntent);	
			}else{
				Intent mIntent= new Intent(ModifyRemarksActivity.this,HomeActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("remark", username.getText().toString());
				mIntent.putExtra("mBundle",mBundle);
				setResult(RESULT_OK,mIntent);
			}		
			// The result must be set before finish, because it is handed to the caller when this
			// activity closes.
			finish();
			break;
		case R.id.home:
			// Starts HomeActivity with no flags, so it is pushed on top of the current stack.
			startActivity(new Intent(ModifyRemarksActivity.this,HomeActivity.class));
			finish();
			break;
		}

	}

}
