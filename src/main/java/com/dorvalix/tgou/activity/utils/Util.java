/*
 * Holds a static Context for string helpers over the default preferences, and uploads an avatar
 * picture. uploadHead reads the whole image into memory, Base64-encodes it, shows a loading dialog
 * and hands the request to a background HttpPostThread. It returns the dialog so the caller can
 * dismiss it when the reply reaches its handler.
 */
package com.dorvalix.tgou.activity.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.YWLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private static Context context;
	
	@SuppressLint("CommitPrefEdits")
	public Util(Context context){
		// The static helpers use this context, so a Util must be constructed before savePreference
		// or getPreference is called. Those helpers read and write the default preferences, not
		// the "userInfo" file opened here.
		Util.context = context;
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
		editor = sp.edit(); 
	}

	public static void savePreference(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context)
				.edit()
				.putString(key,value)
				.commit();
	}

	public static String getPreference(String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key,"");
	}

	/** 上传选中的图片作为memberNo的头像(UPLOAD_HEAD)，回复为handler的Constants.UPLOAD_HEADER；返回上传中的对话框 */
	public static YWLoadingDialog uploadHead(Activity activity, Uri picture, String memberNo, Handler handler)
			throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(picture);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads in 8 KB chunks until the end of the stream. Base64 then adds a third, so a
		// 300,000-byte picture becomes a 400,000-character string.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		YWLoadingDialog dialog = new YWLoadingDialog(activity, "正在上传");
		dialog.show();
		new Thread(new HttpPostThread(Constants.UPLOAD_HEAD, RequestFactory.upload_head(memberNo,
				Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)), handler, Constants.UPLOAD_HEADER)).start();
		return dialog;
	}
}
