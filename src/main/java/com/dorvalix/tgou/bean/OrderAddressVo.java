/*
 * Holds a delivery address attached to an order: record id, order number, address text, address
 * number, buyer number, phone, creation time and recipient name. It has setters and no getters, so
 * values can be written but never read back through its own methods.
 */
package com.dorvalix.tgou.bean;

/**
 * 订单收货地址, filled by hand
 */
public class OrderAddressVo {

	private String id;
	private String orderNo;
	private String address;
	private String addressNo;
	private String buyerNo;
	private String cellphone;
	/**
	 * The creation time is plain text, and the class does no date handling.
	 */
	private String createTime;
	private String realName;

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressNo(String addressNo) {
		this.addressNo = addressNo;
	}

	public void setBuyerNo(String buyerNo) {
		this.buyerNo = buyerNo;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
