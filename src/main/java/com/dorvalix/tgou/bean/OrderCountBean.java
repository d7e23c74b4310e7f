/*
 * Pairs an order state code with a count of orders. Both are ints that start at 0 and are stored
 * as given, without checks.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class OrderCountBean implements Serializable{
	
	private int orderCount;
	
	private int orderState;

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

 }
