/*
 * Collects an invoice title and hands it back to the calling activity as a result. As the user
 * types, a TextWatcher strips every character that is not an ASCII letter, digit or common CJK
 * ideograph. Pressing save checks that the box is ticked and the title is not blank, then returns
 * the text with result code 36 and finishes; otherwise it shows a toast.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.application.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 填写发票信息
 *
 */
public class InvoiceActivity extends Activity {
	private Button comfig;
	private RelativeLayout return_iv;
	private EditText ed_invoice;
	private TextView version;
	private LinearLayout lin_return_iv;

	private CheckBox choose_cb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		version = (TextView) findViewById(R.id.version);
		return_iv.setOnClickListener(mListener);
		ed_invoice = (EditText) findViewById(R.id.ed_invoice);
		choose_cb = (CheckBox) findViewById(R.id.choose_cb);
		comfig = (Button) findViewById(R.id.save);
		comfig.setOnClickListener(mListener);

		// Filtering happens as the user types, so the field never holds characters that
		// stringFilter removes.
		ed_invoice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String text = ed_invoice.getText().toString();
				String filtered = stringFilter(text);
				// setText fires this watcher again, but the text is then already filtered and
				// equal, so the recursion stops after one pass; for example "ab-c 1" becomes
				// "abc1" and the cursor moves to the end.
				if(!text.equals(filtered)){               ed_invoice.setText(filtered);ed_invoice.setSelection(filtered.length());}
			}
		});



	}

	/**
	 * 检查是否已勾选并填写发票抬头
	 * @return 已勾选且已填写时为true
	 */
	public boolean getHavedChoice() {
		boolean result = false;
		// Both conditions are needed: a ticked box with an empty title fails, and so does a filled
		// title with the box unticked; on failure this method shows the toast itself.
		if (choose_cb.isChecked() && ed_invoice.getText().toString().trim() != null && !ed_invoice.getText().toString().trim().equals("")) {
			result = true;
		} else {
			MyApplication.showToast(InvoiceActivity.this, "请填写发票抬头和明细");
		}
		return result;
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.back:
					finish();
					break;

				case R.id.save:
					if(getHavedChoice()){
						Intent intent = new Intent(InvoiceActivity.this,InvoiceActivity.class);
						Bundle bundle = new Bundle();
						// The caller reads this from the mBundle extra; spaces are removed, and
						// detail set to true marks that invoice details were given.
						bundle.putString("invoice", ed_invoice.getText().toString().trim().replaceAll(" ", ""));
						bundle.putBoolean("detail", true);
						intent.putExtra("mBundle", bundle);
						// The caller must tell this result apart by code 36; Back and the return
						// button finish without setting a result.
						setResult(36, intent);
						finish();
					}
					break;
			}
		}
	};

	/**
	 * 字符过滤
	 * @param str 待过滤的字符串
	 * @return 过滤后的字符串
	 * @throws PatternSyntaxException
	 */
	public  static String stringFilter(String str)throws PatternSyntaxException{
		// Keeps only A–Z, a–z, 0–9 and U+4E00–U+9FA5, so punctuation, spaces and emoji are removed
		// and "公司 A&B" becomes "公司AB".
		String   regEx="[^a-zA-Z0-9\u4E00-\u9FA5]";//清除掉所有特殊字符
		Pattern p   =   Pattern.compile(regEx);
		Matcher m   =   p.matcher(str);
		return   m.replaceAll("").trim();
	}

}
