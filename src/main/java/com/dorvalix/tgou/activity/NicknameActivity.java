/*
 * Lets the user edit a nickname and hands it back to the calling screen. A TextWatcher rewrites
 * the field after each edit so that only the characters allowed by stringFilter remain. Save
 * checks that something is left and, if so, returns the text in a bundle under "mBundle" with
 * result code 0x000d, then finishes. Back finishes without setting a result, and the delete icon
 * clears the field.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.application.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class NicknameActivity extends BaseActivity {
	private RelativeLayout return_iv;
	private EditText edit;
	private Button btn_save;
	private ImageView bind_me;
	private TextView bindtv_tv;
	private ImageView home;
	private ImageView deleteall;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_nickname);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		edit = (EditText) findViewById(R.id.edtxt);
		deleteall = (ImageView) findViewById(R.id.deleteall);
		btn_save = (Button) findViewById(R.id.save);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		home = (ImageView) findViewById(R.id.home);

		return_iv.setOnClickListener(mListener);
		deleteall.setOnClickListener(mListener);
		btn_save.setOnClickListener(mListener);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		bindtv_tv.setText("修改昵称");
		// Filtering happens after every change, so pasted text is cleaned as well.
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = edit.getText().toString();  
                String filtered = stringFilter(text);  
                // setText fires afterTextChanged again, but the second pass finds the text already
                // filtered, so this check stops the loop; the cursor is moved to the end.
                if(!text.equals(filtered)){  
                	edit.setText(filtered);  
                	edit.setSelection(filtered.length());  
                }  
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {
	}

	/**
	 * One listener serves the back, save and delete icons, dispatching on view id.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.save:
				if (getNickname()) {
					Intent intent = new Intent(NicknameActivity.this,
							DataActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("nick", edit.getText().toString()
							.trim().replaceAll(" ", ""));
					intent.putExtra("mBundle", mBundle);
					// 0x000d (13) tells the caller this result carries a nickname; the Intent only
					// carries the bundle back to whoever started this screen.
					setResult(0x000d, intent);
					finish();
				}
				break;
			case R.id.deleteall:
				// The watcher then runs on an empty string, which needs no change.
				edit.setText("");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Returns true only when at least one character is left after trimming and removing spaces; "
	 * " gives false and shows a toast.
	 */
	public boolean getNickname() {
		if (edit.getText().toString().trim().replaceAll(" ", "").equals("")
				|| edit.getText().toString().trim()
						.replaceAll(" ", "") == "") {
			MyApplication.showToast(NicknameActivity.this, "请输入昵称");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Removes every character that is not an ASCII letter, a digit, a CJK character in U+4E00 to
	 * U+9FA5, or one of ~!@#$%^&*()_+, then trims; for example, "a b-1" becomes "ab1".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException{  
        String regEx  = "[^a-zA-Z0-9\u4E00-\u9FA5~!@#$%^&*()_+]";   
        Pattern pattern = Pattern.compile(regEx);  
        Matcher matcher = pattern.matcher(str);  
        return matcher.replaceAll("").trim();  
	}  
}
