/*
 * Holds one home-page image entry: its position number, image address, link target, home-page id,
 * its own id and an int link type. The six-argument constructor sets every field. The no-argument
 * constructor leaves the strings null and both ints at 0 for the setters to fill.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class HomeAppIndexActivityVosBean implements Serializable{

	/**
	 * positionNo comes last in this parameter list although its field is declared first, so
	 * callers must match this order.
	 */
	public HomeAppIndexActivityVosBean(String imageUrl, String imageHref, String appIndexId, String id, int hrefType,int positionNo) {
		this.imageUrl = imageUrl;
		this.imageHref = imageHref;
		this.appIndexId = appIndexId;
		this.id = id;
		this.hrefType = hrefType;
		this.positionNo = positionNo;
	}
	//序号
	private int positionNo;
	//图片地址
	private String imageUrl;
	//图片连接
	private String imageHref;
	//首页id
	private String appIndexId;
	//id
	private String id;
	//类型
	 private int hrefType;
	 
	 
	/**
	 * positionNo is stored as given; nothing here keeps it unique or in range.
	 */
	public int getPositionNo() {
		return positionNo;
	}
	public void setPositionNo(int positionNo) {
		this.positionNo = positionNo;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageHref() {
		return imageHref;
	}
	public void setImageHref(String imageHref) {
		this.imageHref = imageHref;
	}
	public String getAppIndexId() {
		return appIndexId;
	}
	public void setAppIndexId(String appIndexId) {
		this.appIndexId = appIndexId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getHrefType() {
		return hrefType;
	}
	public void setHrefType(int hrefType) {
		this.hrefType = hrefType;
	}
	/**
	 * Needed besides the full constructor so an empty instance can be made and filled through
	 * setters.
	 */
	public HomeAppIndexActivityVosBean() {
		super();
	}
	 
	
	
}
