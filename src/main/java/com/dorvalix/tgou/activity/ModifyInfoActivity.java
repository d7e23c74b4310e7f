/*
 * Edits a bound TV user's avatar, phone and address. The values arrive in an "mBundle" extra, are
 * changed through child screens or the image picker, and are posted together on commit. An avatar
 * upload is also pushed at once to the static LogoListener, while the other edits reach the server
 * only when commit succeeds. The address takes two steps: choosing a region opens a second screen
 * for the street part.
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
import com.dorvalix.tgou.activity.utils.Util;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.YWLoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sf.json.JSONObject;


/***
 * 修改绑定TV用户的资料
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {
	/** 头像修改后通知BindedTVActivity **/
	public interface LogoListener {
		void setLogoPath(String logo);
	}

	/**
	 * Static, so the listener stays registered across instances until it is replaced.
	 */
	private static LogoListener logoListener;

	public static void setLogoListener(LogoListener l) {
		logoListener = l;
	}

	private ImageView myheader;
	private TextView tvaddress, mybind_number;
	private YWLoadingDialog dialog;
	/**
	 * region starts as "" so that address never begins with "null", even if a street result
	 * arrives without a region being chosen first.
	 */
	private String logo, tvMemberNo, realName, phone, region = "", address;

	/**
	 * Same pattern as the user profile screen. UPLOAD_HEADER carries the upload reply, REQUEST_OK
	 * carries the commit reply, and any other what value, such as a timeout or 401 with a null
	 * obj, only dismisses the dialog.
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
			JSONObject json = JSONObject.fromObject(msg.obj.toString());
			boolean ok = json.getBoolean("result");
			if (msg.what == Constants.UPLOAD_HEADER) {
				// 上传头像, body.logo 为新头像路径
				if (ok) {
					// The listener gets the new path as soon as the upload succeeds, before any
					// commit, so the caller's view updates even if the user then backs out.
					logo = json.getJSONObject("body").getString("logo");
					show();
					if (logoListener != null) {
						logoListener.setLogoPath(logo);
					}
					dialog.loadSuc();
				} else {
					dialog.loadFail();
				}
			} else if (ok) {
				MyApplication.showToast(ModifyInfoActivity.this, getString(R.string.update_success));
				finish();
			} else {
				// A missing body or "mesg" gives an empty toast instead of an exception.
				JSONObject body = json.optJSONObject("body");
				MyApplication.showToast(ModifyInfoActivity.this, body == null ? "" : body.optString("mesg"));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_data);
		// The launching intent must carry "mBundle"; without it, getString here throws.
		Bundle mBundle = getIntent().getBundleExtra("mBundle");
		logo = mBundle.getString("logo");
		tvMemberNo = mBundle.getString("tvMemberNo");
		realName = mBundle.getString("realName");
		phone = mBundle.getString("phone");
		address = mBundle.getString("address");
	}

	@Override
	protected void initData() {
		myheader = (ImageView) findViewById(R.id.myheader);
		mybind_number = (TextView) findViewById(R.id.mybind_number);
		tvaddress = (TextView) findViewById(R.id.tvaddress);
		((TextView) findViewById(R.id.my_username)).setText(realName);
		((RelativeLayout) findViewById(R.id.back)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_head)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_bind_phone)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_address_tv)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rtl_receivce)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_commit)).setOnClickListener(this);
		show();
	}

	@Override
	protected void initCompant() {
	}

	/**
	 * Refreshes phone, address and avatar from the fields. The avatar URL is IMAGE_URL joined
	 * directly to logo.
	 */
	private void show() {
		mybind_number.setText(phone);
		tvaddress.setText(address);
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + logo, myheader,
				ImageLoadUtil.getOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rtl_head:
			// 系统图库选择头像
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, Constants.UPLOAD_HEADER_CHOICE);
			break;
		case R.id.rtl_bind_phone:
			startActivityForResult(new Intent(this, ModifyPhoneActivity.class), 24);
			break;
		case R.id.rtl_address_tv:
			startActivityForResult(new Intent(this, ChangeTVAddressActivity.class), 70);
			break;
		case R.id.rtl_receivce:
			// TV的收货地址
			startActivity(new Intent(this, TvReceivceActivity.class).putExtra("tvMemberNo", tvMemberNo));
			break;
		case R.id.btn_commit:
			// Posts only tvMemberNo, logo, phone and address. region is already folded into
			// address and is not sent separately.
			new Thread(new HttpPostThread(Constants.MODIFY_TV_MSG, RequestFactory
					.updateTVUserInfo(tvMemberNo, logo, phone, address), mHandler)).start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if (requestCode == Constants.UPLOAD_HEADER_CHOICE && resultCode == RESULT_OK) {
			try {
				// The upload is made under the TV member's number, not the logged-in user's.
				dialog = Util.uploadHead(this, data.getData(), tvMemberNo, mHandler);
			} catch (Exception e) {
				MyApplication.showToast(this, "上传失败");
			}
			return;
		}
		Bundle mBundle = data.getBundleExtra("mBundle");
		if (mBundle == null) {
			return;
		}
		// 24 与 26 都用 "phonenumber" 键, 按结果码区分
		if (resultCode == 24) {
			// Branches on resultCode, as the child's result code picks the field.
			phone = mBundle.getString("phonenumber");
		} else if (resultCode == 70) {
			// 选完地区再填街道地址
			region = mBundle.getString("address");
			// Chains the second step and does not save the address yet. The street text comes back
			// later as result code 26.
			startActivityForResult(new Intent(this, ModifyTvAddressActivity.class), 26);
		} else if (resultCode == 26) {
			// 详细地址 = 所选地区 + 街道地址
			address = region + mBundle.getString("phonenumber");
		}
		show();
	}
}
