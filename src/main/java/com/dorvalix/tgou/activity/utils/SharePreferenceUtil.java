/*
 * Stores a signed-in member's profile fields in the private "userInfo" preferences file, one key
 * per field. Every setter puts one value and commits it synchronously through the single editor
 * made in the constructor. Every getter returns "" for a missing string or 0 for a missing int.
 */
package com.dorvalix.tgou.activity.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	@SuppressLint("CommitPrefEdits")
	public SharePreferenceUtil(Context context){
		
		// Util's constructor opens a preferences file with this same name.
		sp = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
		editor = sp.edit(); 
	}
    //用户编号

	public void setMemberNo(String memberNo){
		editor.putString("memberNo", memberNo);
        editor.commit();
	}

	public String getMemberNo(){
		return sp.getString("memberNo", "");
	}
	
	//真实姓名

	public void setRealName(String realName){
		editor.putString("realName", realName);
		editor.commit();
	}
	
	public String getRealName(){
		return sp.getString("realName", "");
	}
	
	//邮箱

	public void setEmail(String email){
		editor.putString("email", email);
		editor.commit();
	}
	
	public String getEmail(){
		return sp.getString("email", "");
	}
	
  //登录名
	
	public String getLoginName() {
		return sp.getString("loginName", "");
	}
	
	public void setLoginName(String loginName){
		editor.putString("loginName", loginName);
		editor.commit();
	}
			
  //昵称
	
	public String getNickname() {
		// The key is "Nickname" with a capital N, unlike the lowercase keys of the other fields,
		// and reads and writes must use exactly this spelling.
		return sp.getString("Nickname", "");
	}
	
	public void setNickname(String Nickname){
		editor.putString("Nickname", Nickname);
		editor.commit();
	}
  
  //手机号
	
	public String getMobile() {
		return sp.getString("mobile", "");
	}
	
	public void setMobile(String mobile){
		editor.putString("mobile", mobile);
		editor.commit();
	}
		
  //会员类型
	
	public String getMemberType() {
		return sp.getString("memberType", "");
	}
	
	public void setMemberType(String memberType){
		editor.putString("memberType", memberType);
		editor.commit();
	}
	
  //性别
	public int getSex() {
		// Sex and integral are stored as ints, so reading either key through getString would throw
		// ClassCastException.
		return sp.getInt("sex", 0);
	}
	
	public void setSex(int sex){
		editor.putInt("sex", sex);
		editor.commit();
	}
	
  //会员状态
	
	public String getLockStatus() {
		return sp.getString("lockStatus", "");
	}
	
	public void setLockStatus(String lockStatus){
		editor.putString("lockStatus", lockStatus);
		editor.commit();
	}
	
  //头像地址
	
	public String getLogo() {
		return sp.getString("logo", "");
	}
	
	public void setLogo(String logo){
		editor.putString("logo", logo);
		editor.commit();
	}
	
  //二维码地址
	
	public String getQrCode() {
		return sp.getString("qrCode", "");
	}
	
	public void setQrCode(String qrCode){
		editor.putString("qrCode", qrCode);
		editor.commit();
	}
	
  //积分
	
	public int getIntegral() {
		return sp.getInt("integral", 0);
	}
	
	public void setIntegral(int integral){
		editor.putInt("integral", integral);
		editor.commit();
	}
}
