/*
 * Holds the result of a scanned QR code, set field by field: a type string plus member details
 * such as nickname, real name, logo, address, login name and member number. It is Serializable, so
 * it can travel in an Intent or Bundle as a Serializable extra.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 二维码扫描结果, filled by hand
 */
public class QcodeResult implements Serializable{

	/**
	 * The type is free text, and this class sets no rule on its values.
	 */
	private String type;
	private String nickName;
	/**
	 * There is a setter but no getter, so the real name can be stored but not read back through
	 * this class.
	 */
	private String realName;
	private String logo;
	private String detailAddress;
	private String loginName;
	private String memberNo;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}
}
