/*
 * Thin wrappers that send text to android.util.Log under the shared tag "TGOU" while the isLog
 * constant is true.
 */
package com.dorvalix.tgou.activity.utils;

import android.util.Log;

public class LogUtils {
	
	private static String TAG="TGOU";
	
	//设置是否输出

	private static final boolean isLog=true;
	
	public static void v(String text){
		if(isLog){
			// Concatenating with "" turns a null text into the string "null".
			Log.v(TAG, ""+text);
		}
	}
	
public static void d(String text){
		
		if(isLog){
			Log.d(TAG, ""+text);
		}
	}
	
public static void w(String text){
		
		if(isLog){
			Log.w(TAG, ""+text);
		}
	}
public static void i(String text){
	
	if(isLog){
		Log.i(TAG, ""+text);
	}
}
}
