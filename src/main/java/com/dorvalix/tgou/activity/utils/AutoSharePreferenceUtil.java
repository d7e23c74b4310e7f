/*
 * Persists a user name, password and login flag in the private "is_auto" preferences file, with
 * each setter committing at once and each getter falling back to "" or false when nothing was
 * saved. The SharedPreferences and editor are static, so every instance uses whichever Context the
 * most recent constructor received.
 */
package com.dorvalix.tgou.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AutoSharePreferenceUtil {

	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public AutoSharePreferenceUtil(Context mContext){
		sp = mContext.getSharedPreferences("is_auto", mContext.MODE_PRIVATE);
		editor = sp.edit(); 
	}
    //自动登录
	public void setUserName(String userName){
		editor.putString("userName", userName);
        editor.commit();
	}

	public String getUserName(){
		return sp.getString("userName", "");
	}

	public void setPassWord(String passWord){
		editor.putString("passWord", passWord);
		editor.commit();
	}
	
	public String getPassWord(){
		return sp.getString("passWord", "");
	}

	public void setLogin(boolean islogin){
		editor.putBoolean("islogin", islogin);
        editor.commit();
	}
	
	public boolean getLogin(){
		return sp.getBoolean("islogin", false);
	}
}
