/*
 * Runs a settings screen with back, about, update-check and logout entries. The update check and
 * the logout each run an HttpPostThread on a new thread, passing mHandler and a what code.
 * mHandler parses the JSON reply on the thread that created it. A successful logout clears the
 * stored credentials and returns to the login screen. A successful update check offers a dialog
 * that starts DownloadServices with the reply's body.
 */
package com.dorvalix.tgou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.updateservices.DownloadServices;

import net.sf.json.JSONObject;

public class MySettingsActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout return_iv;
	private Button btn_exit;
	private RelativeLayout mRLayoutAbout;
	private RelativeLayout mRLayoutUpdate;

	/**
	 * Created in a field initializer while the activity is built, so its messages run on that
	 * thread and may touch views. Both cases read msg.obj as JSON text with a boolean "result".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.LOGOUT:
				JSONObject jsonObject = JSONObject.fromObject(msg.obj
						.toString());
				boolean isSuccess = jsonObject.getBoolean("result");
				// A false result leaves the stored login untouched and shows no message.
				if (isSuccess) {
					AutoSharePreferenceUtil util = new AutoSharePreferenceUtil(
							MySettingsActivity.this);
					util.setUserName("");
					util.setPassWord("");
					util.setLogin(false);

					Intent intent = new Intent(MySettingsActivity.this,
							LoginActivity.class);
					// CLEAR_TOP removes the activities above an existing LoginActivity in the
					// task, if one is present, before it is shown.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isStartActivity", true);
					MyApplication.isLogin = false;
					startActivity(intent);
					MySettingsActivity.this.finish();
				}
				break;
			case Constants.UPDATE_VERSION_CODE:
				JSONObject upateObject = JSONObject.fromObject(msg.obj
						.toString());
				Boolean isResult = upateObject.getBoolean("result");
				if (isResult) {
					// This body text becomes the "url" extra given to DownloadServices once the
					// user accepts the dialog.
					String updateStr = upateObject.getString("body");
					showDialog(updateStr);

				} else {

					MyApplication.showToast(MySettingsActivity.this,
							upateObject.getString("message"));
				}

				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysettings);
	}

	@Override
	protected void initData() {
		// Registers this activity as the click handler for all four entries; onClick tells them
		// apart by view id.
		mRLayoutAbout = (RelativeLayout) findViewById(R.id.rtl_about);
		mRLayoutUpdate = (RelativeLayout) findViewById(R.id.rtl_update);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_exit = (Button) findViewById(R.id.exit);
		return_iv.setOnClickListener(this);
		mRLayoutAbout.setOnClickListener(this);
		mRLayoutUpdate.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rtl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.rtl_update:
			update_version();
			break;
		case R.id.exit:
			exitLogin();
			break;

		}
	}

	public void exitLogin() {
		new Thread(new HttpPostThread(Constants.EXIT_LOGIN,
				RequestFactory.exitLogin(), mHandler, Constants.LOGOUT)).start();
	}

	public void update_version() {
		// The file name comes from the installed version name: a versionName V gives
		// "TGou_vV.apk". A null name from getVersion becomes "TGou_vnull.apk" by string
		// concatenation.
		new Thread(new HttpPostThread(Constants.UPDATE_VERSION, RequestFactory
				.update_version("TGou_v" + getVersion() + ".apk"), mHandler,
				Constants.UPDATE_VERSION_CODE)).start();
	}

	/**
	 * Looks up this app's own package; returns null only when getPackageInfo throws
	 * NameNotFoundException.
	 */
	public String getVersion() {
		String pkName = this.getPackageName();
		String versionName = null;
		PackageManager pm = this.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(pkName, 0);
			Log.d("DownloadServices", "versionName = " + pinfo.versionName);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	public void showDialog(String updateBody) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MySettingsActivity.this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// startDownloadService is called from a new thread; the cancel button has an empty
				// handler, so dismissing only closes the dialog.
				new Thread(new Runnable() {

					@Override
					public void run() {
						startDownloadService(0, updateBody);
					}
				}).start();
			}
		});
		builder.show();
	}

	/**
	 * The service receives the update body as "url" and notification id 0 from the dialog.
	 */
	public void startDownloadService(int notifyId, String url) {
		Intent i = new Intent(MySettingsActivity.this, DownloadServices.class);
		i.putExtra("url", url);
		i.putExtra("notifyId", notifyId);
		startService(i);
	}
}
