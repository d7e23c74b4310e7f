/*
 * Holds one order line, of which only the product number is kept, behind a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

/**
 * 订单商品 orderItemVos[]
 */
public class OrderItemVos {

	private String prodNo;

	public String getProdNo() {
		return prodNo;
	}

	public void setProdNo(String prodNo) {
		this.prodNo = prodNo;
	}
}
