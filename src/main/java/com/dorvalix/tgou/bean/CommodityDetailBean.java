/*
 * Plain holder of one product's detail fields, filled either by the fifteen-argument constructor
 * or by the setters. Unlike the other beans in this package, it does not implement Serializable,
 * so as it stands it cannot go through Java serialization, such as an Intent's Serializable extra.
 */
package com.dorvalix.tgou.bean;

/**
 * 商品详情
 */
public class CommodityDetailBean {

	private String productionPlace;//产地
	
	/**
	 * Market and cost prices are ints, whereas CommodityDetailProductsBean keeps its price as a
	 * double, so a fractional value cannot be held here.
	 */
	private int marketPrice;//市场价

	/**
	 * There are two separate type codes: commoType marks standard versus non-standard, and
	 * commodityType marks the marketing type. Both default to 0, which is not one of the values
	 * listed for commodityType.
	 */
	private int commoType;//商品类型(1标准商品，0非标准商品)

	private String catNo;//分类编号

	private String id;

	private String commoNo;//商品编号

	private String unit;//计量单位

	private int commodityType;//商品营销类型(1座席营销商品,2门店营销商品)

	private String brandNo;//品牌编号

	private int costPrice;//成本价

	private String commoTitle;//商品标题
	
	private String description;//商品描述

	private String commoName;//商品名称
	
	private String warrantyInfo;//保修信息

	private String packageInfo;//包装信息
	
	/**
	 * Leaves the Strings null and the four ints 0.
	 */
	public CommodityDetailBean() {
		super();
	}

	/**
	 * Parameters follow declaration order, so productionPlace comes first and warrantyInfo and
	 * packageInfo are the last two. Among the four ints, marketPrice is second, commoType third,
	 * commodityType eighth and costPrice tenth.
	 */
	public CommodityDetailBean(String productionPlace, int marketPrice,
			int commoType, String catNo, String id, String commoNo,
			String unit, int commodityType, String brandNo, int costPrice,
			String commoTitle, String description, String commoName,
			String warrantyInfo, String packageInfo) {
		super();
		this.productionPlace = productionPlace;
		this.marketPrice = marketPrice;
		this.commoType = commoType;
		this.catNo = catNo;
		this.id = id;
		this.commoNo = commoNo;
		this.unit = unit;
		this.commodityType = commodityType;
		this.brandNo = brandNo;
		this.costPrice = costPrice;
		this.commoTitle = commoTitle;
		this.description = description;
		this.commoName = commoName;
		this.warrantyInfo = warrantyInfo;
		this.packageInfo = packageInfo;
	}

	public String getWarrantyInfo() {
		return warrantyInfo;
	}

	public void setWarrantyInfo(String warrantyInfo) {
		this.warrantyInfo = warrantyInfo;
	}

	public String getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}

	public String getProductionPlace() {
		return productionPlace;
	}

	public void setProductionPlace(String productionPlace) {
		this.productionPlace = productionPlace;
	}
	


	public int getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getCommoType() {
		return commoType;
	}

	public void setCommoType(int commoType) {
		this.commoType = commoType;
	}

	public String getCatNo() {
		return catNo;
	}

	public void setCatNo(String catNo) {
		this.catNo = catNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommoNo() {
		return commoNo;
	}

	public void setCommoNo(String commoNo) {
		this.commoNo = commoNo;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Returns the marketing-type code, not commoType; the two getter names differ only by the
	 * letters "dity".
	 */
	public int getCommodityType() {
		return commodityType;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public String getBrandNo() {
		return brandNo;
	}

	public void setBrandNo(String brandNo) {
		this.brandNo = brandNo;
	}

	public int getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(int costPrice) {
		this.costPrice = costPrice;
	}

	public String getCommoTitle() {
		return commoTitle;
	}

	public void setCommoTitle(String commoTitle) {
		this.commoTitle = commoTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCommoName() {
		return commoName;
	}

	public void setCommoName(String commoName) {
		this.commoName = commoName;
	}
}
