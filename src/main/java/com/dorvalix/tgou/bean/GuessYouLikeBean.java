/*
 * Holds one product's listing data: category, brand and commodity numbers, image, status, name,
 * product number, a double price and an int volume. The nine-argument constructor fills every
 * field at once, and the no-argument one leaves them unset for the setters. Values are stored as
 * given, null strings and negative numbers included.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class GuessYouLikeBean implements Serializable{
	/**
	 * Each argument is assigned to the field of the same name. prodPrice and volume are
	 * primitives, so callers must pass numbers, never null.
	 */
	public GuessYouLikeBean(String oprtCatNo, String brandNo, String defaultPic, String prodStatus, String commoNo,
			String prodName, String prodNo, double prodPrice,int volume) {
		this.oprtCatNo = oprtCatNo;
		this.brandNo = brandNo;
		this.defaultPic = defaultPic;
		this.prodStatus = prodStatus;
		this.commoNo = commoNo;
		this.prodName = prodName;
		this.prodNo = prodNo;
		this.prodPrice = prodPrice;
		this.volume = volume;
	}
	
	//销量
	private int volume;

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	
	/**
	 * Leaves every string null and prodPrice and volume at 0 until setters run.
	 */
	public GuessYouLikeBean() {
		super();
	}
	private String oprtCatNo;
	private String brandNo;
	private String defaultPic;
	private String prodStatus;
	private String commoNo;
	private String prodName;
	private String prodNo;
	/**
	 * A primitive double, so getProdPrice returns 0.0 instead of null when unset.
	 */
	private double prodPrice;
	public String getOprtCatNo() {
		return oprtCatNo;
	}
	public void setOprtCatNo(String oprtCatNo) {
		this.oprtCatNo = oprtCatNo;
	}
	public String getBrandNo() {
		return brandNo;
	}
	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}
	public String getDefaultPic() {
		return defaultPic;
	}
	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
	}
	public String getProdStatus() {
		return prodStatus;
	}
	public void setProdStatus(String prodStatus) {
		this.prodStatus = prodStatus;
	}
	public String getCommoNo() {
		return commoNo;
	}
	public void setCommoNo(String commoNo) {
		this.commoNo = commoNo;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getProdNo() {
		return prodNo;
	}
	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}
	public double getProdPrice() {
		return prodPrice;
	}
	public void setProdPrice(double prodPrice) {
		this.prodPrice = prodPrice;
	}
	
}
