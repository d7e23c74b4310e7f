/*
 * Holds one shopping-cart line, filled from cartItems and sent back through JsonUtils.toJson.
 * Because fastjson builds keys from the getters, renaming a getter changes the request key. It is
 * Serializable, so it can also pass through Java serialization, as in the preferences store used
 * for orders.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 购物车商品 body.cartItems[]; also sent back to the server by JsonUtils.toJson, so the getter
 * names are the request keys
 */
public class CartBean implements Serializable{

	private String itemNo;
	private String prodNo;
	private String prodName;
	private String prodPic;
	/**
	 * Prices, quantity, totals, fees and points are all kept as strings, so callers must parse
	 * them before doing any arithmetic.
	 */
	private String prodPrice;
	private String prodActivityPrice;
	private String quantity;
	private String priceTotal;
	private String feeTotal;
	private String deliveryFee;
	private String point;
	private String useablePoint;
	private String commoType;
	/**
	 * The only boxed number, so it can be null when the server leaves it out. Unboxing it without
	 * a check would throw.
	 */
	private Integer occupyQuantity;

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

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

	public String getProdPic() {
		return prodPic;
	}

	public void setProdPic(String prodPic) {
		this.prodPic = prodPic;
	}

	public String getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}

	public String getProdActivityPrice() {
		return prodActivityPrice;
	}

	public void setProdActivityPrice(String prodActivityPrice) {
		this.prodActivityPrice = prodActivityPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(String priceTotal) {
		this.priceTotal = priceTotal;
	}

	public String getFeeTotal() {
		return feeTotal;
	}

	public void setFeeTotal(String feeTotal) {
		this.feeTotal = feeTotal;
	}

	public String getDeliveryFee() {
		return deliveryFee;
	}

	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getUseablePoint() {
		return useablePoint;
	}

	public void setUseablePoint(String useablePoint) {
		this.useablePoint = useablePoint;
	}

	public String getCommoType() {
		return commoType;
	}

	public void setCommoType(String commoType) {
		this.commoType = commoType;
	}

	public Integer getOccupyQuantity() {
		return occupyQuantity;
	}

	public void setOccupyQuantity(Integer occupyQuantity) {
		this.occupyQuantity = occupyQuantity;
	}
}
