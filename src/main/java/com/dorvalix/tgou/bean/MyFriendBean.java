/*
 * Holds one entry of the friend list: a record id, the friend's member number, real name, remark,
 * address and logo, each behind a getter/setter pair. Every field is a String, including both ids,
 * so comparing two entries needs equals and not ==.
 */
package com.dorvalix.tgou.bean;

/**
 * 我的好友 body[]
 */
public class MyFriendBean {

	private String id;
	private String friendMemberNo;
	private String realName;
	private String remark;
	private String detailAddress;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFriendMemberNo() {
		return friendMemberNo;
	}

	public void setFriendMemberNo(String friendMemberNo) {
		this.friendMemberNo = friendMemberNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
}
