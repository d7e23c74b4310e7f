/*
 * Holds one TV that can be shared to a friend: its member number, real name and share flag, each
 * behind a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

/**
 * 分享给好友的TV body[]; shareFlag "0"/"1"
 */
public class ShareToFriend {

	private String tvMemberNo;
	private String realName;
	/**
	 * The flag is a String and not a boolean, so callers test it against "0" or "1" with equals.
	 */
	private String shareFlag;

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

	public String getShareFlag() {
		return shareFlag;
	}

	public void setShareFlag(String shareFlag) {
		this.shareFlag = shareFlag;
	}
}
