/*
 * Plain data holder for one activity-promotion product. Field names match the JSON keys of
 * productList entries.
 */
package com.dorvalix.tgou.bean;

/**
 * 活动商品 body.productList[]
 */
public class ActivityCommodityListBean {

	private String productNo;
	private String productName;
	private String defaultPic;
	/**
	 * A double is kept, so any display formatting, such as TextFormatUtils' two decimals, is left
	 * to the caller.
	 */
	private double promotionPrice;

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDefaultPic() {
		return defaultPic;
	}

	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
	}

	public double getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(double promotionPrice) {
		this.promotionPrice = promotionPrice;
	}
}
