/*
 * Pairs a product number with an amount, both as text. Both are set once by the constructor and
 * have no setters, so they cannot change after construction.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

/**
 * 订单商品编号和金额, sent as orderItemInfoForCouponsVos[] by JsonUtils.toJson
 */
public class ObjectProdNoandamountBean implements Serializable{

	private String prodNo;
	private String amount;

	public ObjectProdNoandamountBean(String prodNo, String amount) {
		this.prodNo = prodNo;
		this.amount = amount;
	}

	public String getProdNo() {
		return prodNo;
	}

	public String getAmount() {
		return amount;
	}
}
