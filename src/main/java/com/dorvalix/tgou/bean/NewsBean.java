/*
 * Holds one message entry: an id, date text, an int type, an order number, a real name, the
 * message text and a name, each behind a getter/setter pair.
 */
package com.dorvalix.tgou.bean;

/**
 * 消息
 */
public class NewsBean {

	private String id;
	/**
	 * The date is text, so sorting by it follows the text format and not the time order.
	 */
	private String date;
	/**
	 * This is the only numeric field, and the class gives its values no meaning, so callers branch
	 * on it themselves.
	 */
	private int type;
	private String orderNo;
	private String realName;
	private String msg;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
