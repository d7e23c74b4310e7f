/*
 * Application class that sets up the shared ImageLoader once per process with the default
 * configuration, before any activity or adapter calls displayImage. It also holds the process-wide
 * login flag and a short-toast helper.
 */
package com.dorvalix.tgou.application;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	/** 是否已登录 **/
	public static boolean isLogin;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void showToast(Context context, String text) {
		// Uses LENGTH_SHORT and the given context. Callers on this screen pass an empty string
		// when the server sends no message.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
