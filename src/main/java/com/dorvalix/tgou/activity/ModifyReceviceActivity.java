/*
 * Edits or deletes a saved delivery address. onCreate copies the address data from the caller's
 * "mBundle" extra, and initData fills the form and adds character filters. Tapping the region row
 * opens ChoiceAddressActivity; a result of 69 replaces strAddress and the shown region. Save posts
 * an update and delete, after confirmation, posts a removal. Both share mHandler, which tells them
 * apart by the body's mesg text and returns result 19 with the edited data or result 15.
 */
package com.dorvalix.tgou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.json.JSONObject;

/**
 * 修改收货地址
 * 
 */
public class ModifyReceviceActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout return_iv;
	/** 默认 **/
	private RelativeLayout default_rtl;

	/** 设置为默认地址 **/
	private CheckBox choose_cb;
	private ImageView home;
	/** 地址 **/
	private EditText address;
	/** 区域地址 **/
	private TextView detail_address;
	/** 姓名 **/
	private EditText name;
	/**
	 * Set from the "isfalse" extra. When true, the default row is hidden and the result intent
	 * names TvReceivceActivity instead of ReceivceActivity.
	 */
	private boolean isTvAddress = false;
	/** 手机号码 **/
	private EditText phone;
	/** 邮政编码 **/
	private EditText code;
	/** 确认修改 **/
	private Button update;
	/** 选择区域地址 **/
	private RelativeLayout reciver_rtl;
	/** 删除 **/
	private TextView delete, rtl_delete;
	private String addressStr, nameStr, phoneStr, defaultStr;
	/** 设置默认地址 ，添加地址 **/
	private ImageView bind_me;
	/** 标题 **/
	private TextView bindtv_tv;
	private String id;
	private String ischoice;
	private String zipcode;
	private SharePreferenceUtil mPreferenceUtil;
	/** 是否默认地址 **/
	private String isDefault;
	private String fullAddress;
	/** 传递区域地址 **/
	private String mAddress;
	private String choise;
	/**
	 * Province, city and county at indices 0, 1 and 2. Save and the result bundle index them
	 * directly, so the array must hold at least three entries.
	 */
	private String[] strAddress = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_recevice);

		detail_address = (TextView) findViewById(R.id.detail_address);
		// The caller must supply the "mBundle" extra; every field below is read from it.
		Bundle mBundle = getIntent().getBundleExtra("mBundle");

		id = mBundle.getString("id");
		ischoice = mBundle.getString("choise");
		isTvAddress = mBundle.getBoolean("isfalse");
		// The key is read as "strAddsress" here, while the picker result in onActivityResult uses
		// "strAddress".
		strAddress = mBundle.getStringArray("strAddsress");
		fullAddress = mBundle.getString("fullAddress");
		addressStr = mBundle.getString("addresss");
		nameStr = mBundle.getString("name");
		phoneStr = mBundle.getString("phone");
		defaultStr = mBundle.getString("default");
		zipcode = mBundle.getString("zipcode");
		Log.d("devlog", addressStr + ", " + nameStr + ", " + phoneStr + ", "
				+ defaultStr);

		// Read from the intent itself, not from mBundle. Either this or ischoice equal to "false"
		// marks the result as modifyed.
		choise = getIntent().getStringExtra("choise");
		detail_address.setText(fullAddress);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		address = (EditText) findViewById(R.id.add_edtxt);
		name = (EditText) findViewById(R.id.name_edtxt);
		phone = (EditText) findViewById(R.id.phone_edtxt);
		code = (EditText) findViewById(R.id.code_edtxt);
		choose_cb = (CheckBox) findViewById(R.id.choose_cb);
		rtl_delete = (TextView) findViewById(R.id.rtl_delete);
		reciver_rtl = (RelativeLayout) findViewById(R.id.reciver_rtl);
		default_rtl = (RelativeLayout) findViewById(R.id.default_rtl);

		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		home = (ImageView) findViewById(R.id.home);

		rtl_delete.setVisibility(View.VISIBLE);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		bindtv_tv.setText("修改收货地址");
		update = (Button) findViewById(R.id.save);
		reciver_rtl.setOnClickListener(this);
		update.setOnClickListener(this);
		rtl_delete.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		address.setText(addressStr);
		name.setText(nameStr);

		phone.setText(phoneStr);
		if (isTvAddress) {
			default_rtl.setVisibility(View.GONE);
		}
		// "0" means this is the default address, matching isDefult, which sends "0" when checked.
		// defaultStr must be non-null.
		if (defaultStr.equals("0")) {
			choose_cb.setChecked(true);
		} else {
			choose_cb.setChecked(false);
		}
		code.setText(zipcode);
		// Each watcher re-filters after every edit. setText fires afterTextChanged again, but on
		// that pass the text already equals its filtered form, so it stops. The cursor is moved to
		// the end.
		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = name.getText().toString();
				String filtered = stringFilter(text);
				if (!text.equals(filtered)) {
					name.setText(filtered);
					name.setSelection(filtered.length());
				}
			}
		});
		address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = address.getText().toString();
				String filtered = stringFilter(text);
				if (!text.equals(filtered)) {
					address.setText(filtered);
					address.setSelection(filtered.length());
				}
			}
		});
		code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = code.getText().toString();
				String filtered = stringFilter(text);
				if (!text.equals(filtered)) {
					code.setText(filtered);
					code.setSelection(filtered.length());
				}
			}
		});
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = phone.getText().toString();
				String filtered = stringFilter(text);
				if (!text.equals(filtered)) {
					phone.setText(filtered);
					phone.setSelection(filtered.length());
				}
			}
		});
	}

	/**
	 * 限制输入的字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Keeps only ASCII letters, digits, '~' and CJK characters U+4E00 to U+9FA5, then trims.
		// Spaces and punctuation are removed too, so "Li Ming, 12-3" becomes "LiMing123" and a
		// phone "+86 138" becomes "86138".
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5~]"; // 清除掉所有特殊字符
		Pattern pattern = Pattern.compile(regEx);
		return pattern.matcher(str).replaceAll("").trim();
	}

	@Override
	protected void initCompant() {
		mPreferenceUtil = new SharePreferenceUtil(this);
		if (choose_cb.isChecked()) {
			isDefault = "1";
		} else {
			isDefault = "0";
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.rtl_delete:
			showDialog();
			break;

		case R.id.reciver_rtl:
			// The request code 45 is not checked on return; onActivityResult reacts only to result
			// code 69.
			Intent mIntent = new Intent(this, ChoiceAddressActivity.class);
			mIntent.putExtra("isModify", true);
			startActivityForResult(mIntent, 45);
			break;

		case R.id.save:
			// Sends memberNo, the address id, the three region parts, the street text, the default
			// flag, name, phone and zipcode.
			new Thread(new HttpPostThread(Constants.UPDATE_ADDRESS_URL,
					RequestFactory.updateUserAddress(mPreferenceUtil
							.getMemberNo(), id, strAddress[0], strAddress[1],
							strAddress[2], address.getText().toString(),
							isDefult(), name.getText().toString(), phone
									.getText().toString(), code.getText()
									.toString()), mHandler)).start();
			break;

		default:
			break;
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要删除吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Delete sends only the address id. Its reply goes to the same handler as update.
				new Thread(new HttpPostThread(Constants.DELETE_ADDRESS_URL,
						RequestFactory.deleteAddress(id), mHandler)).start();
			}
		});
		builder.show();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// Update and delete replies are told apart only by body.mesg matching the
				// localized success strings. Any other message, and any code other than
				// REQUEST_OK, leaves the screen open with no feedback.
				JSONObject json = JSONObject.fromObject(msg.obj.toString())
						.getJSONObject("body");
				/** 表示是更新了地址 **/
				if (json.containsKey("mesg")
						&& json.get("mesg").equals(
								getResources().getString(
										R.string.update_success))) {
					MyApplication
							.showToast(
									ModifyReceviceActivity.this,
									getResources().getString(
											R.string.update_success));
					Intent mIntent;
					// This intent is only handed back to the caller as result data; the named
					// class is not started.
					if (isTvAddress) {
						mIntent = new Intent(ModifyReceviceActivity.this,
								TvReceivceActivity.class);
					} else {
						mIntent = new Intent(ModifyReceviceActivity.this,
								ReceivceActivity.class);
					}
					Bundle mBundle = new Bundle();
					// "modifyed" is set only when one of the two choice extras is "false";
					// otherwise the key is absent.
					if (choise != null && choise.equals("false")) {
						mBundle.putBoolean("modifyed", true);
					}
					if (ischoice != null && ischoice.equals("false")) {
						mBundle.putBoolean("modifyed", true);
					}
					mBundle.putString("name", name.getText().toString());
					mBundle.putString("number", phone.getText().toString());
					mBundle.putString("mAddress", detail_address.getText()
							.toString());
					mBundle.putString("address", address.getText().toString());
					mBundle.putString("zipcode", code.getText().toString());
					mBundle.putString("isdefault", isDefult());
					mBundle.putString("strProvince", strAddress[0]);
					mBundle.putString("strCity", strAddress[1]);
					mBundle.putString("strCounty", strAddress[2]);
					mIntent.putExtra("mBundle", mBundle);
					// 19 signals an update with data and 15 a deletion without data, so callers
					// branch on the code.
					setResult(19, mIntent);
					finish();
				}
				/** 表示是删除了地址 **/
				if (json.containsKey("mesg")
						&& json.get("mesg").equals(
								getResources().getString(
										R.string.delete_success))) {
					MyApplication
							.showToast(
									ModifyReceviceActivity.this,
									getResources().getString(
											R.string.delete_success));
					setResult(15);
					finish();
				}
				break;
			}
		};
	};

	/**
	 * Checked means default and gives "0". This is the same mapping initData uses when it sets the
	 * checkbox from defaultStr.
	 */
	public String isDefult() {
		return (choose_cb.isChecked()) ? "0"
				: "1";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 69 is the picker's result. Its bundle supplies the region display text and a new
		// strAddress array, which later saves and results use.
		if (resultCode == 69) {
			Bundle bundle = data.getBundleExtra("mBundle");
			if (bundle != null) {
				mAddress = bundle.getString("address");
				detail_address.setText(mAddress);
				strAddress = bundle.getStringArray("strAddress");
			}
		}
	}
}
