/*
 * Shows an about screen with no title bar and fills a text view with the app's version name, read
 * from the package manager. Tapping the back area closes the screen.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;

public class AboutActivity extends Activity {
	private RelativeLayout return_iv;
	private TextView version;
	private LinearLayout lin_return_iv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		version = (TextView) findViewById(R.id.version);
		return_iv.setOnClickListener(mListener);
		version.setText(getResources().getString(R.string.version, getVersion()));
	};
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		};
	};
	
	/**
	 * Looks up this package's own PackageInfo and returns its versionName. If the lookup throws
	 * NameNotFoundException, the trace is printed and null is returned.
	 */
	public String getVersion() {
		PackageManager pm = getPackageManager();
		String versionName = null;
		try {
			PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
			Log.d("DownloadServices", "versionName = " + pInfo.versionName);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
}
