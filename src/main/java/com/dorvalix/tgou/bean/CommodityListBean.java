/*
 * Holds one product row of a category or tag listing as plain fields, each read and written
 * through a getter/setter pair, and HomeProductQueryResults extends it to reuse the same keys. The
 * class is Serializable, so an instance can be put into an Intent or Bundle as a Serializable
 * extra.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 分类/标签商品列表 body.rows[]
 */
public class CommodityListBean implements Serializable{

	private String prodNo;
	private String prodName;
	private String commoName;
	private String defaultPic;
	/**
	 * Sales volume is kept as text rather than a number, so callers must parse it before doing
	 * arithmetic.
	 */
	private String salesVolume;
	/**
	 * Stored as a double, so a price such as 19.9 is held as its nearest binary value.
	 */
	private double sellPrice;
	private double marketPrice;

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getCommoName() {
		return commoName;
	}

	public void setCommoName(String commoName) {
		this.commoName = commoName;
	}

	public String getDefaultPic() {
		return defaultPic;
	}

	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
}
