package com.dorvalix.tgou.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Util {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private static Context context;
	
	@SuppressLint("CommitPrefEdits")
	public Util(Context context){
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
		String group = PreferenceManager.getDefaultSharedPreferences(context).getString(key,"");
		return group;
	}

}
