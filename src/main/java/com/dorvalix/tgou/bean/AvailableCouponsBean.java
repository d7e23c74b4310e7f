/*
 * Plain data holder for one usable coupon, with getters and setters named after the JSON keys of
 * rows entries.
 */
package com.dorvalix.tgou.bean;

/**
 * 可用优惠券 body.rows[]
 */
public class AvailableCouponsBean {

	private String couponsNo;
	private String schemeNo;
	private String couponsName;
	/**
	 * The start and end times are kept as the server's strings. No parsing or comparison happens
	 * here.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The coupon's face value as a double. It is not formatted here.
	 */
	private double faceValue;

	public String getCouponsNo() {
		return couponsNo;
	}

	public void setCouponsNo(String couponsNo) {
		this.couponsNo = couponsNo;
	}

	public String getSchemeNo() {
		return schemeNo;
	}

	public void setSchemeNo(String schemeNo) {
		this.schemeNo = schemeNo;
	}

	public String getCouponsName() {
		return couponsName;
	}

	public void setCouponsName(String couponsName) {
		this.couponsName = couponsName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(double faceValue) {
		this.faceValue = faceValue;
	}
}
