/*
 * Plain data holder for one TV account bound to the current member. Each field has a getter and
 * setter named after the JSON key it maps to.
 */
package com.dorvalix.tgou.bean;

/**
 * 我绑定的TV body[]
 */
public class BindMyTVBean {

	private String bindId;
	/**
	 * memberNo is the binding owner's number, while tvMemberNo identifies the TV account. The TV
	 * profile screen sends tvMemberNo with its requests.
	 */
	private String memberNo;
	private String tvMemberNo;
	private String realName;
	private String bindRemark;
	private String loginName;
	private String mobile;
	private String detailAddress;
	/**
	 * A relative path. Display code prefixes it with Constants.IMAGE_URL.
	 */
	private String logo;
	/**
	 * Kept as a string, exactly as received. No value is interpreted here.
	 */
	private String tvAuthorize;

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getTvMemberNo() {
		return tvMemberNo;
	}

	public void setTvMemberNo(String tvMemberNo) {
		this.tvMemberNo = tvMemberNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBindRemark() {
		return bindRemark;
	}

	public void setBindRemark(String bindRemark) {
		this.bindRemark = bindRemark;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTvAuthorize() {
		return tvAuthorize;
	}

	public void setTvAuthorize(String tvAuthorize) {
		this.tvAuthorize = tvAuthorize;
	}
}
