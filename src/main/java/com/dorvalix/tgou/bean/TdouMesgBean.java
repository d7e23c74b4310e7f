/*
 * Holds one line of the T豆 history: type, description, points gained, points consumed and creation
 * date, all kept as Strings with getter/setter pairs.
 */
package com.dorvalix.tgou.bean;

/**
 * T豆明细 body[]
 */
public class TdouMesgBean {

	private String integralType;
	private String integralContent;
	/**
	 * Gained and consumed points are separate text fields, so a net change needs both parsed and
	 * then subtracted.
	 */
	private String gainPoints;
	private String consumedIntegral;
	/**
	 * The creation date is text, so ordering rows by it follows the text format.
	 */
	private String createDate;

	public String getIntegralType() {
		return integralType;
	}

	public void setIntegralType(String integralType) {
		this.integralType = integralType;
	}

	public String getIntegralContent() {
		return integralContent;
	}

	public void setIntegralContent(String integralContent) {
		this.integralContent = integralContent;
	}

	public String getGainPoints() {
		return gainPoints;
	}

	public void setGainPoints(String gainPoints) {
		this.gainPoints = gainPoints;
	}

	public String getConsumedIntegral() {
		return consumedIntegral;
	}

	public void setConsumedIntegral(String consumedIntegral) {
		this.consumedIntegral = consumedIntegral;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
