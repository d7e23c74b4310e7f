/*
 * Carries one order's data: identifiers, buyer details, status and type codes, money totals,
 * counts, paging values and a JSON array of order items. Most values are strings. The four totals
 * are boxed Doubles, so they stay null until set, while pageNo and prodQuantity are ints that
 * start at 0. Every field is read and written only through its paired getter and setter, and no
 * method computes, converts or checks a value.
 */
package com.dorvalix.tgou.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class GoPayBean implements Serializable{
	
	private String basicState ; 
	private String buyerNickName;
	private String buyerNo ;
	/**
	 * couponsFee is kept as text, unlike the Double totals, so any number in it must be parsed by
	 * the reader.
	 */
	private String couponsFee ;
	private String createTime ;
	private String deleteFlag ;
	private String deliveryFee ;
	/**
	 * Boxed, so getDeliveryFeeTotal returns null when unset, and unboxing that into a double
	 * throws NullPointerException.
	 */
	private Double deliveryFeeTotal ;
	private Double discountTotal;
	private Double feeTotal ; 
	private String fromMemberName ;
	private String id ;
	private String orderNo  ;
	private String orderStatus ;
	private String orderType ;
	/**
	 * page is held apart from pageNo: neither setter changes the other, and they can disagree.
	 */
	private String page ;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int pageNo ;
	private Double priceTotal ;
	private String prodCount ;
	/**
	 * Like pageNo, this reads 0 until setProdQuantity runs, and any int, negative included, is
	 * accepted.
	 */
	private int prodQuantity ;
	private String usedScore ;
    /**
     * Starts as an empty fastjson array, so a fresh bean's getOrderItemVos returns an empty array,
     * not null. setOrderItemVos can still replace it with null.
     */
    private JSONArray orderItemVos = new JSONArray();
	
    
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getDeliveryFee() {
		return deliveryFee;
	}
	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	
	public String getProdCount() {
		return prodCount;
	}
	public void setProdCount(String prodCount) {
		this.prodCount = prodCount;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getFromMemberName() {
		return fromMemberName;
	}
	public void setFromMemberName(String fromMemberName) {
		this.fromMemberName = fromMemberName;
	}
	
	/**
	 * Returns the stored array itself, so items a caller adds or removes change this bean.
	 */
	public JSONArray getOrderItemVos() {
		return orderItemVos;
	}
	public void setOrderItemVos(JSONArray orderItemVos) {
		this.orderItemVos = orderItemVos;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getBasicState() {
		return basicState;
	}
	public void setBasicState(String basicState) {
		this.basicState = basicState;
	}
	public String getBuyerNo() {
		return buyerNo;
	}
	public void setBuyerNo(String buyerNo) {
		this.buyerNo = buyerNo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDeleteFlag() {
		return deleteFlag;
	}
	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	public Double getDeliveryFeeTotal() {
		return deliveryFeeTotal;
	}
	public void setDeliveryFeeTotal(Double deliveryFeeTotal) {
		this.deliveryFeeTotal = deliveryFeeTotal;
	}
	public Double getDiscountTotal() {
		return discountTotal;
	}
	public void setDiscountTotal(Double discountTotal) {
		this.discountTotal = discountTotal;
	}
	
	public Double getFeeTotal() {
		return feeTotal;
	}
	public void setFeeTotal(Double feeTotal) {
		this.feeTotal = feeTotal;
	}
	public Double getPriceTotal() {
		return priceTotal;
	}
	public void setPriceTotal(Double priceTotal) {
		this.priceTotal = priceTotal;
	}
	public int getProdQuantity() {
		return prodQuantity;
	}
	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}
	
	public String getUsedScore() {
		return usedScore;
	}
	public void setUsedScore(String usedScore) {
		this.usedScore = usedScore;
	}
	public String getBuyerNickName() {
		return buyerNickName;
	}
	public void setBuyerNickName(String buyerNickName) {
		this.buyerNickName = buyerNickName;
	}
	public String getCouponsFee() {
		return couponsFee;
	}
	public void setCouponsFee(String couponsFee) {
		this.couponsFee = couponsFee;
	}
	
	
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	
}
