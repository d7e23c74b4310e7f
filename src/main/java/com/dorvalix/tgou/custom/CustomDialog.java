/*
 * A loading dialog with its own theme and layout that can switch to a success or failure look,
 * then closes itself through a handler message three seconds later. The view fields are set only
 * in onCreate, which runs when the dialog is first created or shown. So addCart, loadFail and
 * cancleOrder must be called only after that, or they hit null views.
 */
package com.dorvalix.tgou.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;

public class CustomDialog extends Dialog {

	private final int LOAD_SUCC = 1;
	private final int LOAD_FAIL = 2;
	
	private TextView tv_load;
	private ImageView iv_load_result;
	
	public CustomDialog(Context context) {
		super(context, R.style.myDialogTheme2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commom_loading_layout);
		iv_load_result = (ImageView) findViewById(R.id.iv_load_result);
		tv_load = (TextView) findViewById(R.id.tv_load);
	}
	
	@SuppressWarnings("deprecation")
	public void addCart() {
		iv_load_result.setVisibility(View.VISIBLE);
		iv_load_result.setImageResource(R.drawable.load_suc_icon);
		// addCart leaves the layout's text unchanged and only shows the success icon before the
		// timed dismiss.
		mHandler.sendEmptyMessageDelayed(LOAD_SUCC, 3000);
	}
	
	@SuppressWarnings("deprecation")
	public void loadFail() {
		iv_load_result.setVisibility(View.VISIBLE);
		tv_load.setText("加载失败");
		iv_load_result.setImageResource(R.drawable.load_fail_icon);
		mHandler.sendEmptyMessageDelayed(LOAD_FAIL, 3000);
	}
	
	@SuppressWarnings("deprecation")
	public void cancleOrder(String str) {
		iv_load_result.setVisibility(View.VISIBLE);
		tv_load.setText(str);
		iv_load_result.setImageResource(R.drawable.load_suc_icon);
		mHandler.sendEmptyMessageDelayed(LOAD_SUCC, 3000);
	}
	
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs the
	 * dialog. So the dialog must be created on a thread that has one, usually the main thread.
	 * Both message codes lead to the same dismiss.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCC:
				CustomDialog.this.dismiss();
				break;
			case LOAD_FAIL:
				CustomDialog.this.dismiss();
				break;

			default:
				break;
			}
		};
	};
}
