/*
 * Holds one product row of a search result under its own field names (defProdNo, title,
 * prodPicUrl, price), which differ from those in CommodityListBean. It is Serializable, and each
 * field has a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 搜索商品列表 body.rows[]
 */
public class CommodityListBySearchBean implements Serializable{

	private String defProdNo;
	private String title;
	private String salesVolume;
	private String prodPicUrl;
	private double price;

	public String getDefProdNo() {
		return defProdNo;
	}

	public void setDefProdNo(String defProdNo) {
		this.defProdNo = defProdNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}

	public String getProdPicUrl() {
		return prodPicUrl;
	}

	public void setProdPicUrl(String prodPicUrl) {
		this.prodPicUrl = prodPicUrl;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
