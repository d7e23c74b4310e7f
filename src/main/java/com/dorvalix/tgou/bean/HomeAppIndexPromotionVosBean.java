/*
 * Holds the home page flash-sale entry: its name, begin and end times as longs, and an int
 * validity flag, each behind a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

/**
 * 首页限时抢购 appIndexPromotionVo; isValid 1 is running
 */
public class HomeAppIndexPromotionVosBean {

	/**
	 * The class comment gives 1 as the running value; nothing in this class checks the value.
	 */
	private int isValid;
	private long beginTime;
	private long endTime;
	private String promotionName;

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}
}
