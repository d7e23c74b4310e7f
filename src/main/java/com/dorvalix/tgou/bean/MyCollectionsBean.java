/*
 * Holds one saved product in the user's collection: product number, name, picture and price, each
 * behind a getter/setter pair. Unlike the listing beans, it is not Serializable, so it cannot
 * travel in an Intent as a Serializable extra.
 */
package com.dorvalix.tgou.bean;

/**
 * 我的收藏 body.rows[]
 */
public class MyCollectionsBean {

	private String prodNo;
	private String commodityName;
	private String commodityPic;
	private double prodPrice;

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityPic() {
		return commodityPic;
	}

	public void setCommodityPic(String commodityPic) {
		this.commodityPic = commodityPic;
	}

	public double getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(double prodPrice) {
		this.prodPrice = prodPrice;
	}
}
