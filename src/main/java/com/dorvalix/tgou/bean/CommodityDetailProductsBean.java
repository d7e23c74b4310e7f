/*
 * Serializable record of one product variant tied to a commodity by commoNo: its spec value text,
 * name, number, price, freight mode, delivery status and volume. Values pass through unchanged,
 * and no field is derived from another.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 规则关联商品信息
 */
public class CommodityDetailProductsBean implements Serializable {

	private String specPropValueString;

	private String prodName;

	private String prodNo;

	private String commoNo;

	/**
	 * The only price held as a double in these beans, so it can keep fractions such as 19.9 that
	 * the int prices of CommodityDetailBean cannot.
	 */
	private double prodPrice;

	/**
	 * An unset value reads 0, the case where postage is already in the price.
	 */
	private int freightage;//(0:商品价格里包含邮费;1:商品邮费根据订单配送模板计算)

	private int prodStatus; //配送状态(0不用配送，1配送)

	private int volume;//商品体积

	public CommodityDetailProductsBean() {
		super();
	}

	/**
	 * Constructor order is spec text, name, prodNo, commoNo, price, freight, status, volume; the
	 * getters are declared in a different order.
	 */
	public CommodityDetailProductsBean(String specPropValueString,
			String prodName, String prodNo, String commoNo, double prodPrice,
			int freightage, int prodStatus, int volume) {
		super();
		this.specPropValueString = specPropValueString;
		this.prodName = prodName;
		this.prodNo = prodNo;
		this.commoNo = commoNo;
		this.prodPrice = prodPrice;
		this.freightage = freightage;
		this.prodStatus = prodStatus;
		this.volume = volume;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getProdStatus() {
		return prodStatus;
	}

	public void setProdStatus(int prodStatus) {
		this.prodStatus = prodStatus;
	}

	public int getFreightage() {
		return freightage;
	}

	public void setFreightage(int freightage) {
		this.freightage = freightage;
	}

	public double getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(double prodPrice) {
		this.prodPrice = prodPrice;
	}

	public String getSpecPropValueString() {
		return specPropValueString;
	}

	public void setSpecPropValueString(String specPropValueString) {
		this.specPropValueString = specPropValueString;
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

	public String getCommoNo() {
		return commoNo;
	}

	public void setCommoNo(String commoNo) {
		this.commoNo = commoNo;
	}

}
