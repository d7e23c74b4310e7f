/*
 * Holds one TV shared with the current user: the TV's member number, the sharer's member number,
 * and a real name, mobile and address, each behind a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

/**
 * 分享给我的TV body[]; memberNo is the TV, friendMemberNo the sharer
 */
public class ShareToMeBean {

	private String memberNo;
	/**
	 * Both ids are member numbers with different roles, as the class comment describes, so
	 * swapping them points at the wrong member.
	 */
	private String friendMemberNo;
	private String realName;
	private String mobile;
	private String detailAddress;

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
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
}
