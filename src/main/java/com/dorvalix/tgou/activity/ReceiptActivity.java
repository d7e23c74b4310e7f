/*
 * Shows a fixed return screen whose back area and return button share one listener that just
 * closes it.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;

public class ReceiptActivity extends Activity {

	private RelativeLayout return_iv;
	private Button btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.for_return);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_back = (Button) findViewById(R.id.btn_return);
		return_iv.setOnClickListener(mListener);
		btn_back.setOnClickListener(mListener);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click ends the activity, whichever view was pressed.
			finish();
		}
	};
}
