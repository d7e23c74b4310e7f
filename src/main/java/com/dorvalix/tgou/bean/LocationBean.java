/*
 * Holds tracking data for one shipment: delivery and order numbers, express start and end values,
 * pack, pick and ship dates, and a JSON array of messages. Dates are kept as plain strings, so no
 * format is enforced or parsed here.
 */
package com.dorvalix.tgou.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class LocationBean implements Serializable{
	
	private String delivery_no ;
	private String express_end ;
	private String express_start ;
	private String order_no ;
	
	private String pack_date ;
	private String pick_date ;
	private String ship_date ;
	/**
	 * Starts as an empty fastjson array, so getMessages on a fresh bean returns an empty array,
	 * not null. setMessages may replace it with any array or null.
	 */
	private JSONArray messages = new JSONArray();
	public String getDelivery_no() {
		return delivery_no;
	}
	public void setDelivery_no(String delivery_no) {
		this.delivery_no = delivery_no;
	}
	public String getExpress_end() {
		return express_end;
	}
	public void setExpress_end(String express_end) {
		this.express_end = express_end;
	}
	public String getExpress_start() {
		return express_start;
	}
	public void setExpress_start(String express_start) {
		this.express_start = express_start;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getPack_date() {
		return pack_date;
	}
	public void setPack_date(String pack_date) {
		this.pack_date = pack_date;
	}
	public String getPick_date() {
		return pick_date;
	}
	public void setPick_date(String pick_date) {
		this.pick_date = pick_date;
	}
	public String getShip_date() {
		return ship_date;
	}
	public void setShip_date(String ship_date) {
		this.ship_date = ship_date;
	}
	/**
	 * Returns the stored array itself, so changes made by the caller show in this bean.
	 */
	public JSONArray getMessages() {
		return messages;
	}
	public void setMessages(JSONArray messages) {
		this.messages = messages;
	}

}
