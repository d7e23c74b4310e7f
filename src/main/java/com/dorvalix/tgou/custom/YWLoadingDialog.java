/*
 * A progress dialog for uploads. It first shows a spinner with caller-supplied text, and later
 * shows a success or failure icon and message before closing itself two seconds on. As with any
 * Dialog, onCreate must have run, on first show or create, before loadSuc or loadFail is called.
 */
package com.dorvalix.tgou.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvalix.tgou.R;

public class YWLoadingDialog extends Dialog {

	private final int LOAD_SUCC = 1;
	private final int LOAD_FAIL = 2;
	
	private ProgressBar pb_loading;
	private TextView tv_load;
	private ImageView iv_load_result;
	/**
	 * This caption from the constructor is applied only in onCreate, because the views do not
	 * exist before then.
	 */
	private String values;
	
	public YWLoadingDialog(Context context, String values) {
		super(context, R.style.myDialogTheme2);
		this.values = values;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_loading_layout);
		iv_load_result = (ImageView) findViewById(R.id.iv_load_result);
		tv_load = (TextView) findViewById(R.id.tv_load);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		tv_load.setText(values);
	}
	
	/**
	 * 上传成功
	 */
	@SuppressWarnings("deprecation")
	public void loadSuc() {
		pb_loading.setVisibility(View.GONE);
		iv_load_result.setVisibility(View.VISIBLE);
		tv_load.setText("上传成功");
		iv_load_result.setImageResource(R.drawable.load_suc_icon);
		// Hides the spinner so that only the result icon stays visible. The two-second delay lets
		// the user read the result before the dialog closes.
		mHandler.sendEmptyMessageDelayed(LOAD_SUCC, 2000);
	}
	
	/**
	 * 上传失败
	 */
	@SuppressWarnings("deprecation")
	public void loadFail() {
		pb_loading.setVisibility(View.GONE);
		iv_load_result.setVisibility(View.VISIBLE);
		tv_load.setText("上传失败");
		iv_load_result.setImageResource(R.drawable.load_fail_icon);
		mHandler.sendEmptyMessageDelayed(LOAD_FAIL, 2000);
	}
	
	/**
	 * Bound to the constructing thread's Looper. LOAD_SUCC and LOAD_FAIL both simply dismiss the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCC:
				YWLoadingDialog.this.dismiss();
				break;
			case LOAD_FAIL:
				YWLoadingDialog.this.dismiss();
				break;

			default:
				break;
			}
		};
	};
}
