/*
 * Shows the user's own profile and edits it. onCreate loads the cached values from
 * SharePreferenceUtil into fields, and show() copies them into the views. Child screens and the
 * image picker change only those fields. Save posts every field to the server, and only the
 * handler writes them back to preferences after the server accepts them. The same handler also
 * takes the avatar-upload reply.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.Util;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.YWLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sf.json.JSONObject;


/***
 * 我的资料
 */
public class DataActivity extends BaseActivity implements View.OnClickListener {
	private SharePreferenceUtil mUtil;
	private ImageView myheader;
	private TextView nicheng, binding_phone, email, sex;
	private YWLoadingDialog dialog;
	/**
	 * Working copies of the profile, read in onCreate and changed by child results. They are sent
	 * as they stand on save and persisted only when the save succeeds.
	 */
	private String nick, mobile, mEmail, logo;
	/**
	 * 1 is shown as man and any other value as woman; see show().
	 */
	private int mSex;

	/**
	 * Runs on the main thread. It takes save replies as REQUEST_OK and avatar-upload replies as
	 * UPLOAD_HEADER. Any other what value is treated as a failure: HttpPostThread sends
	 * REQUEST_OUT_TIME or 401 with a null obj, so the method returns before obj is parsed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != Constants.REQUEST_OK && msg.what != Constants.UPLOAD_HEADER) {
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
			// The reply must hold a boolean "result" field, or getBoolean throws on the main
			// thread.
			JSONObject json = JSONObject.fromObject(msg.obj.toString());
			boolean ok = json.getBoolean("result");
			if (msg.what == Constants.UPLOAD_HEADER) {
				// 上传头像, body.logo 为新头像路径
				if (ok) {
					// Only the field and the image change here. The new logo reaches preferences
					// only when the user later saves and that save succeeds. dialog is the one
					// Util.uploadHead returned in onActivityResult.
					logo = json.getJSONObject("body").getString("logo");
					show();
					dialog.loadSuc();
				} else {
					dialog.loadFail();
				}
			} else if (ok) {
				// 保存成功, 写回本地 (MineFragment读取)
				mUtil.setNickname(nick);
				// Preferences are updated only after the server confirms, so a failed save leaves
				// the stored profile untouched.
				mUtil.setMobile(mobile);
				mUtil.setEmail(mEmail);
				mUtil.setSex(mSex);
				mUtil.setLogo(logo);
				MyApplication.showToast(DataActivity.this, getString(R.string.update_success));
				finish();
			} else {
				// The error text is read leniently. A missing body or "mesg" gives an empty toast
				// instead of an exception.
				JSONObject body = json.optJSONObject("body");
				MyApplication.showToast(DataActivity.this, body == null ? "" : body.optString("mesg"));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are filled here, before BaseActivity.onStart calls initData, so the first show()
		// has data to display.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydata);
		mUtil = new SharePreferenceUtil(this);
		nick = mUtil.getNickname();
		mobile = mUtil.getMobile();
		mEmail = mUtil.getEmail();
		mSex = mUtil.getSex();
		logo = mUtil.getLogo();
	}

	@Override
	protected void initData() {
		// The views are looked up once here and kept. show() may run only after this, which
		// includes the handler and onActivityResult.
		myheader = (ImageView) findViewById(R.id.myheader);
		nicheng = (TextView) findViewById(R.id.nicheng);
		binding_phone = (TextView) findViewById(R.id.binding_phone);
		email = (TextView) findViewById(R.id.email);
		sex = (TextView) findViewById(R.id.sex);
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_head)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_myname)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_bind_phone)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_email)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.modify_password)).setOnClickListener(this);
		((Button) findViewById(R.id.save)).setOnClickListener(this);
		show();
	}

	@Override
	protected void initCompant() {
	}

	/**
	 * Refreshes every view from the fields, and can be called repeatedly. For example, mSex 1
	 * shows R.string.man, while 0 or 2 shows R.string.woman. The avatar URL is IMAGE_URL joined
	 * directly to logo, with no separator added.
	 */
	private void show() {
		nicheng.setText(nick);
		binding_phone.setText(mobile);
		email.setText(mEmail);
		sex.setText(mSex == 1 ? R.string.man : R.string.woman);
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + logo, myheader,
				ImageLoadUtil.getOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The picked image comes back through onActivityResult with UPLOAD_HEADER_CHOICE.
		case R.id.rtl_head:
			// 系统图库选择头像
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, Constants.UPLOAD_HEADER_CHOICE);
			break;
		case R.id.rtl_myname:
			// The request codes 13, 11 and 12 match the result codes that onActivityResult tests
			// to decide which field to update.
			startActivityForResult(new Intent(this, NicknameActivity.class), 13);
			break;
		case R.id.rtl_bind_phone:
			startActivityForResult(new Intent(this, MyPhoneActivity.class), 11);
			break;
		case R.id.rtl_email:
			startActivityForResult(new Intent(this, MyEmailActivity.class), 12);
			break;
		case R.id.modify_password:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.save:
			// Runs the POST on a new thread. The reply comes back through mHandler with what
			// REQUEST_OK on success.
			new Thread(new HttpPostThread(Constants.UPDATE_INFO, RequestFactory
					.updateUserInfo(mUtil.getMemberNo(), nick, mobile, mEmail, mSex, logo),
					mHandler)).start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a child finishing without data returns null, so nothing changes.
		if (data == null) {
			return;
		}
		if (requestCode == Constants.UPLOAD_HEADER_CHOICE && resultCode == RESULT_OK) {
			try {
				// Starts the upload, and the reply arrives in mHandler as UPLOAD_HEADER. If
				// uploadHead throws, dialog keeps its previous value and a toast is shown.
				dialog = Util.uploadHead(this, data.getData(), mUtil.getMemberNo(), mHandler);
			} catch (Exception e) {
				MyApplication.showToast(this, "上传失败");
			}
			return;
		}
		Bundle mBundle = data.getBundleExtra("mBundle");
		if (mBundle == null) {
			return;
		}
		// Branches on resultCode, not requestCode. Each child's result code chooses which field is
		// replaced.
		if (resultCode == 11) {
			mobile = mBundle.getString("phonenumber");
		} else if (resultCode == 12) {
			mEmail = mBundle.getString("email");
		} else if (resultCode == 13) {
			nick = mBundle.getString("nick");
		}
		show();
	}
}
