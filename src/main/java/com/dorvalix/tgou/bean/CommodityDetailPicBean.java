/*
 * Serializable record of one product picture: its URL, the owning product number, its own numbers,
 * and int fields for the default flag, sort position and spec link.
 */
package com.dorvalix.tgou.bean;

import java.io.Serializable;

public class CommodityDetailPicBean implements Serializable {

	/**
	 * The flags are ints using 1 and 0, so an unset flag reads 0, meaning not default and not
	 * spec-related.
	 */
	private int isDefault ;//是否默认图片(1是，0否)

	/**
	 * Only carries the position; any ordering by sortNo is left to the code holding a list of
	 * these.
	 */
	private int sortNo;//排序

	private int isSpecRelated;//是否关联规则图片(0:否1:是)

	private String commoPicNo;

	private String picUrl;//图片路径

	private String commoNo;//商品编号

	private String id;
	

	public CommodityDetailPicBean() {
		super();
	}
	

	/**
	 * Arguments run flags first, then commoPicNo, picUrl, commoNo and id, all in declaration
	 * order.
	 */
	public CommodityDetailPicBean(int isDefault, int sortNo, int isSpecRelated,
			String commoPicNo, String picUrl, String commoNo, String id) {
		super();
		this.isDefault = isDefault;
		this.sortNo = sortNo;
		this.isSpecRelated = isSpecRelated;
		this.commoPicNo = commoPicNo;
		this.picUrl = picUrl;
		this.commoNo = commoNo;
		this.id = id;
	}


	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public int getIsSpecRelated() {
		return isSpecRelated;
	}

	public void setIsSpecRelated(int isSpecRelated) {
		this.isSpecRelated = isSpecRelated;
	}

	public String getCommoPicNo() {
		return commoPicNo;
	}

	public void setCommoPicNo(String commoPicNo) {
		this.commoPicNo = commoPicNo;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getCommoNo() {
		return commoNo;
	}

	public void setCommoNo(String commoNo) {
		this.commoNo = commoNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
